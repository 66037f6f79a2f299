/*
 * Exercises house management through real screens started by AppHost: the drawer's account menu
 * opens the houses list, rows open the house editor, context menus delete or sort, and a long
 * press on the toolbar switches houses. Extra houses, counters, readings and bills are written
 * straight through ReadingCache and its preferences store, followed by a Spare event on the
 * default EventBus and host.settle. Checks read back list rows, the drawer menu, ReadingCache
 * after reload2, or row counts from the SQLite file itself.
 */
package org.briritia.domometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.events.Spare;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The houses jobs, each from the app's start: the drawer's "manage houses" entry, the houses list,
 * the house screen, and the main screen's toolbar long press.
 */
@RunWith(RobolectricTestRunner.class)
public class HousesJobsTest {
    /**
     * Name of the house present at first launch; each test expects it in the first row.
     */
    private static final String FIRST = "Моя квартира";

    /**
     * One host per test object; it starts activities, and its settle is called after each action
     * so pending work runs before the next check.
     */
    private final AppHost host = new AppHost();

    /**
     * The first row has no description and shows the no_description text, and only the active
     * house, which is the first, shows the selected mark.
     */
    @Test
    public void housesListShowsEveryHouseWithItsDescriptionAndMarksTheActiveOne() throws Exception {
        MainActivity main = host.<MainActivity>launch().get();
        enterHouse("Дача", "Летний дом");

        HousesListActivity houses = openHousesFromDrawer(main);

        assertEquals(Arrays.asList(FIRST, "Дача"), houseNames(houses));
        assertEquals(main.getString(R.string.no_description), text(row(houses, 0), R.id.description));
        assertEquals("Летний дом", text(row(houses, 1), R.id.description));
        assertEquals(View.VISIBLE, row(houses, 0).findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, row(houses, 1).findViewById(R.id.selected).getVisibility());
    }

    @Test
    public void addedHouseAppearsInTheListAndInTheDrawer() throws Exception {
        MainActivity main = host.<MainActivity>launch().get();
        HousesListActivity houses = openHousesFromDrawer(main);

        // The fab starts HouseActivity by intent; the screen is opened from the houses list's next
        // started intent so it runs as a real activity.
        houses.findViewById(R.id.fab).performClick();
        HouseActivity house = host.open(HouseActivity.class, shadowOf(houses).getNextStartedActivity()).get();
        type(house, R.id.editName, "Дача");
        type(house, R.id.editDescription, "Летний дом");
        type(house, R.id.editAddress, "СНТ Берёзка, участок 12");
        shadowOf(house).clickMenuItem(R.id.menu_save);
        host.settle();

        assertTrue(house.isFinishing());
        assertEquals(Arrays.asList(FIRST, "Дача"), houseNames(houses));
        assertEquals("Летний дом", text(row(houses, 1), R.id.description));
        assertEquals(Arrays.asList(FIRST, "Дача"), drawerHouses(main));
        // The description typed on the screen is expected in the stored address field and the
        // typed address in owner.
        Account2 stored = storedHouse("Дача");
        assertEquals("Летний дом", stored.address);
        assertEquals("СНТ Берёзка, участок 12", stored.owner);
    }

    /**
     * Edits the only house and checks the new name in the list and in the main screen's title,
     * then the stored address after a new process.
     */
    @Test
    public void editedNameAndAddressAreShownAndStored() throws Exception {
        MainActivity main = host.<MainActivity>launch().get();
        HousesListActivity houses = openHousesFromDrawer(main);

        row(houses, 0).performClick();
        HouseActivity house = host.open(HouseActivity.class, shadowOf(houses).getNextStartedActivity()).get();
        // The name editor shows its current value in its value child.
        assertEquals(FIRST, text(house.findViewById(R.id.editName), R.id.value));
        type(house, R.id.editName, "Квартира на Ленина");
        type(house, R.id.editAddress, "ул. Ленина, 5");
        shadowOf(house).clickMenuItem(R.id.menu_save);
        host.settle();

        assertEquals(Arrays.asList("Квартира на Ленина"), houseNames(houses));
        assertEquals("Квартира на Ленина", text(main.findViewById(R.id.account_title), R.id.account_title));
        host.newProcess();
        assertEquals("ул. Ленина, 5", storedHouse("Квартира на Ленина").owner);
    }

