/*
 * Drives the app through its screens the way a person would, then checks what the device holds
 * afterwards. Each test starts at the reminders list reached through the drawer. It adds or edits
 * reminders through the editor activity and its dialogs. It then inspects the alarms scheduled in
 * the shadow AlarmManager, whose intents carry each reminder as JSON under the extra "Alarm", the
 * notifications posted, and the views of a home-screen widget. The helpers share the fields host
 * and main, and main is set only by openReminders, so every test calls it before any other step
 * that reads main. HomeScreenShadow makes updates sent by component name reach the widget the test
 * creates.
 */
package org.briritia.domometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.WidgetManager;
import org.briritia.domometer.fragments.AlarmsListFragment;
import org.briritia.domometer.model.BackupSchedule;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 14: reminders (list, editor, notification, postponing, re-arming after a reboot) and the
 * home-screen widget, each run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemindersJobsTest.HomeScreenShadow.class)
public class RemindersJobsTest {

    /**
     * The home screen shows every instance of a provider that is updated by its component name,
     * as the system's widget service does.
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreenShadow extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * A new AppHost is built before each test; launch, open, settle and newProcess are all reached
     * through it.
     */
    private AppHost host;
    /**
     * Null until openReminders runs; it is assigned again each time the list is reopened, for
     * example after host.newProcess().
     */
    private MainActivity main;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    // ---- the person's steps ------------------------------------------------------------------

