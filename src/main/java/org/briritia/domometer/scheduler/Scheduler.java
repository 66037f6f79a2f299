/*
 * Keeps a list of timed jobs as a JSON array in the app's private shared preferences and drives
 * them with AlarmManager broadcasts. scheduleJob saves a job and sets an alarm whose request code
 * is the job id. When that alarm fires, BroadcastReceiver stamps lastStartAt, saves the list, sets
 * the next alarm and then dispatches the job's action as a broadcast or a service start. Handlers
 * call reportJobResult to clear or grow the retry delay and reschedule. Every operation reloads
 * the list, changes it and writes the whole list back, so the stored JSON is the only state the
 * methods share.
 */
package org.briritia.domometer.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.log.Logger;

public final class Scheduler {

    /**
     * Mutable scheduled task whose times are epoch milliseconds; handlerType picks the dispatch in
     * onReceive, where 1 sends a broadcast and 2 starts a service.
     */
    public static final class Job {
        public int handlerType;
        int id;
        String action;
        long firstStartAt;
        long lastStartAt;
        long retryPeriod;
        long repeatPeriod;

        /**
         * Private, so within this code jobs are built by create or parseJobs.
         */
        private Job() {

        }

        /**
         * Builds a job that repeats daily, with no retry pending and no recorded start;
         * firstStartAt anchors every later repeat computed in scheduleAlarm.
         */
        public static Job create(final int id, final String action, final long firstStartAt) {
            final Job job = new Job();

            job.id = id;
            job.action = action;
            job.firstStartAt = firstStartAt;
            job.retryPeriod = 0;
            job.lastStartAt = 0;
            job.repeatPeriod = TimeUnit.DAYS.toMillis(1);
            job.handlerType = 1;

            return job;
        }

        /**
         * Decodes the stored array, and each element must carry all seven keys. Any exception ends
         * the loop and returns the jobs decoded so far, so a null string (nothing saved yet) or
         * malformed input gives an empty list.
         */
        static List<Job> parseJobs(final String jobsedsStr) {
            final ArrayList<Job> newJobs = new ArrayList<>();
            try {
                final JSONArray jobsedeNamesArr = new JSONArray(jobsedsStr);
                for (int i = 0; i < jobsedeNamesArr.length(); i++) {
                    final JSONObject jobObj = jobsedeNamesArr.getJSONObject(i);
                    final Job newJob = new Job();
                    newJob.id = jobObj.getInt("id");
                    newJob.firstStartAt = jobObj.getLong("firstStartAt");
                    newJob.lastStartAt = jobObj.getLong("lastStartAt");
                    newJob.retryPeriod = jobObj.getLong("retryPeriod");
                    newJob.repeatPeriod = jobObj.getLong("repeatPeriod");
                    newJob.handlerType = jobObj.getInt("handlerType");
                    newJob.action = jobObj.getString("action");
                    newJobs.add(newJob);
                }
            } catch (final Exception ignored) {
            }
            return newJobs;
        }

        /**
         * Writes the same seven keys that parseJobs reads, so a saved list round-trips; a failing
         * put is swallowed and leaves a partial object.
         */
        static JSONObject toJson(final Job job) {
            final JSONObject jumpedJetsMobos = new JSONObject();
            try {
                jumpedJetsMobos.put("id", job.id);
                jumpedJetsMobos.put("firstStartAt", job.firstStartAt);
                jumpedJetsMobos.put("lastStartAt", job.lastStartAt);
                jumpedJetsMobos.put("retryPeriod", job.retryPeriod);
                jumpedJetsMobos.put("repeatPeriod", job.repeatPeriod);
                jumpedJetsMobos.put("action", job.action);
                jumpedJetsMobos.put("handlerType", job.handlerType);
            } catch (final Exception ignored) {
            }
            return jumpedJetsMobos;
        }
    }

    /**
     * Returns a freshly parsed list on every call, so changes to it persist only when they are
     * passed to saveJobs.
     */
    static List<Job> loadJobs(final Context context) {
        return Job.parseJobs(getPreferences(context).getString("Scheduler.Jobs", null));
    }

