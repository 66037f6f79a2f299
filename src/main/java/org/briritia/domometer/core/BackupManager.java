/*
 * Creates and restores database backups and runs scheduled backups to several storages.
 * restoreBackup saves the live database to a temp copy and replaces it from a ZIP or SQLite
 * source. It then checks the result by opening the database and copies the saved version back on
 * failure. createBackup writes either a plain database copy or a ZIP of the database plus image
 * attachments. ScheduledBackupService calls runScheduledBackup, which uses the settings to decide
 * whether to run, builds one temp backup file and uploads it to each eligible storage. It records
 * the failed storages and the temp file path in settings so a retry run uploads only to those,
 * then reports success or failure to Scheduler.
 */
package org.briritia.domometer.core;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.briritia.domometer.R;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.database.DomometerDatabase;
import org.briritia.domometer.dropbox.DropboxStorage;
import org.briritia.domometer.dropbox.GoogleDriveStorage;
import org.briritia.domometer.dropbox.LocalStorage;
import org.briritia.domometer.dropbox.Storage;
import org.briritia.domometer.settings.AppSettings;
import org.briritia.domometer.log.Logger;
import org.briritia.domometer.scheduler.Scheduler;

public class BackupManager {

    private static final String TAG = BackupManager.class.getSimpleName();

