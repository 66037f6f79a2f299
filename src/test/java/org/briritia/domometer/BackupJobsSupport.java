/*
 * Drives the backup and restore screens the way a person would, on top of CountersJobsSupport and
 * the AppHost it shares, and plays the device's side: dialogs, alarms, started services and
 * Dropbox's HTTP servers. Screens are reached through the drawer, each tap goes to the view that
 * holds the click listener, and every tap or dialog press is followed by settle so background
 * tasks and main-thread posts finish before the next step. A scheduled job is run by sending the
 * pending intent of the armed job alarm, then building the IntentService the app asked to start
 * and idling its worker looper. DropboxHost installs a process-wide https handler that records
 * each Dropbox request with its bearer token and answers it from memory, keeping uploaded bytes
 * and upload-session buffers.
 */
package org.briritia.domometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.briritia.domometer.controls.CloudStorageView;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.dropbox.DropboxStorage;
import org.briritia.domometer.dropbox.GoogleDriveStorage;
import org.briritia.domometer.dropbox.LocalStorage;
import org.briritia.domometer.fragments.BackupFileFragment;
import org.briritia.domometer.fragments.BackupScheduledFragment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The taps a person makes on the backup and restore screens, from the app's start (the counters
 * screens of CountersJobsSupport enter the data), and the parts the device plays: the system file
 * picker, the alarm, the service, and the Dropbox servers the SDK talks to.
 */
final class BackupJobsSupport {
    /**
     * Both fields point at one AppHost, so settle and newProcess act on the same paused executor
     * and the same application.
     */
    final CountersJobsSupport app = new CountersJobsSupport();
    final AppHost host = app.host;

    /**
     * The storages and Dropbox's sign-in result live as long as the process, like the singletons
     * AppHost clears: a new process starts without them.
     */
    MainActivity launch() throws Exception {
        // Each storage class must declare a static field named instance; getDeclaredField throws
        // otherwise and the launch fails before the app starts.
        for (Class<?> owner : new Class<?>[] { LocalStorage.class, DropboxStorage.class, GoogleDriveStorage.class }) {
            Field instance = owner.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // AuthActivity.result is static, so a sign-in result from an earlier test would otherwise
        // be seen by the next launch.
        AuthActivity.result = null;
        return app.launch();
    }

    void settle() {
        host.settle();
    }

    /**
     * The drawer keeps the item of a screen it opened checked, and a checked item does not open
     * again: a person goes to the dashboard first.
     */
    BackupActivity openBackup() {
        // Example: after a first openBackup the backup item stays checked, so a second call
        // selects the dashboard first and only then the backup item.
        if (drawerItemChecked(R.id.drawer_item_backup)) app.section(R.id.drawer_item_dashboard);
        app.section(R.id.drawer_item_backup);
        return app.follow(app.main, BackupActivity.class);
    }

    private boolean drawerItemChecked(int itemId) {
        return ((android.support.design.widget.NavigationView) app.main.findViewById(R.id.navigation_view_menu))
                .getMenu().findItem(itemId).isChecked();
    }

    RestoreActivity openRestore() {
        if (drawerItemChecked(R.id.drawer_item_restore)) app.section(R.id.drawer_item_dashboard);
        app.section(R.id.drawer_item_restore);
        return app.follow(app.main, RestoreActivity.class);
    }

    /**
     * The fragments list is expected in tab order: index 0 the file tab, index 1 the scheduled
     * tab; a different order fails with a ClassCastException.
     */
    static BackupFileFragment filePage(BackupActivity backup) {
        return (BackupFileFragment) backup.fragments.get(0);
    }

    static BackupScheduledFragment scheduledPage(BackupActivity backup) {
        return (BackupScheduledFragment) backup.fragments.get(1);
    }

    /** A tap a person can make: the view must be enabled. */
    void tap(View view) {
        // A disabled view fails the test instead of being clicked, so a test cannot press what a
        // person could not.
        if (!view.isEnabled()) throw new AssertionError("not enabled: " + view);
        clickable(view).performClick();
        settle();
    }

    /** The view that takes the tap: the view itself, or the child its listener went to. */
    private static View clickable(View view) {
        // Depth-first: a view with a listener, or any view that is not a group, is returned as is;
        // otherwise the first descendant found with a listener wins. If no descendant has one, the
        // group itself is returned and clicking it does nothing the test can see.
        if (view.hasOnClickListeners() || !(view instanceof android.view.ViewGroup)) return view;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = clickable(group.getChildAt(i));
            if (child.hasOnClickListeners()) return child;
        }
        return view;
    }

