package org.briritia.domometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.fragments.PaymentsListFragment;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.robolectric.shadows.ShadowDialog;

/**
 * The taps a person makes on the bills, payments, attachments and QR screens, from the app's
 * start.
 */
final class BillsJobsSupport {
    final AppHost host = new AppHost();
    MainActivity main;

    MainActivity launch() throws Exception {
        main = host.<MainActivity>launch().get();
        return main;
    }

    /** Picks a section in the drawer and returns the fragment it shows. */
    Fragment section(int drawerItem) {
        NavigationView menu = (NavigationView) main.findViewById(R.id.navigation_view_menu);
        menu.getMenu().performIdentifierAction(drawerItem, 0);
        host.settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    void fab(Fragment fragment) {
        fragment.getView().findViewById(R.id.fab).performClick();
        host.settle();
    }

    /** Starts the activity the given one asked for, as Android would. */
    <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return host.open(expected, intent).get();
    }

    /** The latest request the activity made for a result with this action (the host's job). */
    static Intent requestFor(Activity activity, String action) {
        for (org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
             request != null; request = shadowOf(activity).getNextStartedActivityForResult()) {
            if (action.equals(request.intent.getAction())) return request.intent;
        }
        throw new AssertionError("no request for " + action);
    }

    void tapEditor(View root, int editorId) {
        root.findViewById(editorId).findViewById(R.id.whole).performClick();
        host.settle();
    }

    void tapEditor(Activity activity, int editorId) {
        tapEditor(activity.getWindow().getDecorView(), editorId);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Text and number editors: type into the dialog's field and press OK. */
    void type(View root, int editorId, String text) {
        tapEditor(root, editorId);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.txtValue)).setText(text);
        ok(dialog);
    }

    void type(Activity activity, int editorId, String text) {
        type(activity.getWindow().getDecorView(), editorId, text);
    }

    /** In the open choice dialog: tick the entries with these labels and press OK. */
    void pickChoices(String... labels) {
        AlertDialog dialog = dialog();
        ListView list = dialog.getListView();
        ListAdapter adapter = list.getAdapter();
        // Laid out as on screen, so the rows show the entries already ticked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (String label : labels) {
            boolean found = false;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (label.equals(String.valueOf(adapter.getItem(i)))) {
                    list.performItemClick(adapter.getView(i, null, list), i, i);
                    found = true;
                }
            }
            if (!found) throw new AssertionError("no choice " + label);
        }
        ok(dialog);
    }

    void save(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        host.settle();
    }

    static RecyclerView list(View root) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.content);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static View row(View root, int position) {
        return list(root).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of one view of every row. */
    static List<String> texts(View root, int textId) {
        RecyclerView list = list(root);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = (TextView) row(root, i).findViewById(textId);
            result.add(text == null ? "" : text.getText().toString());
        }
        return result;
    }

    static View rowNamed(View root, int textId, String name) {
        List<String> names = texts(root, textId);
        if (!names.contains(name)) throw new AssertionError("no row " + name + " in " + names);
        return row(root, names.indexOf(name));
    }

    /** The part of an expandable row that takes taps and long presses. */
    static View whole(View row) {
        return row.findViewById(R.id.whole);
    }

    /** The tappable part of the payment row of this bill. */
    static View wholeNamed(View root, String billName) {
        return whole(rowNamed(root, R.id.name, billName));
    }

    /** A long press on the row, then the context menu item. */
    void contextItem(View row, int itemId) {
        row.performLongClick();
        host.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = menu instanceof AlertDialog ? ((AlertDialog) menu).getListView() : ((android.app.AlertDialog) menu).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * A counter with one tariff at this rate, stored as the counter screen stores it (the
     * counters screens are another issue's jobs).
     */
    Meter2 addCounter(String name, double rate) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        Meter2 counter = new Meter2(CounterType.COUNTER);
        counter.name = name;
        counter.tariffs.get(0).rate = rate;
        counter.timestamp = cache.getActiveHouse().accountId;
        cache.saveCounter(counter);
        host.settle();
        return counter;
    }

    /** Opens the bill editor from the bills list's add button. */
    BillActivity newBill() {
        fab(section(R.id.drawer_item_bills));
        return follow(main, BillActivity.class);
    }

    /** Ticks these counters in the bill editor's counters picker. */
    void pickCounters(BillActivity editor, String... names) {
        tapEditor(editor, R.id.editCounters);
        CountersPickerActivity picker = follow(editor, CountersPickerActivity.class);
        for (String name : names) {
            rowNamed(picker.getWindow().getDecorView(), R.id.title, name).findViewById(R.id.whole).performClick();
        }
        save(picker);
    }

    /** A bill with a name and the given counters, saved from the bills list. */
    Meter addBill(String name, String... counters) {
        BillActivity editor = newBill();
        type(editor, R.id.editName, name);
        if (counters.length > 0) pickCounters(editor, counters);
        save(editor);
        return billNamed(name);
    }

    static Meter billNamed(String name) {
        for (Meter bill : ReadingCache.getInstance().getBillsFiltered(b -> true)) {
            if (name.equals(bill.title)) return bill;
        }
        return null;
    }

    /**
     * Adds this month from the journal's add button, as the month picker suggests it, and opens
     * the month's payments tab.
     */
    MonthActivity addMonth() {
        fab(section(R.id.drawer_item_journal));
        ok(dialog());
        MonthActivity month = follow(main, MonthActivity.class);
        ((ViewPager) month.findViewById(R.id.pager)).setCurrentItem(1);
        host.settle();
        return month;
    }

    /** Opens the latest month from the journal list, on its payments tab. */
    MonthActivity openMonth() {
        View months = section(R.id.drawer_item_journal).getView();
        // Year headers come before the months they group; the first month row opens the month.
        Intent open = null;
        for (int i = 0; open == null && i < list(months).getAdapter().getItemCount(); i++) {
            row(months, i).performClick();
            host.settle();
            open = shadowOf(main).getNextStartedActivity();
        }
        MonthActivity month = host.open(MonthActivity.class, open).get();
        ((ViewPager) month.findViewById(R.id.pager)).setCurrentItem(1);
        host.settle();
        return month;
    }

    static PaymentsListFragment payments(MonthActivity month) {
        for (Fragment fragment : month.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PaymentsListFragment) return (PaymentsListFragment) fragment;
        }
        throw new AssertionError("no payments tab");
    }

    /** A month's reading entered as the journal's reading screen stores it. */
    static void enterReading(Meter2 counter, int month, double value) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();
        for (Charge charge : cache.getRoom(month).charges) {
            if (charge.meter.counterId == counter.counterId && charge.tariffNumber == 0) {
                charge.rawValue = value;
                cache.storeReading(charge, true);
            }
        }
    }
}
