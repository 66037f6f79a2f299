package org.briritia.domometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.briritia.domometer.fragments.SauresListFragment;
import org.briritia.stub.saures.SauresServer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The taps a person makes on the smart-meter (Saures) screens, from the app's start, and the
 * service they talk to: the stand-in server of stubs/, on 127.0.0.1, with the accounts, flats and
 * meters a test puts in its data file.
 */
final class SauresJobsSupport {
    static final String EMAIL = "person@example.org";
    static final String PASSWORD = "secret-1";
    static final long FLAT = 101;
    static final long GARAGE = 102;
    static final String FLAT_TITLE = "ул. Лесная, 5, кв. 12";
    static final String GARAGE_TITLE = "ул. Лесная, 5, гараж";

    final CountersJobsSupport app = new CountersJobsSupport();
    final AppHost host = app.host;
    final ObjectMapper json = new ObjectMapper();
    final ObjectNode data = json.createObjectNode();
    final File dataFile;
    final SauresServer server;

    /**
     * One account with a flat (cold and hot water, a two-rate electricity meter, heat) and a
     * garage without meters.
     */
    SauresJobsSupport() throws IOException {
        dataFile = File.createTempFile("saures", ".json");
        dataFile.deleteOnExit();
        data.put("session_minutes", 1440);
        ObjectNode account = data.putArray("accounts").addObject();
        account.put("email", EMAIL);
        account.put("password", PASSWORD);
        account.put("role", 1);
        ArrayNode flats = account.putArray("flats");
        ObjectNode flat = flat(flats, FLAT, "кв. 12");
        ObjectNode sensor = flat.putArray("sensors").addObject();
        sensor.put("request_dt", "2026-12-01 10:00:00");
        sensor.put("readout_dt", "2026-12-01 09:55:00");
        ArrayNode meters = sensor.putArray("meters");
        meter(meters, "CW-1001", "Холодная вода", 1, 123.45);
        meter(meters, "HW-1002", "Горячая вода", 2, 67.8);
        ArrayNode vals = meter(meters, "EL-1003", "Электричество", 8, 0).putArray("vals");
        vals.addObject().put("type", "T1").put("value", 4321.0);
        vals.addObject().put("type", "T2").put("value", 1234.0);
        meter(meters, "HT-1004", "Тепло", 5, 3.2);
        flat(flats, GARAGE, "гараж").putArray("sensors");
        save();
        server = SauresServer.start(dataFile, 0);
        System.setProperty("domometer.saures.url", server.baseUrl());
    }

    private static ObjectNode flat(ArrayNode flats, long id, String number) {
        ObjectNode flat = flats.addObject();
        flat.put("id", id).put("house", "ул. Лесная, 5").put("number", number).put("personal_account", "000" + id).put("enable", true);
        return flat;
    }

    private static ObjectNode meter(ArrayNode meters, String sn, String name, int type, double value) {
        ObjectNode meter = meters.addObject();
        meter.put("sn", sn).put("meter_name", name).put("value", value);
        meter.putObject("type").put("number", type).put("name", name);
        return meter;
    }

    ObjectNode account() {
        return (ObjectNode) data.get("accounts").get(0);
    }

    /** A meter of the flat in the data file, by serial number. */
    ObjectNode meterOfFlat(String sn) {
        for (com.fasterxml.jackson.databind.JsonNode m : account().get("flats").get(0).get("sensors").get(0).get("meters")) {
            if (sn.equals(m.get("sn").asText())) return (ObjectNode) m;
        }
        throw new AssertionError("no meter " + sn);
    }

    /** Writes the data the server answers from. */
    void save() throws IOException {
        Files.write(dataFile.toPath(), json.writerWithDefaultPrettyPrinter().writeValueAsBytes(data));
    }

    void close() {
        server.stop();
        System.clearProperty("domometer.saures.url");
        dataFile.delete();
    }

    MainActivity launch() throws Exception {
        return app.launch();
    }

