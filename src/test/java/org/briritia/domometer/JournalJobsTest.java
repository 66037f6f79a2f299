/*
 * Drives the monthly journal through its screens as a user would, starting a fresh app before each
 * test and reaching the journal, a month, and the reading and one-off payment screens by taps made
 * through JournalJobsSupport. Each test saves counters, services or bills straight into
 * ReadingCache, then creates or opens months with addMonth and asserts both on the rows the lists
 * show and on the charges kept per month. The helpers split the checks: stored reloads from the
 * database first, line reads what the cache holds now, so a line call after stored sees the
 * reloaded data.
 */
package org.briritia.domometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.briritia.domometer.JournalJobsSupport.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.fragments.CountersListFragment;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The monthly journal, each job run from the app's start: the drawer's journal, its months, the
 * month's readings and payments, and the reading and one-off payment screens.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalJobsTest {

    /**
     * Months are written as year times 100 plus month, so 202412 is December 2024 and 202501
     * January 2025; the journal test expects them under the separate year headers 2024 and 2025.
     */
    private static final int DECEMBER = 202412;
    private static final int JANUARY = 202501;

    /**
     * Replaced before every test by install, which starts a new AppHost through startApp.
     */
    private MainActivity main;

    @Before
    public void install() throws Exception {
        main = startApp();
    }

    /**
     * Scans the month's charges in the cache for the one whose meter has the given counter id;
     * returns null when none matches, which the line-removal test relies on through stored.
     */
    private static Charge line(int month, long counterId) {
        for (Charge charge : ReadingCache.getInstance().getRoom(month).charges) {
            if (charge.meter.counterId == counterId) return charge;
        }
        return null;
    }

    /** The stored line, as read back from the database. */
    private static Charge stored(int month, long counterId) throws Exception {
        // Reloading first makes the assertion cover what was written to storage, not only the
        // in-memory charge the screens changed.
        ReadingCache.getInstance().reload2();
        return line(month, counterId);
    }

    /**
     * Tab 0 of the month holds the readings list; the payments list is fragments.get(1), shown
     * after selecting tab 1 in the opening test.
     */
    private static Fragment readings(MonthActivity month) {
        return month.fragments.get(0);
    }

    /** Taps a counter's line, types the value in the reading screen and saves it. */
    private static void enterReading(MonthActivity month, String name, String value) {
        // The tap only queues the reading screen's intent on the month activity; followStarted is
        // what creates that screen.
        tap(row(readings(month), R.id.name, name));
        ReadingActivity reading = followStarted(month, ReadingActivity.class);
        // An empty value is typed the same way; the consumption test expects it to clear the
        // reading to NaN.
        reading.txtValue.setText(value);
        reading.findViewById(R.id.save).performClick();
        settle();
    }

    private static void typeInEditor(View editor, String value) {
        // Tapping the editor's whole view opens a one-field dialog; its txtValue receives the text
        // and the positive button commits it, with press settling afterwards.
        editor.findViewById(R.id.whole).performClick();
        settle();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.txtValue)).setText(value);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The action mode the calculator runs in; its title is what the bar shows. */
    private static ActionMode actionMode(Fragment readings) throws Exception {
        // Reads the fragment's private actionMode field by reflection, so renaming that field or
        // changing its type breaks this helper with NoSuchFieldException or ClassCastException.
        Field field = readings.getClass().getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(readings);
    }

    private static void expand(View row) {
        // The expander opens the row's detail editors; the comment and difference tests expand a
        // row before touching them.
        row.findViewById(R.id.expander).performClick();
        settle();
    }

    @Test
    public void journalShowsMonthsWithYearHeadersTotalsAndUnpaidCount() throws Exception {
        // Rate 40 on the counter and one bill holding it: a reading of 12 gives 12 × 40 = 480, the
        // amount the January row must start with, and that bill is the single payment counted in
        // pays_count.
        Meter2 water = saveCounter("Холодная вода", 40);
        saveBill("Водоканал", water);
        Fragment journal = openSection(main, R.id.drawer_item_journal);
        // December is created and closed at once with no reading, so the journal has a month in a
        // second year.
        addMonth(main, journal, DECEMBER).finish();
        MonthActivity january = addMonth(main, journal, JANUARY);
        enterReading(january, "Холодная вода", "12");
        january.finish();
        // Settling after finishing January lets the journal list pick up the new reading before
        // its rows are read.
        settle();

        assertTrue(texts(journal, R.id.title).containsAll(java.util.Arrays.asList("2024", "2025")));
        View row = row(journal, R.id.month, Formatter.formatMonth(main, JANUARY));
        // startsWith ignores whatever the row prints after the number.
        assertTrue(text(row, R.id.amount).startsWith("480.00"));
        assertEquals("1", text(row, R.id.pays_count));
        assertEquals(View.VISIBLE, row.findViewById(R.id.pays_count).getVisibility());
    }

    @Test
    public void addingAMonthLeadsToCountersFirstThenOpensItWithALinePerCounterAndService() throws Exception {
        Fragment journal = openSection(main, R.id.drawer_item_journal);
        // With no counters saved yet, the add button's dialog is expected to offer a neutral
        // button that leads to the counters list instead of a new month.
        journal.getView().findViewById(R.id.fab).performClick();
        settle();
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CountersListFragment);

        Meter2 water = saveCounter("Холодная вода", 40);
        saveService("Водоотведение", CalculationType.DEPENDENT, water, 30);
        // The journal is reopened through the drawer because the neutral choice replaced it in the
        // content frame.
        journal = openSection(main, R.id.drawer_item_journal);
        MonthActivity month = addMonth(main, journal, JANUARY);

        assertEquals(Formatter.formatMonth(month, JANUARY), month.getSupportActionBar().getTitle().toString());
        assertTrue(texts(readings(month), R.id.name).containsAll(java.util.Arrays.asList("Холодная вода", "Водоотведение")));
        // One counter plus one service gives exactly 2 charges for the new month.
        assertEquals(2, ReadingCache.getInstance().getRoom(JANUARY).charges.size());
    }

    @Test
    public void openingAMonthShowsItsReadingsAndItsPayments() throws Exception {
        Meter2 water = saveCounter("Холодная вода", 40);
        saveBill("Водоканал", water);
        Fragment journal = openSection(main, R.id.drawer_item_journal);
        // The month is closed and settled so the journal shows its row; clicking that row then
        // opens the saved month rather than a new one.
        addMonth(main, journal, JANUARY).finish();
        settle();

        row(journal, R.id.month, Formatter.formatMonth(main, JANUARY)).performClick();
        settle();
        MonthActivity month = followStarted(main, MonthActivity.class);
        assertTrue(texts(readings(month), R.id.name).contains("Холодная вода"));

        // Tab 1 holds the payments, where the bill saved earlier appears under its title.
        month.mTabLayout.getTabAt(1).select();
        settle();
        assertTrue(texts(month.fragments.get(1), R.id.name).contains("Водоканал"));
    }

    @Test
    public void enteringAReadingRecalculatesConsumptionAndDependentSums() throws Exception {
        Meter2 water = saveCounter("Холодная вода", 40);
        // The drain service is DEPENDENT on water at rate 30, so it follows water's consumption:
        // 12 units give 12 × 30 = 360.
        Meter2 drain = saveService("Водоотведение", CalculationType.DEPENDENT, water, 30);
        MonthActivity month = addMonth(main, openSection(main, R.id.drawer_item_journal), JANUARY);

        enterReading(month, "Холодная вода", "12");
        Charge reading = stored(JANUARY, water.counterId);
        // In this first and only month the reading of 12 is also the whole difference, and 12 × 40
        // = 480 is its amount.
        assertEquals(12.0, reading.rawValue, 1e-9);
        assertEquals(12.0, reading.difference, 1e-9);
        assertEquals(480.0, reading.amount, 1e-9);
        assertEquals(360.0, line(JANUARY, drain.counterId).amount, 1e-9);

        // Saving an empty value clears the reading: rawValue becomes NaN and the dependent drain
        // line falls to 0.
        enterReading(month, "Холодная вода", "");
        assertTrue(Double.isNaN(stored(JANUARY, water.counterId).rawValue));
        assertEquals(0.0, line(JANUARY, drain.counterId).amount, 1e-9);
    }

    @Test
    public void aReadingOpenedFromTheDashboardCardIsSaved() throws Exception {
        Meter2 water = saveCounter("Холодная вода", 40);
        // The month created is the current calendar month, the one the saved dashboard reading is
        // read back from.
        int current = Formatter.currentMonth();
        addMonth(main, openSection(main, R.id.drawer_item_journal), current).finish();
        Fragment dashboard = openSection(main, R.id.drawer_item_dashboard);

        // The first child of the card's counters list is the row of the only counter saved.
        View cardRow = ((android.support.v7.widget.RecyclerView) dashboard.getView().findViewById(R.id.counters_list))
                .getChildAt(0);
        cardRow.performClick();
        settle();
        ReadingActivity reading = followStarted(main, ReadingActivity.class);
        reading.txtValue.setText("7");
        reading.findViewById(R.id.save).performClick();
        settle();

        assertEquals(7.0, stored(current, water.counterId).rawValue, 1e-9);
    }

    @Test
    public void aLinesDetailsAreEditedInItsExpandedRow() throws Exception {
        Meter2 water = saveCounter("Холодная вода", 40);
        // This service is charged by residents count with rate 100 and no source, so 3 residents
        // give 3 × 100 = 300.
        Meter2 garbage = saveService("Вывоз мусора", CalculationType.RESIDENTS_COUNT, null, 100);
        MonthActivity month = addMonth(main, openSection(main, R.id.drawer_item_journal), JANUARY);

        View counterRow = row(readings(month), R.id.name, "Холодная вода");
        // The counter row is expanded before its comment editor is used, while the service row is
        // opened by a plain tap.
        expand(counterRow);
        typeInEditor(counterRow.findViewById(R.id.editComment), "поверка");
        View serviceRow = row(readings(month), R.id.name, "Вывоз мусора");
        tap(serviceRow);
        typeInEditor(serviceRow.findViewById(R.id.editResidentsCount), "3");

        // The comment is kept in the line's subtitle field.
        assertEquals("поверка", stored(JANUARY, water.counterId).subtitle);
        Charge residents = line(JANUARY, garbage.counterId);
        assertEquals(3, residents.residentsCount);
        assertEquals(300.0, residents.amount, 1e-9);
    }

    @Test
    public void aReadingIsClearedAfterConfirming() throws Exception {
        Meter2 water = saveCounter("Холодная вода", 40);
        MonthActivity month = addMonth(main, openSection(main, R.id.drawer_item_journal), JANUARY);
        enterReading(month, "Холодная вода", "12");

        // A counter line's delete item clears the reading after the confirm dialog; the line
        // itself stays, so stored returns it with rawValue NaN.
        contextMenu(month, row(readings(month), R.id.name, "Холодная вода"), R.id.menu_readings_list_item_delete);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(Double.isNaN(stored(JANUARY, water.counterId).rawValue));
    }

    @Test
    public void aLineIsRemovedFromTheMonthAfterConfirming() throws Exception {
        Meter2 water = saveCounter("Холодная вода", 40);
        Meter2 drain = saveService("Водоотведение", CalculationType.DEPENDENT, water, 30);
        MonthActivity month = addMonth(main, openSection(main, R.id.drawer_item_journal), JANUARY);

        // Service lines use their own delete item, which after confirming removes the line from
        // the list and from storage, so stored returns null.
        contextMenu(month, row(readings(month), R.id.name, "Водоотведение"), R.id.menu_readings_list_service_item_delete);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertFalse(texts(readings(month), R.id.name).contains("Водоотведение"));
        assertNull(stored(JANUARY, drain.counterId));
    }

    @Test
    public void countersAreAddedToAnExistingMonth() throws Exception {
        saveCounter("Холодная вода", 40);
        MonthActivity month = addMonth(main, openSection(main, R.id.drawer_item_journal), JANUARY);
        // Power is saved after the month exists, so the month starts without it and must be added
        // through the menu.
        Meter2 power = saveCounter("Электричество", 5);

        shadowOf(month).clickMenuItem(R.id.menu_readings_list_add_counter);
        settle();
        AlertDialog choice = (AlertDialog) latestDialog();
        // performItemClick on child 0 ticks the first entry of the choice list; the test expects
        // that entry to be the counter just saved.
        choice.getListView().performItemClick(choice.getListView().getChildAt(0), 0, 0);
        press(choice, DialogInterface.BUTTON_POSITIVE);

        assertTrue(texts(readings(month), R.id.name).contains("Электричество"));
        assertNotNull(stored(JANUARY, power.counterId));
    }

    @Test
    public void aOneOffPaymentIsAddedAndEdited() throws Exception {
        saveCounter("Холодная вода", 40);
        MonthActivity month = addMonth(main, openSection(main, R.id.drawer_item_journal), JANUARY);

        // The add-payment item opens the one-off payment screen rather than a dialog, hence
        // followStarted.
        shadowOf(month).clickMenuItem(R.id.menu_readings_list_add_payment);
        SingleServiceActivity single = followStarted(month, SingleServiceActivity.class);
        typeInEditor(single.editName, "Ремонт крана");
        typeInEditor(single.editAmount, "1500");
        shadowOf(single).clickMenuItem(R.id.menu_save);
        settle();

        View row = row(readings(month), R.id.name, "Ремонт крана");
        assertTrue(text(row, R.id.amount).startsWith("1500.00"));

        // Tapping the saved payment's line reopens the same screen, where only the amount is
        // changed; the name checked afterwards must survive that edit.
        tap(row);
        single = followStarted(month, SingleServiceActivity.class);
        typeInEditor(single.editAmount, "2000");
        shadowOf(single).clickMenuItem(R.id.menu_save);
        settle();

        ReadingCache.getInstance().reload2();
        // The loop keeps the last SINGLE charge it meets; if none was stored, payment stays null
        // and the next assertion fails with a NullPointerException.
        Charge payment = null;
        for (Charge charge : ReadingCache.getInstance().getRoom(JANUARY).charges) {
            if (charge.meter.type == CounterType.SINGLE) payment = charge;
        }
        assertEquals("Ремонт крана", payment.meter.name);
        assertEquals(2000.0, payment.amount, 1e-9);
    }

    @Test
    public void theCalculatorAddsUpSelectedLinesAndSelectsByType() throws Exception {
        Meter2 water = saveCounter("Холодная вода", 40);
        saveService("Водоотведение", CalculationType.DEPENDENT, water, 30);
        MonthActivity month = addMonth(main, openSection(main, R.id.drawer_item_journal), JANUARY);
        enterReading(month, "Холодная вода", "12");

        // The calculator item starts an action mode whose title shows the sum of the selected
        // lines; tapping water selects its 480.
        shadowOf(month).clickMenuItem(R.id.menu_readings_list_calculator);
        settle();
        ActionMode calculator = actionMode(readings(month));
        tap(row(readings(month), R.id.name, "Холодная вода"));
        assertTrue(calculator.getTitle().toString().trim().startsWith("480.00"));

        calculator.getMenu().performIdentifierAction(R.id.menu_readings_list_contextual, 0);
        settle();
        AlertDialog types = (AlertDialog) latestDialog();
        // Picking entry 1 of the type dialog is expected to bring the title to 360.00, the drain
        // line's 12 × 30.
        types.getListView().performItemClick(types.getListView().getChildAt(1), 1, 1);
        press(types, DialogInterface.BUTTON_POSITIVE);
        assertTrue(calculator.getTitle().toString().trim().startsWith("360.00"));
    }

    @Test
    public void theDifferenceRowShowsHowConsumptionSplitsOverTiers() throws Exception {
        Meter2 water = saveCounter("Холодная вода", 40);
        // The first tariff's tier fields are changed on the saved counter and saved again before
        // the month is created.
        water.tariffs.get(0).limitType = 1;
        water.tariffs.get(0).limit1 = 10;
        water.tariffs.get(0).rate1 = 20;
        ReadingCache.getInstance().saveCounter(water);
        MonthActivity month = addMonth(main, openSection(main, R.id.drawer_item_journal), JANUARY);
        enterReading(month, "Холодная вода", "12");

        View row = row(readings(month), R.id.name, "Холодная вода");
        expand(row);
        // The difference row's own whole view opens the details dialog; the check only asks that
        // its text mentions the consumption 12.
        row.findViewById(R.id.rowDifference).findViewById(R.id.whole).performClick();
        settle();

        Dialog details = latestDialog();
        assertTrue(details.isShowing());
        String message = ((TextView) details.findViewById(R.id.txtValue)).getText().toString();
        assertTrue(message, message.contains("12"));
    }

    @Test
    public void aMonthIsDeletedAfterConfirming() throws Exception {
        saveCounter("Холодная вода", 40);
        Fragment journal = openSection(main, R.id.drawer_item_journal);
        // Two months are made so deleting December still leaves January in the list.
        addMonth(main, journal, DECEMBER).finish();
        addMonth(main, journal, JANUARY).finish();
        settle();

        String december = Formatter.formatMonth(main, DECEMBER);
        View row = row(journal, R.id.month, december);
        // The month row itself is long-pressed, and the delete item is sent to the main activity
        // as a context-menu choice before the confirm dialog.
        row.performLongClick();
        main.onMenuItemSelected(android.view.Window.FEATURE_CONTEXT_MENU, new org.robolectric.fakes.RoboMenuItem(R.id.menu_months_list_item_delete));
        settle();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertFalse(texts(journal, R.id.month).contains(december));
        // Removal is checked both in the list and in the cache's rooms map keyed by month.
        assertFalse(ReadingCache.getInstance().rooms.containsKey(DECEMBER));
    }
}
