/*
 * Shows the houses from ReadingCache, reloading them in the background on each resume and on each
 * Placeholder event, and routes add, edit, delete and sort actions. Sorting runs as an action
 * mode. While it is active, selectionMode makes rows show their handler views and blocks the
 * context menu. Leaving it writes the current adapter order to storage on a background task. The
 * static saveHouse and deleteHouse wrap each write between open and close of
 * ReadingCache.preferences and post a Spare event afterward. selectedHouse must be set before the
 * context menu opens, since the menu reads its number.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.HouseActivity;
import org.briritia.domometer.R;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.events.Spare;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Account2;

public class HousesListFragment extends ListFragmentBase
	implements ActionMode.Callback, ItemAdapter.AdapterListener {
	
	protected ItemAdapter<Account2> adapter = null;
	protected Account2 selectedHouse = null;
	/**
	 * True while the sort action mode is active; bindView and onCreateContextMenu read it.
	 */
	protected boolean selectionMode = false;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		adapter = new ItemAdapter<>(mContentView, this);
		return view;
	}

	@Override
	public final int getItemLayout(Object item) {
		return R.layout.houses_list_item;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		selectionMode = true;
		// Rebinds every row so the handler views appear, and disables the button so no house can
		// be added mid-sort.
		adapter.notifyDataSetChanged();
		setFabEnabled(false);
		return true;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Three leading spaces pad the title; returning false tells the action mode that its menu
		// was not changed.
		mode.setTitle("   " + getString(R.string.sort));
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		selectionMode = false;
		adapter.notifyDataSetChanged();
		setFabEnabled(true);
		// save houses in background
		ArrayList<Account2> houses = adapter.items;
		Tasks.taskOf(() -> {
			ReadingCache rc = ReadingCache.getInstance();
			// Each house becomes its id, in list order; updateOrder stores that order in hOrder,
			// keyed by hId, in Houses.
			List ids = (List) Stream.of(houses).map((com.annimon.stream.function.Function<Account2, Long>) ReadingCache::getHouseId).collect(com.annimon.stream.Collectors.toList());
			try {
				rc.preferences.open();
				rc.preferences.updateOrder("Houses", "hOrder", "hId", ids);
				// The cache is reloaded so later reads such as getHousesSorted see the new order.
				rc.reload2();
				EventBus.getDefault().post(new Spare());
			} finally {
				// Closing in finally releases preferences whether or not the update or reload
				// throws; the failure then reaches the error callback.
				rc.preferences.close();
			}
		})
		.onSuccess(new HousesHideProgressCallbackC(this))
		.onError(new HousesErrorCallbackC(this))
		.execute(getContext());
	}

	@Override
	public final void bindView(View convertView, Object obj) {
		Account2 house = (Account2) obj;

		((TextView) convertView.findViewById(R.id.name)).setText(house.number);
		((TextView) convertView.findViewById(R.id.description)).setText(
			Formatter.valueOrDefault(house.address, getString(R.string.no_description)));
		// The selected marker shows archived houses, which onContextItemSelected refuses to
		// delete.
		convertView.findViewById(R.id.selected).setVisibility(house.archived ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.handler).setVisibility(selectionMode ? View.VISIBLE : View.GONE);

		convertView.setOnClickListener(new HouseClickListener(this, house));
		convertView.setOnLongClickListener(new HouseLongClickListener(this, house));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataChanged(Placeholder event) {
		// Reloads with the progress display on.
		loadHouses(true);
	}

	@Override
	public final void onLoad() {
		openHouse(new Account2());
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_houses_list_item_delete) {
			Account2 selectedHouse = this.selectedHouse;
			// Archived houses get an OK-only warning and never reach the delete confirmation.
			if (selectedHouse.archived) {
				new MessageDialog(getContext())
					.setMessage2(getString(R.string.unable_delete_selected_house))
					.setMessage(getString(R.string.warning))
					.setPositiveButton(R.string.ok)
					.show();
			} else {
				((MessageDialog) new MessageDialog(getContext())
					.setMessage2(getString(R.string.dialog_delete_house_confirm))
					.setMessage(getString(R.string.warning)))
					.setPositiveButton(R.string.yes, new HouseReadingsCallback(this, selectedHouse))
					.setNeutralButton(R.string.no)
					.show();
			}
		} else if (id == R.id.menu_houses_list_item_edit) {
			openHouse(selectedHouse);
		} else if (id ==  R.id.menu_houses_list_item_sort) {
			// Passing this as the callback sends the mode's lifecycle to the four ActionMode
			// methods above.
			activity.startSupportActionMode(this);
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause(), so Placeholder events arrive only between the
		// two calls.
		EventBus.getDefault().register(this);
		loadHouses(true);
	}

	final boolean setSelectedHouse(Account2 selectedHouse) {
		this.selectedHouse = selectedHouse;
		return false;
	}

	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Fetches the sorted houses off the main thread; progressVisible is only handed to the start
	 * callback.
	 */
	final void loadHouses(boolean progressVisible) {
		Tasks.taskWithResult(() -> ReadingCache.getInstance().getHousesSorted())
		.onStart(new HousesShowProgressCallback(this, progressVisible))
		.onFinish(new HousesHideRefreshCallback(this))
		.onSuccess(houses -> adapter.setItems(houses))
		.onError(new HousesErrorCallbackD(this))
		.execute(getContext());
	}

	/**
	 * Any storage failure is thrown to the caller. The cache entry is replaced by accountId only
	 * after the write succeeds, so a failed save leaves the cache unchanged.
	 */
	static final void saveHouse(Account2 house) throws Exception {
		ReadingCache rc = ReadingCache.getInstance();
		try {
			rc.preferences.open();
			rc.preferences.saveHouse(house);
			rc.houses.put(house.accountId, house);
			EventBus.getDefault().post(new Spare());
		} finally {
			rc.preferences.close();
		}
	}

	/**
	 * Unlike saveHouse, this reloads the whole cache rather than removing one entry.
	 */
	static final void deleteHouse(long houseId) throws Exception {
		ReadingCache rc = ReadingCache.getInstance();
		try {
			rc.preferences.open();
			rc.preferences.deleteHouse(houseId);
			rc.reload2();
			EventBus.getDefault().post(new Spare());
		} finally {
			rc.preferences.close();
		}
	}
	
	final void openHouse(Account2 house) {
		// HouseActivity gets this fragment's HouseDeleteCallback for both new and existing houses.
		HouseActivity.start(getContext(), house, new HouseDeleteCallback(this));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// In sort mode no context menu is built, so edit, delete and a second sort cannot start
		// mid-sort.
		if (!selectionMode) {
			getActivity().getMenuInflater().inflate(R.menu.menu_houses_list_item, menu);
			menu.setHeaderTitle(selectedHouse.number);
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

}