    /** The app started again, as after the phone was switched off and on. */
    MainActivity restart() throws Exception {
        host.newProcess();
        return app.launch();
    }

    void settle() {
        host.settle();
    }

    /** Drawer items that are checked do not open again: a person goes to the dashboard first. */
    Fragment section(int drawerItem) {
        NavigationView view = (NavigationView) app.main.findViewById(R.id.navigation_view_menu);
        if (view.getMenu().findItem(drawerItem).isChecked()) app.section(R.id.drawer_item_dashboard);
        if (!view.getMenu().findItem(drawerItem).isVisible()) throw new AssertionError("drawer item hidden: " + drawerItem);
        return app.section(drawerItem);
    }

    IntegrationActivity openIntegrations() {
        section(R.id.drawer_item_integration);
        return app.follow(app.main, IntegrationActivity.class);
    }

    SauresListFragment openSaures() {
        return (SauresListFragment) section(R.id.drawer_item_saures);
    }

    /** A tap a person can make: on the view, or on the child that takes its clicks. */
    void tap(View view) {
        if (!view.isEnabled()) throw new AssertionError("not enabled: " + view);
        clickable(view).performClick();
        settle();
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) return view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = clickable(group.getChildAt(i));
            if (child.hasOnClickListeners()) return child;
        }
        return view;
    }

    /** Types the login and password and taps the log-in button. */
    void logIn(SauresLoginActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.txtLogin)).setText(email);
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(password);
        tap(screen.findViewById(R.id.btnLogin));
    }

    /** The first log-in, from the integrations card, confirmed; the app is then started again. */
    void logInAndRestart() throws Exception {
        launch();
        IntegrationActivity integrations = openIntegrations();
        tap(integrations.findViewById(R.id.saures));
        SauresLoginActivity login = app.follow(integrations, SauresLoginActivity.class);
        logIn(login, EMAIL, PASSWORD);
        press(DialogInterface.BUTTON_POSITIVE);
        restart();
    }

    SauresSettingsActivity openSettings() {
        IntegrationActivity integrations = openIntegrations();
        tap(integrations.findViewById(R.id.saures));
        return app.follow(integrations, SauresSettingsActivity.class);
    }

    static AlertDialog dialog() {
        return CountersJobsSupport.dialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtValue)).getText().toString();
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    static RecyclerView list(View root) {
        return CountersJobsSupport.list(root);
    }

    /** The row of a list whose view shows the given text. */
    static View rowWithText(View root, int textId, String text) {
        RecyclerView list = list(root);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView view = (TextView) row.findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) return row;
        }
        throw new AssertionError("no row " + text + " in " + CountersJobsSupport.texts(root, textId));
    }

    /** The meter's row of the smart-meter screen, expanded by a tap. */
    View expand(SauresListFragment screen, String meter) {
        View row = rowWithText(screen.getView(), R.id.name, meter);
        tap(row);
        return rowWithText(screen.getView(), R.id.name, meter);
    }

    static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** The alarm of the scheduler's job with this id. */
    ShadowAlarmManager.ScheduledAlarm jobAlarm(int jobId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms(host.app)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("org.example.domometer.intent.action.JOB_FIRED".equals(intent.getAction())
                    && intent.getIntExtra("org.example.domometer.intent.extra.JOB_ID", 0) == jobId) {
                return alarm;
            }
        }
        return null;
    }

    /** The service the app asked the device to start, run until it has handled its intent. */
    Intent runStartedService() throws Exception {
        Intent intent = shadowOf(host.app).getNextStartedService();
        if (intent == null) throw new AssertionError("no service started");
        Class<?> service = Class.forName(host.app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        @SuppressWarnings("unchecked")
        IntentService started = (IntentService) Robolectric.buildService(
                (Class<? extends android.app.Service>) service, intent).create().startCommand(0, 1).get();
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        shadowOf((Looper) looper.get(started)).idle();
        settle();
        return intent;
    }
}
