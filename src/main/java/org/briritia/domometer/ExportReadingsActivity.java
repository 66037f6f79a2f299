/*
 * Lets the user pick a month range and counters, gathers the matching readings in the background
 * and passes them to ExportOptionsListener. loadData fills the subtitle and the counter list. It
 * runs again on each Placeholder event while the screen is started. The range is checked before
 * any background work starts.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.CheckListEditor;
import org.briritia.domometer.editors.MonthYearEditor;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.Meter2;

/**
 * Exports the readings of the checked counters for a range of months to a CSV file.
 */
public class ExportReadingsActivity extends HousePickerActivity {

    protected MonthYearEditor editFromMonth;
    protected MonthYearEditor editToMonth;
    protected CheckListEditor editCounters;

    public static void start(Context context) {
        // Both ends of the range default to the current month.
        start(context, Formatter.currentMonth(), Formatter.currentMonth());
    }

    public static void start(Context context, int fromMonth, int toMonth) {
        Intent intent = new Intent(context, ExportReadingsActivity.class);
        intent.putExtra("extra-from", fromMonth);
        intent.putExtra("extra-to", toMonth);
        context.startActivity(intent);
    }

    /**
     * The readings with a value of the given counters, month after month.
     */
    static ArrayList<Charge> collectReadings(int from, int to, List<Long> counterIds) {
        ReadingCache cache = ReadingCache.getInstance();
        ArrayList<Charge> result = new ArrayList<>();
        // Months come in the order getRoomsSorted(1) returns them, and each month's charges keep
        // their own order, so the result is grouped month by month.
        for (Calculation month : cache.getRoomsSorted(1)) {
            if (ReadingCache.isInRange(from, to, month)) {
                result.addAll(Stream.of(month.charges)
                        .filter(charge -> ReadingCache.hasValue(counterIds, charge))
                        .collect(Collectors.toList()));
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_readings);
        ButterKnife.bind(this);

        // A missing extra falls back to the current month.
        editFromMonth.setMonthYear(getIntent().getIntExtra("extra-from", Formatter.currentMonth()));
        editToMonth.setMonthYear(getIntent().getIntExtra("extra-to", Formatter.currentMonth()));
        editCounters.setAllowEmpty(false);
        loadData();
    }

    final void loadData() {
        Tasks.taskWithResult(() -> ReadingCache.getInstance().getActiveHouse())
                .onSuccess(new ExportSubtitleListener(this))
                .execute(this);
        // Counters are read on the calling thread, unlike the house, which loads in a background
        // task.
        List<Meter2> counters = ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.notSingle);
        List<Long> ids = Stream.of(counters).map(counter -> counter.counterId).collect(Collectors.toList());
        List<String> names = Stream.of(counters).map(counter -> counter.name).collect(Collectors.toList());
        // The third argument checks every counter. Each load, including one after a data change,
        // therefore resets the checks to all counters.
        editCounters.setItems(ids, names, ids);
    }

    final void onExportClicked(View view) {
        int from = editFromMonth.getMonthYear();
        int to = editToMonth.getMonthYear();
        // A reversed range shows a toast and starts no task. Equal months are allowed.
        if (from > to) {
            Toaster.show(this, R.string.wrong_dates);
            return;
        }
        // The checked ids are read here on the UI thread and captured, so the background task does
        // not touch the editor.
        List<Long> counterIds = editCounters.getCheckedValues();
        Tasks.taskWithResult(() -> collectReadings(from, to, counterIds))
                .onSuccess(new ExportOptionsListener(this))
                .onError(error -> ErrorDialog.showDatabaseError(this, (Throwable) error))
                .execute(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        // Reloading after a data change also checks all counters again.
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means data-change events reach only a
        // started screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home acts as Back and consumes the event. Other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