    @Test
    public void deletingAHouseTakesItsDataAndTheActiveHouseIsRefused() throws Exception {
        MainActivity main = host.<MainActivity>launch().get();
        // The first house is active at launch; its id is kept so the test can switch back after
        // filling the second house.
        long firstId = ReadingCache.getInstance().getActiveHouse().accountId;
        long dachaId = enterHouse("Дача", null);
        // Дача gets a counter, a reading and a bill, so each table checked at the end has rows for
        // it before deletion.
        enterCounterWithReadingAndBill(dachaId, "Свет");
        switchTo(firstId);
        HousesListActivity houses = openHousesFromDrawer(main);

        // Deleting the active house is refused: the warning shows unable_delete_selected_house,
        // and after OK both houses remain.
        chooseFromContextMenu(row(houses, 0), R.string.delete);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.unable_delete_selected_house), text(warning.findViewById(R.id.txtValue), R.id.txtValue));
        warning.findViewById(android.R.id.button1).performClick();
        host.settle();
        assertEquals(Arrays.asList(FIRST, "Дача"), houseNames(houses));

        chooseFromContextMenu(row(houses, 1), R.string.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_delete_house_confirm), text(confirm.findViewById(R.id.txtValue), R.id.txtValue));
        confirm.findViewById(android.R.id.button1).performClick();
        host.settle();

        assertEquals(Arrays.asList(FIRST), houseNames(houses));
        assertEquals(Arrays.asList(FIRST), drawerHouses(main));
        // Each string holds a table and its house column, so the query reads, for example, SELECT
        // COUNT(*) FROM Counters WHERE cHouseId = <id>; the string also serves as the failure
        // message.
        for (String table : new String[] { "Houses WHERE hId", "Counters WHERE cHouseId", "Readings WHERE rHouseId", "Bills WHERE bHouseId" }) {
            assertEquals(table, 0, rows("SELECT COUNT(*) FROM " + table + " = " + dachaId));
        }
    }

    @Test
    public void housesDraggedInSortModeKeepTheirOrderAfterARestart() throws Exception {
        ActivityController<MainActivity> controller = host.launch();
        enterHouse("Дача", null);
        enterHouse("Гараж", null);
        HousesListActivity houses = openHousesFromDrawer(controller.get());
        assertEquals(Arrays.asList(FIRST, "Дача", "Гараж"), houseNames(houses));

        // The sort entry shows the drag handles; closing the action mode hides them again.
        chooseFromContextMenu(row(houses, 0), R.string.sort);
        assertEquals(View.VISIBLE, row(houses, 0).findViewById(R.id.handler).getVisibility());
        // A real drag through the touch helper, not a direct adapter call, moves row 0 below row
        // 1.
        drag(houses, 0, 1);
        assertEquals(Arrays.asList("Дача", FIRST, "Гараж"), houseNames(houses));
        houses.findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
        host.settle();
        assertEquals(View.GONE, row(houses, 0).findViewById(R.id.handler).getVisibility());

        // The activity is torn down before the new process so the relaunch sees only the stored
        // order.
        controller.pause().stop().destroy();
        host.newProcess();
        MainActivity main = host.<MainActivity>launch().get();
        assertEquals(Arrays.asList("Дача", FIRST, "Гараж"), drawerHouses(main));
        assertEquals(Arrays.asList("Дача", FIRST, "Гараж"), houseNames(openHousesFromDrawer(main)));
    }

    /**
     * With a single house the long press opens the houses list; with two it offers a picker, and
     * choosing Дача makes it active, after which both the main readings card and the counters
     * section show only Дача's counter.
     */
    @Test
    public void toolbarLongPressSwitchesTheActiveHouseOrOpensTheListWhenThereIsOne() throws Exception {
        MainActivity main = host.<MainActivity>launch().get();
        long firstId = ReadingCache.getInstance().getActiveHouse().accountId;

        main.findViewById(R.id.toolbar).performLongClick();
        host.settle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HousesListActivity.class.getName(), opened.getComponent().getClassName());

        enterCounterWithReadingAndBill(firstId, "Газ");
        long dachaId = enterHouse("Дача", null);
        enterCounterWithReadingAndBill(dachaId, "Свет");
        switchTo(firstId);
        assertEquals(Arrays.asList("Газ"), names(readingsCard(main)));

        main.findViewById(R.id.toolbar).performLongClick();
        host.settle();
        chooseFromList(ShadowDialog.getLatestDialog(), "Дача");

        assertEquals(dachaId, ReadingCache.getInstance().getActiveHouse().accountId);
        assertEquals("Дача", text(main.findViewById(R.id.account_title), R.id.account_title));
        assertEquals(Arrays.asList("Свет"), names(readingsCard(main)));
        ((NavigationView) main.findViewById(R.id.navigation_view_menu)).getMenu().performIdentifierAction(R.id.drawer_item_counters, 0);
        host.settle();
        assertEquals(Arrays.asList("Свет"), names((RecyclerView) main.getSupportFragmentManager()
                .findFragmentById(R.id.content).getView().findViewById(R.id.content)));
    }

    // --- what a person does on the screens

    private HousesListActivity openHousesFromDrawer(MainActivity main) {
        // Tapping the account header shows the accounts menu; its last item is the houses entry,
        // which starts HousesListActivity by intent.
        main.findViewById(R.id.account).performClick();
        Menu accounts = ((NavigationView) main.findViewById(R.id.navigation_view_accounts)).getMenu();
        ((MenuBuilder) accounts).performItemAction(accounts.getItem(accounts.size() - 1), 0);
        host.settle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HousesListActivity.class.getName(), opened.getComponent().getClassName());
        return host.open(HousesListActivity.class, opened).get();
    }

    private void type(HouseActivity house, int editorId, String value) {
        // Each editor row opens a text dialog on tap; its positive button, button1, applies the
        // value.
        house.findViewById(editorId).findViewById(R.id.whole).performClick();
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtValue)).setText(value);
        dialog.findViewById(android.R.id.button1).performClick();
        host.settle();
    }

    private void chooseFromContextMenu(View row, int titleRes) {
        // A long press opens the context menu as a list dialog, and the item is picked by its
        // title string.
        row.performLongClick();
        host.settle();
        chooseFromList(ShadowDialog.getLatestDialog(), row.getContext().getString(titleRes));
    }

    private void chooseFromList(Dialog dialog, String title) {
        // The dialog may be a framework or a support AlertDialog, so both are handled to reach its
        // list.
        ListView list = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are matched by String.valueOf of the adapter item, and the click goes through
            // performItemClick with a freshly built row view; a title that is not found fails the
            // test.
            if (title.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                host.settle();
                return;
            }
        }
        throw new AssertionError("no \"" + title + "\" to choose");
    }

    /**
     * Presses the drag handle of one row and moves it down until it passes the next row, short of
     * the list's lower edge (where the list would scroll), then lets go.
     */
    private void drag(HousesListActivity houses, int from, int to) {
        RecyclerView list = housesList(houses);
        View handle = row(houses, from).findViewById(R.id.handler);
        int[] listAt = new int[2];
        int[] handleAt = new int[2];
        list.getLocationInWindow(listAt);
        handle.getLocationInWindow(handleAt);
        // Coordinates are relative to the list because the events are sent to it; the touch starts
        // at the handle's centre.
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        int rowHeight = row(houses, from).getHeight();
        // Worked example: with adjacent rows 100 px high, distance is 100 + 25 = 125, so the
        // finger ends a quarter row past the target's bottom, reached in 20 moves of 6.25 px each.
        float distance = row(houses, to).getBottom() - row(houses, from).getBottom() + rowHeight / 4f;
        // Every event carries downAt as its down time, making them one gesture.
        long downAt = SystemClock.uptimeMillis();
        touch(list, downAt, MotionEvent.ACTION_DOWN, x, y);
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            touch(list, downAt, MotionEvent.ACTION_MOVE, x, y + distance * i / steps);
        }
        touch(list, downAt, MotionEvent.ACTION_UP, x, y + distance);
        host.settle();
    }

    private void touch(RecyclerView list, long downAt, int action, float x, float y) {
        // Each event is recycled after dispatch and followed by settle so the list handles each
        // move before the next one.
        MotionEvent event = MotionEvent.obtain(downAt, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        host.settle();
    }

    // --- houses and data entered through the app's own classes, as its screens do

    /** As the house screen's save does (HousesListFragment.saveHouse). */
    private static long enterHouse(String name, String description) throws Exception {
        // The preferences store is opened around the save and closed in finally even when
        // saveHouse throws; the house is put into the cache's map under the id read after the
        // save, and that same id is returned.
        ReadingCache rc = ReadingCache.getInstance();
        Account2 house = new Account2();
        house.number = name;
        house.address = description;
        rc.preferences.open();
        try {
            rc.preferences.saveHouse(house);
            rc.houses.put(house.accountId, house);
        } finally {
            rc.preferences.close();
        }
        EventBus.getDefault().post(new Spare());
        return house.accountId;
    }

    /** Switches to the house as the house picker does, then enters a counter, a reading and a bill. */
    private void enterCounterWithReadingAndBill(long houseId, String counterName) throws Exception {
        // Each house's data is written while that house is active, and the counter and bill carry
        // houseId in their timestamp field.
        switchTo(houseId);
        ReadingCache rc = ReadingCache.getInstance();
        Meter2 counter = new Meter2(CounterType.COUNTER);
        counter.name = counterName;
        counter.timestamp = houseId;
        counter.tariffs.get(0).rate = 10.0;
        rc.saveCounter(counter);
        // One reading of 12.0 at index 0 and a bill listing the counter's id give the house rows
        // in Readings and Bills.
        rc.saveReading(counter, 0, 12.0);
        Meter bill = new Meter();
        bill.title = "Счёт за " + counterName;
        bill.timestamp = houseId;
        bill.readingIds.add(counter.counterId);
        rc.preferences.open();
        try {
            rc.preferences.saveBill(bill);
        } finally {
            rc.preferences.close();
        }
        host.settle();
    }

    private void switchTo(long houseId) throws Exception {
        ReadingCache.getInstance().deleteCounter(houseId);
        host.settle();
    }

    // --- what the screens show and the device stores

    private static RecyclerView housesList(HousesListActivity houses) {
        // The houses list fragment sits in the content container, and its RecyclerView has the
        // content id too.
        return (RecyclerView) houses.getSupportFragmentManager().findFragmentById(R.id.content)
                .getView().findViewById(R.id.content);
    }

    private static View row(HousesListActivity houses, int position) {
        RecyclerView list = housesList(houses);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so these
        // helpers expect every row to fit on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> houseNames(HousesListActivity houses) {
        return names(housesList(houses));
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.name));
        }
        return names;
    }

    private static RecyclerView readingsCard(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.counters_list);
    }

    private static List<String> drawerHouses(MainActivity main) {
        Menu accounts = ((NavigationView) main.findViewById(R.id.navigation_view_accounts)).getMenu();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            // Only items in group 0 are counted as houses; items in any other group are skipped.
            if (accounts.getItem(i).getGroupId() == 0) names.add(accounts.getItem(i).getTitle().toString());
        }
        return names;
    }

    private static String text(View parent, int id) {
        // Accepts the view itself when it already has the id, as with account_title, which callers
        // pass directly.
        View view = parent.getId() == id ? parent : parent.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static Account2 storedHouse(String name) throws Exception {
        ReadingCache rc = ReadingCache.getInstance();
        // reload2 runs before the search, so the lookup goes over freshly reloaded houses.
        rc.reload2();
        for (Account2 house : rc.getHousesSorted()) {
            if (name.equals(house.number)) return house;
        }
        throw new AssertionError("no house " + name + " stored");
    }

    private static int rows(String countQuery) {
        // The database file is opened read-only; the cursor is closed by try-with-resources and
        // the database in finally.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DomoFileUtils.getDatabasePath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(countQuery, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }
}
