/*
 * Drives the smart-meter integration end to end through the app's own screens under Robolectric.
 * Each test works through a fresh SauresJobsSupport that holds the service's data, launches or
 * restarts the app, and taps through activities, fragments and dialogs. Each test then checks the
 * screen and what SauresClient and ReadingCache stored. The helpers at the bottom act as a person
 * would: binding a house, linking a counter, filling in the schedule and adding a house from the
 * drawer. Data edited through the support object is saved before the app reads it, and restart()
 * makes later asserts read stored values instead of the objects already in memory.
 */
package org.briritia.domometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.briritia.domometer.controls.DaysPicker;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.fragments.SauresListFragment;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.saures.SauresClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The smart-meter (Saures) jobs, each from the app's start, against the stand-in service of
 * stubs/ on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SauresJobsTest {
    /**
     * A new one is made before each test and closed after it, so no test sees another's service
     * data or app state.
     */
    private SauresJobsSupport saures;

    @Before
    public void startService() throws Exception {
        saures = new SauresJobsSupport();
    }

    @After
    public void stopService() {
        saures.close();
    }

    @Test
    public void logInFromTheIntegrationsCardAndFromAnErrorDialog() throws Exception {
        // Sessions end at once, so every call logs in again with the stored credentials.
        saures.data.put("session_minutes", 0);
        // Saved before launch so the service already ends sessions at once when the first call
        // arrives.
        saures.save();
        MainActivity main = saures.launch();
        IntegrationActivity integrations = saures.openIntegrations();
        saures.tap(integrations.findViewById(R.id.saures));
        SauresLoginActivity login = saures.app.follow(integrations, SauresLoginActivity.class);

        saures.logIn(login, SauresJobsSupport.EMAIL, "wrong");
        assertEquals(main.getString(R.string.saures_error_login), SauresJobsSupport.message(SauresJobsSupport.dialog()));
        saures.press(DialogInterface.BUTTON_POSITIVE);
        // After a rejected login nothing is stored, so the integration still reads as off.
        assertFalse(SauresClient.isIntegrationEnabled(main));

        saures.logIn(login, SauresJobsSupport.EMAIL, SauresJobsSupport.PASSWORD);
        assertEquals(main.getString(R.string.saures_login_success), SauresJobsSupport.message(SauresJobsSupport.dialog()));
        saures.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
        assertTrue(SauresClient.isIntegrationEnabled(main));
        // Each stored hash is checked against the credentials just typed: the e-mail here and the
        // new password at the end of the test.
        assertEquals(SauresJobsSupport.EMAIL, SauresClient.getMetersHash(main));

        // The password is changed on the service's site; the app's stored one no longer works.
        saures.account().put("password", "secret-2");
        saures.save();
        // Restarts the app, so the next call uses the old stored password, which the service now
        // refuses.
        main = saures.restart();
        SauresListFragment screen = saures.openSaures();
        saures.tap(screen.getView().findViewById(R.id.emptyListButton));
        assertEquals(main.getString(R.string.saures_error_login), SauresJobsSupport.message(SauresJobsSupport.dialog()));
        saures.press(DialogInterface.BUTTON_POSITIVE);
        // The error dialog's positive button starts the login screen from the main activity, not
        // from the integrations card.
        login = saures.app.follow(main, SauresLoginActivity.class);
        saures.logIn(login, SauresJobsSupport.EMAIL, "secret-2");
        assertTrue(login.isFinishing());
        assertEquals("secret-2", SauresClient.getFlatsHash(main));
    }

    @Test
    public void metersOfTheActiveHousesFlatAreListed() throws Exception {
        // The house is bound by writing the flat id straight into the cache, so this test does not
        // depend on the bind dialog.
        saures.logInAndRestart();
        bindActiveHouseAsTheBindDialogDoes(SauresJobsSupport.FLAT);

        SauresListFragment screen = saures.openSaures();

        // Five rows in the service's order, with the two electricity tariffs listed as separate
        // meters.
        assertEquals(Arrays.asList("Холодная вода", "Горячая вода", "Электричество (T1)", "Электричество (T2)", "Тепло"),
                CountersJobsSupport.texts(screen.getView(), R.id.name));
        // Expected values go through Formatter.formatDecimal, so the check holds whatever decimal
        // separator the locale uses.
        assertEquals(Arrays.asList(Formatter.formatDecimal(123.45), Formatter.formatDecimal(67.8),
                        Formatter.formatDecimal(4321.0), Formatter.formatDecimal(1234.0), Formatter.formatDecimal(3.2)),
                CountersJobsSupport.texts(screen.getView(), R.id.value));
        View row = saures.expand(screen, "Холодная вода");
        assertEquals("CW-1001", text(row.findViewById(R.id.rowSauresSN), R.id.value));
        // Cold water can be linked to a counter, so its unbindable label stays hidden, while the
        // heat meter's row shows it.
        assertEquals(View.GONE, row.findViewById(R.id.lblUnbindable).getVisibility());
        assertEquals(View.VISIBLE, saures.expand(screen, "Тепло").findViewById(R.id.lblUnbindable).getVisibility());
    }

    @Test
    public void activeHouseIsBoundFromTheEmptyScreensButton() throws Exception {
        saures.logInAndRestart();
        SauresListFragment screen = saures.openSaures();
        assertEquals(screen.getString(R.string.saures_house_not_bound_text),
                ((TextView) screen.getView().findViewById(R.id.emptyListText)).getText().toString());

        saures.tap(screen.getView().findViewById(R.id.emptyListButton));
        saures.app.pickChoice(SauresJobsSupport.FLAT_TITLE);

        // Binding fills the list with the flat's five meters without the screen being reopened.
        assertEquals(5, CountersJobsSupport.list(screen.getView()).getAdapter().getItemCount());
        saures.restart();
        // After the restart the flat id is read back from the active house's updatedAt field.
        assertEquals(SauresJobsSupport.FLAT, ReadingCache.getInstance().getActiveHouse().updatedAt);
    }

    @Test
    public void everyHouseIsBoundInTheSettings() throws Exception {
        saures.logInAndRestart();
        // A second house is added so the binding screen lists two rows, both showing the
        // no-binding text.
        addHouse("Гараж");
        SauresHousesActivity houses = openHousesBinding();
        String none = houses.getString(R.string.saures_no_binding);
        assertEquals(Arrays.asList(none, none), CountersJobsSupport.texts(houses.getWindow().getDecorView(), R.id.description));

        saures.tap(SauresJobsSupport.rowWithText(houses.getWindow().getDecorView(), R.id.name, "Моя квартира"));
        saures.app.pickChoice(SauresJobsSupport.FLAT_TITLE);
        saures.tap(SauresJobsSupport.rowWithText(houses.getWindow().getDecorView(), R.id.name, "Гараж"));
        saures.app.pickChoice(SauresJobsSupport.GARAGE_TITLE);

        assertEquals(Arrays.asList(SauresJobsSupport.FLAT_TITLE, SauresJobsSupport.GARAGE_TITLE),
                CountersJobsSupport.texts(houses.getWindow().getDecorView(), R.id.description));
        saures.restart();
        for (Account2 house : ReadingCache.getInstance().getHousesSorted()) {
            // The house number is the assert's message, so a failure names the house; "Гараж" must
            // hold the garage's id and every other house the flat's.
            assertEquals(house.number, house.number.equals("Гараж") ? SauresJobsSupport.GARAGE : SauresJobsSupport.FLAT, house.updatedAt);
        }
    }

    @Test
    public void counterIsLinkedToAMeterInItsExpandedRow() throws Exception {
        saures.logInAndRestart();
        bindActiveHouseAsTheBindDialogDoes(SauresJobsSupport.FLAT);
        // A counter named "Вода" must exist before linkWater, which picks it by that name.
        saures.app.add(saures.section(R.id.drawer_item_counters), "Вода");
        SauresListFragment screen = linkWater();

        View row = SauresJobsSupport.rowWithText(screen.getView(), R.id.name, "Холодная вода");
        // The add-to-journal button appears only once the meter is linked, and the next test taps
        // it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnAddToJournal).getVisibility());
        saures.restart();
        // Linking stores the meter's serial number as the counter's label.
        assertEquals("CW-1001", CountersJobsSupport.counterNamed("Вода").label);
    }

    @Test
    public void meterReadingIsCopiedIntoThisMonthsJournal() throws Exception {
        saures.logInAndRestart();
        bindActiveHouseAsTheBindDialogDoes(SauresJobsSupport.FLAT);
        saures.app.add(saures.section(R.id.drawer_item_counters), "Вода");
        SauresListFragment screen = linkWater();

        View row = SauresJobsSupport.rowWithText(screen.getView(), R.id.name, "Холодная вода");
        saures.tap(row.findViewById(R.id.btnAddToJournal));
        assertEquals(screen.getString(R.string.saures_add_reading_confirm), SauresJobsSupport.message(SauresJobsSupport.dialog()));
        saures.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(screen.getString(R.string.saures_add_reading_toast), ShadowToast.getTextOfLatestToast());
        saures.restart();
        // 123.45 is the cold-water value listed in the meters test, now stored in this month's
        // journal under tariff 0.
        assertEquals(123.45, thisMonthsReading("Вода"), 1e-9);
    }

    @Test
    public void syncIsScheduledAndItsJobArmed() throws Exception {
        saures.logInAndRestart();
        SauresScheduleActivity schedule = schedule(12, true);

        assertTrue(schedule.isFinishing());
        assertTrue(SauresClient.isScheduleEnabled(schedule));
        assertEquals(Collections.singletonList(12), SauresClient.getScheduleDays(schedule));
        assertEquals("11:00", SauresClient.getScheduleTime(schedule));
        assertTrue(SauresClient.isScheduleNotify(schedule));
        // The alarm is looked up by this id, and the sync test later finds the finished
        // notification under the same id.
        ShadowAlarmManager.ScheduledAlarm alarm = saures.jobAlarm(78225);
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Only the hour and minute are checked, because the day the alarm fires depends on today's
        // date.
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    @Test
    public void firedSyncJobStoresThisMonthsReadingsAndNotifies() throws Exception {
        saures.logInAndRestart();
        bindActiveHouseAsTheBindDialogDoes(SauresJobsSupport.FLAT);
        saures.app.add(saures.section(R.id.drawer_item_counters), "Вода");
        linkWater();
        // Scheduling today's day of the month makes the armed alarm due for the current month.
        schedule(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), true);
        // The meter's value is changed on the service side after linking, so a stored 130.5 can
        // only come from the sync job, not from the earlier 123.45.
        saures.meterOfFlat("CW-1001").put("value", 130.5);
        saures.save();

        // The alarm's pending intent is sent by hand, settle runs what that posts, and
        // runStartedService runs the service it started and returns that service's intent.
        saures.jobAlarm(78225).operation.send();
        saures.settle();
        Intent started = saures.runStartedService();

        assertEquals("org.briritia.domometer.intent.action.SAURES_SYNC", started.getAction());
        assertEquals(130.5, thisMonthsReading("Вода"), 1e-9);
        NotificationManager notifications = (NotificationManager) saures.host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getNotification(78225);
        assertNotNull(done);
        assertEquals(saures.host.app.getString(R.string.saures_sync_done_title), shadowOf(done).getContentTitle().toString());
    }

    @Test
    public void turningTheIntegrationOffClearsTheCredentials() throws Exception {
        saures.logInAndRestart();
        SauresSettingsActivity settings = saures.openSettings();
        assertEquals(SauresJobsSupport.EMAIL, text(settings.findViewById(R.id.editAccount), R.id.title));

        // The disconnect row asks for confirmation, and the positive button carries it out.
        saures.tap(settings.findViewById(R.id.editDisconnect).findViewById(R.id.whole));
        saures.press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(settings.isFinishing());
        assertFalse(SauresClient.isIntegrationEnabled(settings));
        // Both credentials and the schedule flag are cleared together with the integration switch.
        assertNull(SauresClient.getMetersHash(settings));
        assertNull(SauresClient.getFlatsHash(settings));
        assertFalse(SauresClient.isScheduleEnabled(settings));
    }

    @Test
    public void integrationsScreenOpensTheServicesWebPage() throws Exception {
        saures.launch();
        IntegrationActivity integrations = saures.openIntegrations();
        View card = integrations.findViewById(R.id.saures);
        // The card shows its state text in upper case, so the expected string is upper-cased too.
        assertEquals(integrations.getString(R.string.integration_activity_card_disabled).toUpperCase(), text(card, R.id.stateText));

        saures.tap(card.findViewById(R.id.url));

        Intent browser = shadowOf(integrations).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://saures.ru"), browser.getData());
    }

    // --- what a person does on the screens

    /** What the bind dialog of the smart-meter screen stores for the active house. */
    private static void bindActiveHouseAsTheBindDialogDoes(long flat) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        // updateHouse stores the flat id for the active house's accountId, and the tests read it
        // back through updatedAt.
        cache.updateHouse(cache.getActiveHouse().accountId, flat);
    }

    private SauresListFragment linkWater() {
        // Opens the list, expands cold water, taps its bind-counter editor and picks "Вода"; the
        // house must already be bound and the counter added.
        SauresListFragment screen = saures.openSaures();
        View row = saures.expand(screen, "Холодная вода");
        saures.tap(row.findViewById(R.id.editBindCounter).findViewById(R.id.whole));
        saures.app.pickChoice("Вода");
        return screen;
    }

    private SauresHousesActivity openHousesBinding() {
        SauresSettingsActivity settings = saures.openSettings();
        saures.tap(settings.findViewById(R.id.editHousesBinding).findViewById(R.id.whole));
        return saures.app.follow(settings, SauresHousesActivity.class);
    }

    /** Settings, schedule: on, one day of the month, 11:00 (one hour up from the default), notify. */
    private SauresScheduleActivity schedule(int day, boolean notify) {
        SauresSettingsActivity settings = saures.openSettings();
        saures.tap(settings.findViewById(R.id.editSchedule).findViewById(R.id.whole));
        SauresScheduleActivity schedule = saures.app.follow(settings, SauresScheduleActivity.class);
        saures.tap(schedule.findViewById(R.id.editEnabled).findViewById(R.id.whole));
        // The day, time and notify editors are only tapped after turning the schedule on has made
        // its controls visible.
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.controls).getVisibility());

        saures.tap(schedule.findViewById(R.id.editDays).findViewById(R.id.whole));
        DaysPicker picker = (DaysPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker);
        // The day's toggle is found by its text, then confirmed with the picker dialog's positive
        // button.
        saures.tap(dayButton(picker, day));
        saures.press(DialogInterface.BUTTON_POSITIVE);

        saures.tap(schedule.findViewById(R.id.editTime).findViewById(R.id.whole));
        // One tap on the hour's increment moves the time picker up one hour before it is
        // confirmed.
        saures.tap(ShadowDialog.getLatestDialog().findViewById(R.id.hourIncrement));
        saures.press(DialogInterface.BUTTON_POSITIVE);

        // Notify is tapped only when its current state differs from the one asked for, so the
        // helper works whatever its starting state is.
        if (((BooleanValueEditor) schedule.findViewById(R.id.editNotify)).isChecked() != notify) {
            saures.tap(schedule.findViewById(R.id.editNotify).findViewById(R.id.whole));
        }
        // Saving finishes the schedule screen, which syncIsScheduledAndItsJobArmed checks.
        saures.app.save(schedule);
        return schedule;
    }

    /**
     * Depth-first search of the view tree for a ToggleButton whose off text is the day number, for
     * example "12" for day 12; it returns null when no button matches.
     */
    private static ToggleButton dayButton(View view, int day) {
        if (view instanceof ToggleButton && String.valueOf(day).equals(((ToggleButton) view).getTextOff().toString())) {
            return (ToggleButton) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ToggleButton found = dayButton(group.getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Houses list from the drawer's "manage houses", its add button, then the house's name. */
    private void addHouse(String name) {
        MainActivity main = saures.app.main;
        // Tapping the account header shows the accounts menu in the drawer.
        main.findViewById(R.id.account).performClick();
        // The last item of that menu is run through MenuBuilder.performItemAction, as a tap on it
        // would run it.
        Menu accounts = ((NavigationView) main.findViewById(R.id.navigation_view_accounts)).getMenu();
        ((MenuBuilder) accounts).performItemAction(accounts.getItem(accounts.size() - 1), 0);
        // settle lets the menu action start the houses list before follow looks for it.
        saures.settle();
        HousesListActivity list = saures.app.follow(main, HousesListActivity.class);
        list.findViewById(R.id.fab).performClick();
        // Settling again lets the add button start the house screen.
        saures.settle();
        HouseActivity house = saures.app.follow(list, HouseActivity.class);
        saures.app.type(house, R.id.editName, name);
        // Saving stores the new house, so the binding screen then lists it next to the first one.
        saures.app.save(house);
    }

    /**
     * Finds the counter by name, then scans this month's charges for its tariff-0 charge and
     * returns that charge's raw value; if there is no such charge it throws AssertionError.
     */
    private static double thisMonthsReading(String counterName) throws Exception {
        Meter2 counter = CountersJobsSupport.counterNamed(counterName);
        ReadingCache cache = ReadingCache.getInstance();
        for (Charge charge : cache.getRoom(Formatter.currentMonth()).charges) {
            if (charge.meter.counterId == counter.counterId && charge.tariffNumber == 0) return charge.rawValue;
        }
        throw new AssertionError("no reading of " + counterName);
    }

    /**
     * Assumes the view with textId is a TextView; any other view type makes the cast fail.
     */
    private static String text(View view, int textId) {
        return ((TextView) view.findViewById(textId)).getText().toString();
    }
}