    /** Starts the app and opens the Notifications section of the drawer. */
    private AlarmsListFragment openReminders() throws Exception {
        main = (MainActivity) host.launch().get();
        NavigationView drawerMenu = (NavigationView) main.findViewById(R.id.navigation_view_menu);
        // Runs the drawer's menu handling as a tap would. Fragment transactions are not applied at
        // once, so the host settles before the fragments are searched.
        drawerMenu.getMenu().performIdentifierAction(R.id.drawer_item_notifications, 0);
        host.settle();
        // Only a visible AlarmsListFragment counts, so an instance the manager still holds but
        // does not show is skipped.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlarmsListFragment && fragment.isVisible()) return (AlarmsListFragment) fragment;
        }
        throw new AssertionError("the reminders list is not shown");
    }

    private AlarmActivity followEditor(android.app.Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start, and null means nothing was started since the last call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("the reminder editor was not opened", intent);
        assertEquals(AlarmActivity.class.getName(), intent.getComponent().getClassName());
        // The editor is built from the very intent the list sent, so whatever extras the list put
        // in reach it unchanged.
        return host.open(AlarmActivity.class, intent).get();
    }

    /** The + button, the editor filled in, Save. */
    private void addReminder(AlarmsListFragment list, String days, String time, String text, boolean enabled) {
        list.getView().findViewById(R.id.fab).performClick();
        host.settle();
        AlarmActivity editor = followEditor(main);
        fill(editor, days, time, text, enabled);
        save(editor);
    }

    private void fill(AlarmActivity editor, String days, String time, String text, boolean enabled) {
        // The switch is tapped through its "whole" child only when its state differs from the
        // wanted one, so a correct value is never flipped back.
        if (editor.editEnabled.isChecked() != enabled) editor.editEnabled.findViewById(R.id.whole).performClick();
        // A null argument keeps the editor's current value; addAndEditReminder passes null text so
        // the existing text stays.
        if (days != null) editor.editDays.setSelectedDays(days);
        if (time != null) editor.editTime.setTimeString(time);
        if (text != null) {
            // Tapping the text field opens a dialog. The first EditText in its window gets the
            // text, and the positive button confirms it.
            editor.editText.findViewById(R.id.whole).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
            input.setText(text);
            button(dialog, DialogInterface.BUTTON_POSITIVE).performClick();
            host.settle();
        }
        // The sound is set on every fill, which is why addAndEditReminder can expect exactly this
        // URI in the armed alarm.
        editor.editSound.setSelectedRingtone("content://settings/system/notification_sound");
    }

    private void save(AlarmActivity editor) {
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        host.settle();
        assertTrue("the editor stays open after Save", editor.isFinishing());
    }

    private RecyclerView listView(AlarmsListFragment list) {
        RecyclerView view = (RecyclerView) list.getView().findViewById(R.id.content);
        // RecyclerView creates view holders only when it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for a row that was not laid out. A fixed
        // 480 by 1600 pixel area leaves room for the few rows these tests add.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    /** What each row shows: its text, then its days and time. */
    private List<String> rows(AlarmsListFragment list) {
        RecyclerView view = listView(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            View row = view.findViewHolderForAdapterPosition(i).itemView;
            // Each entry reads like "Meter readings | " followed by whatever the days view shows,
            // which the tests build from pref_notify_date_time.
            rows.add(text(row, R.id.text) + " | " + text(row, R.id.days));
        }
        return rows;
    }

    private View row(AlarmsListFragment list, int position) {
        return listView(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View button(Dialog dialog, int which) {
        // The app may show either the support or the framework AlertDialog, so both kinds are
        // handled; anything else fails the cast.
        if (dialog instanceof android.support.v7.app.AlertDialog) return ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        return ((android.app.AlertDialog) dialog).getButton(which);
    }

    private static ListView listOf(Dialog dialog) {
        if (dialog instanceof android.support.v7.app.AlertDialog) return ((android.support.v7.app.AlertDialog) dialog).getListView();
        return ((android.app.AlertDialog) dialog).getListView();
    }

    /** Taps the entry with this text in a dialog's list (a context menu or a choice). */
    private void choose(Dialog dialog, String entry) {
        ListView items = listOf(dialog);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            // A context-menu dialog lists MenuItem objects, so their titles are compared. Other
            // lists, such as string arrays, compare their String.valueOf text.
            String label = item instanceof android.view.MenuItem ? ((android.view.MenuItem) item).getTitle().toString() : String.valueOf(item);
            if (label.equals(entry)) {
                // The click passes a null view but the real position and item id, which is what
                // the dialog's item listener receives.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                host.settle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry + " in the dialog");
    }

    private static List<String> texts(View view, List<String> into) {
        // Walks the tree depth-first and collects text from visible TextViews only. Only each
        // view's own visibility is checked, so children of a hidden group are still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Returns the first match in pre-order, the view itself before its children, or null when
        // no view in the tree has that type.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- what the device holds ---------------------------------------------------------------

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static BackupSchedule alarmOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The scheduled PendingIntent keeps the intent the app gave it, and the reminder travels
        // in its "Alarm" extra as JSON. BackupSchedule.fromJson turns that into the fields the
        // tests check: text, days, sound and delayed.
        return BackupSchedule.fromJson(shadowOf(alarm.operation).getSavedIntent().getStringExtra("Alarm"));
    }

    private ShadowAlarmManager.ScheduledAlarm armed(String text) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Alarms are matched by reminder text. A second match fails at once, so a method that
            // re-arms must replace the old alarm and not add one next to it.
            if (text.equals(alarmOf(alarm).text)) {
                assertNull("two alarms armed for " + text, found);
                found = alarm;
            }
        }
        // Null when no alarm has this text; callers check for that with assertNull or through
        // assertArmedAt.
        return found;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Firing delivers the alarm's PendingIntent; the settle that follows lets the app finish
        // handling it before the test checks the results.
        alarms().fireAlarm(alarm);
        host.settle();
    }

    /** The alarm fires at that time of day, the next time it comes (to the second). */
    private static void assertArmedAt(String time, ShadowAlarmManager.ScheduledAlarm alarm) {
        assertNotNull("no alarm armed for " + time, alarm);
        // Both sides are divided by 1000, so only whole seconds are compared. For example,
        // triggers of 34,200,000 ms and 34,200,999 ms both give 34,200 and pass.
        assertEquals(Formatter.parseTimeToMillis(time) / 1000, alarm.triggerAtTime / 1000);
    }

    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    private static int notToday() {
        // Returns 1 on any day but the 1st, and 2 on the 1st. On the 15th it returns 1, so a
        // reminder for that day never matches the current date.
        return today() == 1 ? 2 : 1;
    }

    // ---- jobs --------------------------------------------------------------------------------

    /** Job 58: the reminders entered earlier are listed with their days and time. */
    @Test
    public void seeTheListOfReminders() throws Exception {
        AlarmsListFragment list = openReminders();
        addReminder(list, "5, 20", "09:30", "Meter readings", true);
        addReminder(list, "25", "18:00", "Pay the bills", true);

        // The list is opened again after host.newProcess(), so the rows checked below come from
        // what the first run kept.
        host.newProcess();
        list = openReminders();

        // The expected rows are built from the same format string the app uses, with the days and
        // time as entered, for example "5, 20" and "09:30".
        assertEquals("[Meter readings | " + String.format(main.getString(R.string.pref_notify_date_time), "5, 20", "09:30")
                + ", Pay the bills | " + String.format(main.getString(R.string.pref_notify_date_time), "25", "18:00") + "]",
                rows(list).toString());
    }

    /** Job 59: a new reminder is armed at its time; editing it moves the alarm. */
    @Test
    public void addAndEditReminder() throws Exception {
        AlarmsListFragment list = openReminders();
        addReminder(list, "10", "09:30", "Meter readings", true);

        ShadowAlarmManager.ScheduledAlarm alarm = armed("Meter readings");
        assertNotNull("no alarm armed for the new reminder", alarm);
        assertArmedAt("09:30", alarm);
        // The days list prints in Java's list form, so a single day 10 gives "[10]".
        assertEquals("[10]", alarmOf(alarm).days.toString());
        assertEquals("content://settings/system/notification_sound", alarmOf(alarm).sound);

        // Tapping a row opens the editor on that reminder, and the assertions confirm it shows the
        // stored values before they are changed.
        row(list, 0).performClick();
        host.settle();
        AlarmActivity editor = followEditor(main);
        assertEquals("Meter readings", editor.editText.getValue());
        assertEquals("09:30", editor.editTime.getTimeString());
        assertEquals("10", editor.editDays.getSelectedDays());
        fill(editor, "10, 12", "20:15", null, true);
        save(editor);

        assertEquals("[Meter readings | " + String.format(main.getString(R.string.pref_notify_date_time), "10, 12", "20:15") + "]",
                rows(list).toString());
        // armed() fails if two alarms carry this text, so this check also proves the 09:30 alarm
        // was replaced rather than joined by a second one.
        alarm = armed("Meter readings");
        assertArmedAt("20:15", alarm);
        assertEquals("[10, 12]", alarmOf(alarm).days.toString());
    }

    /** Job 60: a deleted reminder leaves the list; its alarm, when it comes, is cancelled unshown. */
    @Test
    public void deleteReminder() throws Exception {
        AlarmsListFragment list = openReminders();
        // The reminder is set for today's date, so if it survived deletion, firing its alarm would
        // post a notification; an empty list of notifications therefore shows the deletion took
        // effect.
        addReminder(list, String.valueOf(today()), "09:30", "Meter readings", true);
        addReminder(list, "25", "18:00", "Pay the bills", true);
        // The alarm is captured before the deletion so that the now stale alarm can still be fired
        // afterwards.
        ShadowAlarmManager.ScheduledAlarm alarm = armed("Meter readings");

        View row = row(list, 0);
        // A long press opens the context menu, choosing Delete opens a confirmation, and its
        // positive button removes the reminder.
        assertTrue(row.performLongClick());
        host.settle();
        choose(ShadowDialog.getLatestDialog(), main.getString(R.string.delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm, DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();

        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("Pay the bills"));

        fire(alarm);
        assertNull("the deleted reminder is armed again", armed("Meter readings"));
        assertTrue("the deleted reminder was shown", notifications().isEmpty());
        assertNotNull(armed("Pay the bills"));
    }

    /**
     * Job 61: on a listed day the alarm shows a notification with Accept and Remind later, and
     * is armed again; Remind later sets it three hours on; on another day nothing shows.
     */
    @Test
    public void reminderNotification() throws Exception {
        AlarmsListFragment list = openReminders();
        addReminder(list, String.valueOf(today()), "09:30", "Meter readings", true);
        // notToday() guarantees this day does not match the current date, so this alarm must
        // re-arm without showing anything.
        addReminder(list, String.valueOf(notToday()), "10:00", "Pay the bills", true);

        fire(armed("Pay the bills"));
        assertTrue("shown on a day that is not listed", notifications().isEmpty());
        assertNotNull("not armed for the next day", armed("Pay the bills"));

        fire(armed("Meter readings"));
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("Meter readings", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, shown.actions.length);
        assertEquals(main.getString(R.string.accepted), shown.actions[0].title.toString());
        assertEquals(main.getString(R.string.remind_later), shown.actions[1].title.toString());
        assertNotNull("not armed for the next day", armed("Meter readings"));

        // The time is read just before sending. The check below allows five seconds either way,
        // covering the work done in between.
        long pressed = System.currentTimeMillis();
        shown.actions[1].actionIntent.send();
        host.settle();

        assertTrue(notifications().isEmpty());
        ShadowAlarmManager.ScheduledAlarm later = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Only the postponed alarm has delayed set; if more than one did, the last one found
            // would be used.
            if (alarmOf(alarm).delayed) later = alarm;
        }
        assertNotNull("Remind later armed nothing", later);
        assertEquals("Meter readings", alarmOf(later).text);
        // For a press at time t, the expected trigger is t + 10,800,000 ms, within 5,000 ms.
        assertEquals(pressed + TimeUnit.HOURS.toMillis(3), later.triggerAtTime, TimeUnit.SECONDS.toMillis(5));
    }

    /** Job 62: tapping the notification opens the app, which offers to postpone the reminder. */
    @Test
    public void postponeFromTheApp() throws Exception {
        AlarmsListFragment list = openReminders();
        addReminder(list, String.valueOf(today()), "09:30", "Meter readings", true);
        fire(armed("Meter readings"));
        Notification shown = notifications().get(0);

        shown.contentIntent.send();
        // Sending the content intent starts an activity, and that start is recorded on the
        // application's shadow.
        Intent tapped = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // The activity is opened with the tapped intent after host.newProcess(), so the offer
        // dialog has to be built from what that intent carries.
        host.newProcess();
        host.open(MainActivity.class, tapped);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        List<String> shownTexts = texts(offer.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shownTexts.toString(), shownTexts.contains(host.app.getString(R.string.notification_title)));
        assertTrue(shownTexts.toString(), shownTexts.contains("Meter readings"));
        // The neutral button leads to a list of delay choices. The test picks the second entry of
        // listDelayTimingsStrings and expects it to mean one hour.
        button(offer, DialogInterface.BUTTON_NEUTRAL).performClick();
        host.settle();
        long chosen = System.currentTimeMillis();
        choose(ShadowDialog.getLatestDialog(), host.app.getResources().getStringArray(R.array.listDelayTimingsStrings)[1]);

        ShadowAlarmManager.ScheduledAlarm later = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarmOf(alarm).delayed) later = alarm;
        }
        assertNotNull("postponing armed nothing", later);
        assertEquals("Meter readings", alarmOf(later).text);
        assertEquals(chosen + TimeUnit.HOURS.toMillis(1), later.triggerAtTime, TimeUnit.SECONDS.toMillis(5));
    }

    /** Job 61 (boot): after a reboot every enabled reminder is armed again, a disabled one not. */
    @Test
    public void rearmAfterReboot() throws Exception {
        AlarmsListFragment list = openReminders();
        addReminder(list, "5", "09:30", "Meter readings", true);
        addReminder(list, "25", "18:00", "Pay the bills", true);
        addReminder(list, "15", "12:00", "Switched off", false);
        assertNull(armed("Switched off"));

        // The reboot: the system forgets every alarm and the app's process is gone.
        AlarmManager manager = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // Cancelling each scheduled PendingIntent empties the shadow's list, the state a reboot
        // leaves behind.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) manager.cancel(alarm.operation);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        host.newProcess();

        // The boot broadcast goes to the app's receivers; settling lets them re-arm before the
        // checks.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.settle();

        assertArmedAt("09:30", armed("Meter readings"));
        assertArmedAt("18:00", armed("Pay the bills"));
        assertNull(armed("Switched off"));
        // Exactly two alarms means the disabled reminder was skipped and neither enabled one was
        // armed twice.
        assertEquals(2, alarms().getScheduledAlarms().size());
    }

    /** Job 82: the widget shows the latest month and the nearest reminder, and follows changes. */
    @Test
    public void homeScreenWidget() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(host.app);
        // createWidget inflates the widget layout for a new id, and getViewFor returns the view
        // that updates for that id are applied to.
        int widgetId = shadowOf(widgets).createWidget(WidgetManager.class, R.layout.widget);
        View widget = shadowOf(widgets).getViewFor(widgetId);

        AlarmsListFragment list = openReminders();
        // Before any reading exists, the widget shows the current month, and with no reminder its
        // empty-notification text is shown instead of the reminder block.
        assertEquals(Formatter.formatMonth(host.app, Formatter.currentMonth()), text(widget, R.id.txtCurrentMonth));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.layAmount).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.txtEmptyNotification).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.layNotification).getVisibility());

        // A counter and a reading in the month after, as the counter and reading screens store them.
        ReadingCache cache = ReadingCache.getInstance();
        Meter2 water = new Meter2(CounterType.COUNTER);
        water.name = "Water";
        water.readingMode = CalculationType.READING;
        water.timestamp = cache.getActiveHouse().accountId;
        water.tariffs.get(0).rate = 2;
        cache.saveCounter(water);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Calendar.MONTH counts from zero, hence the + 1, and the key is year * 100 plus month
        // number. add(MONTH, 1) has already carried December over into the next year.
        int month = next.get(Calendar.YEAR) * 100 + next.get(Calendar.MONTH) + 1;
        cache.ensureRoom(month);
        // ensureRoom makes the month exist in the cache. Only the water counter's first tariff
        // then gets the reading of 10, which is stored with the flag true.
        for (Charge charge : cache.getRoom(month).charges) {
            if (charge.meter.counterId == water.counterId && charge.tariffNumber == 0) {
                charge.rawValue = 10;
                cache.storeReading(charge, true);
            }
        }
        host.settle();
        // The widget is expected to follow the stored reading and move to the later month.
        assertEquals(Formatter.formatMonth(host.app, month), text(widget, R.id.txtCurrentMonth));

        addReminder(list, "10", "09:30", "Meter readings", true);

        assertEquals(View.VISIBLE, widget.findViewById(R.id.layNotification).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.txtEmptyNotification).getVisibility());
        assertEquals("Meter readings", text(widget, R.id.txtNotificationText));
        // The time text depends on the current moment, so only its presence is checked.
        assertFalse(text(widget, R.id.txtNotificationTime).isEmpty());
    }
}
