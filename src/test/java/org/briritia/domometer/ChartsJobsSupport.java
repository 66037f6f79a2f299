/*
 * Builds the fixture the chart tests share. enterThreeMonths writes two counters, a bill over
 * both, and three months of readings and payments into the ReadingCache singleton, and launch then
 * starts MainActivity through AppHost. The UI helpers tap a drawer item, a charts button, a
 * chart's settings or save menu item, and settle the host after each tap. follow turns each
 * recorded start intent into the started activity. enterThreeMonths must run before launch, and
 * launch must run before any UI helper, because those helpers read main.
 */
package org.briritia.domometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Calendar;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Resource;
import org.briritia.domometer.model.Statement;

/**
 * Three months of readings and payments of two counters and one bill, entered through the
 * app's cache as its screens do, and the taps that open the charts from the drawer.
 */
final class ChartsJobsSupport {
    final AppHost host = new AppHost();
    /**
     * Month codes of the three entered months, oldest first, as year times 100 plus the one-based
     * month.
     */
    final int[] months = new int[3];
    Meter2 water;
    Meter2 light;
    Meter bill;
    MainActivity main;

    /**
     * Water reads 10, 25, 45 at 40 (45 from the third month); light reads 100, 250, 450 at 5.
     * The bill covers both and is paid 900, 1350 and 1600.
     */
    void enterThreeMonths() throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        // Reloads the cache before the active house is read, so the counters and bill go into the
        // house the app will open.
        cache.reload2();
        long houseId = cache.getActiveHouse().accountId;
        water = counter(houseId, "Вода", Resource.COLD_WATER, 40.0);
        light = counter(houseId, "Свет", Resource.ELECTRICITY, 5.0);
        cache.saveCounter(water);
        cache.saveCounter(light);

        bill = new Meter();
        bill.title = "Коммуналка";
        // The house's accountId goes into timestamp, as it does for each counter in counter().
        bill.timestamp = houseId;
        bill.readingIds.add(water.counterId);
        bill.readingIds.add(light.counterId);
        // The finally block closes preferences even if the save or the recalculation throws.
        try {
            cache.preferences.open();
            cache.preferences.saveBill(bill);
            cache.bills.put(bill.id, bill);
            cache.recalculate2();
        } finally {
            cache.preferences.close();
        }

        Calendar calendar = Calendar.getInstance();
        // Starting two months back makes the third entered month the current one, and the payments
        // diagram shows that month until its settings change it.
        calendar.add(Calendar.MONTH, -2);
        double[] waterValues = { 10, 25, 45 };
        double[] lightValues = { 100, 250, 450 };
        double[] paid = { 900, 1350, 1600 };
        for (int i = 0; i < 3; i++) {
            // Calendar.MONTH is zero-based, so the +1 puts months 1 to 12 in the last two digits;
            // zero-based month 11 becomes 12.
            months[i] = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) + 1;
            calendar.add(Calendar.MONTH, 1);
            // The new rate is saved before the third month's room is ensured and read. The tariff
            // graph expects 40, 40, 45, so the first two months keep 40. Water charges come to
            // 10*40=400, 15*40=600 and 20*45=900.
            if (i == 2) {
                water.tariffs.get(0).rate = 45.0;
                cache.saveCounter(water);
            }
            cache.ensureRoom(months[i]);
            store(cache, months[i], water, waterValues[i]);
            store(cache, months[i], light, lightValues[i]);
            pay(cache, months[i], paid[i]);
        }
    }

    private static Meter2 counter(long houseId, String name, Resource resource, double rate) {
        Meter2 counter = new Meter2(CounterType.COUNTER);
        counter.name = name;
        counter.timestamp = houseId;
        counter.resource = resource;
        counter.readingMode = CalculationType.READING;
        counter.tariffs.get(0).rate = rate;
        return counter;
    }

    /** As the readings list stores an entered value. */
    private static void store(ReadingCache cache, int month, Meter2 counter, double value) throws Exception {
        // Looks up this counter's charge in the month's room. Without a match it fails with an
        // AssertionError instead of silently leaving the month without a reading.
        for (Charge reading : cache.getRoom(month).charges) {
            if (reading.counterId == counter.counterId) {
                reading.rawValue = value;
                cache.storeReading(reading, true);
                return;
            }
        }
        throw new AssertionError("no reading of " + counter.name + " in " + month);
    }

    /** As the payments list stores an entered payment. */
    private static void pay(ReadingCache cache, int month, double amount) throws Exception {
        Calculation room = cache.getRoom(month);
        // Takes the first statement of the month, so each month needs at least one. The payment
        // goes into its amountDue.
        Statement statement = room.statements.get(0);
        statement.amountDue = amount;
        try {
            cache.preferences.open();
            cache.preferences.savePayment(statement);
            cache.recalculate2();
        } finally {
            cache.preferences.close();
        }
    }

    /**
     * Keeps the activity in main, which section, openChart and follow read.
     */
    MainActivity launch() throws Exception {
        main = host.<MainActivity>launch().get();
        return main;
    }

    /** Picks a section in the drawer and returns the fragment it shows. */
    Fragment section(int drawerItem) {
        NavigationView menu = (NavigationView) main.findViewById(R.id.navigation_view_menu);
        menu.getMenu().performIdentifierAction(drawerItem, 0);
        host.settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The drawer's charts section, then the chart's button. */
    <T extends Activity> T openChart(int buttonId, Class<T> chart) {
        // The chart is started from MainActivity, so its intent is followed from main.
        section(R.id.drawer_item_charts).getView().findViewById(buttonId).performClick();
        host.settle();
        return follow(main, chart);
    }

    /** A row of a section's list, laid out as on a phone screen. */
    static View row(View root, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.content);
        // Exact 480 by 4000 measuring and layout make the RecyclerView bind its rows. Without a
        // layout pass, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the activity the given one asked for, as Android would. */
    <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the next recorded start intent. A missing intent or one for another class fails,
        // and the message includes the intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return host.open(expected, intent).get();
    }

    /** The chart's settings from its menu. */
    <T extends Activity> T settings(Activity chart, Class<T> expected) {
        // The settings screen is started by the chart itself, so follow reads the chart's intent,
        // not main's.
        shadowOf(chart).clickMenuItem(R.id.menu_settings);
        host.settle();
        return follow(chart, expected);
    }

    void save(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        host.settle();
    }
}
