/*
 * Drives the counters, services, tariffs and formula screens through the CountersJobsSupport
 * helper, which launches the app, opens drawer sections, follows started activities and fills
 * editors. Each test then checks both the visible lists and the stored Meter2 records read from
 * the ReadingCache singleton. Many tests end with host.newProcess followed by a relaunch or
 * ReadingCache.reload2, so the assertions after that point check what was persisted rather than
 * what stayed in memory. Steps depend on order: a screen is followed with app.follow before it is
 * typed into or saved, and a child TariffActivity is saved before its parent CounterActivity.
 */
package org.briritia.domometer;

import static org.briritia.domometer.CountersJobsSupport.counterNamed;
import static org.briritia.domometer.CountersJobsSupport.dialog;
import static org.briritia.domometer.CountersJobsSupport.enterReading;
import static org.briritia.domometer.CountersJobsSupport.row;
import static org.briritia.domometer.CountersJobsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briritia.domometer.controls.TaggedEditText;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Resource;
import org.briritia.domometer.settings.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Counters, services, tariffs and formulas, each job played from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class CountersJobsTest {
    /**
     * A new helper for each test method, since JUnit builds a fresh test object per test, so
     * screens held in this field are not carried between tests.
     */
    private final CountersJobsSupport app = new CountersJobsSupport();

    /**
     * Builds the expected list for comparisons with texts(...); List.equals compares element by
     * element across List implementations, and names() with no arguments gives the empty list an
     * emptied screen should show.
     */
    private static List<String> names(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    /**
     * Gets the label the tarification picker shows for one type by asking CounterUtils to name a
     * one-element list and taking element 0, so app.choose can select the type by its visible
     * text.
     */
    private String tarification(CalculationType type) {
        return CounterUtils.getTarificationTypeNames(app.main, new ArrayList<>(Arrays.asList(type))).get(0);
    }

    /**
     * True only for View.VISIBLE; an INVISIBLE or GONE editor counts as hidden, which the service
     * tests rely on when a calculation type swaps its editors.
     */
    private boolean shown(android.app.Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** Adds a counter from the counters list with a name and the first tariff's price. */
    private Meter2 addCounter(Fragment counters, String name, String price) {
        // The tariff screen is saved before the counter screen, so control is back on the counter
        // screen when its own save runs.
        app.fab(counters);
        CounterActivity screen = app.follow(app.main, CounterActivity.class);
        app.type(screen, R.id.editName, name);
        app.tapEditor(screen, R.id.editTariff1);
        TariffActivity tariff = app.follow(screen, TariffActivity.class);
        app.price(tariff, R.id.editRate, price);
        app.save(tariff);
        app.save(screen);
        // Reads the saved record back by name; callers use its counterId to key readings.
        return counterNamed(name);
    }

    /**
     * Adds one enabled and one disabled counter, switches the list filter to active only, and
     * checks that the disabled one is hidden, that the services section shows only services, and
     * that the filter choice survives a new process.
     */
    @Test
    public void countersAndServicesListsFilterToActiveOnly() throws Exception {
        app.launch();
        Fragment counters = app.section(R.id.drawer_item_counters);
        app.add(counters, "Вода");
        app.fab(counters);
        CounterActivity gas = app.follow(app.main, CounterActivity.class);
        app.type(gas, R.id.editName, "Газ");
        // Tapping the enabled editor turns it off, so Газ is the counter the active-only filter
        // must drop.
        app.tapEditor(gas, R.id.editEnabled);
        app.save(gas);
        assertEquals(names("Вода", "Газ"), texts(counters.getView(), R.id.name));

        // The filter is picked by its displayed text; index 1 of the listFilter array is the
        // active-only choice this test selects.
        String activeOnly = app.main.getResources().getStringArray(R.array.listFilter)[1];
        shadowOf(app.main).clickMenuItem(R.id.menu_filter);
        // settle runs pending work so the filter's choice dialog exists before pickChoice looks it
        // up.
        app.host.settle();
        app.pickChoice(activeOnly);
        assertEquals(names("Вода"), texts(counters.getView(), R.id.name));

        Fragment services = app.section(R.id.drawer_item_services);
        app.add(services, "Вывоз мусора");
        // The services list holds only the service just added and none of the counters, so the two
        // sections list separate records.
        assertEquals(names("Вывоз мусора"), texts(services.getView(), R.id.name));

        // After a new process and relaunch only Вода shows, which proves the active-only choice
        // was stored and not only kept in memory.
        app.host.newProcess();
        app.launch();
        counters = app.section(R.id.drawer_item_counters);
        assertEquals(names("Вода"), texts(counters.getView(), R.id.name));
    }

    /**
     * Walks the full counter editor: an empty name is refused with a toast, then a two-tariff
     * electricity counter with a 5-digit, 1-decimal format, two rates and two initial values is
     * saved and checked field by field, then renamed from the list.
     */
    @Test
    public void addAndEditCounter() throws Exception {
        app.launch();
        Fragment counters = app.section(R.id.drawer_item_counters);
        app.fab(counters);
        CounterActivity screen = app.follow(app.main, CounterActivity.class);
        // Saving without a name shows the specify_name toast and leaves the screen open;
        // isFinishing staying false is what shows the save was refused.
        app.save(screen);
        assertEquals(screen.getString(R.string.specify_name), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        app.type(screen, R.id.editName, "Электричество");
        app.choose(screen, R.id.editCounterType, CounterUtils.getCounterTypeName(screen, Resource.ELECTRICITY));
        // Entry 1 of listTariffsCountStrings selects two tariffs, matching tariffsCount 2 below
        // and making the second tariff and value editors usable.
        app.choose(screen, R.id.editTariffsCount, screen.getResources().getStringArray(R.array.listTariffsCountStrings)[1]);
        app.tapEditor(screen, R.id.editFormat);
        // The format dialog takes digits and decimals as text; "5" and "1" are stored as
        // format.digits 5 and format.decimals 1.
        AlertDialog format = dialog();
        ((EditText) format.findViewById(R.id.txtDigits)).setText("5");
        ((EditText) format.findViewById(R.id.txtDecimals)).setText("1");
        app.ok(format);
        app.tapEditor(screen, R.id.editTariff1);
        TariffActivity day = app.follow(screen, TariffActivity.class);
        app.price(day, R.id.editRate, "5.5");
        app.save(day);
        app.tapEditor(screen, R.id.editTariff2);
        TariffActivity night = app.follow(screen, TariffActivity.class);
        app.price(night, R.id.editRate, "2.5");
        app.save(night);
        // Initial values are typed per tariff and stored in tariff order, so 100 then 50 are
        // stored as initialValues [100.0, 50.0].
        app.type(screen, R.id.editCounterValue1, "100");
        app.type(screen, R.id.editCounterValue2, "50");
        app.save(screen);
        assertTrue(screen.isFinishing());

        Meter2 saved = counterNamed("Электричество");
        assertEquals(Resource.ELECTRICITY, saved.resource);
        assertEquals(2, saved.tariffsCount);
        assertEquals(5, saved.format.digits);
        assertEquals(1, saved.format.decimals);
        assertEquals(5.5, saved.tariffs.get(0).rate, 1e-9);
        assertEquals(2.5, saved.tariffs.get(1).rate, 1e-9);
        assertEquals(Arrays.asList(100.0, 50.0), saved.initialValues);
        assertEquals(names("Электричество"), texts(counters.getView(), R.id.name));

        // Tapping the first row reopens the same counter for editing; only the name is changed.
        row(counters.getView(), 0).performClick();
        app.host.settle();
        CounterActivity edit = app.follow(app.main, CounterActivity.class);
        app.type(edit, R.id.editName, "Свет");
        app.save(edit);
        assertEquals(names("Свет"), texts(counters.getView(), R.id.name));
        // Reloading after a new process shows the rename kept tariffsCount 2, so editing one field
        // leaves the others as stored.
        app.host.newProcess();
        ReadingCache.getInstance().reload2();
        assertEquals(2, counterNamed("Свет").tariffsCount);
    }

    /**
     * Switches one service screen through each calculation type, checking which editor appears for
     * each and that saving without a normative or without sources is refused with its toast, then
     * saves a monthly-normative service of 3.5.
     */
    @Test
    public void addServicesWithEachKindOfCalculation() throws Exception {
        app.launch();
        Fragment services = app.section(R.id.drawer_item_services);
        app.fab(services);
        CounterActivity screen = app.follow(app.main, CounterActivity.class);
        app.type(screen, R.id.editName, "Холодная вода");

        app.choose(screen, R.id.editTarificationType, tarification(CalculationType.NORMATIVE_MONTH));
        // Each type shows its own editor; the asserts that follow also check that the previous
        // type's editor is hidden again.
        assertTrue(shown(screen, R.id.editNormativeMonth));
        app.save(screen);
        assertEquals(screen.getString(R.string.specify_normative), ShadowToast.getTextOfLatestToast());

        app.choose(screen, R.id.editTarificationType, tarification(CalculationType.SQUARE));
        assertTrue(shown(screen, R.id.editSquare));
        assertFalse(shown(screen, R.id.editNormativeMonth));

        app.choose(screen, R.id.editTarificationType, tarification(CalculationType.CONSTANT_SUM));
        assertTrue(shown(screen, R.id.editConstantSum));

        app.choose(screen, R.id.editTarificationType, tarification(CalculationType.DEPENDENT));
        assertTrue(shown(screen, R.id.editSources));
        // The dependent type is saved with no sources chosen, so the specify_sources toast is
        // expected and the screen stays open.
        app.save(screen);
        assertEquals(screen.getString(R.string.specify_sources), ShadowToast.getTextOfLatestToast());

        app.choose(screen, R.id.editTarificationType, tarification(CalculationType.FORMULA));
        assertTrue(shown(screen, R.id.editFormula));
        assertFalse(shown(screen, R.id.editSources));

        // Going back to the normative type with a value set is the one save here expected to close
        // the screen, storing readingMode NORMATIVE_MONTH and normativeMonth 3.5.
        app.choose(screen, R.id.editTarificationType, tarification(CalculationType.NORMATIVE_MONTH));
        app.type(screen, R.id.editNormativeMonth, "3.5");
        app.save(screen);
        assertTrue(screen.isFinishing());
        Meter2 saved = counterNamed("Холодная вода");
        assertEquals(CalculationType.NORMATIVE_MONTH, saved.readingMode);
        assertEquals(3.5, saved.normativeMonth, 1e-9);
        assertEquals(names("Холодная вода"), texts(services.getView(), R.id.name));
    }

    /**
     * Writes the formula abs({Вода…} * {k}) for a service: a variable k with default 2 is added on
     * the formula screen's second tab, then a function, a counter tag and the variable are
     * inserted on the first tab, and the stored expression and variable are checked after a new
     * process.
     */
    @Test
    public void writeServiceFormula() throws Exception {
        app.launch();
        // A counter named Вода has to exist first so the tag dialog offers a title starting with
        // {Вода.
        app.add(app.section(R.id.drawer_item_counters), "Вода");
        Fragment services = app.section(R.id.drawer_item_services);
        app.fab(services);
        CounterActivity screen = app.follow(app.main, CounterActivity.class);
        app.type(screen, R.id.editName, "Водоотведение");
        app.choose(screen, R.id.editTarificationType, tarification(CalculationType.FORMULA));
        app.tapEditor(screen, R.id.editFormula);
        FormulaActivity formula = app.follow(screen, FormulaActivity.class);

        // a variable on the second tab
        formula.mTabLayout.getTabAt(1).select();
        app.host.settle();
        // Fragment index 1 in the support fragment manager is taken as the variables tab, matching
        // the tab just selected.
        Fragment variables = formula.getSupportFragmentManager().getFragments().get(1);
        app.fab(variables);
        AlertDialog variable = dialog();
        ((EditText) variable.findViewById(R.id.txtName)).setText("k");
        ((EditText) variable.findViewById(R.id.txtDefault)).setText("2");
        app.ok(variable);
        assertEquals(names("k"), texts(variables.getView(), R.id.name));

        // the expression: a function, a tag, a variable
        formula.mTabLayout.getTabAt(0).select();
        app.host.settle();
        TaggedEditText expression = (TaggedEditText) formula.findViewById(R.id.editFormula);
        shadowOf(formula).clickMenuItem(R.id.menu_insert_function);
        View functions = dialog().getWindow().getDecorView();
        // Row 1 of the function dialog is the one expected to insert "abs(".
        row(functions, 1).performClick();
        app.host.settle();
        assertEquals("abs(", expression.getText().toString());
        // While the parenthesis is still open the text is red; it is back to colorPrimaryText once
        // the closing parenthesis is appended below.
        assertEquals(ContextCompat.getColor(formula, R.color.colorRed), expression.getCurrentTextColor());
        // Back with the expression in this state brings up the close confirmation; its neutral
        // button dismisses it and the formula screen stays open.
        formula.onBackPressed();
        app.host.settle();
        assertEquals(formula.getString(R.string.formula_close_confirm), ((android.widget.TextView) dialog().findViewById(R.id.txtValue)).getText().toString());
        dialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        assertFalse(formula.isFinishing());

        shadowOf(formula).clickMenuItem(R.id.menu_insert_tag);
        View tags = dialog().getWindow().getDecorView();
        List<String> tagNames = texts(tags, R.id.title);
        // Tag titles carry more than the counter name, so the first title starting with {Вода is
        // clicked and kept to build the expected expression; the loop stops as soon as tag is set.
        String tag = null;
        for (int i = 0; i < tagNames.size() && tag == null; i++) {
            if (tagNames.get(i).startsWith("{Вода")) {
                tag = tagNames.get(i);
                row(tags, i).performClick();
            }
        }
        app.host.settle();
        expression.getText().append(" * ");
        shadowOf(formula).clickMenuItem(R.id.menu_insert_variable);
        // Row 0 of the variable dialog is k, the only variable, which inserts {k}.
        row(dialog().getWindow().getDecorView(), 0).performClick();
        app.host.settle();
        expression.getText().append(")");
        String written = "abs(" + tag + " * {k})";
        assertEquals(written, expression.getText().toString());
        assertEquals(ContextCompat.getColor(formula, R.color.colorPrimaryText), expression.getCurrentTextColor());

        // Back with a complete expression closes the formula screen with no confirmation, and
        // saving the service then stores the expression.
        formula.onBackPressed();
        app.host.settle();
        assertTrue(formula.isFinishing());
        app.save(screen);
        assertTrue(screen.isFinishing());

        app.host.newProcess();
        ReadingCache.getInstance().reload2();
        Meter2 saved = counterNamed("Водоотведение");
        assertEquals(CalculationType.FORMULA, saved.readingMode);
        assertEquals(written, saved.formula.expression);
        // The variable's default of 2 is stored in its cost field.
        assertEquals("k", saved.formula.variables.get(0).name);
        assertEquals(2.0, saved.formula.variables.get(0).cost, 1e-9);
    }

    /**
     * Deletes a counter that has two readings through the row's context menu and checks, after a
     * new process, that both the counter and its readings are gone from storage.
     */
    @Test
    public void deleteCounterWithItsReadings() throws Exception {
        app.launch();
        Fragment counters = app.section(R.id.drawer_item_counters);
        Meter2 water = addCounter(counters, "Вода", "40");
        enterReading(water, 202401, 10);
        enterReading(water, 202402, 15);
        // The same getReadingsFor(counterId, 0, -1) query returns 2 readings before deletion and
        // must return none after the reload below.
        assertEquals(2, ReadingCache.getInstance().getReadingsFor(water.counterId, 0, -1).size());

        app.contextItem(row(counters.getView(), 0), R.id.menu_counters_list_item_delete);
        // Deletion happens only after the confirmation's OK; the list is empty right after it.
        app.ok(dialog());
        assertEquals(names(), texts(counters.getView(), R.id.name));

        app.host.newProcess();
        ReadingCache cache = ReadingCache.getInstance();
        cache.reload2();
        assertNull(counterNamed("Вода"));
        assertTrue(cache.getReadingsFor(water.counterId, 0, -1).isEmpty());
    }

    /**
     * Moves the first of two counters below the second in sort mode and checks the new order on
     * screen and after a new process.
     */
    @Test
    public void reorderCountersByDrag() throws Exception {
        app.launch();
        Fragment counters = app.section(R.id.drawer_item_counters);
        app.add(counters, "Вода");
        app.add(counters, "Газ");
        assertEquals(names("Вода", "Газ"), texts(counters.getView(), R.id.name));

        // The sort entry of the context menu starts an action mode that shows the drag handle.
        app.contextItem(row(counters.getView(), 0), R.id.menu_counters_list_item_sort);
        assertTrue(shown(app.main, R.id.handler));
        RecyclerView list = CountersJobsSupport.list(counters.getView());
        // what the drag handle's touch helper reports when the first row is dropped below the second
        ((org.briritia.domometer.list.ItemAdapter) list.getAdapter()).onItemMove(0, 1);
        // Closing the action mode ends sort mode; the new order is checked only after it.
        app.main.findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
        app.host.settle();
        assertEquals(names("Газ", "Вода"), texts(counters.getView(), R.id.name));

        app.host.newProcess();
        app.launch();
        counters = app.section(R.id.drawer_item_counters);
        assertEquals(names("Газ", "Вода"), texts(counters.getView(), R.id.name));
    }

    /**
     * Enters three monthly readings across two years, checks that the history screen groups them
     * under year headers with the newest first, deletes the December reading and checks what
     * remains on screen and in storage.
     */
    @Test
    public void readingHistoryWithYearsAndDeletePastReading() throws Exception {
        app.launch();
        Fragment counters = app.section(R.id.drawer_item_counters);
        Meter2 water = addCounter(counters, "Вода", "40");
        enterReading(water, 202311, 5);
        enterReading(water, 202312, 8);
        enterReading(water, 202401, 12);

        app.contextItem(row(counters.getView(), 0), R.id.menu_counters_list_item_readings_history);
        ReadingsHistoryActivity history = app.follow(app.main, ReadingsHistoryActivity.class);
        View root = history.getWindow().getDecorView();
        // Rows interleave headers and months: row 0 is the 2024 header, row 1 January 2024, row 2
        // the 2023 header, rows 3 and 4 December and November 2023, so header rows have an empty
        // date and month rows an empty title.
        assertEquals(names("2024", "", "2023", "", ""), texts(root, R.id.title));
        assertEquals(names("", Formatter.formatMonth(history, 202401), "", Formatter.formatMonth(history, 202312),
                Formatter.formatMonth(history, 202311)), texts(root, R.id.date));

        // Row 3 is December 2023; deleting it leaves the 2023 header with only November under it.
        app.contextItem(row(root, 3), R.id.menu_readings_history_item_delete);
        app.ok(dialog());
        assertEquals(names("", Formatter.formatMonth(history, 202401), "", Formatter.formatMonth(history, 202311)),
                texts(root, R.id.date));
        app.host.newProcess();
        ReadingCache.getInstance().reload2();
        List<Integer> months = new ArrayList<>();
        // Only charges whose rawValue is a number are kept, and their tariffIndex values must be
        // 202311 then 202401, with 202312 gone.
        for (Charge charge : ReadingCache.getInstance().getReadingsFor(water.counterId, 0, 1)) {
            if (!Double.isNaN(charge.rawValue)) months.add(charge.tariffIndex);
        }
        assertEquals(Arrays.asList(202311, 202401), months);
    }

    /**
     * Enters two readings for a gas counter priced at 5, opens its tariff history and changes the
     * January tariff to 6, checking that January's charge is recalculated while the counter's
     * current tariff stays 5.
     */
    @Test
    public void tariffHistoryAndCorrectPastTariff() throws Exception {
        app.launch();
        Fragment counters = app.section(R.id.drawer_item_counters);
        Meter2 gas = addCounter(counters, "Газ", "5");
        enterReading(gas, 202401, 10);
        enterReading(gas, 202402, 30);

        app.contextItem(row(counters.getView(), 0), R.id.menu_counters_list_item_tariffs_history);
        TariffsHistoryActivity history = app.follow(app.main, TariffsHistoryActivity.class);
        View root = history.getWindow().getDecorView();
        // Rows are the current tariff, a row with an empty date, then February and January 2024,
        // so row 3, opened below, is January.
        assertEquals(names(history.getString(R.string.current_tariff), "", Formatter.formatMonth(history, 202402),
                Formatter.formatMonth(history, 202401)), texts(root, R.id.date));

        row(root, 3).performClick();
        app.host.settle();
        TariffActivity tariff = app.follow(history, TariffActivity.class);
        app.price(tariff, R.id.editRate, "6");
        app.save(tariff);

        Charge january = null;
        for (Charge charge : ReadingCache.getInstance().getRoom(202401).charges) {
            if (charge.meter.counterId == gas.counterId) january = charge;
        }
        assertEquals(6.0, january.tariff.rate, 1e-9);
        // 60 is January's reading of 10 times the corrected rate 6; the counter's own tariff still
        // reads 5, so the correction stays with that month.
        assertEquals(60.0, january.amount, 1e-9);
        assertEquals(5.0, counterNamed("Газ").tariffs.get(0).rate, 1e-9);
        String currency = AppSettings.getInstance(history).getCurrency();
        // The history row itself shows the corrected tariff text.
        assertEquals(Formatter.formatTariff(january.tariff, currency), texts(root, R.id.tariff).get(3));
    }

    /**
     * Changes a counter's current tariff from the tariffs section in two ways, through the row's
     * inline editor and through the tariff screen from its context menu, the second setting a
     * tariff type with a limit, and checks the stored tariff after a new process.
     */
    @Test
    public void editCurrentTariffsFromTariffsScreen() throws Exception {
        app.launch();
        addCounter(app.section(R.id.drawer_item_counters), "Вода", "40");
        Fragment tariffs = app.section(R.id.drawer_item_tariffs);
        String currency = AppSettings.getInstance(app.main).getCurrency();
        // Row index 1 holds Вода's tariff text, so both edits below go through row 1.
        assertEquals(Formatter.formatTariff(counterNamed("Вода").tariffs.get(0), currency), texts(tariffs.getView(), R.id.tariff).get(1));

        // inline: the row's own editor
        row(tariffs.getView(), 1).findViewById(R.id.expander).performClick();
        app.host.settle();
        app.tapEditor(app.main, R.id.editCurrentTariff);
        TariffActivity inline = app.follow(app.main, TariffActivity.class);
        app.price(inline, R.id.editRate, "42");
        app.save(inline);
        assertEquals(42.0, counterNamed("Вода").tariffs.get(0).rate, 1e-9);

        // through the tariff screen, from the row's context menu
        app.contextItem(row(tariffs.getView(), 1).findViewById(R.id.whole), R.id.menu_tariffs_list_item_current);
        TariffActivity screen = app.follow(app.main, TariffActivity.class);
        // Entry 1 of listTariffTypeStrings is stored as tariffType 1 and shows the limit editor;
        // limit1 10, rate1 30 and rate 45 are all checked after the reload.
        app.choose(screen, R.id.editTariffType, screen.getResources().getStringArray(R.array.listTariffTypeStrings)[1]);
        assertTrue(shown(screen, R.id.editLimit1));
        app.type(screen, R.id.editLimit1, "10");
        app.price(screen, R.id.editRate1, "30");
        app.price(screen, R.id.editRate, "45");
        app.save(screen);

        app.host.newProcess();
        ReadingCache.getInstance().reload2();
        org.briritia.domometer.model.Tariff saved = counterNamed("Вода").tariffs.get(0);
        assertEquals(1, saved.tariffType);
        assertEquals(10.0, saved.limit1, 1e-9);
        assertEquals(30.0, saved.rate1, 1e-9);
        assertEquals(45.0, saved.rate, 1e-9);
    }
}