    /**
     * Removes the job with this id from storage and cancels its alarm; an unknown id still cancels
     * any alarm registered under that request code.
     */
    public static void cancelJob(final Context context, final int id) {
        final Stream<Job> stream;
        Optional<Job> foundJob;

        final List<Job> jobs = loadJobs(context);
        stream = Stream.of(jobs);
        foundJob = stream.filter(new IdFilter(id)).findFirst();
        if (foundJob.isPresent()) {
            // Job does not override equals, so remove drops the exact instance that the lookup
            // found in this list.
            jobs.remove(foundJob.get());
            saveJobs(context, jobs);
        }

        final Intent intent = new Intent();
        intent.setAction("org.example.domometer.intent.action.JOB_FIRED");
        intent.putExtra("org.example.domometer.intent.extra.JOB_ID", id);

        final List<Job> jobs2 = loadJobs(context);
        Optional<Job> foundJob2 = Stream.of(jobs2).filter(new IdPredicate(id)).findFirst();

        if (foundJob2.isPresent()) {
            jobs2.remove(foundJob2.get());
            saveJobs(context, jobs2);
        }

        // The action and the request code id match those used in scheduleAlarm, so getBroadcast
        // returns the same PendingIntent that AlarmManager holds and cancel can match it; extras
        // play no part in the match.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        Logger.debug("Scheduler", String.format(Locale.getDefault(), "Job (id=%d) canceled.", id));
    }

    /**
     * Called after a job's action has run; unknown ids are ignored. Success clears retryPeriod so
     * that scheduleAlarm falls back to the repeat schedule, while failure records the time and
     * grows the backoff.
     */
    public static void reportJobResult(final Context context, final int id, final boolean isSuccess) {

        final Stream<Job> stream;
        Optional<Job> foundJob;
        final List<Job> jobs = loadJobs(context);
        stream = Stream.of(jobs);
        foundJob = stream.filter(new IdMatcher(id)).findFirst();
        if (foundJob.isPresent()) {
            final Job job = foundJob.get();
            if (isSuccess) {
                job.retryPeriod = 0;
                Logger.debug("Scheduler", String.format(Locale.getDefault(), "Job succeeded (id=%s, action=%s).", id, job.action));
            } else {
                // lastStartAt must be set because scheduleAlarm takes the retry branch only when
                // both lastStartAt and retryPeriod are positive. Backoff example: from 0 the
                // doubled value is 0 and is raised to 120000 ms, then 240000, 480000 and so on
                // until it is capped at 7200000 ms.
                job.lastStartAt = Calendar.getInstance().getTimeInMillis();
                // double the retry delay, kept between 2 minutes and 2 hours
                job.retryPeriod = Math.max(Math.min(job.retryPeriod * 2, TimeUnit.HOURS.toMillis(2)), TimeUnit.MINUTES.toMillis(2));
                Logger.debug("Scheduler", String.format(Locale.getDefault(), "Job failed (id=%s, action=%s).", id, job.action));
            }
            saveJobs(context, jobs);
            // Reschedules from the updated fields: after a failure the alarm goes to the retry
            // time, and after a success it goes to the next repeat, unless firstStartAt is still
            // ahead.
            scheduleAlarm(context, job);
        }
    }

    /**
     * Replaces the whole stored array with the given list; apply writes to disk asynchronously,
     * but later reads through the same SharedPreferences see the new value at once.
     */
    static void saveJobs(final Context context, final List<Job> jobs) {
        final SharedPreferences.Editor preferencesEditor = getPreferences(context).edit();
        final JSONArray jslsedsArr = new JSONArray();
        for (final Job job : jobs) {
            jslsedsArr.put(Job.toJson(job));
        }
        preferencesEditor.putString("Scheduler.Jobs", jslsedsArr.toString()).apply();
    }

    /**
     * Upserts by id. A stored job with the same id takes the new action, periods and start times;
     * otherwise the given job is appended. The alarm is then set from the passed job, not from the
     * stored copy.
     */
    public static void scheduleJob(final Context context, final Job itsJob) {
        final List<Job> jobs = loadJobs(context);

        final Optional<Job> existedJobOptional = Stream.of(jobs).filter(new JobMatcher(itsJob)).findFirst();

        if (existedJobOptional.isPresent()) {
            final Job existedJob = existedJobOptional.get();
            existedJob.action = itsJob.action;
            existedJob.repeatPeriod = itsJob.repeatPeriod;
            existedJob.action = itsJob.action;
            existedJob.firstStartAt = itsJob.firstStartAt;
            existedJob.lastStartAt = itsJob.lastStartAt;
            existedJob.retryPeriod = itsJob.retryPeriod;
        } else {
            jobs.add(itsJob);
        }

        saveJobs(context, jobs);

        scheduleAlarm(context, itsJob);
    }

