/*
 * Runs each backup and restore job end to end from the app's start through BackupJobsSupport, with
 * one counter named Вода entered in the counters section before each test. File backups are
 * checked with and without attachments and with sharing, restore is fed files through the system
 * picker, and the scheduled tab is set up with local, Dropbox and Google Drive storages. The
 * scheduled job is fired by its alarm and run as a started service, then made to fail and retried.
 * Results are read back from ReadingCache, AppSettings, shared preferences, toasts, alarms,
 * notifications and the files written.
 */
package org.briritia.domometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.briritia.domometer.BackupJobsSupport.*;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.dropbox.core.android.AuthActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.briritia.domometer.controls.DateTimePicker;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.settings.AppSettings;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Backup and restore, each job run from the app's start: the drawer's backup and restore items,
 * the file tab, the scheduled tab with its storages, and the scheduled job as the device runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

    /**
     * A new empty folder for each test, removed afterwards; the Google Drive test reads its
     * uploads from under it.
     */
    @Rule public TemporaryFolder drive = new TemporaryFolder();

    private final BackupJobsSupport app = new BackupJobsSupport();
    private MainActivity main;

    @Before
    public void install() throws Exception {
        // The property is set before launch so the app sees it from its first start, and cleared
        // after each test so later tests do not inherit it.
        System.setProperty("domometer.drive.dir", drive.getRoot().getAbsolutePath());
        main = app.launch();
        // The counters section is opened through the drawer and receives the first counter, so
        // every test starts with one counter.
        app.app.add(app.app.section(R.id.drawer_item_counters), "Вода");
    }

    @After
    public void uninstall() {
        System.clearProperty("domometer.drive.dir");
    }

    private static List<String> counterNames() {
        List<String> names = new ArrayList<>();
        // Names come in the cache's order for the all filter; the assertions compare whole lists,
        // so that order counts.
        for (Meter2 counter : ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.all)) {
            names.add(counter.name);
        }
        return names;
    }

    private static List<String> zipEntries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // Entry names as stored in the archive, such as Images/receipt.jpg.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) names.add(entry.getName());
        }
        return names;
    }

    /** A picture attached to a bill, as the attachments screen keeps it. */
    private static File attachment(String name, int size) throws Exception {
        // Kept under the Images folder of the DomoMeter directory, where full backups look for
        // attachments.
        File images = new File(DomoFileUtils.getDomoMeterDir(), "Images");
        images.mkdirs();
        File file = new File(images, name);
        byte[] data = new byte[size];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(data);
        Files.write(file.toPath(), data);
        return file;
    }

    /** The scheduled tab's switch, on. */
    private void enableScheduled(BackupActivity backup) {
        app.app.tapEditor(backup, R.id.editEnabled);
        // The storage rows are expected to become enabled only once the switch is on.
        assertTrue(storageRow(backup, R.id.storageLocal).isEnabled());
    }

    /** The local row: enable, then the folder chosen in the app's folder screen. */
    private File connectLocalFolder(BackupActivity backup) throws Exception {
        // Backups is made beside the DomoMeter folder; the folder screen is expected to open one
        // level below it, so tapping .. and then Backups reaches it.
        File folder = new File(DomoFileUtils.getDomoMeterDir()).getParentFile();
        File backups = new File(folder, "Backups");
        backups.mkdirs();
        app.storageMenu(backup, R.id.storageLocal, R.string.cloud_backup_enable);
        OpenDirectoryActivity picker = app.app.follow(backup, OpenDirectoryActivity.class);
        app.tap(rowWithText(picker.mContentView, R.id.title, ".."));
        app.tap(rowWithText(picker.mContentView, R.id.title, "Backups"));
        app.tap(picker.btnSelect);
        // A finishing picker shows that Select accepted the folder.
        assertTrue(picker.isFinishing());
        return backups;
    }

    @Test
    public void backUpToFilePlainAndFullAndShare() throws Exception {
        // The attachment exists before the backup screen opens, so a full backup has a picture to
        // include.
        File picture = attachment("receipt.jpg", 2000);
        BackupActivity backup = app.openBackup();
        BooleanValueEditor withAttachments = (BooleanValueEditor) backup.findViewById(R.id.editFullBackup);
        // The option's saved state may be either, so it is tapped only when off.
        if (!withAttachments.isChecked()) app.app.tapEditor(backup, R.id.editFullBackup);

        File full = app.backUpToFile(backup, R.string.save_and_send, "full.bak");
        List<String> entries = zipEntries(full);
        assertTrue(entries.toString(), entries.contains("domometer.db"));
        assertTrue(entries.toString(), entries.contains("Images/" + picture.getName()));
        // Save and send is expected to start a chooser that wraps an ACTION_SEND whose stream is
        // the saved file's Uri.
        Intent chooser = shadowOf(backup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(full), share.getParcelableExtra(Intent.EXTRA_STREAM));

        app.app.tapEditor(backup, R.id.editFullBackup);
        assertFalse(withAttachments.isChecked());
        // With attachments off and no name given, the suggested name is kept; the plain backup is
        // the database file byte for byte, not an archive.
        File plain = app.backUpToFile(backup, R.string.save_only, null);
        assertTrue(plain.getName().matches("domometer-\\d{4}\\.\\d{2}\\.\\d{2}\\.bak"));
        assertArrayEquals(bytes(database()), bytes(plain));
        assertEquals(backup.getString(R.string.file_created_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreFromBackupFile() throws Exception {
        // The backup is taken while only Вода exists, so restoring it must drop the counter added
        // next.
        File saved = app.backUpToFile(app.openBackup(), R.string.save_only, "before-gas.bak");
        app.app.add(app.app.section(R.id.drawer_item_counters), "Газ");
        assertEquals(Arrays.asList("Вода", "Газ"), counterNames());

        RestoreActivity restore = app.openRestore();
        // A text file in the DomoMeter folder stands for a file that is not a backup; restoring it
        // must show the error toast and leave both counters.
        File notes = new File(DomoFileUtils.getDomoMeterDir(), "notes.txt");
        Files.write(notes.toPath(), "not a backup".getBytes("UTF-8"));
        pickInSystemBrowser(restore, notes);
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(restore.getString(R.string.restore_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Вода", "Газ"), counterNames());

        pickInSystemBrowser(restore, saved);
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(restore.getString(R.string.restore_successfull), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Вода"), counterNames());
        // The counters list on screen must also show only Вода, not just the cache.
        assertEquals(Arrays.asList("Вода"), CountersJobsSupport.texts(app.app.section(R.id.drawer_item_counters).getView(), R.id.name));
    }

    /** Restore's button, then the file chosen in the system's file picker. */
    private void pickInSystemBrowser(RestoreActivity restore, File file) {
        // The restore button is expected to open the system picker with ACTION_GET_CONTENT; the
        // result then carries the chosen file's Uri as the picker would, and the confirm dialog
        // shown after it is pressed by the caller.
        app.tap(restore.findViewById(R.id.btnRestore));
        Intent picker = shadowOf(restore).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(restore).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.settle();
    }

    @Test
    public void chooseLocalFolderAndUploadNow() throws Exception {
        BackupActivity backup = app.openBackup();
        enableScheduled(backup);
        File backups = connectLocalFolder(backup);
        // The chosen folder is saved as its file Uri string under LocalStorage.Uri.
        assertEquals(Uri.fromFile(backups).toString(), AppSettings.getInstance(main).getString("LocalStorage.Uri", null));

        app.storageMenu(backup, R.id.storageLocal, R.string.cloud_backup_save_now);
        assertEquals(backup.getString(R.string.cloud_backup_save_done), ShadowToast.getTextOfLatestToast());
        File[] saved = backups.listFiles();
        assertEquals(1, saved.length);
        // Files saved to a storage carry the hour and minute after the date, unlike file backups.
        assertTrue(saved[0].getName().matches("domometer-\\d{4}\\.\\d{2}\\.\\d{2}-\\d{2}\\.\\d{2}\\.bak"));
        assertArrayEquals(bytes(database()), bytes(saved[0]));
    }

    @Test
    public void connectDropboxUploadAndDisconnect() throws Exception {
        // Installed before the app first reaches Dropbox, and switched off in finally so later
        // tests see the default handler.
        DropboxHost host = DropboxHost.install();
        try {
            app.app.section(R.id.drawer_item_backup);
            // The drawer starts the backup screen; it is opened through the host directly so the
            // test keeps its controller and can close it later.
            ActivityController<BackupActivity> screen = app.host.open(BackupActivity.class, shadowOf(main).getNextStartedActivity());
            BackupActivity backup = screen.get();
            enableScheduled(backup);
            app.app.tapEditor(backup, R.id.editAttachments);
            app.storageMenu(backup, R.id.storageDropbox, R.string.cloud_backup_enable);

            // The app hands Dropbox's sign-in screen its key; the screen sends the person to the
            // sign-in page, and the page comes back with a token, as it does after signing in.
            Intent signIn = shadowOf(main.getApplication()).getNextStartedActivity();
            assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
            ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, signIn).setup();
            app.settle();
            Intent page = shadowOf(auth.get()).getNextStartedActivity();
            Uri pageUri = page.getData();
            assertEquals("www.dropbox.com", pageUri.getHost());
            assertEquals("/1/connect", pageUri.getPath());
            // The sign-in page must carry the app key configured in the manifest as its k
            // parameter.
            assertEquals("your-dropbox-app-key", pageUri.getQueryParameter("k"));
            // The state parameter is copied from the page, so the sign-in screen accepts the
            // answer as its own; the token secret comes back as the bearer token checked below.
            auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-your-dropbox-app-key://1/connect?oauth_token=oauth2:"
                    + "&oauth_token_secret=token-of-person&uid=1234&state=" + pageUri.getQueryParameter("state"))));
            assertTrue(auth.get().isFinishing());

            // Leaving the backup screen takes the token; the account is asked for with it.
            screen.pause().stop().destroy();
            // settle runs the account request the app makes with the new token.
            app.settle();
            assertEquals("Bearer token-of-person", host.bearers.get("/2/users/get_current_account"));

            backup = app.openBackup();
            assertEquals(DropboxHost.TOKEN_OWNER, text(storageRow(backup, R.id.storageDropbox), R.id.accountName));

            // A 5 MiB attachment, with attachments on for scheduled backups, gives a payload the
            // app sends through an upload session; the kept file must exceed 4 MiB, that is
            // 4,194,304 bytes.
            attachment("scan.pdf", 5 * 1024 * 1024);
            app.storageMenu(backup, R.id.storageDropbox, R.string.cloud_backup_save_now);
            assertEquals(backup.getString(R.string.cloud_backup_save_done), ShadowToast.getTextOfLatestToast());
            assertTrue(host.requests.toString(), host.requests.containsAll(Arrays.asList(
                    "/2/files/upload_session/start", "/2/files/upload_session/finish")));
            assertEquals(1, host.files.size());
            String path = host.files.keySet().iterator().next();
            assertTrue(path, path.matches("/domometer-\\d{4}\\.\\d{2}\\.\\d{2}-\\d{2}\\.\\d{2}\\.bak"));
            assertTrue(host.files.get(path).length > 4 * 1024 * 1024);

            app.storageMenu(backup, R.id.storageDropbox, R.string.cloud_backup_disable);
            // Disabling asks for confirmation; the token is then revoked with the same bearer and
            // removed from the settings.
            app.press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Bearer token-of-person", host.bearers.get("/2/auth/token/revoke"));
            assertNull(AppSettings.getInstance(main).getString("DropBox.AccessToken", null));
        } finally {
            host.uninstall();
        }
    }

    @Test
    public void connectGoogleDriveAndUploadNow() throws Exception {
        BackupActivity backup = app.openBackup();
        enableScheduled(backup);
        app.storageMenu(backup, R.id.storageGoogleDrive, R.string.cloud_backup_enable);

        Intent chooser = shadowOf(backup).getNextStartedActivity();
        // Enabling Google Drive is expected to ask for an account through the account chooser; the
        // result hands back the picked account name in its authAccount extra.
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", chooser.getAction());
        shadowOf(backup).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("authAccount", "person@gmail.com"));
        app.settle();
        // The row shows its state in upper case.
        assertEquals(backup.getString(R.string.scheduled_backup_on).toUpperCase(), text(storageRow(backup, R.id.storageGoogleDrive), R.id.enabledText));
        assertEquals("person@gmail.com", text(storageRow(backup, R.id.storageGoogleDrive), R.id.accountName));

        app.storageMenu(backup, R.id.storageGoogleDrive, R.string.cloud_backup_save_now);
        assertEquals(backup.getString(R.string.cloud_backup_save_done), ShadowToast.getTextOfLatestToast());
        // The upload lands in the DomoMeter folder under the temporary drive folder, and must
        // equal the database file.
        File[] saved = new File(drive.getRoot(), "DomoMeter").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertArrayEquals(bytes(database()), bytes(saved[0]));
    }

    /** The time editor's dialog: the time set on its picker, then OK. */
    private void setTime(BackupActivity backup, int hour, int minute) {
        app.app.tapEditor(backup, R.id.editTime);
        // Today's date with the hour and minute replaced; the picker's date part plays no role in
        // the checks.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        ((DateTimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker)).setDate(time.getTime());
        app.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void setUpScheduledBackups() throws Exception {
        BackupActivity backup = app.openBackup();
        enableScheduled(backup);
        chooseDays(backup, 10, 20);
        setTime(backup, 21, 30);
        app.app.tapEditor(backup, R.id.editAttachments);
        // Index 2 of the notify list matches getNotifyMode() returning 2 below.
        app.app.choose(backup, R.id.editNotify, backup.getResources().getStringArray(R.array.listScheduledBackupNotify)[2]);

        AppSettings settings = AppSettings.getInstance(main);
        assertTrue(settings.getBoolean2("ScheduledBackup.Enabled", false));
        assertTrue(settings.getBoolean2("ScheduledBackup.Attachments", false));
        assertEquals(2, settings.getNotifyMode());
        assertTrue(settings.getScheduleDays().toString(), settings.getScheduleDays().containsAll(Arrays.asList(10, 20)));

        ShadowAlarmManager.ScheduledAlarm alarm = jobAlarm(main);
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        // The alarm's trigger time, read in the local zone, must fall on the time set and lie in
        // the future.
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // The armed intent must carry job id 30047.
        assertEquals(30047, shadowOf(alarm.operation).getSavedIntent().getIntExtra("org.example.domometer.intent.extra.JOB_ID", 0));
    }

    /** The days editor's dialog: the given days pressed, then OK. */
    private void chooseDays(BackupActivity backup, Integer... days) {
        app.app.tapEditor(backup, R.id.editDays);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.picker);
        for (ToggleButton day : toggles(picker)) {
            // A day is clicked only when its state differs from the wanted one. Example: for days
            // 10 and 20, an unchecked 10 is clicked on, a checked 5 is clicked off and an
            // unchecked 7 is left alone; each button's on text must read as a whole number.
            if (Arrays.asList(days).contains(Integer.valueOf(day.getTextOn().toString())) != day.isChecked()) day.performClick();
        }
        app.press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Collects toggle buttons depth-first in view order.
     */
    private static List<ToggleButton> toggles(View view) {
        List<ToggleButton> found = new ArrayList<>();
        if (view instanceof ToggleButton) found.add((ToggleButton) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(toggles(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    @Test
    public void scheduledBackupRunsAndRetries() throws Exception {
        BackupActivity backup = app.openBackup();
        enableScheduled(backup);
        // Today's day of month with time set to midnight makes the job due today; the notify
        // choice at index 2 asks for the notification checked below.
        chooseDays(backup, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        app.app.choose(backup, R.id.editNotify, backup.getResources().getStringArray(R.array.listScheduledBackupNotify)[2]);
        setTime(backup, 0, 0);
        File backups = connectLocalFolder(backup);

        app.fireAlarm();
        Intent run = app.runStartedService();
        assertEquals("org.briritia.domometer.intent.action.SCHEDULED_BACKUP", run.getAction());
        // The default true makes a missing extra fail: the first run must not be a retry.
        assertFalse(run.getBooleanExtra("org.briritia.domometer.intent.extra.JOB_RETRY", true));
        assertEquals(1, backups.listFiles().length);
        NotificationManager notifications = (NotificationManager) main.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // After a successful run the notification with id 30048 must show the done text.
        Notification done = shadowOf(notifications).getNotification(30048);
        assertNotNull(done);
        assertEquals(main.getString(R.string.cloud_backup_save_done), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The folder is gone (a file stands in its place): the upload fails and the job retries.
        for (File file : backups.listFiles()) file.delete();
        backups.delete();
        Files.write(backups.toPath(), new byte[] { 1 });
        app.fireAlarm();
        app.runStartedService();
        // After the failed run a job alarm is armed again, and the first job stored in the
        // Scheduler.Jobs JSON must hold a retry period of 120000.
        assertNotNull(jobAlarm(main));
        JSONObject job = new JSONArray(main.getSharedPreferences(main.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString("Scheduler.Jobs", null)).getJSONObject(0);
        assertEquals(120_000, job.getLong("retryPeriod"));

        // The folder is back; the retry sends the backup to the storage that failed.
        backups.delete();
        backups.mkdirs();
        app.fireAlarm();
        Intent again = app.runStartedService();
        // The default false makes a missing extra fail: this run must be marked as a retry, and
        // the restored folder gets one new file.
        assertTrue(again.getBooleanExtra("org.briritia.domometer.intent.extra.JOB_RETRY", false));
        assertEquals(1, backups.listFiles().length);
    }
}
