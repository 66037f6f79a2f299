/*
 * Base fragment for a list of counters of one type, shown as Meter2 rows through an ItemAdapter.
 * onCreateView builds the adapter and restores the active-only filter from AppSettings; onResume
 * registers for events and calls loadCounters, which runs CountersLoader in a task and hands the
 * result to the adapter. A row click opens the editor, and a long click records selectedCounter
 * for the context menu. That menu can delete, edit, start sort mode or open history screens.
 * Ending sort mode writes the adapter's order to the database and reloads.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.CounterActivity;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.ReadingsHistoryActivity;
import org.briritia.domometer.TariffsHistoryActivity;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.SingleChoiceDialog;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.settings.AppSettings;

public abstract class CountersListFragmentBase extends ListFragmentBase
        implements ActionMode.Callback, ItemAdapter.AdapterListener {

    /**
     * Saves a counter through the shared ReadingCache. It runs inside the task that
     * SaveCounterCallback starts, so exceptions reach that task's error handler.
     */
    static final void saveCounter(Meter2 counter) throws Exception {
        ReadingCache.getInstance()
                .saveCounter(counter);
    }

    private static final String TAG = CountersListFragmentBase.class.getSimpleName();

    /**
     * Created in onCreateView over mContentView. The methods below use it without a check, so they
     * rely on onCreateView having run first.
     */
    protected ItemAdapter<Meter2> adapter = null;
    /**
     * Set by a long click on a row and read by the context-menu code. A row must be long-pressed
     * before that menu opens.
     */
    protected Meter2 selectedCounter = null;
    /**
     * True while the sort action mode is open. bindView uses it to swap the lock for the drag
     * handle, and onCreateContextMenu shows no menu while it is set.
     */
    protected boolean actionModeActive = false;
    /**
     * When true, only enabled counters pass isCounterVisible. The value is stored per subclass
     * under prefKey.
     */
    protected boolean showActiveOnly = false;
    /**
     * The subclass's simple class name, for example CountersListFragment, so each list subclass
     * keeps its own filter setting.
     */
    protected String prefKey = null;

    /**
     * The type a counter must have to appear in this list. isCounterVisible compares against it,
     * and onLoad creates new counters with it.
     */
    protected abstract CounterType getCounterType();
    protected abstract String getTitle();
    protected abstract String getDeleteMessage();
    protected abstract String getEmptyMessage();

    @Override
    public int getItemLayout(Object item) {
        return R.layout.counters_list_item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter must exist before onResume calls loadCounters, because the load's success
        // callback calls adapter.setItems.
        adapter = new ItemAdapter<>(mContentView, this);
        prefKey = getClass().getSimpleName();
        // Falls back to false, which shows all counters of the type, when nothing has been stored
        // under this key.
        showActiveOnly = AppSettings.getInstance(getContext()).getBoolean2(prefKey, false);
        setTitle2(getTitle());
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call Android never invokes onCreateOptionsMenu, so the filter item would
        // not appear.
        setHasOptionsMenu(true);
    }

    /**
     * Leaving sort mode: rows and the button return to normal, and the order now held by the
     * adapter is saved.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        actionModeActive = false;
        // Rebinding every row hides the handles and brings back the locks, because bindView reads
        // actionModeActive.
        adapter.notifyDataSetChanged();
        setFabEnabled(true);

        // The task works on this same list object, so the ids are sent in the order in which the
        // rows were left after sorting.
        ArrayList<Meter2> counters = adapter.items;
        Tasks.taskOf(() -> {
            ReadingCache c = ReadingCache.getInstance();
            // Maps each counter to its id in list order. Rows A, B, C shown in that order produce
            // [idA, idB, idC]. These ids go to updateOrder together with the table, order-column
            // and id-column names.
            List<Long> ids = (List<Long>) Stream.of(counters)
                    .map((com.annimon.stream.function.Function<Meter2, Long>) ReadingCache::getCounterId)
                    .collect(com.annimon.stream.Collectors.toList());
            try {
                c.preferences.open();
                c.preferences.updateOrder("Counters", "cOrder", "cId", ids);
                // reload2 runs before the task finishes, so the loadCounters call made by
                // ReloadCountersAfterSortAction reads the cache after the update.
                c.reload2();
            }
            finally {
                // close() runs even when updateOrder or reload2 throws; the exception still
                // reaches SortErrorHandler.
                c.preferences.close();
            }
        })
        .onSuccess(new ReloadCountersAfterSortAction(this))
        .onError(new SortErrorHandler(this))
        .execute(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the filter item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void bindView(View view, Object item) {
        // Fills one counters_list_item row. The adapter calls this for each item, again after
        // every notifyDataSetChanged.
        Meter2 counter = (Meter2)item;
        ((TextView)view.findViewById(R.id.name)).setText(counter.name);
        ((TextView)view.findViewById(R.id.description)).setText(Formatter.valueOrDefault(counter.unit, getString(R.string.no_description)));
        ((ImageView)view.findViewById(R.id.icon)).setImageResource(CounterUtils.getDrawableId(getContext(), counter.resource));
        // The lock shows only for a disabled counter outside sort mode; in sort mode the handle
        // takes its place.
        view.findViewById(R.id.lock).setVisibility(counter.enabled || actionModeActive ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.handler).setVisibility(actionModeActive ? View.VISIBLE : View.GONE);
        // New listeners are set on every bind because a reused row view may now show a different
        // counter.
        view.setOnClickListener(new CounterClickListener(this, counter));
        view.setOnLongClickListener(new CounterLongClickListener(this, counter));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Placeholder event) {
        // Any Placeholder event reloads the list with the progress indicator.
        loadCounters(true);
    }

    /**
     * Opens the counter editor for a new or an existing counter. SaveCounterCallback saves
     * whatever counter the editor returns and then reloads the list.
     */
    final void openCounter(Meter2 counter) {
        CounterActivity.start(getContext(), counter, new SaveCounterCallback(this));
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Entering sort mode: set the flag first so the rebind shows the handles, then call
        // setFabEnabled(false). Returning true lets Android create the action mode.
        actionModeActive = true;
        adapter.notifyDataSetChanged();
        setFabEnabled(false);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shows a two-choice dialog that maps false and true to the listFilter labels and
        // preselects the current setting. OK stores the choice under prefKey and reloads without
        // the progress indicator.
        if (item.getItemId() == R.id.menu_filter) {
            ((SingleChoiceDialog) ((SingleChoiceDialog) new SingleChoiceDialog(getActivity())
                    .setTitle(getTitle()))
                    .setItemsWithSelection(Arrays.asList(false, true),
                            Arrays.asList(getResources().getStringArray(R.array.listFilter)),
                            showActiveOnly)
                    .setPositiveButton(R.string.ok, dialog -> {
                        // getSelected returns the value paired with the chosen label, so choosing
                        // the second entry sets true, which shows enabled counters only.
                        showActiveOnly = (boolean)dialog.getSelected();
                        AppSettings.getInstance(getContext())
                                .putBoolean2(prefKey, showActiveOnly);
                        loadCounters(false);
                    }))
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoad() {
        adapter.items.size();
        android.support.v7.app.r.a();
        // Starts the editor with a fresh counter of this list's type. Saving it goes through
        // SaveCounterCallback, the same path as an edit.
        openCounter(new Meter2(getCounterType()));
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells Android the action menu was not changed.
        actionMode.setTitle("   " + getString(R.string.sort));
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Dispatches on the menu item id. The history items without a suffix act only when the
        // counter has exactly one tariff and open tariff 0. Sub-items _1, _2 and _3 open tariffs
        // 0, 1 and 2. Sort starts the support action mode with this fragment as its callback.
        if (id == R.id.menu_counters_list_item_delete) {
            // The selection is copied into a final local, so the confirmation deletes the counter
            // selected now even if another row is long-pressed before the user answers.
            final Meter2 c = selectedCounter;
            ((MessageDialog) new MessageDialog(getContext())
                    .setMessage2(getDeleteMessage())
                    .setTitle(getString(R.string.warning)))
                    .setPositiveButton(R.string.yes, new DeleteCounterConfirmListener(this, c))
                    .setNeutralButton(R.string.no)
                    .show();
        }
        else if (id == R.id.menu_counters_list_item_edit)
            openCounter(selectedCounter);
        else if (id == R.id.menu_counters_list_item_sort)
            activity.startSupportActionMode(this);
        else if (id == R.id.menu_counters_list_item_tariffs_history && selectedCounter.tariffsCount == 1)
            openTariffsHistory(selectedCounter, 0);
        else if (id == R.id.menu_counters_list_item_tariffs_history_1)
            openTariffsHistory(selectedCounter, 0);
        else if (id == R.id.menu_counters_list_item_tariffs_history_2)
            openTariffsHistory(selectedCounter, 1);
        else if (id == R.id.menu_counters_list_item_tariffs_history_3)
            openTariffsHistory(selectedCounter, 2);
        else if (id == R.id.menu_counters_list_item_readings_history && selectedCounter.tariffsCount == 1)
            openReadingsHistory(selectedCounter, 0);
        else if (id == R.id.menu_counters_list_item_readings_history_1)
            openReadingsHistory(selectedCounter, 0);
        else if (id == R.id.menu_counters_list_item_readings_history_2)
            openReadingsHistory(selectedCounter, 1);
        else if (id == R.id.menu_counters_list_item_readings_history_3)
            openReadingsHistory(selectedCounter, 2);
        // Every branch falls through to the superclass call, and its result is what this method
        // returns.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause(); a missing pair leaves events
        // arriving at a detached fragment.
        EventBus.getDefault().register(this);
        // Reloads with the progress indicator on every resume, so changes made in other screens
        // show on return.
        loadCounters(true);
    }

    /**
     * A counter passes when its type matches this list's type and, if the active-only filter is
     * on, it is enabled. For example, a disabled COUNTER is hidden while the filter is on.
     * CountersLoader applies this test to each counter it gets back.
     */
    final boolean isCounterVisible(Meter2 counter) {
        return (counter.type == getCounterType())
                && (!showActiveOnly || counter.enabled);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Loads the visible counters through CountersLoader. showProgress decides only whether loading
     * is switched on at start; HideProgressAction switches it off at finish. Reloads after save,
     * delete, sort or a filter change pass false.
     */
    final void loadCounters(boolean showProgress) {
        Tasks.taskWithResult(new CountersLoader(this))
        .onStart(new ShowProgressIfRequestedAction(this, showProgress))
        .onFinish(new HideProgressAction(this))
        .onSuccess(list -> {
            // Replaces the adapter's items; an empty result also shows the subclass's empty
            // message.
            adapter.setItems(list);
            // The empty message is parsed as HTML and is shown only when getContext() is non-null.
            if (getContext() != null && list.isEmpty())
                showEmptyText
                        (Html.fromHtml(getEmptyMessage()));
        })
        .onError(new CountersLoadErrorHandler(this))
        .execute(getContext());
    }

    /**
     * Only records the selection. Returning false leaves the long click unconsumed, so Android
     * goes on to open the row's context menu, which reads selectedCounter.
     */
    final boolean selectCounter(Meter2 counter) {
        selectedCounter = counter;
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No context menu is built while sorting.
        if (!actionModeActive) {
            getActivity().getMenuInflater().inflate(R.menu.menu_counters_list_item, menu);
            final MenuItem tariffsMenuItem = menu.findItem(R.id.menu_counters_list_item_tariffs_history);
            // The tariffs-history item shows only for simple tarification. Each of its three
            // sub-items shows when tariffsCount is above 1 and at least index+1. With tariffsCount
            // 2, Tariff 1 and Tariff 2 show and the third is hidden. With tariffsCount 1 all three
            // are hidden, and the parent item acts directly in onContextItemSelected.
            if (CounterUtils.isSimpleTarification(selectedCounter)) {
                tariffsMenuItem.setVisible(true);
                for (int index = 0; index < 3; index++) {
                    MenuItem item = tariffsMenuItem.getSubMenu().getItem(index);
                    item.setVisible(selectedCounter.tariffsCount > 1 && selectedCounter.tariffsCount >= index + 1);
                    // Titles count from 1, as in "Tariff 1", while the tariff index passed on
                    // counts from 0.
                    item.setTitle(String.format("%s %d", getString(R.string.tariff), index + 1));
                }
            }
            else
                tariffsMenuItem.setVisible(false);
            final MenuItem readingsMenuItem = menu.findItem(R.id.menu_counters_list_item_readings_history);
            // Readings history is offered only for COUNTER-type counters, with the same sub-item
            // rule as tariffs.
            if (selectedCounter.type == CounterType.COUNTER) {
                readingsMenuItem.setVisible(true);
                for (int index = 0; index < 3; index++) {
                    MenuItem item = readingsMenuItem.getSubMenu().getItem(index);
                    item.setVisible(selectedCounter.tariffsCount > 1 && selectedCounter.tariffsCount >= index + 1);
                    item.setTitle(String.format("%s %d", getString(R.string.tariff), index + 1));
                }
            }
            else
                readingsMenuItem.setVisible(false);
            menu.setHeaderTitle(selectedCounter.name);
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    private void openTariffsHistory(Meter2 counter, int tariff) {
        TariffsHistoryActivity.start(getContext(), counter, tariff);
    }

    private void openReadingsHistory(Meter2 counter, int tariff) {
        ReadingsHistoryActivity.start(getContext(), counter, tariff);
    }

    /**
     * Deletes a counter by id between open and close of the cache's preferences, then reloads the
     * cache. close runs even on failure, and any exception goes on to the calling task's error
     * handler.
     */
    static final void deleteCounter(long counterId) throws Exception {
        ReadingCache c = ReadingCache.getInstance();
        try {
            c.preferences.open();
            c.preferences.deleteCounter(counterId);
            c.reload2();
        }
        finally {
            c.preferences.close();
        }
    }

}