    /**
     * The name has minute resolution, year.month.day-hour.minute in the default locale and time
     * zone, so two backups made in the same minute get the same title.
     */
    public static String createBackupFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd-HH.mm");
        Date date = new Date();
        date.setTime(Calendar.getInstance().getTimeInMillis());
        return String.format("domometer-%s.bak", format.format(date));
    }

    /**
     * Shown only when the notify mode setting is above 0. It uses id 30047, the same id as the
     * success group summary, so each replaces the other.
     */
    private static void showBackupErrorNotification(Context context) {

        if (AppSettings.getInstance(context).getNotifyMode() > 0) {
            Notification notification = new NotificationCompat.Builder(context)
                    .setContentIntent(buildLaunchPendingIntent(context))
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_stat_domometer)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getText(R.string.cloud_backup_save_error)))
                    .setColor(ContextCompat.getColor(context, R.color.colorRed))
                    .build();

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            notificationManagerCompat.notify(30047, notification);
        }
    }

    /**
     * Returns true only when the replaced database can be opened afterwards. Every failure path
     * leaves the previous database in place, either never touched or copied back from the temp
     * file.
     */
    public static boolean restoreBackup(Context context, Uri uri) {

        boolean backupRestored = false;
        String sqlfile = DomoFileUtils.getDatabasePath();
        Uri sqlUri = Uri.fromFile(new File(sqlfile));

        // Restoring from the live database file onto itself is refused.
        if (DomoFileUtils.filesAreEqual(context, sqlUri, uri)) {
            Logger.error(TAG, "doRestore(): Trying to restore from database file");
        } else {
            // Safety copy of the current database, used to revert if the restored data cannot be
            // opened.
            File temp = new File(sqlfile + "-temp");
            Uri tempUri = Uri.fromFile(temp);

            if (!DomoFileUtils.copyUri(context, sqlUri, tempUri)) {
                Logger.error(TAG, "doRestore(): Error on copying existing database to temp file");
            } else {
                Logger.debug(TAG, "doRestore(): Copying existing database to temp file: OK");

                boolean isZip = DomoFileUtils.isZipFile(context, uri);
                Logger.debug(TAG, "doRestore(): Backup file is a ZIP file: " + isZip);
                boolean isSqlite = DomoFileUtils.isSqliteFile(context, uri);
                Logger.debug(TAG, "doRestore(): Backup file is a SQLlite file: " + isSqlite);

                // ZIP is tested before SQLite. An archive is extracted into the database's parent
                // directory, and entries overwrite files there.
                if (isZip) {
                    File dstFile = new File(sqlfile);
                    if (!DomoFileUtils.unzipToDirectory(context, uri, dstFile.getParentFile())) {
                        Logger.error(TAG, "doRestore(): Error on unzipping file");
                        DomoFileUtils.deleteRecursively(temp);
                        return backupRestored;
                    }
                    Logger.debug(TAG, "doRestore(): Unzipping file: OK");
                } else {
                    // A source that is neither ZIP nor SQLite is rejected before the database is
                    // touched.
                    if (!isSqlite) {
                        DomoFileUtils.deleteRecursively(temp);
                        return backupRestored;
                    }

                    if (!DomoFileUtils.copyUri(context, uri, sqlUri)) {
                        Logger.error(TAG, "doRestore(): Error on copying backup file to existing database");
                        DomoFileUtils.deleteRecursively(temp);
                        return backupRestored;
                    }
                    Logger.debug(TAG, "doRestore(): Copying backup file to existing database: OK");
                }

                // Opening the database is the validity check; any exception leaves backupRestored
                // false. It is closed in all cases.
                try {
                    DomometerDatabase.getInstance().open(false);
                    backupRestored = true;
                } catch (Exception e) {
                    // Ignore
                } finally {
                    DomometerDatabase.getInstance().close();
                }

                if (!backupRestored) {
                    if (DomoFileUtils.copyUri(context, tempUri, sqlUri)) {
                        Logger.debug(TAG, "doRestore(): Reverting back: OK");
                    } else {
                        Logger.error(TAG, "doRestore(): Error on reverting back");
                    }
                }
                // The temp copy is deleted whether the restore succeeded or was reverted.
                DomoFileUtils.deleteRecursively(temp);
            }
        }


        return backupRestored;
    }

    /**
     * Returns false when the target is the live database or the copy or zip fails. Otherwise it
     * writes a raw database copy, or a ZIP of the app directory when zip is true.
     */
    public static boolean createBackup(Context context, Uri uri, boolean zip) {
        Uri sqlUri = Uri.fromFile(new File(DomoFileUtils.getDatabasePath()));

        if (DomoFileUtils.filesAreEqual(context, sqlUri, uri)) {
            Logger.error(TAG, "doBackup(): Trying to backup to database file");
            return false;
        } else if (zip) {

            // Accepts directories named Images, image and PDF files directly inside an Images
            // directory, and domometer.db inside a DomoMeter directory. Names are compared without
            // case, so Images/Scan.JPG is included and notes.txt is not.
            FileFilter attachments = pathname -> {
                if (pathname.isDirectory() && pathname.getName().equalsIgnoreCase("Images")) return true;

                String path = pathname.getName().toLowerCase();
                if (pathname.isFile() &&
                        pathname.getParentFile().getName().equalsIgnoreCase("Images") &&
                        (path.endsWith(".jpeg") || path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".gif") || path.endsWith(".bmp") || path.endsWith(".pdf"))
                    )
                    return true;

                return pathname.isFile() &&
                        pathname.getParentFile().getName().equalsIgnoreCase("DomoMeter") &&
                        pathname.getName().equalsIgnoreCase("domometer.db");
            };

            if (!DomoFileUtils.zipDirectory(context, new File(DomoFileUtils.getDomoMeterDir()), uri, attachments)) {
                Logger.error(TAG, "doBackup(): Unable to zip the archive.");
                return false;
            }
        } else if (!DomoFileUtils.copyUri(context, sqlUri, uri)) {
            Logger.error(TAG, "doBackup(): Unable to copy database file");
            return false;
        }

        return true;
    }

    final static boolean isStorageAvailable(Storage storage) {
        return storage.isBackupEnabled();
    }

    /**
     * Every launch notification shares request code 30047, so they all point at one PendingIntent
     * that FLAG_UPDATE_CURRENT refreshes.
     */
    private static PendingIntent buildLaunchPendingIntent(Context context) {
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.setAction(Intent.ACTION_VIEW);
        return PendingIntent.getActivity(context, 30047, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns true when there is nothing to do or every chosen storage succeeded, and false when
     * the temp file or backup cannot be made or any upload failed. With retry set, the day and
     * data-change checks are skipped and only storages that failed last time are tried.
     */
    private static boolean runScheduledBackup(Context context, boolean retry) {
        AppSettings settings = AppSettings.getInstance(context);

        boolean enabled = settings.getBoolean2("ScheduledBackup.Enabled", false);
        List<Integer> days = settings.getScheduleDays();
        int scheduleMode = settings.getScheduleMode();
        int lastDataHash = settings.getLastDataHash();
        // Names of the storages that failed on the previous run, used to narrow a retry.
        List<String> lastStorages = settings.getList("ScheduledBackup.RetryStorages", new ArrayList<>());
        List<String> failedStorages = new ArrayList<>(), successStorages = new ArrayList<>();
        // Stays 0 unless a non-retry run in schedule mode 1 computes it. That value is what is
        // stored as the last data hash after any success.
        int currentDataHash[] = new int[1];

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // The 15-minute timeout releases the wake lock even if the finally block never runs.
        wl.acquire(TimeUnit.MINUTES.toMillis(15));

        try {
            if (!enabled) {
                Logger.debug(TAG, "Scheduled backup is disabled.");
                return true;
            }

            // Schedule mode 0 runs on chosen weekdays, so an empty list or a day not in it means
            // no backup.
            if (!retry && scheduleMode == 0 && days.isEmpty()) {
                Logger.debug(TAG, "No days for backup.");
                return true;
            }

            if (!retry && scheduleMode == 0 && !Formatter.isTodayScheduled(days)) {
                Logger.debug(TAG, "Today is not scheduled day for backup.");
                return true;
            }

            // Schedule mode 1 backs up only when the database's schema cookie differs from the
            // value stored after the last successful run.
            if (!retry && scheduleMode == 1) {
                currentDataHash[0] = DomoFileUtils.readSchemaCookie(new File(DomoFileUtils.getDatabasePath()));
                boolean dataWasChanged = currentDataHash[0] != lastDataHash;
                if (!dataWasChanged) {
                    Logger.debug(TAG, "Schedule mode is daily, but data was not changed today.");
                    return true;
                }

                Logger.debug(TAG, "Schedule mode is daily, data changed. Hashes: " +
                        " latest = " + lastDataHash +
                        ", current = " + currentDataHash[0]);
            }

            Logger.debug(TAG, "Starting scheduled backup" + (retry ? " (retry)..." : "..."));
            // Candidates are tried in this order: local, Google Drive, Dropbox. BackupFilter
            // narrows them, and a retry further keeps only names recorded as failed.
            Storage[] allStorages = new Storage[]{LocalStorage.getInstance(context), GoogleDriveStorage.getInstance(context), DropboxStorage.getInstance(context)};
            List<Storage> backupStorages = Stream.of(allStorages)
                    .filter(new BackupFilter(context))
                    .filter(storage -> (!retry || lastStorages.contains(storage.getName(context))))
                    .collect(Collectors.toList());

            if (backupStorages.isEmpty()) {
                Logger.debug(TAG, "There are no storages for backup.");
                return true;
            }

            // Every storage about to be tried is saved as pending first. If the process dies
            // before the finally block, the next retry still covers them all.
            settings.setRetryStorages(
                    Stream.of(backupStorages)
                            .map((Function<Storage, String>) storage -> storage.getName(context))
                            .collect(Collectors.toList())
            );

            File tempFile = null;
            boolean tempFileCreated = false;
            // A retry reuses the temp file from the earlier run if it still exists as a readable
            // file, instead of building the backup again.
            if (retry) {
                String tempPath = settings.getString("ScheduledBackup.File", null);
                if (tempPath != null) {
                    tempFile = new File(tempPath);
                    tempFileCreated = tempFile.exists() && tempFile.canRead() && tempFile.isFile();
                    if (tempFileCreated) {
                        Logger.debug(TAG, "Temp backup file already exists (" + tempPath + ")");
                    }
                }
            }

            if (!tempFileCreated) {
                Logger.debug(TAG, "Temp backup file not exists yet, starting to create it...");

                String tempPath;
                Uri tempUri;
                try {
                    // A new file is created in the default temporary directory each time a backup
                    // has to be built.
                    tempFile = File.createTempFile("domometer", ".tmp");
                    tempPath = tempFile.getAbsolutePath();
                    tempUri = Uri.fromFile(tempFile);
                } catch (Exception e) {
                    showBackupErrorNotification(context);
                    Logger.error(TAG, "Unable to create temp backup file.", e);
                    return false;
                }

                boolean includeAttachments = settings.getBoolean2("ScheduledBackup.Attachments", false);
                if (!createBackup(context, tempUri, includeAttachments)) {
                    showBackupErrorNotification(context);
                    Logger.error(TAG, "Unable to create backup file.");
                    return false;
                }

                Logger.debug(TAG, "Backup file saved to temp file: " + tempPath);
                // The path is saved so a retry can upload the same file.
                settings.putString("ScheduledBackup.File", tempPath);
            }


            // All storages in this run get the same title.
            String backupTitle = createBackupFileName();

            for (Storage storage : backupStorages) {
                String storageName = storage.getName(context);
                try {
                    if (storage.backup(context, tempFile, backupTitle)) {
                        // The index i in allStorages gives each storage a fixed notification id:
                        // 30047 + i + 1, so local gets 30048, Drive 30049 and Dropbox 30050.
                        // Success notices appear only when the notify mode is 2 or more.
                        for (int i = 0; i < allStorages.length; i++) {
                            if (allStorages[i].getName(context).equals(storageName) &&
                                    AppSettings.getInstance(context).getNotifyMode() >= 2) {
                                String title;
                                String message;

                                // From Android N, a group summary is posted and each child is
                                // titled with the storage name. Earlier versions put the storage
                                // name in the message under the app title.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // Group summary for the per-storage notifications
                                    Notification notification = new NotificationCompat.Builder(context)
                                            .setGroup("SCHEDULED_BACKUP")
                                            .setGroupSummary(true)
                                            .setContentIntent(buildLaunchPendingIntent(context))
                                            .setAutoCancel(true)
                                            .setSmallIcon(R.drawable.ic_stat_domometer)
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getText(R.string.cloud_backup_save_done)))
                                            .setColor(ContextCompat.getColor(context, R.color.colorGreen))
                                            .build();

                                    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                                    notificationManagerCompat.notify(30047, notification);

                                    title = storageName;
                                    message = context.getString(R.string.cloud_backup_save_done);
                                } else {
                                    title = context.getString(R.string.app_name);
                                    message = storageName + ": " + context.getString(R.string.cloud_backup_save_done);
                                }

                                int notificationId = 30047 + i + 1;

                                Notification notification = new NotificationCompat.Builder(context)
                                        .setGroup("SCHEDULED_BACKUP")
                                        .setContentIntent(buildLaunchPendingIntent(context))
                                        .setAutoCancel(true)
                                        .setSmallIcon(R.drawable.ic_stat_domometer)
                                        .setContentTitle(title)
                                        .setContentText(message)
                                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                        .setColor(ContextCompat.getColor(context, R.color.colorGreen))
                                        .setShowWhen(true)
                                        .build();

                                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                                notificationManagerCompat.notify(notificationId, notification);
                            }
                        }

                        successStorages.add(storageName);
                        Logger.debug(TAG, String.format("Backup for %s succeeded.", storageName));
                    } else {
                        failedStorages.add(storageName);
                        Logger.error(TAG, String.format("Backup for %s failed.", storageName));
                    }
                } catch (Exception e) {
                    failedStorages.add(storageName);
                    Logger.error(TAG, String.format("Backup for %s failed.", storageName), e);
                }
            }

            // One success is enough to store the hash, so an unchanged database is not backed up
            // again in mode 1.
            if (!successStorages.isEmpty()) {
                settings.setLastDataHash(currentDataHash[0]);
            }

            // The temp file is kept while any upload failed, so a retry can send it without
            // rebuilding it.
            if (failedStorages.isEmpty()) {
                DomoFileUtils.deleteRecursively(tempFile);
            }

            return failedStorages.isEmpty();

        } finally {
            // The pending list is overwritten with the failures of this run. It is left empty
            // after full success and after any early return, since failedStorages is still empty
            // then.
            settings.setRetryStorages(failedStorages);
            wl.release();
        }
    }

    /**
     * Runs scheduled backup jobs on the IntentService worker thread as a foreground service.
     */
    public static class ScheduledBackupService extends IntentService {

        public ScheduledBackupService() {
            super("ScheduledBackupService");
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // If the process is killed before onHandleIntent returns, the system delivers the
            // intent again, so the job runs once more.
            setIntentRedelivery(true);
        }

        @Override
        protected void onHandleIntent(Intent intent) {

            Notification notification = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(getText(R.string.app_name))
                    .setContentText(getText(R.string.scheduled_backup_in_progress))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(getText(R.string.scheduled_backup_in_progress)))
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                    .setSmallIcon(R.drawable.ic_stat_domometer)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .build();

            // Set when the scheduler starts the job again after a failure; it switches
            // runScheduledBackup into retry mode.
            boolean retry = intent.getBooleanExtra("org.briritia.domometer.intent.extra.JOB_RETRY", false);
            // The progress notification uses id 30147, apart from the 30047 range used for
            // results, so finishing does not remove the result notices.
            startForeground(30147, notification);
            boolean success = runScheduledBackup(getApplicationContext(), retry);
            // The job is reported under id 30047 with the overall success, then the ongoing
            // notification is removed.
            Scheduler.reportJobResult(getApplicationContext(), 30047, success);
            stopForeground(true);
            stopSelf();
        }
    }
}
