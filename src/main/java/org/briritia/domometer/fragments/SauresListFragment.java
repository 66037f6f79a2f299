/*
 * Lists meter readings fetched from the Saures service for the active house. It lets the user bind
 * each meter to a local counter and copy its reading into the current month's journal. reload
 * gathers the house, this month's charges, the counters and the remote readings in a background
 * task, then hands the items to the adapter. bindView fills each row and, when a row expands,
 * builds the binding editor and the add/update button from the counters and the house. Binding
 * changes arrive in onValueChanged, and the helper classes in this package carry dialog and task
 * results back to reload.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.SauresSettingsActivity;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.controls.ButtonRow;
import org.briritia.domometer.controls.ListItemExpandable;
import org.briritia.domometer.controls.TextValueRow;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.saures.Flat;
import org.briritia.domometer.saures.MeterReading;
import org.briritia.domometer.saures.SauresClient;

public class SauresListFragment extends ListFragmentBase implements ItemAdapter.AdapterListener, EditorBase.EditorValueListener {

    private static final String TAG = SauresListFragment.class.getSimpleName();

    /**
     * Created in onCreateView over mContentView. Reload's success step and onValueChanged both
     * call it, so the view must exist before they run.
     */
    protected ItemAdapter<MeterReading> adapter = null;
    /**
     * Filled on a background thread by reload and given to the adapter only in the success step.
     */
    protected ArrayList<MeterReading> items = new ArrayList<>();
    /**
     * Counters of the filtered type. bindView uses them to list binding choices and to find the
     * counter whose label matches a meter's serial number.
     */
    protected ArrayList<Meter2> counters = new ArrayList<>();
    /**
     * This month's charges, assigned in reload's background step and read by bindView to decide
     * between add and update.
     */
    protected Calculation house = null;
    /**
     * Serial numbers of the expanded rows, so a rebound view keeps its expanded state. Rows with
     * the same serial number share one state.
     */
    protected HashSet<String> expandedKeys = new HashSet<>();

    static final String getSauresName(Flat flat) {
        return flat.title;
    }

    /**
     * The flat id is passed through as given, including 0 from the no-binding entry.
     */
    static final void saveActiveHouse(long sauresHouseId) throws Exception {
        long houseId = ReadingCache.getInstance().getActiveHouse().accountId;
        ReadingCache.getInstance().updateHouse(houseId, sauresHouseId);
    }

    static final void toggleExpanded(ListItemExpandable expandable) {
        expandable.setExpanded(!expandable.isExpanded());
    }

    /**
     * Writes the reading's value under its tariff index for the given counter. A storage failure
     * throws and reaches the caller's error handler.
     */
    static final void saveReading(Meter2 counter, MeterReading reading) throws Exception {
        ReadingCache.getInstance().saveReading(counter, reading.valueIndex, reading.value);
    }

    static final Long getSauresId(Flat flat) {
        return flat.id;
    }

    @Override
    public final int getItemLayout(Object item) {
        return R.layout.saures_list_item_counter_expandable;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The adapter must exist before reload's success step runs; onResume starts that reload
        // after this view is created.
        adapter = new ItemAdapter<>(mContentView, this);
        setTitle2(getString(R.string.main_screen_saures));
        setFabEnabled(false);
        // The empty-list button starts the binding flow; reload shows it when no readings come
        // back.
        showEmptyButton(getString(R.string.saures_bind_address), new BindAddressClickListener(this));

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_saures, menu);
        ViewUtils.tintMenuIcons(getContext(), menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public final void bindView(View v, final Object item) {
        final MeterReading reading = (MeterReading) item;

        // The row layout from getItemLayout has a ListItemExpandable as its root.
        ListItemExpandable expandable = (ListItemExpandable) v;
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView value = (TextView) v.findViewById(R.id.value);
        TextView desc = (TextView) v.findViewById(R.id.description);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);

        name.setText(reading.label);
        value.setText(Formatter.formatDecimal(reading.value));
        desc.setText(null);
        icon.setImageResource(CounterUtils.getDrawableId(getContext(), reading.type));
        // The editor and button are filled only when a row expands, using the counters and house
        // from the latest reload.
        expandable.setOnExpandedListener(expanded -> {
            if (expanded) {
                RadioListEditor editor = (RadioListEditor)
                        expandable.findViewById(R.id.editBindCounter);
                editor.setOnEditorValueChangedListener(null);
                // counters of the reading's resource that it can be bound to
                List<Long> ids = Stream.of(counters).filter((Predicate<Meter2>) o -> o.resource == reading.type).map((com.annimon.stream.function.Function<Meter2, Long>) o -> o.counterId).collect(com.annimon.stream.Collectors.toList());
                // Uses the same filter as ids, so names line up with ids index by index.
                List<String> names = Stream.of(counters).filter((Predicate<Meter2>) o -> o.resource == reading.type).map((com.annimon.stream.function.Function<Meter2, String>) o -> o.name).collect(com.annimon.stream.Collectors.toList());

                ButtonRow btnAdd = (ButtonRow) expandable.findViewById(R.id.btnAddToJournal);
                // A counter counts as bound to this meter when its label equals the meter's serial
                // number; only the first match is used.
                com.annimon.stream.Optional<Meter2> firstCounter = Stream.of(counters).filter((Predicate<Meter2>) o -> reading.serialNumber.equals(o.label)).findFirst();
                if (firstCounter.isPresent()) {
                    Meter2 counter = firstCounter.get();
                    // Chooses update over add when a charge already has a real (non-NaN) value for
                    // this counter at the reading's tariff index. For example, a charge with
                    // counterId 5, tariffNumber 1 and rawValue 12.3, with a reading of valueIndex
                    // 1 on counter 5, gives replace true.
                    boolean replace = Stream.of(house.charges).anyMatch(o -> !Double.isNaN(o.rawValue) && o.counterId == counter.counterId && o.tariffNumber == reading.valueIndex);
                    btnAdd.setButtonText(replace ? R.string.saures_update_reading : R.string.saures_add_reading);

                    String confMsg = getString(replace ? R.string.saures_update_reading_confirm : R.string.saures_add_reading_confirm);
                    btnAdd.setOnClickListener(new ReadingClickListener(this, confMsg, counter, reading, replace));

                    btnAdd.setVisible(true);
                } else {
                    // Without a bound counter there is no target for the reading, so the button is
                    // hidden.
                    btnAdd.setVisible(false);
                }

                editor.setVisible(reading.enabled);
                // Choices are set only when the meter is enabled and at least one counter shares
                // its resource.
                if (reading.enabled && !ids.isEmpty()) {
                    // Position 0 is the no-binding choice with id 0, selected when no counter
                    // carries this serial number. For example, counters 5 and 8 give the choices
                    // 0, 5 and 8.
                    ids.add(0, 0L);
                    names.add(0, getString(R.string.saures_no_binding));
                    editor.setItems(ids, names, firstCounter.isPresent() ? firstCounter.get().counterId : 0L);
                    // The reading is registered with the editor and comes back to onValueChanged
                    // as oldItem.
                    editor.setListener(this, reading);
                }

                ((TextValueRow) expandable.findViewById(R.id.editLastSyncDate)).setText(reading.readoutDate);
                ((TextValueRow) expandable.findViewById(R.id.editLastConnDate)).setText(reading.requestDate);
                ((TextValueRow) expandable.findViewById(R.id.rowSauresSN)).setText(TextUtils.isEmpty(reading.serialNumber) ? getString(R.string.no) : reading.serialNumber);
                ((TextView) expandable.findViewById(R.id.lblUnbindable)).setVisibility(reading.enabled ? View.GONE : View.VISIBLE);
            }

            // Collapsing a row also updates the set, removing its key.
            if (expanded) {
                expandedKeys.add(reading.serialNumber);
            } else {
                expandedKeys.remove(reading.serialNumber);
            }
        });
        // Applies the remembered state to the rebound view before the click listener is attached.
        expandable.setExpandedImmediately(expandedKeys.contains(reading.serialNumber));
        expandable.setOnClickListener(new ExpandToggleClickListener(expandable));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Placeholder result) {
        reload(true);
    }

    @Override
    public final void onValueChanged(EditorBase editor, Object oldItem) {
        // Only the binding editor is handled; other editor ids are ignored.
        switch (editor.getId()) {
            case R.id.editBindCounter:
                final MeterReading reading = (MeterReading) oldItem;
                // Id of the newly chosen counter, or 0 for the no-binding entry.
                final Long checkedValue = (Long)((RadioListEditor)editor).getCheckedValue();

                Tasks.taskOf(() -> {
                    ReadingCache cache = ReadingCache.getInstance();
                    long counterId = checkedValue;
                    String code = reading.serialNumber;
                    try {
                        // The edits form one batch, and finally makes sure close runs even if a
                        // step throws.
                        cache.preferences.open();
                        cache.preferences.updateCounterSauresId(counterId, code);
                        // the meter's code is removed from every other counter that had it
                        Stream.of(cache.counters.values()).filter((Predicate<Meter2>) o -> ReadingCache.matchesCode(code, o)).forEach((com.annimon.stream.function.Consumer<Meter2>) o -> cache.clearCode(o));
                        // Clearing runs first, so the chosen counter ends up the only one labelled
                        // with this serial number. With 0, the code is only removed.
                        if (counterId > 0)
                            cache.counters.get(counterId).label = code;
                    } finally {
                        cache.preferences.close();
                    }
                }).onSuccess(() -> adapter.notifyDataSetChanged()).execute(getContext());
                break;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                SauresSettingsActivity.start(getContext());
                break;
            // Reloading asks for confirmation first; OK goes through ReloadConfirmListener.
            case R.id.menu_reload:
                new MessageDialog(getActivity())
                        .setTitle(R.string.warning)
                        .setMessage(R.string.saures_reload_confirm)
                        .setPositiveButton(R.string.yes, new ReloadConfirmListener(this))
                        .setNeutralButton(R.string.no).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // No context items are handled, so every item goes to the base class.
        switch (item.getItemId()) {
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause(), so Placeholder events are handled only between
        // the two calls.
        EventBus.getDefault().register(this);
        // Each return to the screen reloads with progress.
        reload(true);
    }

    @Override
    public final void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Loads in a background task. showProgress decides whether onStart shows the loading state,
     * and ReloadDoneCallback clears it when the task finishes. counters and items are rewritten
     * off the main thread and read by the adapter only after success.
     */
    final void reload(boolean showProgress) {
        Tasks.taskOf(() -> {
            // This local house is the active account and is distinct from the field this.house,
            // which receives this month's charges.
            Account2 house = ReadingCache.getInstance().getActiveHouse();
            this.house = ReadingCache.getInstance().getRoom(Formatter.currentMonth());
            counters.clear();
            counters.addAll(ReadingCache.getInstance().getCountersFiltered(ReadingCache.CounterFilters.counterType));
            items.clear();
            // Readings are fetched only when updatedAt is positive. Otherwise items stay empty and
            // the success step shows the not-bound text and the bind button.
            if (house.updatedAt > 0) {
                items.addAll(SauresClient.getInstance().getMeters(getActivity(), house.updatedAt));
            }
        }).onStart(() -> setLoading(showProgress))
          .onFinish(new ReloadDoneCallback(this))
          .onSuccess(() -> {
              adapter.setItems(items);
              // With no items, the empty text explains the missing binding and the bind button is
              // shown.
              if (items.isEmpty()) {
                  showEmptyText(new SpannableString(getString(R.string.saures_house_not_bound_text)));
                  setEmptyButtonVisible(true);
              }
          }).onError(new LoadErrorHandler(this)).execute(getActivity());
    }
}
