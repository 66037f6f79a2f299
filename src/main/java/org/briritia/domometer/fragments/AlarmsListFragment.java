/*
 * Shows the saved alarms (BackupSchedule items) in a list, opens an editor for a new or an
 * existing alarm, and deletes an alarm from the long-press context menu after a confirmation
 * dialog. Data goes from ReadingCache through a Tasks job into the ItemAdapter created in
 * onCreateView, and bindView wires each row to click and long-click listeners that call back into
 * this fragment. A long press stores the row in selectedAlarm, and the context-menu handler reads
 * that field, so the press must come before the menu choice. The static save and delete helpers
 * open the preferences store, change it, post an IdleMarker and close the store in finally.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Stream;

import org.greenrobot.eventbus.EventBus;
import org.briritia.domometer.AlarmActivity;
import org.briritia.domometer.R;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.events.IdleMarker;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.BackupSchedule;

public class AlarmsListFragment extends ListFragmentBase
	implements ItemAdapter.AdapterListener {

	private final static String TAG = AlarmsListFragment.class.getSimpleName();

	/** Алармы */
	protected ItemAdapter<BackupSchedule> adapter = null;

	/** Выбранный аларм */
	protected BackupSchedule selectedAlarm = null;

	/** Удаляет аларм. */
	static void deleteAlarm(BackupSchedule alarm)
		throws Exception {
		ReadingCache cache = ReadingCache.getInstance();

		// The store is closed in finally, so it is released even when deleteAlarm throws;
		// IdleMarker is posted only after a successful delete, and any exception still reaches the
		// caller.
		try {
			cache.preferences.open();
			cache.preferences.deleteAlarm(alarm.id);
			EventBus.getDefault().post(new IdleMarker());
		} finally {
			cache.preferences.close();
		}
	}

	/** Сохраняет аларм. */
	static void saveAlarm(BackupSchedule alarm)
		throws Exception {
		ReadingCache cache = ReadingCache.getInstance();

		// Same open/change/post/close order as deleteAlarm: the IdleMarker goes out only if
		// saveAlarm returns normally.
		try {
			cache.preferences.open();
			cache.preferences.saveAlarm(alarm);
			EventBus.getDefault().post(new IdleMarker());
		} finally {
			cache.preferences.close();
		}
	}

	/** Обрабатывает асинхронную загрузку аларм. */
	final void loadAlarms() {
		// Progress is shown on start and hidden on finish whether the load succeeds or fails, and
		// failures go to a toast handler; the adapter is used in onSuccess, so it must already
		// exist, which holds because onCreateView runs before onResume calls this.
		Tasks.taskWithResult(() ->
			ReadingCache.getInstance().loadHistory(false))
			.onStart(new ProgressShowCallback(this))
			.onSuccess((list) -> {
				adapter.setItems(list);

				// Empty text appears only when getContext() is non-null and the list has no items.
				if (this.getContext() != null && list.isEmpty())
					this.showEmptyText(Html.fromHtml(
						this.getString(R.string.alarms_list_empty)));
			})
			.onError(new ErrorToastHandler(this))
			.onFinish(new ProgressHideCallback(this))
			.execute(this.getContext());
	}

	@Override
	public final int getItemLayout(Object item) {
		return R.layout.alarms_list_item_clickable;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
									   ViewGroup container,
									   Bundle save) {
		View result = super.onCreateView(inflater, container, save);

		// The adapter is built on the content view of the base class; loadAlarms and bindView
		// depend on it being set here.
		adapter = new ItemAdapter<>(this.mContentView, this);

		setTitle2(getString(R.string.main_screen_notifications));

		return result;
	}

	@Override
	public final void bindView(View itemView,
							   Object item) {
		BackupSchedule alarm = (BackupSchedule) item;

		TextView text = (TextView) itemView.findViewById(R.id.text);
		text.setText(alarm.text);

		// Joins the day numbers with ", ", e.g. days 1, 3 and 5 become "1, 3, 5", which fills the
		// first placeholder of the date-time format string, with alarm.time as the second.
		String dl = Stream
			.of(alarm.days)
			.map((com.annimon.stream.function.Function<Integer, String>) day ->
				day.toString())
			.collect(com.annimon.stream.Collectors.joining(", "));

		TextView days = (TextView) itemView.findViewById(R.id.days);
		days.setText(String.format(getString(R.string.pref_notify_date_time),
			dl, alarm.time));

		// The lock icon is shown only for disabled alarms, e.g. enabled == false gives VISIBLE.
		itemView.findViewById(R.id.lock)
			.setVisibility(alarm.enabled ? View.GONE : View.VISIBLE);

		itemView.setOnClickListener(new ItemClickListener(this, alarm));
		itemView.setOnLongClickListener(new ItemLongClickListener(this, alarm));
	}

	/** Открывает редактор аларма. */
	final void openAlarmEditor(BackupSchedule alarm) {
		AlarmActivity.open(getContext(), alarm, new DeleteItemListener(this));
	}

	/** Открывает редактор нового аларма. */
	@Override
	public final void onLoad() {
		openAlarmEditor(new BackupSchedule());
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.menu_alarms_list_item_delete) {
			// The selection is captured now, so the confirm listener deletes this alarm even if
			// another row is long-pressed before the user answers.
			BackupSchedule context = this.selectedAlarm;

			new MessageDialog(getContext())
				.setMessage(getString(R.string.warning))
				.setMessage2(getString(R.string.delete_alarm_confirm))
				.setPositiveButton(R.string.yes,
					new DeleteItemConfirmListener(this, context))
				.setNeutralButton(R.string.no)
				.show();
		} else if (id == R.id.menu_alarms_list_item_edit) {
			this.openAlarmEditor(this.selectedAlarm);
		}

		// Both branches still pass the item to the superclass, whose return value is used.
		return super.onContextItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
		this.loadAlarms();
	}

	/** Запоминает выбранный аларм. */
	final boolean setSelectedAlarm(BackupSchedule alarm) {
		this.selectedAlarm = alarm;
		// Returning false leaves the long click unconsumed, so Android goes on to show the context
		// menu built in onCreateContextMenu.
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
		ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.menu_alarms_list_item, menu);
		super.onCreateContextMenu(menu, view, menuInfo);
	}
}