    /**
     * A RecyclerView creates its view holders only when measured and laid out; 480 by 4000 pixels,
     * exact, leaves room for every row the tests need, so all rows must fit within that height.
     */
    static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The row of a list whose text view shows the given text. */
    static View rowWithText(RecyclerView list, int textId, String text) {
        // Lays the list out first so findViewHolderForAdapterPosition has a holder for each
        // position checked.
        layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView view = (TextView) row.findViewById(textId);
            // contentEquals compares characters, so styled text matches too; rows without the
            // given text view are skipped.
            if (view != null && text.contentEquals(view.getText())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /** In the open bottom sheet: the option with this label. */
    void bottomOption(String label) {
        // The bottom sheet must be the latest dialog shown; its options are rows of the
        // RecyclerView with id content.
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(rowWithText((RecyclerView) sheet.findViewById(R.id.content), R.id.text, label));
    }

    /** In the open menu of choices: the item with this label. */
    void menuChoice(String label) {
        // Matches labels by String.valueOf of each adapter item, so an item's toString must equal
        // the label; the click gets a freshly made row view with position and id both set to i.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    /** A storage's row on the scheduled tab, then an item of its menu. */
    void storageMenu(BackupActivity backup, int storageId, int itemRes) {
        // Tapping the row's content child opens the storage's menu of choices; the item is then
        // picked by its label read from the given string resource.
        tap(storageRow(backup, storageId).findViewById(R.id.content));
        menuChoice(backup.getString(itemRes));
    }

    static CloudStorageView storageRow(BackupActivity backup, int storageId) {
        return (CloudStorageView) scheduledPage(backup).getView().findViewById(storageId);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The backup tab's button, an option of its sheet and Save in the file screen, under the
     * given name in the DomoMeter folder; returns the file.
     */
    File backUpToFile(BackupActivity backup, int optionRes, String fileName) {
        // Order matters: the button opens the sheet, the sheet's option opens SaveFileActivity,
        // and Save writes the file.
        tap(filePage(backup).getView().findViewById(R.id.btnBackup));
        bottomOption(backup.getString(optionRes));
        SaveFileActivity save = app.follow(backup, SaveFileActivity.class);
        // A null name keeps the name the save screen suggests; the name is read back after any
        // change, so the returned file matches what was saved.
        if (fileName != null) save.txtFileName.setText(fileName);
        String name = save.txtFileName.getText().toString();
        tap(save.btnSave);
        // The file is built from the name in the DomoMeter folder; whether it exists is left to
        // the caller.
        return new File(DomoFileUtils.getDomoMeterDir(), name);
    }

    static byte[] bytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    static File database() {
        return new File(DomoFileUtils.getDatabasePath());
    }

    static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** The alarm the scheduler armed for the app, fired as the device does when its time comes. */
    void fireAlarm() throws Exception {
        // Throws when the scheduler armed nothing; otherwise send() delivers the pending intent as
        // the system would at trigger time, and settle runs what it starts.
        ShadowAlarmManager.ScheduledAlarm alarm = jobAlarm(host.app);
        if (alarm == null) throw new AssertionError("no alarm armed");
        alarm.operation.send();
        settle();
    }

    /** The alarm of the scheduler's jobs. */
    static ShadowAlarmManager.ScheduledAlarm jobAlarm(Context context) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms(context)).getScheduledAlarms()) {
            // Only the intent's action is compared; the first matching alarm is returned and null
            // when none is armed.
            if ("org.example.domometer.intent.action.JOB_FIRED".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** The service the app asked the device to start, run until it has handled its intent. */
    Intent runStartedService() throws Exception {
        // getNextStartedService takes the oldest start request not yet consumed; none at all fails
        // the test.
        Intent intent = shadowOf(host.app).getNextStartedService();
        if (intent == null) throw new AssertionError("no service started");
        // The service class is found through the package manager from the intent, so it must be
        // declared in the manifest.
        Class<?> service = Class.forName(host.app.getPackageManager()
                .resolveService(intent, 0).serviceInfo.name);
        @SuppressWarnings("unchecked")
        IntentService started = (IntentService) Robolectric.buildService(
                (Class<? extends android.app.Service>) service, intent).create().startCommand(0, 1).get();
        // IntentService keeps its worker looper in the private mServiceLooper field; idling that
        // looper runs the intent's handling, and settle then runs the main-thread and background
        // follow-ups.
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        shadowOf((Looper) looper.get(started)).idle();
        settle();
        return intent;
    }

    /**
     * The Dropbox servers as the SDK reaches them through java.net: every request the app hands
     * the host is recorded and answered here, nothing leaves this machine. Files sent are kept by
     * their Dropbox path.
     */
    static final class DropboxHost extends URLStreamHandler {
        /**
         * The account e-mail that the get_current_account answer below returns; tests compare the
         * shown account name with it.
         */
        static final String TOKEN_OWNER = "person@example.org";
        private static DropboxHost installed;
        /**
         * Built when the class loads, before install sets the factory, so it holds the JDK's own
         * https handler; URLs built against it reuse that handler.
         */
        private static final URL DEFAULT_HTTPS = defaultHttps();

        /**
         * Synchronized collections because the app's requests can come from background threads
         * while the test reads them.
         */
        final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        final Map<String, String> bearers = Collections.synchronizedMap(new LinkedHashMap<>());
        final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
        private final Map<String, ByteArrayOutputStream> sessions = new HashMap<>();
        /**
         * While false, every URL is handed to the default https handler and nothing is recorded.
         */
        boolean active;

        private static URL defaultHttps() {
            try {
                return new URL("https://localhost/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Java lets a process set its handlers once, so one recorder serves every test. */
        static synchronized DropboxHost install() {
            if (installed == null) {
                installed = new DropboxHost();
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? installed : null);
            }
            installed.requests.clear();
            installed.bearers.clear();
            installed.files.clear();
            installed.sessions.clear();
            installed.active = true;
            return installed;
        }

        void uninstall() {
            active = false;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return openConnection(url, Proxy.NO_PROXY);
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            // Only hosts ending in dropboxapi.com are answered here; anything else is re-opened
            // through DEFAULT_HTTPS, which keeps the JDK handler for the same protocol.
            if (!active || !url.getHost().endsWith("dropboxapi.com")) {
                return new URL(DEFAULT_HTTPS, url.toString()).openConnection(proxy);
            }
            return new Exchange(url);
        }

        /**
         * Returns the first string value for the key in the JSON header, or null when absent or
         * when json is null. Example: {"path":"/a.bak","mode":"add"} with name path gives /a.bak;
         * values that are not strings, or that contain escaped quotes, are not matched.
         */
        private static String field(String json, String name) {
            Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json == null ? "" : json);
            return m.find() ? m.group(1) : null;
        }

        /**
         * The metadata Dropbox returns for an uploaded file: name is the text after the last
         * slash, for /domometer-x.bak it is domometer-x.bak, and size echoes the number of bytes
         * kept.
         */
        private static String fileMetadata(String path, int size) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            return "{\"name\":\"" + name + "\",\"id\":\"id:a4ayc_80_OEAAAAAAAAAXw\",\"client_modified\":\"2025-01-01T00:00:00Z\","
                    + "\"server_modified\":\"2025-01-01T00:00:00Z\",\"rev\":\"a1c10ce0dd78\",\"size\":" + size + ","
                    + "\"path_lower\":\"" + path.toLowerCase() + "\",\"path_display\":\"" + path + "\"}";
        }

        /** One request and its answer. */
        private final class Exchange extends HttpURLConnection {
            /**
             * body collects what the SDK writes; answer and status stay unset until the first read
             * of the response.
             */
            private final ByteArrayOutputStream body = new ByteArrayOutputStream();
            private byte[] answer;
            private int status;

            Exchange(URL url) {
                super(url);
            }

            /**
             * Nothing is opened, so connect and disconnect have no work.
             */
            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public OutputStream getOutputStream() {
                return body;
            }

            private void answer() {
                // The answer is built once per exchange, so reading the status, headers and body
                // records the request only once.
                if (answer != null) return;
                String path = url.getPath();
                String arg = getRequestProperty("Dropbox-API-Arg");
                String bearer = getRequestProperty("Authorization");
                // bearers keeps one token per path; a later request to the same path replaces it,
                // so the map holds the last token sent there.
                requests.add(path);
                bearers.put(path, bearer);
                String json;
                // sessions is a plain HashMap shared by all exchanges, so it is only touched under
                // this lock.
                synchronized (sessions) {
                    switch (path) {
                        case "/2/users/get_current_account":
                            json = "{\"account_id\":\"dbid:AAH4f99T0taONIb-OurWxbNQ6ywGRopQngc\","
                                    + "\"name\":{\"given_name\":\"Person\",\"surname\":\"Example\",\"familiar_name\":\"Person\","
                                    + "\"display_name\":\"Person Example\",\"abbreviated_name\":\"PE\"},"
                                    + "\"email\":\"" + TOKEN_OWNER + "\",\"email_verified\":true,\"disabled\":false,\"locale\":\"ru\","
                                    + "\"referral_link\":\"https://db.tt/x\",\"is_paired\":false,\"account_type\":{\".tag\":\"basic\"},"
                                    + "\"root_info\":{\".tag\":\"user\",\"root_namespace_id\":\"1\",\"home_namespace_id\":\"1\"}}";
                            break;
                        case "/2/files/upload":
                            // A single upload stores the whole body under the path named in the
                            // Dropbox-API-Arg header.
                            files.put(field(arg, "path"), body.toByteArray());
                            json = fileMetadata(field(arg, "path"), body.size());
                            break;
                        case "/2/files/upload_session/start": {
                            // The id comes from the count of open sessions: the first start gets
                            // session0, the next open one session1.
                            String id = "session" + sessions.size();
                            ByteArrayOutputStream data = new ByteArrayOutputStream();
                            data.write(body.toByteArray(), 0, body.size());
                            sessions.put(id, data);
                            json = "{\"session_id\":\"" + id + "\"}";
                            break;
                        }
                        case "/2/files/upload_session/append_v2":
                            // Appends this chunk to the open session's buffer.
                            sessions.get(field(arg, "session_id")).write(body.toByteArray(), 0, body.size());
                            json = "null";
                            break;
                        case "/2/files/upload_session/finish": {
                            // Finish closes the session, adds the last chunk and stores the whole
                            // buffer, so the kept file is start, appends and finish in order.
                            ByteArrayOutputStream data = sessions.remove(field(arg, "session_id"));
                            data.write(body.toByteArray(), 0, body.size());
                            files.put(field(arg, "path"), data.toByteArray());
                            json = fileMetadata(field(arg, "path"), data.size());
                            break;
                        }
                        case "/2/auth/token/revoke":
                            json = "null";
                            break;
                        default:
                            // An unknown path is answered with 404 and an empty object; the check
                            // below keeps 404 because it only fills in 200 when status is still 0.
                            status = 404;
                            json = "{}";
                    }
                }
                if (status == 0) status = 200;
                answer = json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }

            @Override
            public int getResponseCode() {
                answer();
                return status;
            }

            @Override
            public InputStream getInputStream() {
                // Success and error bodies are the same bytes, so the SDK reads the answer
                // whichever stream it asks for.
                answer();
                return new ByteArrayInputStream(answer);
            }

            @Override
            public InputStream getErrorStream() {
                answer();
                return new ByteArrayInputStream(answer);
            }

            @Override
            public Map<String, List<String>> getHeaderFields() {
                // answer() runs first so a request whose headers are read before its body is still
                // recorded; every answer is typed as JSON.
                answer();
                Map<String, List<String>> headers = new HashMap<>();
                headers.put("Content-Type", Collections.singletonList("application/json"));
                return headers;
            }
        }
    }
}
