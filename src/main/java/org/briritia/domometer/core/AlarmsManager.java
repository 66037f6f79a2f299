/*
 * Schedules, fires, snoozes and cancels reminder notifications for BackupSchedule entries through
 * AlarmManager. scheduleAlarm registers a SHOW_NOTIFICATION broadcast keyed by the alarm id and
 * carrying the alarm as JSON. The nested receiver handles that broadcast: it checks the alarm is
 * still current, books the next occurrence, and posts a notification. The notification's accept
 * and remind-later actions come back to the same receiver as DISMISS_NOTIFICATION. Boot and
 * package-replace broadcasts, and IdleMarker events delivered to the ReinitSubscriber from
 * getSubscriber, reschedule every stored alarm. handleAlarmIntent shows the alarm in a dialog when
 * the app is opened from the notification.
 */
package org.briritia.domometer.core;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.SingleChoiceDialog;
import org.briritia.domometer.events.IdleMarker;
import org.briritia.domometer.model.BackupSchedule;

public class AlarmsManager {

    private static final String TAG = AlarmsManager.class.getSimpleName();
    /**
     * Lazily created by getSubscriber; holds the single subscriber object handed out to callers.
     */
    private static ReinitSubscriber instance = null;

    /**
     * Single entry point for every alarm broadcast, dispatching on the action string: device or
     * package restart, an alarm firing, or a notification action.
     */
    public static class BroadcastReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Boot, reboot, media-mounted, package-replaced and two vendor quick-boot actions all
            // mean pending alarms may be gone, so every stored alarm is registered again.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                    || intent.getAction().equals(Intent.ACTION_REBOOT)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)
                    || intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)
                    || intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")
                    || intent.getAction().equals("com.htc.intent.action.QUICKBOOT_POWERON")
                ) {
                // A failure while loading or scheduling is only logged, so the receiver still
                // returns normally.
                try {
                    List<BackupSchedule> alarms = ReadingCache.getInstance().loadHistory(false);
                    Log.d(TAG, "ReInit alarms. Count: " + alarms.size());
                    for (BackupSchedule alarm : alarms) {
                        scheduleAlarm(context, alarm);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error on reInitAlarms(): " + e.toString());
                }
                return;
            }
            if (intent.getAction().equals("org.briritia.domometer.intent.action.SHOW_NOTIFICATION")) {
                BackupSchedule alarm = BackupSchedule.fromJson(intent.getStringExtra("Alarm"));
                Log.v(TAG, "org.briritia.domometer.intent.action.SHOW_NOTIFICATION: " + intent.getStringExtra("Alarm"));

                // Delayed copies made by delayAlarm skip the validity check and rescheduling, so a
                // snooze fires once and is never repeated.
                if (!alarm.delayed) {
                    if (!alarm.enabled) {
                        Log.d(TAG, "Inactive alarm fired with id=" + alarm.id);

                        cancelAlarm(context, alarm);
                        return;
                    } else {
                        // Cancels when the stored copy is missing, disabled, or has a different
                        // time than the one in the broadcast. If loadReport throws, the alarm is
                        // treated as new and goes on.
                        try {
                            BackupSchedule current = ReadingCache.getInstance().loadReport(alarm.id);
                            if (current == null || !current.enabled || !current.time.equals(alarm.time)) {
                                Log.d(TAG, "Obsolete alarm fired with id=" + alarm.id);

                                cancelAlarm(context, alarm);
                                return;
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "Can't get alarm. Probably this is new alarm");
                        }
                    }

                    // The next occurrence is booked before deciding about today. On a day not in
                    // alarm.days nothing is shown, but the chain of alarms continues.
                    scheduleAlarm(context, alarm);
                    if (!Formatter.isTodayScheduled(alarm.days)) {
                        return;
                    }
                }

                // The partial wake lock keeps the CPU running while the notification is built and
                // posted; it is released at the end of this branch.
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getPackageName());
                //Acquire the lock
                wl.acquire();

                // Falls back to the system default notification sound when alarm.sound cannot be
                // parsed; Uri.parse throws on null.
                Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
                try {
                    sound = Uri.parse(alarm.sound);
                } catch (Exception e) {
                    // Ignore
                }

                // Tapping the notification relaunches the app with the alarm JSON, which
                // handleAlarmIntent reads. Using the alarm id as request code gives each alarm its
                // own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
                Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.setAction(Intent.ACTION_VIEW);
                notificationIntent.putExtra("Alarm", alarm.toJson());
                PendingIntent intentPending = PendingIntent.getActivity(context, (int) alarm.id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent dismissIntent = new Intent();
                dismissIntent.setAction("org.briritia.domometer.intent.action.DISMISS_NOTIFICATION");
                dismissIntent.putExtra("Alarm", alarm.toJson());
                // PendingIntent matching ignores extras, so accept (123) and delay (321) need
                // different request codes. With the same code, the delay action would reuse the
                // accept intent and lose NeedDelay.
                PendingIntent acceptIntentPending = PendingIntent.getBroadcast(context, 123, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent delayIntent = new Intent(dismissIntent);
                // Only the presence of this extra is checked on dismiss; its value is not read.
                delayIntent.putExtra("NeedDelay", true);
                PendingIntent delayIntentPending = PendingIntent.getBroadcast(context, 321, delayIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Action acceptAction = new NotificationCompat.Action(0, context.getString(R.string.accepted), acceptIntentPending);
                NotificationCompat.Action delayAction = new NotificationCompat.Action(0, context.getString(R.string.remind_later), delayIntentPending);

                Notification notification = new NotificationCompat.Builder(context)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(alarm.text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(alarm.text))
                        .setSmallIcon(R.drawable.ic_stat_domometer)
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setSound(sound, -1)
                        .setContentIntent(intentPending)
                        .addAction(acceptAction)
                        .addAction(delayAction)
                        .setAutoCancel(true)
                        .build();

                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                // The notification id is the alarm id, which lets the dismiss branch cancel
                // exactly this notification.
                notificationManagerCompat.notify((int) alarm.id, notification);

                wl.release();
                return;
            }
            if (intent.getAction().equals("org.briritia.domometer.intent.action.DISMISS_NOTIFICATION")) {
                BackupSchedule alarm = BackupSchedule.fromJson(intent.getStringExtra("Alarm"));
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.cancel((int) alarm.id);

                if (intent.hasExtra("NeedDelay")) {
                    // Remind later from the notification always snoozes for a fixed 3 hours.
                    delayAlarm(context, alarm, TimeUnit.HOURS.toMillis(3));
                }
                return;
            }
        }
    }

    /**
     * Double-checked creation of one ReinitSubscriber bound to the application context, so it does
     * not hold on to an activity.
     */
    public static Object getSubscriber (Context context) {
        if (instance == null) {
            synchronized (ReinitSubscriber.class) {
                if (instance == null) {
                    instance = new ReinitSubscriber(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Clearing the extra after reading means a later call with the same intent does not show the
     * dialog again.
     */
    public static void handleAlarmIntent (Context context, Intent intent) {
        if (intent.hasExtra("Alarm")) {
            BackupSchedule alarm = BackupSchedule.fromJson(intent.getStringExtra("Alarm"));
            intent.removeExtra("Alarm");

            new MessageDialog(context)
                    .setMessage(context.getString(R.string.notification_title))
                    .setCancelable()
                        .setPositiveButton(R.string.accepted)
                        .setNeutralButton(R.string.remind_later, new AlarmCallback(context, alarm))
                    .setMessage2(alarm.text)
                    .show();
        }
    }

    /**
     * periods is matched by index with the string array titles, so both must keep the same order
     * and length. The first entry, 0, makes delayAlarm do nothing.
     */
    final static void showDelayDialog (final Context context, final BackupSchedule alarm) {
        List<String> titles = Arrays.asList(context.getResources().getStringArray(R.array.listDelayTimingsStrings));
        List<Long> periods = Arrays.asList(0L, TimeUnit.HOURS.toMillis(1), TimeUnit.HOURS.toMillis(3), TimeUnit.HOURS.toMillis(6), TimeUnit.HOURS.toMillis(12), TimeUnit.DAYS.toMillis(1));
        new SingleChoiceDialog(context)
                .setMessage(context.getString(R.string.remind_later))
                .setCancelable()
                    .asList()
                .setItems(periods, titles)
                .setListener(period -> delayAlarm(context, alarm, (Long) period))
                .show();
    }

    /**
     * Schedules a one-shot copy of the alarm at now plus period. Periods of zero or less are
     * ignored.
     */
    private static void delayAlarm(Context context, BackupSchedule alarm, long period) {
        if (period > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis() + period);

            BackupSchedule newAlarm = new BackupSchedule(alarm);
            newAlarm.delayed = true;
            // Math.random() is in [0,1), so the product is in [0,9001) and truncates to 0..9000,
            // giving an id of 1000..10000. For example, 0.5 gives 4500 + 1000 = 5500. A new id
            // gives the snooze its own PendingIntent instead of replacing the alarm's regular one.
            newAlarm.id = 1000 + (int)(Math.random() * ((10000 - 1000) + 1));
            Date date = calendar.getTime();

            Intent intent = new Intent();
            intent.putExtra("Alarm", newAlarm.toJson());
            intent.setAction("org.briritia.domometer.intent.action.SHOW_NOTIFICATION");

            PendingIntent displayIntent = PendingIntent.getBroadcast(context, (int) newAlarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Formatter.setAlarm(alarmManager, date.getTime(), displayIntent);

            Log.d(TAG, "Delaying alarm with id=" + newAlarm.id);
        }
    }

    /**
     * Registers the next firing of an enabled alarm at the time Formatter.parseTimeToMillis
     * derives from alarm.time. A disabled alarm is cancelled instead.
     */
    private static void scheduleAlarm(Context context, BackupSchedule alarm) {
        if (!alarm.enabled) {
            Log.d(TAG, "Alarm is disabled, send command to cancel, id=" + alarm.id);
            cancelAlarm(context, alarm);
            return;
        }

        long nextAlarm = Formatter.parseTimeToMillis(alarm.time);

        Intent intent = new Intent();
        intent.putExtra("Alarm", alarm.toJson());
        intent.setAction("org.briritia.domometer.intent.action.SHOW_NOTIFICATION");

        PendingIntent displayIntent = PendingIntent.getBroadcast(context, (int) alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.d(TAG, "Setting alarm with id=" + alarm.id);
        Formatter.setAlarm(alarmManager, nextAlarm, displayIntent);
    }

    /**
     * Rebuilds an intent with the same action and request code as scheduleAlarm. PendingIntent
     * matching ignores extras, so this finds and cancels the registered alarm.
     */
    private static void cancelAlarm(Context context, BackupSchedule alarm) {
        Intent intent = new Intent();
        intent.putExtra("Alarm", alarm.toJson());
        intent.setAction("org.briritia.domometer.intent.action.SHOW_NOTIFICATION");
        PendingIntent displayIntent = PendingIntent.getBroadcast(context, (int) alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(displayIntent);

        Log.d(TAG, "Cancelling alarm with id=" + alarm.id);
    }

    @SuppressWarnings("unused")
    public static class ReinitSubscriber {

        /**
         * Application context from getSubscriber, used for scheduling when an event arrives.
         */
        private Context context;

        private ReinitSubscriber(Context context) {
            this.context = context;
        }

        /**
         * On each IdleMarker event, reschedules every stored alarm the same way the boot branch of
         * the receiver does.
         */
        @Subscribe
        public void onReinitRequested(IdleMarker marker) {
            try {
                List<BackupSchedule> alarms = ReadingCache.getInstance().loadHistory(false);
                Log.d(TAG, "ReInit alarms. Count: " + alarms.size());
                for (BackupSchedule alarm : alarms) {
                    scheduleAlarm(context, alarm);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error on reInitAlarms(): " + e.toString());
            }
        }
    }
}
