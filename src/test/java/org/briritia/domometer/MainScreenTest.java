/*
 * Checks what the app does at start and on the dashboard, launching MainActivity through an
 * AppHost in each test and reading the drawer, the content frame and the card views. The helpers
 * at the end find views by id or class and throw on a missing card or picker row, so a failed
 * lookup names the absent item. Card choice and order are checked in the live cards container and
 * again after a simulated restart in a new process, and hiding a card also in the Cards list kept
 * in AppSettings.
 */
package org.briritia.domometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briritia.domometer.cards.AlarmsCard;
import org.briritia.domometer.cards.LatestMonthCard;
import org.briritia.domometer.cards.ReadingsCard;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.fragments.CountersListFragment;
import org.briritia.domometer.fragments.MainPageFragment;
import org.briritia.domometer.fragments.MonthsListFragment;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.settings.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start-up jobs, each from the app's start on the launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit makes a new instance of the test class for each test, so each test gets its own
     * AppHost.
     */
    private final AppHost host = new AppHost();

    @Test
    public void firstStartCreatesTheDatabaseShowsTheDashboardAndListsTheSections() throws Exception {
        // The launcher intent must point at MainActivity, and the database file must be absent
        // beforehand so the check after launch shows the first start created it.
        assertEquals(MainActivity.class.getName(), host.launchIntent().getComponent().getClassName());
        File database = new File(DomoFileUtils.getDatabasePath());
        assertFalse(database.exists());

        MainActivity main = host.<MainActivity>launch().get();

        assertTrue(database.exists());
        assertTrue(content(main) instanceof MainPageFragment);
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        // A new install is expected to show this default account title.
        assertEquals("Моя квартира", text(main, R.id.account_title));
        Menu menu = drawerMenu(main);
        for (int item : new int[] { R.id.drawer_item_dashboard, R.id.drawer_item_journal, R.id.drawer_item_counters,
                R.id.drawer_item_services, R.id.drawer_item_notifications }) {
            assertTrue(menu.findItem(item).isVisible());
        }
        assertTrue(menu.findItem(R.id.drawer_item_dashboard).isChecked());
        // The five listed sections must be visible, while drawer_item_saures stays hidden on a
        // first start.
        assertFalse(menu.findItem(R.id.drawer_item_saures).isVisible());
    }

    @Test
    public void drawerAndCardsMoveBetweenSections() throws Exception {
        MainActivity main = host.<MainActivity>launch().get();

        drawerMenu(main).performIdentifierAction(R.id.drawer_item_counters, 0);
        host.settle();
        assertTrue(content(main) instanceof CountersListFragment);
        assertTrue(drawerMenu(main).findItem(R.id.drawer_item_counters).isChecked());

        drawerMenu(main).performIdentifierAction(R.id.drawer_item_dashboard, 0);
        host.settle();
        // The latest-month card's clickable area switches to the journal and checks its drawer
        // item, as the drawer itself would.
        card(main, LatestMonthCard.class).findViewById(R.id.clickable).performClick();
        host.settle();
        assertTrue(content(main) instanceof MonthsListFragment);
        assertTrue(drawerMenu(main).findItem(R.id.drawer_item_journal).isChecked());
    }

    @Test
    public void cardsShowTheLatestMonthTotalAndThisMonthsReadings() throws Exception {
        MainActivity main = host.<MainActivity>launch().get();

        ReadingCache cache = ReadingCache.getInstance();
        Meter2 water = new Meter2(CounterType.COUNTER);
        water.name = "Холодная вода";
        water.timestamp = cache.getActiveHouse().accountId;
        water.readingMode = CalculationType.READING;
        // A rate of 40 and a reading of 12.5 give 12.5 × 40 = 500, the total the latest-month card
        // must show in the configured currency.
        water.tariffs.get(0).rate = 40.0;
        cache.saveCounter(water);
        JournalJobsSupport.saveBill("Водоканал", water);
        cache.saveReading(water, 0, 12.5);
        // Settling lets the cards refresh after the data is written straight into the cache.
        host.settle();

        View latest = card(main, LatestMonthCard.class);
        assertEquals(Formatter.formatAmount(500.0, AppSettings.getInstance(main).getCurrency()), text(latest, R.id.amount));
        RecyclerView readings = (RecyclerView) card(main, ReadingsCard.class).findViewById(R.id.counters_list);
        // Only one counter was saved, so the readings card lists exactly one row.
        assertEquals(1, readings.getAdapter().getItemCount());
        assertEquals("Холодная вода", text(readings.getChildAt(0), R.id.name));
        assertTrue(text(readings.getChildAt(0), R.id.value).contains("12"));
    }

    @Test
    public void chosenAndOrderedCardsAreKeptAfterRestart() throws Exception {
        ActivityController<MainActivity> controller = host.launch();
        MainActivity main = controller.get();

        shadowOf(main).clickMenuItem(R.id.menu_edit_cards);
        Intent pick = shadowOf(main).getNextStartedActivity();
        CardsPickerActivity picker = host.open(CardsPickerActivity.class, pick).get();
        // Tapping the readings row drops that card; the two moves then carry the row at position 2
        // up to 1 and then to 0, which puts the alarms card first.
        row(picker, R.string.card_readings_name).findViewById(R.id.whole).performClick();
        picker.adapter.onItemMove(2, 1);
        picker.adapter.onItemMove(1, 0);
        shadowOf(picker).clickMenuItem(R.id.menu_save);
        host.settle();
        assertEquals(Arrays.asList(AlarmsCard.class, LatestMonthCard.class), cardClasses(main));

        // The activity is torn down and a new process simulated, so the second launch can only get
        // the order from what was saved.
        controller.pause().stop().destroy();
        host.newProcess();
        main = host.<MainActivity>launch().get();
        assertEquals(Arrays.asList(AlarmsCard.class, LatestMonthCard.class), cardClasses(main));
    }

    @Test
    public void closeButtonHidesACardAfterConfirming() throws Exception {
        MainActivity main = host.<MainActivity>launch().get();

        card(main, ReadingsCard.class).findViewById(R.id.close_button).performClick();
        host.settle();
        // android.R.id.button1 is the alert dialog's positive button, so this confirms hiding the
        // card.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        host.settle();

        assertEquals(Arrays.asList(LatestMonthCard.class, AlarmsCard.class), cardClasses(main));
        // The setting keeps short card names, in screen order, under the key Cards.
        assertEquals(Arrays.asList("LatestMonth", "Alarms"), AppSettings.getInstance(main).getList("Cards", null));
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static Menu drawerMenu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navigation_view_menu)).getMenu();
    }

    /**
     * Unlike the support class's text, this casts directly, so a missing or non-text view fails
     * with an exception instead of returning null.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the dashboard cards' view classes in on-screen order, which is what the ordering
     * checks compare.
     */
    private static List<Class<?>> cardClasses(MainActivity main) {
        ViewGroup cards = (ViewGroup) main.findViewById(R.id.cards);
        List<Class<?>> classes = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) classes.add(cards.getChildAt(i).getClass());
        return classes;
    }

    private static View card(MainActivity main, Class<?> type) {
        ViewGroup cards = (ViewGroup) main.findViewById(R.id.cards);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (type.isInstance(cards.getChildAt(i))) return cards.getChildAt(i);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the dashboard");
    }

    /**
     * Searches only the picker rows currently attached as children of its list, matching each
     * title against the string resource.
     */
    private static View row(CardsPickerActivity picker, int nameRes) {
        String name = picker.getString(nameRes);
        for (int i = 0; i < picker.mRecyclerView.getChildCount(); i++) {
            View row = picker.mRecyclerView.getChildAt(i);
            if (name.equals(text(row, R.id.title))) return row;
        }
        throw new AssertionError("no row " + name);
    }
}
