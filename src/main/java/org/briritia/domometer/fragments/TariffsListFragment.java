/*
 * Lists the tariffs of counters and services, one row per tariff index, under a title string for
 * each group that has meters. reloadItems builds the rows from ReadingCache on a background task
 * and hands them to the ItemAdapter, which calls back getItemLayout and bindView. Simply tarified
 * rows expand into an inline TariffEditor whose edits are saved at once, and each save ends in a
 * reload. EventBus delivery is active only between onResume and onPause. A long press stores the
 * row in selectedItem for the context menu to act on.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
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

import com.annimon.stream.function.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.TariffActivity;
import org.briritia.domometer.TariffsHistoryActivity;
import org.briritia.domometer.controls.ButtonRow;
import org.briritia.domometer.controls.ListItemExpandable;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.SingleChoiceDialog;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.TariffEditor;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Tariff;
import org.briritia.domometer.settings.AppSettings;

public class TariffsListFragment extends ListFragmentBase
        implements ItemAdapter.AdapterListener<Object>, EditorBase.EditorValueListener {

    protected ItemAdapter<Object> adapter = null;

    /**
     * Currency read from AppSettings each time the view is created and passed to
     * Formatter.formatTariff for every simply tarified row.
     */
    protected String tariffKey = null;
    /**
     * Keys of rows the user has opened, so a row that is bound again reopens in the same state.
     * The set is held only in memory and is not written to the saved instance state.
     */
    protected HashSet<String> expandedKeys = new HashSet<>();
    /**
     * Set by the last long press on a simply tarified row and read by both context menu callbacks,
     * which skip their own work while it is null.
     */
    protected TariffListItem selectedItem = null; // For context menu
    /**
     * When true, counters and services that are not enabled are left out of the list. The value is
     * stored in AppSettings under prefKey and read by the background loader.
     */
    protected boolean activeOnly = false;
    /**
     * Holds the runtime class's simple name, so a subclass keeps its filter choice under its own
     * settings key.
     */
    protected String prefKey = null;

    /**
     * One list row: the meter it belongs to, which of its tariffs it shows, and a key of the form
     * counterId.index that identifies its open state. For example, counter 7 with index 1 gives
     * the key 7.1.
     */
    protected final class TariffListItem {
        public String key;
        public Meter2 tariff;
        public int index;
    }

    /**
     * Chooses the row layout: the expandable layout for simply tarified meters, a sum-based layout
     * for other meters, and the header layout for anything else, which in this list is a group
     * title string.
     */
    @Override
    public final int getItemLayout(Object value) {
        if (value instanceof TariffListItem) {
            TariffListItem item = (TariffListItem)value;
            if (CounterUtils.isSimpleTarification(item.tariff))
                return R.layout.tariffs_list_item_expandable;
            else
                return R.layout.tariffs_list_item_sumbased;
        }
        else {
            return R.layout.list_item_header;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter = new ItemAdapter<>(mContentView, this);
        tariffKey = AppSettings.getInstance(getContext()).getCurrency();
        prefKey = getClass().getSimpleName();
        activeOnly = AppSettings.getInstance(getContext()).getBoolean2(prefKey, false);
        setTitle2(getString(R.string.main_screen_tariffs));
        setFabEnabled(false);
        return view;
    }

    /**
     * Writes one tariff of a meter through ReadingCache on a background task. When the task
     * finishes, the list reloads with the indicator shown, and failures go to SaveErrorHandler.
     * Both inline edits and results from the tariff editor screen call this method.
     */
    final void saveTariff(long counterId, int index, Tariff tariff) {
        Tasks.taskOf(() -> ReadingCache.getInstance().updateTariff(counterId, index, tariff))
                .onFinish(new RefreshTariffsCallback(this))
                .onError(new SaveErrorHandler(this))
                .execute(getContext());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_filter, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Fills a row from its value. A tariff row gets its name and icon, then either the current
     * tariff with editor and expand handling, or the without-tariff text with an explaining toast.
     * A header string gets its title and is made not long-clickable.
     */
    @Override
    public final void bindView(View itemView, Object value) {
        if (value instanceof TariffListItem) {
            final TariffListItem item = (TariffListItem)value;
            String name = Formatter.formatCounterName(item.tariff.name,
                    item.index, item.tariff.tariffsCount);
            ((TextView)itemView.findViewById(R.id.name)).setText(name);
            ((ImageView)itemView.findViewById(R.id.icon))
                    .setImageResource(CounterUtils.getDrawableId(getContext(), item.tariff.resource));
            if (CounterUtils.isSimpleTarification(item.tariff)) {
                TextView text = (TextView) itemView.findViewById(R.id.tariff);
                String formatted = Formatter.formatTariff(item.tariff.tariffs.get(item.index), tariffKey);
                text.setText(formatted);
                itemView.setOnClickListener(new TariffItemClickListener(this, item));
                ListItemExpandable view = (ListItemExpandable)itemView;
                view.setOnLongClickListener(new TariffItemLongClickListener(this, item));

                view.setOnExpandedListener(expanded -> {
                    // Editor and button handlers are wired each time the row opens, so they target
                    // the item captured by the latest bindView for this view.
                    if (expanded) {
                        TariffEditor editor = (TariffEditor) view.findViewById(R.id.editCurrentTariff);
                        // Detached before setTariffs so that loading values is not reported
                        // through a listener left from an earlier binding. setListener then
                        // attaches this item.
                        editor.setOnEditorValueChangedListener(null);
                        editor.setTariffs(item.tariff, item.tariff.tariffs.get(item.index));
                        // Passing the item makes it the sourceObject that onValueChanged receives
                        // for edits in this row.
                        editor.setListener(this, item);

                        ButtonRow btn = (ButtonRow) view.findViewById(R.id.rowTariffsHistory);
                        btn.setOnClickListener(new OpenHistoryClickListener(this, item));

                        btn = (ButtonRow) view.findViewById(R.id.rowTariffsGraph);
                        btn.setOnClickListener(new OpenGraphClickListener(this, item));
                    }
                    // Recording the key lets a later bindView for the same row restore whether it
                    // was open or closed; a key not in the set starts the row closed.
                    if (expanded)
                        expandedKeys.add(item.key);
                    else
                        expandedKeys.remove(item.key);
                });

                view.setExpandedImmediately(expandedKeys.contains(item.key));
            }
            else {
                TextView text = (TextView) itemView.findViewById(R.id.tariff);
                text.setText(R.string.without_tariff);
                itemView.setOnClickListener(new WithoutTariffClickListener(this));
            }
        } else if (value instanceof String) {
            ((TextView)itemView.findViewById(R.id.title)).setText((String)value);
            itemView.setLongClickable(false);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted Placeholder event while the fragment
     * is registered, and the list is rebuilt with the indicator shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTariffsChanged(Placeholder event) {
        reloadItems(true);
    }

    /**
     * sourceObject is the row item that bindView passed to setListener. Only the current-tariff
     * editor is handled, and each change is saved at once, which also reloads the list.
     */
    @Override
    public final void onValueChanged(EditorBase sender, Object sourceObject) {
        TariffListItem item = (TariffListItem)sourceObject;
        switch (sender.getId()) {
            case R.id.editCurrentTariff:
                TariffEditor editor = (TariffEditor) sender;
                saveTariff(item.tariff.counterId, item.index, editor.getTariff());
                break;
        }
    }

    /**
     * Opens the tariff editor screen on this row's meter and current tariff. The edited tariff
     * comes back through TariffSavedListener and is stored by saveTariff.
     */
    final void openTariffEditor(TariffListItem item) {
        TariffActivity.start(getContext(),
                item.tariff,
                item.tariff.tariffs.get(item.index),
                new TariffSavedListener(this, item));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Shows a filter dialog with the values false and true given in the same order as the
        // listFilter labels, with the current activeOnly preselected.
        if (item.getItemId() == R.id.menu_filter) {
            new SingleChoiceDialog(getActivity())
                    .setTitle(R.string.counters_and_services)
                    .setItemsWithSelection(
                            Arrays.asList(false, true),
                            Arrays.asList(getResources().getStringArray(R.array.listFilter)),
                            activeOnly)
                    .setPositiveButton(R.string.ok, selected -> {
                        // The choice is kept both in the field and in settings, and then the list
                        // reloads without the loading indicator.
                        activeOnly = (boolean) selected.getSelected();
                        AppSettings.getInstance(getContext()).putBoolean2(prefKey, activeOnly);
                        reloadItems(false);
                    }).show();
        }
        return super.onOptionsItemSelected(item);
    }

    final void openHistory(TariffListItem item) {
        TariffsHistoryActivity.start(getContext(), item.tariff, item.index);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Acts on the row saved by the last long press; with no saved row, the menu choice is only
        // passed on to the base class.
        if (selectedItem != null) {
            switch (item.getItemId()) {
                case R.id.menu_tariffs_list_item_current:
                    openTariffEditor(selectedItem);
                    break;
                case R.id.menu_tariffs_list_item_history:
                    openHistory(selectedItem);
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // EventBus throws if this object is already registered, so this must stay paired with the
        // unregister in onPause().
        EventBus.getDefault().register(this);
        reloadItems(true);
    }

    final boolean onItemLongClick(TariffListItem item) {
        // Returning false leaves the long press unconsumed, so the view goes on with its default
        // handling, such as showing the context menu that onCreateContextMenu builds from
        // selectedItem.
        selectedItem = item;
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds all rows on a background task from the meters that ReadingCache returns for the
     * notSingle filter. The start action shows the indicator only when showProgress is true, the
     * finish action hides it, and a successful result replaces the adapter's items.
     */
    final void reloadItems(boolean showProgress) {
        Tasks.taskWithResult(() -> {
            List<Meter2> tariffs = ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.notSingle);
            ArrayList<Object> items = new ArrayList<>();

            // Only meters of type COUNTER or SERVICE are kept, and when activeOnly is set only
            // enabled ones. activeOnly is read when the task runs, not when the task is queued.
            List<Meter2> counters = com.annimon.stream.Stream.of(tariffs).filter((Predicate<Meter2>) c -> c.type == CounterType.COUNTER && (!activeOnly || c.enabled)).collect(com.annimon.stream.Collectors.toList());
            List<Meter2> services = com.annimon.stream.Stream.of(tariffs).filter((Predicate<Meter2>) c -> c.type == CounterType.SERVICE && (!activeOnly || c.enabled)).collect(com.annimon.stream.Collectors.toList());
            if (counters.size() > 0) {
                items.add(getString(R.string.counters_list_title));
                for (Meter2 tariff : counters) {
                    // One row per tariff: a counter with id 7 and tariffsCount 2 adds rows keyed
                    // 7.0 and 7.1, while a tariffsCount of 0 adds none.
                    for (int i = 0; i < tariff.tariffsCount; i++) {
                        TariffListItem item = new TariffListItem();
                        item.tariff = tariff;
                        item.index = i;
                        item.key = String.format("%d.%d", tariff.counterId, i);
                        items.add(item);
                    }
                }
            }
            if (services.size() > 0) {
                items.add(getString(R.string.services_list_title));
                for (Meter2 tariff : services) {
                    for (int i = 0; i < tariff.tariffsCount; i++) {
                        TariffListItem item = new TariffListItem();
                        item.tariff = tariff;
                        item.index = i;
                        item.key = String.format("%d.%d", tariff.counterId, i);
                        items.add(item);
                    }
                }
            }
            return items;
        })
                .onStart(new ShowProgressCallback(this, showProgress))
                .onFinish(new ListLoadDoneCallback(this))
                .onSuccess(result -> {
                    adapter.setItems(result);
                    // Items are set even when the fragment is detached, but the empty message
                    // needs a context for getString, so it is skipped when getContext returns
                    // null.
                    if (getContext() != null && result.isEmpty())
                        showEmptyText(Html.fromHtml(getString(R.string.no_tariffs)));
                })
                .onError(new ReloadErrorHandler(this))
                .execute(getContext());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the menu only after a long press has saved a row. The menu header shows that
        // row's formatted name, and the base class is called only in that case.
        if (selectedItem != null) {
            getActivity().getMenuInflater().inflate(R.menu.menu_tariffs_list_item, menu);
            String name = Formatter.formatCounterName(selectedItem.tariff.name,
                    selectedItem.index, selectedItem.tariff.tariffsCount);
            menu.setHeaderTitle(name);
            super.onCreateContextMenu(menu, view, menuInfo);
        }
    }
}
