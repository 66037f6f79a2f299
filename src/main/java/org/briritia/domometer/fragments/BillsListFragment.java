/*
 * Lists bills (Meter items), opens an editor for new or existing bills, and offers a context menu
 * to copy payment details, delete, edit or reorder. Bills reach the adapter through loadBills,
 * which runs on resume, on Placeholder events, after each save, delete or reorder, and after the
 * filter changes. A long press stores selectedBill, which the context-menu handlers and the menu
 * header read. Reordering runs in a support ActionMode: entering sets inActionMode, shows the row
 * handlers and disables the FAB; leaving writes the adapter's order back and reloads. The filter
 * flag is kept in AppSettings under the class name.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Stream;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.BillActivity;
import org.briritia.domometer.CopyBillDetailsActivity;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.SingleChoiceDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.settings.AppSettings;

public class BillsListFragment extends ListFragmentBase
	implements ActionMode.Callback, ItemAdapter.AdapterListener {
	protected ItemAdapter adapter = null;
	protected Meter selectedBill = null;
	/**
	 * True between onCreateActionMode and onDestroyActionMode; bindView and onCreateContextMenu
	 * change their output while it is set.
	 */
	protected boolean inActionMode = false;
	/**
	 * Read from settings in onCreateView and changed only through the filter dialog.
	 */
	protected boolean showOnlyUnpaid = false;
	/**
	 * Settings key for the filter flag: the simple class name, "BillsListFragment" for this class.
	 */
	protected String filterKey = null;

	/** Удаляет счёт. */
	static void deleteBill(long billId)
		throws Exception {
		ReadingCache cache = ReadingCache.getInstance();

		// reload2 runs inside try while the store is still open; close in finally runs even when
		// deleteBill or reload2 throws.
		try {
			cache.preferences.open();
			cache.preferences.deleteBill(billId);
			cache.reload2();
		} finally {
			cache.preferences.close();
		}
	}

	/** Сохраняет счёт. */
	static void saveBill(Meter bill)
		throws Exception {
		ReadingCache cache = ReadingCache.getInstance();

		// The in-memory bills are updated under the bill's id and recalculate2 runs while the
		// store is open; if saveBill throws, neither cache step happens.
		try {
			cache.preferences.open();
			cache.preferences.saveBill(bill);
			cache.bills.put(bill.id, bill);
			cache.recalculate2();
		} finally {
			cache.preferences.close();
		}
	}

	/** Обрабатывает асинхронную загрузку счетов. */
	final void loadBills() {
		// On success the loading flag is cleared after the adapter gets its items; failures go to
		// ChartsErrorHandler.
		Tasks.taskWithResult(new ChartsDataLoader(this))
			.onSuccess((list) -> {
				adapter.setItems(list);
				setLoading(false);

				// Empty text appears only when getContext() is non-null and the list has no items.
				if (getContext() != null && list.isEmpty())
					showEmptyText(Html.fromHtml(getString(R.string.bills_list_empty)));
			})
			.onError(new ChartsErrorHandler(this))
			.execute(getContext());
	}

	@Override
	public final int getItemLayout(Object item) {
		return R.layout.bills_list_item;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
		ViewGroup container,
		Bundle save) {
		View result = super.onCreateView(inflater, container, save);

		setTitle2(getString(R.string.bills));

		adapter = new ItemAdapter(this.mContentView, this);

		filterKey = getClass().getSimpleName();

		// Defaults to false when no value has been stored yet.
		showOnlyUnpaid = AppSettings.getInstance(getContext())
			.getBoolean2(filterKey, false);

		return result;
	}

	@Override
	public final void onActivityCreated(Bundle save) {
		super.onActivityCreated(save);
		// Needed so the host calls onCreateOptionsMenu and the filter item appears.
		setHasOptionsMenu(true);
	}

	/** Сохраняет сортировку счетов. */
	@Override
	public final void onDestroyActionMode(ActionMode actionMode) {
		this.inActionMode = false;
		this.adapter.notifyDataSetChanged();
		this.setFabEnabled(true);

		// The adapter's current items hold the order left by the action mode; ids are taken in
		// that order.
		final List<Meter> items = adapter.items;

		Tasks.taskOf(() -> {
			ReadingCache cache = ReadingCache.getInstance();
			List<Long> ids = Stream
				.of(items)
				.map(ReadingCache::getBillId)
				.collect(com.annimon.stream.Collectors.toList());

			try {
				cache.preferences.open();
				// The ids are written in display order, then reload2 refreshes the cache before
				// loadBills runs on success.
				cache.preferences.updateOrder("Bills", "bOrder", "bId", ids);
				cache.reload2();
			} finally {
				cache.preferences.close();
			}
		})
			.onSuccess(this::loadBills)
			.onError(new BillsUpdateErrorHandler(this))
			.execute(getContext());
	}

	/** Обрабатывает создание меню. */
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_filter, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final void bindView(View view, Object item) {
		Meter bill = (Meter) item;

		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(bill.title);

		TextView number = (TextView) view.findViewById(R.id.number);
		CharSequence number2 = Formatter.valueOrDefault(
			bill.payment.toString(),
			this.getString(R.string.no_bill_details));
		number.setText(number2);

		// Lock is visible only for inactive bills outside action mode, e.g. active == false and
		// inActionMode == false gives VISIBLE; the handler view is visible only in action mode.
		view.findViewById(R.id.lock).setVisibility(
			bill.active || this.inActionMode ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.handler).setVisibility(
			this.inActionMode ? View.VISIBLE : View.GONE);

		view.setOnClickListener(new BillClickListener(this, bill));
		view.setOnLongClickListener(new BillLongClickListener(this, bill));
	}

	/** Обрабатывает запрос на обновление экрана. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPlaceholder(Placeholder event) {
		loadBills();
	}

	final void openBillEditor(Meter bill) {
		BillActivity.open(getContext(), bill, new BillEditCallback(this));
	}

	/** Обработчик Action Mode. */
	@Override
	public final boolean onActionItemClicked(ActionMode actionMode,
		MenuItem menuItem) {
		// No action items are handled, so false is returned for any click.
		return false;
	}

	/** Обрабатывает вход в режим сортировки. */
	@Override
	public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
		this.inActionMode = true;
		this.adapter.notifyDataSetChanged();
		this.setFabEnabled(false);

		// Returning true lets the action mode start.
		return true;
	}

	/** Обрабатывает нажатие кнопки в меню. */
	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.menu_filter) {
			// Values are matched by position with the listFilter titles, so false takes the first
			// title and true the second; the current flag is preselected.
			List<Boolean> values = Arrays.asList(
				false,
				true);

			List<String> titles = Arrays.asList(
				getResources().getStringArray(R.array.listFilter));

			new SingleChoiceDialog(getActivity())
				.setTitle(R.string.bills)
				.setItemsWithSelection(values, titles, this.showOnlyUnpaid)
				.setPositiveButton(R.string.ok, (dialog) -> {
					showOnlyUnpaid = (boolean) dialog.getSelected();

					AppSettings
						.getInstance(getContext())
						.putBoolean2(filterKey, showOnlyUnpaid);

					loadBills();
				})
				.show();
		}

		return super.onOptionsItemSelected(menuItem);
	}

	/** Открывает редактор нового счёта. */
	@Override
	public final void onLoad() {
		openBillEditor(new Meter());
	}

	/** Обрабатывает подготовку к входу в режим сортировки. */
	@Override
	public final boolean onPrepareActionMode(ActionMode actionMode,
											 Menu menu) {
		actionMode.setTitle(
			String.format("   %s", this.getString(R.string.sort)));
		// The title gets three leading spaces; false reports that the menu was not changed.
		return false;
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.menu_bills_list_item_details) {
			Meter bill = this.selectedBill;

			// Empty payment details give a toast instead of opening the copy screen.
			if (bill.payment.isFullyEmpty()) {
				Toaster.show(getContext(), R.string.bill_details_empty);
			} else {
				CopyBillDetailsActivity.start(getContext(), bill);
			}
		}

		if (id == R.id.menu_bills_list_item_delete) {
			// The bill is captured now so the dialog deletes this one even if the selection
			// changes before confirmation.
			Meter bill = this.selectedBill;

			new MessageDialog(getContext())
				.setMessage2(getString(R.string.dialog_delete_bill_confirm))
				.setMessage(getString(R.string.warning))
				.setPositiveButton(R.string.yes,
					new BillDeleteConfirmListener(this, bill))
				.setNeutralButton(R.string.no)
				.show();
		} else if (id == R.id.menu_bills_list_item_edit) {
			this.openBillEditor(this.selectedBill);
		} else if (id == R.id.menu_bills_list_item_sort) {
			// Starts the sort mode with this fragment as the callback, which leads to
			// onCreateActionMode.
			activity.startSupportActionMode(this);
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Registration in onResume is paired with unregister in onPause, so the fragment gets
		// events only while resumed.
		EventBus.getDefault().register(this);
		loadBills();
	}

	final boolean isBillVisible(Meter bill) {
		// True for every bill when the filter is off; with it on, only bills whose active flag is
		// set, e.g. active == false gives false.
		return !showOnlyUnpaid || bill.active;
	}

	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	final boolean setSelectedBill(Meter bill) {
		this.selectedBill = bill;
		// False keeps the long press unconsumed so the context menu is shown next.
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
		ContextMenu.ContextMenuInfo menuInfo) {
		// No context menu during sorting; the header uses selectedBill, set by the long press that
		// precedes the menu.
		if (!inActionMode) {
			getActivity().getMenuInflater().inflate(R.menu.menu_bills_list_item, menu);
			menu.setHeaderTitle(this.selectedBill.title);
			super.onCreateContextMenu(menu, view, menuInfo);
		}
	}
}