    /**
     * The package name plus "_preferences" is the same file name the platform uses for default
     * shared preferences, opened here in private mode.
     */
    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Works out the next fire time and hands it to Formatter.setAlarm with a broadcast
     * PendingIntent whose request code is the job id, so each job id maps to one PendingIntent.
     */
    static void scheduleAlarm(final Context context, final Job job) {
        final Intent intent = new Intent();
        intent.setAction("org.example.domometer.intent.action.JOB_FIRED");
        intent.putExtra("org.example.domometer.intent.extra.JOB_ID", job.id);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, job.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Calendar calendar = Calendar.getInstance();

        final long millisNow = calendar.getTimeInMillis();

        final long firstAttemptMillis = job.firstStartAt;

        final long millis;


        // The cases are tried in order: before firstStartAt the job fires exactly then, a pending
        // retry comes next, and otherwise the next repeat boundary after now is used. Example of
        // the last case: with firstStartAt 1000, repeatPeriod 100 and now 1250, (int)2.5 + 1 = 3
        // periods gives 1300; with now at exactly 1300 it gives 1400.
        if (firstAttemptMillis - millisNow > 0) {
            millis = job.firstStartAt;
        } else if (job.retryPeriod > 0 && job.lastStartAt > 0) {
            // A retry fires at lastStartAt + retryPeriod. If that moment has already passed, for
            // example after a reboot, the alarm is set one minute from now instead of in the past.
            if (job.lastStartAt + job.retryPeriod > millisNow) {
                millis = job.lastStartAt + job.retryPeriod;
            } else {
                millis = millisNow + TimeUnit.MINUTES.toMillis(1);
            }
        } else {
            // next repeat after now, counted from the first start
            millis = firstAttemptMillis + (((int) ((millisNow - job.firstStartAt) / (double) job.repeatPeriod) + 1) * job.repeatPeriod);
        }

        Formatter.setAlarm((AlarmManager) context.getSystemService(Context.ALARM_SERVICE), millis, pendingIntent);

        // The formatted date is used only in the log message.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        final Date alarmDate = new Date();
        alarmDate.setTime(millis);
        Logger.debug("Scheduler", String.format(Locale.getDefault(), "Job (id=%d, action=%s) is set. Next fire at %s.", job.id, job.action, sdf.format(alarmDate)));
    }

    public static class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String intentAction = intent.getAction();
            // Alarms do not survive a reboot or an app update, so every stored job is rescheduled
            // from its saved fields.
            if (intentAction.equals(Intent.ACTION_BOOT_COMPLETED) || intentAction.equals(Intent.ACTION_REBOOT) || intentAction.equals(Intent.ACTION_MY_PACKAGE_REPLACED) || intentAction.equals("android.intent.action.QUICKBOOT_POWERON") || intentAction.equals("com.htc.intent.action.QUICKBOOT_POWERON")) {
                for (final Job job : loadJobs(context)) {
                    scheduleAlarm(context, job);
                }
            } else if (intent.getAction().equals("android.os.action.DEVICE_IDLE_MODE_CHANGED")) {
            } else if (intentAction.equals("org.example.domometer.intent.action.JOB_FIRED")) {
                // The extra defaults to 0 when it is absent, so a job with id 0 is never
                // dispatched.
                final int jobId = intent.getIntExtra("org.example.domometer.intent.extra.JOB_ID", 0);
                if (jobId != 0) {
                    final List<Job> jobs = loadJobs(context);
                    Optional<Job> foundJob = Stream.of(jobs).filter(job -> job.id == jobId).findFirst();
                    if (foundJob.isPresent()) {
                        final Job job = foundJob.get();

                        // Read before lastStartAt is overwritten; a positive retryPeriod marks
                        // this firing as a retry.
                        final boolean isRetry = job.retryPeriod > 0;

                        // Stamping the time now means that, while a retry is pending, the next
                        // alarm lands one retryPeriod after this firing; the repeat formula does
                        // not use it.
                        job.lastStartAt = Calendar.getInstance().getTimeInMillis();

                        saveJobs(context, jobs);

                        // The next alarm is set before dispatch, so the job stays scheduled even
                        // if its handler never calls reportJobResult.
                        scheduleAlarm(context, job);

                        final Intent actionIntent = new Intent();
                        actionIntent.setAction(job.action);
                        actionIntent.putExtra("org.briritia.domometer.intent.extra.JOB_RETRY", isRetry);
                        // Setting the package keeps the broadcast or the service start within this
                        // app and makes the service intent explicit enough for startService.
                        actionIntent.setPackage(context.getPackageName());

                        // A handlerType other than 1 or 2 dispatches nothing, although lastStartAt
                        // and the next alarm have already been updated.
                        if (job.handlerType == 1) {
                            context.sendBroadcast(actionIntent);
                        } else if (job.handlerType == 2) {
                            context.startService(actionIntent);
                        }

                    }
                }
            }
        }
    }
}
