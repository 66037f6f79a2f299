package org.briritia.domometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.controls.DateTimePicker;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Resource;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the journal tests share: the app started as a launcher would (issue 7's AppHost), and the
 * taps a person makes on the journal, the month and its editors.
 */
final class JournalJobsSupport {

    private JournalJobsSupport() {}

    /** The device of issue 7's start runner: storage mounted and granted, a new process. */
    private static AppHost host;

    static MainActivity startApp() throws Exception {
        host = new AppHost();
        return host.<MainActivity>launch().get();
    }

    /** Runs the background tasks and the main thread until both are idle. */
    static void settle() {
        host.settle();
    }

    /** Starts the activity the given one asked for, as Android would. */
    static <T extends Activity> T followStarted(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return host.open(expected, intent).get();
    }

    /** Taps a section of the drawer. */
    static Fragment openSection(MainActivity main, int itemId) {
        NavigationView menu = main.findViewById(R.id.navigation_view_menu);
        menu.getMenu().performIdentifierAction(itemId, 0);
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static RecyclerView list(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.content);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static List<View> rows(Fragment fragment) {
        RecyclerView list = list(fragment);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    static String text(View row, int id) {
        View view = row.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The row whose name (or title) is the given text. */
    static View row(Fragment fragment, int id, String text) {
        for (View row : rows(fragment)) {
            if (text.equals(text(row, id))) return row;
        }
        throw new AssertionError("no row " + text);
    }

    static List<String> texts(Fragment fragment, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(fragment)) {
            String text = text(row, id);
            if (text != null) texts.add(text);
        }
        return texts;
    }

    static void tap(View row) {
        row.findViewById(R.id.whole).performClick();
        settle();
    }

    /** A long press on a row, then the item of the context menu it opens. */
    static void contextMenu(Activity activity, View row, int itemId) {
        row.findViewById(R.id.whole).performLongClick();
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId));
        settle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        settle();
    }

    /** The journal's add button, a month chosen in the picker, OK: the new month opens. */
    static MonthActivity addMonth(MainActivity main, Fragment journal, int month) {
        journal.getView().findViewById(R.id.fab).performClick();
        settle();
        Dialog picker = latestDialog();
        ((DateTimePicker) picker.findViewById(R.id.picker)).setMonthYear(month);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        return followStarted(main, MonthActivity.class);
    }

    /** A counter as the counter screen hands it to the list, which saves it. */
    static Meter2 saveCounter(String name, double rate) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        Meter2 counter = new Meter2(CounterType.COUNTER);
        counter.name = name;
        counter.readingMode = CalculationType.READING;
        counter.timestamp = cache.getActiveHouse().accountId;
        counter.tariffs.get(0).rate = rate;
        cache.saveCounter(counter);
        return counter;
    }

    /** A service as the service screen hands it to the list, which saves it. */
    static Meter2 saveService(String name, CalculationType mode, Meter2 source, double rate) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        Meter2 service = new Meter2(CounterType.SERVICE);
        service.name = name;
        service.resource = Resource.DRAIN;
        service.readingMode = mode;
        service.timestamp = cache.getActiveHouse().accountId;
        service.tariffs.get(0).rate = rate;
        if (source != null) service.sources.add(source.counterId);
        cache.saveCounter(service);
        return service;
    }

    /** A bill as the bill screen hands it to the bills list, which saves it. */
    static Meter saveBill(String title, Meter2... counters) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        Meter bill = new Meter();
        bill.title = title;
        bill.timestamp = cache.getActiveHouse().accountId;
        for (Meter2 counter : counters) bill.readingIds.add(counter.counterId);
        try {
            cache.preferences.open();
            cache.preferences.saveBill(bill);
            cache.bills.put(bill.id, bill);
            cache.recalculate2();
        } finally {
            cache.preferences.close();
        }
        return bill;
    }
}
