package org.briritia.domometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.controls.DateTimePicker;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter2;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the sending tests share: the app started as a launcher would (issue 7's AppHost), the
 * readings stored as the journal's screens store them, the taps on the send screens and their
 * editors, and the contacts app's part.
 */
final class SendingJobsSupport {

    private SendingJobsSupport() {}

    private static AppHost host;

    static MainActivity startApp() throws Exception {
        host = new AppHost();
        return host.<MainActivity>launch().get();
    }

    static void settle() {
        host.settle();
    }

    /** Starts the activity the given one asked for, as Android would. */
    static <T extends Activity> T followStarted(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return host.open(expected, intent).get();
    }

    /** The intent the app handed to another app (mail, SMS, files), unwrapped from its chooser. */
    static Intent handedOver(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started");
        return Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** Taps a section of the drawer. */
    static Fragment openSection(MainActivity main, int itemId) {
        NavigationView menu = main.findViewById(R.id.navigation_view_menu);
        menu.getMenu().performIdentifierAction(itemId, 0);
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Operations, then one of its buttons; the screen it opens. */
    static <T extends Activity> T openFromOperations(MainActivity main, int buttonId, Class<T> screen) {
        Fragment operations = openSection(main, R.id.drawer_item_operations);
        operations.getView().findViewById(buttonId).performClick();
        settle();
        return followStarted(main, screen);
    }

    /** A counter as the counter screen hands it to the list, which saves it. */
    static Meter2 saveCounter(String name) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        Meter2 counter = new Meter2(CounterType.COUNTER);
        counter.name = name;
        counter.readingMode = CalculationType.READING;
        counter.timestamp = cache.getActiveHouse().accountId;
        cache.saveCounter(counter);
        return counter;
    }

    /** A month's reading, as the journal's reading screen stores it. */
    static void enterReading(Meter2 counter, int month, double value) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        cache.ensureRoom(month);
        for (Charge charge : cache.getRoom(month).charges) {
            if (charge.meter.counterId == counter.counterId && charge.tariffNumber == 0) {
                charge.rawValue = value;
                cache.storeReading(charge, true);
            }
        }
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps an editor row; the dialog it opens. */
    static Dialog openEditor(Activity screen, int editorId) {
        screen.findViewById(editorId).findViewById(R.id.whole).performClick();
        settle();
        return latestDialog();
    }

    /** Types a value in a text editor's dialog and confirms it. */
    static void type(Activity screen, int editorId, String value) {
        Dialog dialog = openEditor(screen, editorId);
        ((EditText) dialog.findViewById(R.id.txtValue)).setText(value);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    static void chooseMonth(Activity screen, int editorId, int month) {
        Dialog dialog = openEditor(screen, editorId);
        ((DateTimePicker) dialog.findViewById(R.id.picker)).setMonthYear(month);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    static void chooseOption(Activity screen, int editorId, int position) {
        AlertDialog dialog = (AlertDialog) openEditor(screen, editorId);
        dialog.getListView().performItemClick(null, position, position);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** A tagged-text editor opens its own screen: the text is typed there and saved. */
    static void writeText(Activity screen, int editorId, String text) {
        screen.findViewById(editorId).findViewById(R.id.whole).performClick();
        settle();
        TaggedTextActivity editor = followStarted(screen, TaggedTextActivity.class);
        editor.editText.setText(text);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        settle();
    }

    /** A picker editor opens a check list: the given rows are ticked and the list saved. */
    static void pick(Activity screen, int editorId, Class<? extends CheckAndSortActivity> pickerClass, String... titles) {
        screen.findViewById(editorId).findViewById(R.id.whole).performClick();
        settle();
        CheckAndSortActivity picker = followStarted(screen, pickerClass);
        RecyclerView list = picker.findViewById(R.id.content);
        for (String title : titles) {
            tickRow(list, title);
        }
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        settle();
    }

    private static void tickRow(RecyclerView list, String title) {
        for (View row : rows(list)) {
            if (title.equals(text(row, R.id.title))) {
                row.findViewById(R.id.checkbox).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    static String text(View row, int id) {
        View view = row.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) titles.add(text(row, R.id.title));
        return titles;
    }

    static View rowTitled(RecyclerView list, String title) {
        for (View row : rows(list)) {
            if (title.equals(text(row, R.id.title))) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** A long press on a row, then the item of the context menu it opens. */
    static void contextMenu(Activity activity, View row, int itemId) {
        row.performLongClick();
        activity.onMenuItemSelected(android.view.Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId));
        settle();
    }

    static void menu(Activity activity, int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        settle();
    }

    /**
     * The contacts app: the person picks the contact with the given id, whose data rows (e-mail
     * addresses or phone numbers) are the given values.
     */
    static void pickContact(Activity screen, long contactId, String... values) {
        Contacts.values = values;
        Contacts.contactId = contactId;
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        if (picker == null || !Intent.ACTION_PICK.equals(picker.intent.getAction())) {
            throw new AssertionError("the contacts app was not asked");
        }
        Intent result = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, result);
        settle();
    }

    static void installContacts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The part of the contacts provider the picker reads: the data rows of one contact. */
    public static final class Contacts extends ContentProvider {
        static String[] values = new String[0];
        static long contactId = 0;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Email.ADDRESS });
            if (args != null && String.valueOf(contactId).equals(args[0])) {
                for (String value : values) cursor.addRow(new Object[] { value });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
