package org.briritia.domometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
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
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.Meter2;
import org.robolectric.shadows.ShadowDialog;

/**
 * The taps a person makes on the counters, services, tariffs and formula screens, from the app's
 * start.
 */
final class CountersJobsSupport {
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

    void tapEditor(Activity activity, int editorId) {
        activity.findViewById(editorId).findViewById(R.id.whole).performClick();
        host.settle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Text and number editors: type into the dialog's field and press OK. */
    void type(Activity activity, int editorId, String text) {
        tapEditor(activity, editorId);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.txtValue)).setText(text);
        ok(dialog);
    }

    /** Choice editors: pick the entry with this label and press OK. */
    void choose(Activity activity, int editorId, String label) {
        tapEditor(activity, editorId);
        pickChoice(label);
    }

    /** In the open choice dialog: pick the entry with this label and press OK. */
    void pickChoice(String label) {
        AlertDialog dialog = dialog();
        ListView list = dialog.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                ok(dialog);
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** Price editors: the rate dialog's price field. */
    void price(Activity activity, int editorId, String price) {
        tapEditor(activity, editorId);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.txtPrice)).setText(price);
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

    /** The text of one view of every row; rows without it give "". */
    static List<String> texts(View root, int textId) {
        RecyclerView list = list(root);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = (TextView) row(root, i).findViewById(textId);
            result.add(text == null ? "" : text.getText().toString());
        }
        return result;
    }

    /** A long press on the row, then the context menu item. */
    void contextItem(View row, int itemId) {
        row.performLongClick();
        host.settle();
        pickMenuItem(itemId);
    }

    void pickMenuItem(int itemId) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = ((android.app.AlertDialog) menu).getListView();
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

    /** Adds a counter or service with only a name, from its list's add button. */
    void add(Fragment listFragment, String name) {
        fab(listFragment);
        CounterActivity counter = follow(main, CounterActivity.class);
        type(counter, R.id.editName, name);
        save(counter);
    }

    /** A month's reading entered as the journal's reading screen stores it. */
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

    static Meter2 counterNamed(String name) {
        for (Meter2 counter : ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.all)) {
            if (name.equals(counter.name)) return counter;
        }
        return null;
    }
}
