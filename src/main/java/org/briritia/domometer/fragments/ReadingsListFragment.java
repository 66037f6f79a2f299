/*
 * Shows the charges of one billing period as a sectioned list and lets the user edit, add, delete
 * and total them. onItemSelected takes a Calculation, builds a flat list of header strings, Charge
 * rows and a closing total, and hands it to an ItemAdapter, which calls back into getItemLayout
 * and bindView for each row. Expanding a row binds inline editors whose changes come back through
 * onValueChanged and are stored by saveReadingChange on a background task. A contextual action
 * mode switches every row to a checkable layout and sums the checked amounts into the mode title.
 * The long-clicked reading and its row are kept in fields so the context menu can act on them
 * later.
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

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.briritia.domometer.ExportReadingsActivity;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.ReadingActivity;
import org.briritia.domometer.SendEmailActivity;
import org.briritia.domometer.SendSMSActivity;
import org.briritia.domometer.SendToPrinterActivity;
import org.briritia.domometer.SingleServiceActivity;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.controls.AmountDetailRow;
import org.briritia.domometer.controls.DaysCountDetailRow;
import org.briritia.domometer.controls.DifferenceDetailRow;
import org.briritia.domometer.controls.ListItem;
import org.briritia.domometer.controls.ListItemExpandable;
import org.briritia.domometer.controls.PreviousValueDetailRow;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.HelpTagBuilder;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.MultiChoiceDialog;
import org.briritia.domometer.editors.CheckListEditor;
import org.briritia.domometer.editors.DateEditor;
import org.briritia.domometer.editors.DoubleValueEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.FormulaEditor;
import org.briritia.domometer.editors.IntegerValueEditor;
import org.briritia.domometer.editors.PriceEditor;
import org.briritia.domometer.editors.TariffEditor;
import org.briritia.domometer.editors.TextValueEditor;
import org.briritia.domometer.editors.VariablesEditor;
import org.briritia.domometer.settings.AppSettings;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.DifferenceSummary;
import org.briritia.domometer.model.Meter2;

public class ReadingsListFragment extends ClickableListFragment
        implements ActionMode.Callback, ItemAdapter.AdapterListener, EditorBase.EditorValueListener {

    /**
     * Class name used as a log tag.
     */
    private static final String TAG = ReadingsListFragment.class.getSimpleName();

    /**
     * True while the calculator action mode is active; getItemLayout and bindView both branch on
     * it, so it must change before the adapter is notified.
     */
    protected boolean selectionMode = false;
    protected ItemAdapter adapter = null;
    /**
     * Mixed list fed to the adapter: String section headers, Charge rows and the Calculation
     * itself as the footer.
     */
    protected ArrayList<Object> items = new ArrayList<>();
    /**
     * Parallel to entityNames: index i of each list refers to the same meter, as required by the
     * sources CheckListEditor.
     */
    protected List<Long> entityIds = new ArrayList<>();
    protected List<String> entityNames = new ArrayList<>();
    /**
     * Period currently shown; set by onItemSelected and read by most actions, which assume it is
     * non-null.
     */
    protected Calculation group = null;
    /**
     * Date handed over with the period and used when a new payment Charge is created from the
     * options menu.
     */
    protected long defaultDate = 0;
    /**
     * Reading and row recorded by setActiveReading before the context menu opens; the context menu
     * handlers and reopenEditor read them.
     */
    protected Charge selectedReading = null;
    protected ListItemExpandable selectedItem = null;
    /**
     * Read once in onCreateView and reused by every amount formatted in this fragment.
     */
    protected String currencySymbol = null;
    /**
     * Kept so the title can be rewritten whenever the checked set changes.
     */
    protected ActionMode actionMode = null;
    /**
     * Checked rows in calculator mode; its contents are summed for the action mode title.
     */
    protected HashSet<Charge> selectedReadings = new HashSet<>();
    /**
     * Keys are Charge.created values, so a row's expanded state survives the adapter rebinding or
     * recycling its view.
     */
    protected HashSet<Long> expandedIds = new HashSet<>();

    /**
     * Sums the amounts of every checked reading; for example two checked readings of 12.5 and 7.5
     * give 20, formatted with the currency symbol. With nothing checked the calculator title
     * string is shown instead. Requires actionMode to be set, so it is only reached while the mode
     * is active.
     */
    private void updateActionModeTitle() {
        double amount = 0;
        for (Charge r : selectedReadings) {
            amount += r.amount;
        }

        String amountStr = selectedReadings.isEmpty()
                ? getString(R.string.calculator_title)
                : Formatter.formatAmount(amount, currencySymbol);
        // The leading spaces are kept as part of the displayed title.
        actionMode.setTitle(String.format("   %s", amountStr));
    }

    //region Bind expanded editors

    static final String getMeterName(Meter2 c) {
        return c.name;
    }

    /**
     * Used as a method reference in onItemSelected to build entityIds.
     */
    static final Long getMeterId(Meter2 c) {
        return c.counterId;
    }

    /**
     * Loads the current values of one reading into every editor of an expanded row and shows only
     * the editors that apply to its meter type and reading mode. Each editor follows the same
     * order: its change listener is cleared, the value is set, visibility is chosen, then the
     * fragment is attached with the reading as tag, which onValueChanged later casts back to
     * Charge.
     */
    private void bindExpandedEditors(ListItemExpandable expanded, Charge reading) {
        DateEditor editDate = expanded.findViewById(R.id.editReadingDate);
        editDate.setOnEditorValueChangedListener(null);
        editDate.setDateString(reading.title);
        // Date and comment only make sense for metered counters, so they are hidden for services
        // and payments.
        editDate.setVisible(reading.meter.type == CounterType.COUNTER);
        editDate.setListener(this, reading);

        TextValueEditor commentEditor =
                expanded.findViewById(R.id.editComment);
        commentEditor.setOnEditorValueChangedListener(null);
        commentEditor.setValue(reading.subtitle);
        commentEditor.setVisible(reading.meter.type == CounterType.COUNTER);
        commentEditor.setListener(this, reading);

        TariffEditor editTariff = expanded.findViewById(R.id.editTariff);
        editTariff.setOnEditorValueChangedListener(null);
        editTariff.setTariffs(reading.meter, reading.tariff);
        // Tariff choice is shown only when CounterUtils reports simple tarification for the meter.
        editTariff.setVisible(CounterUtils.isSimpleTarification(reading.meter));
        editTariff.setListener(this, reading);

        PreviousValueDetailRow rowPreviousValue =
                expanded.findViewById(R.id.rowPreviousValue);
        rowPreviousValue.setValue(reading.meter.format, reading.initialValue);
        rowPreviousValue.setVisible(reading.meter.type == CounterType.COUNTER);
        rowPreviousValue.setClickable(true);
        // The previous value row opens the history handler built from this fragment and the
        // reading when tapped.
        rowPreviousValue.setOnClickListener(new CounterHistoryClickListener(this, reading));

        DifferenceDetailRow rowDifference = expanded.findViewById(R.id.rowDifference);
        rowDifference.setDifference(
                reading.difference,
                reading.meter.format,
                reading.difference > reading.rate);
        rowDifference.setVisible(reading.meter.readingMode == CalculationType.DEPENDENT
                || reading.meter.readingMode == CalculationType.READING);
        // Only tariffs with a limit are clickable, matching showDifferenceDetails where limitType
        // 0 gives just the plain consumption.
        rowDifference.setClickable(reading.tariff.limitType != 0);
        rowDifference.setOnClickListener(new CounterEditClickListener(this, reading));

        DoubleValueEditor editDifference = expanded.findViewById(R.id.editDifference);
        editDifference.setOnEditorValueChangedListener(null);
        editDifference.setValue(reading.difference);
        // For VARIABLE_DIFFERENCE the difference is entered by hand instead of being shown as a
        // computed row.
        editDifference.setVisible(reading.meter.readingMode == CalculationType.VARIABLE_DIFFERENCE);
        editDifference.setListener(this, reading);

        DoubleValueEditor editTemperature = expanded.findViewById(R.id.editTemperatureCoefficient);
        editTemperature.setOnEditorValueChangedListener(null);
        editTemperature.setValue(reading.temperatureCoefficient);
        editTemperature.setVisible(CounterUtils.isGasCounter(reading.meter));
        editTemperature.setListener(this, reading);

        DoubleValueEditor editHeatEnergyNorm = expanded.findViewById(R.id.editHeatEnergyNorm);
        editHeatEnergyNorm.setOnEditorValueChangedListener(null);
        editHeatEnergyNorm.setValue(reading.heatEnergyNorm);
        editHeatEnergyNorm.setVisible(CounterUtils.isPreheatOrHeatService(reading.meter));
        editHeatEnergyNorm.setListener(this, reading);

        CheckListEditor editSource = expanded.findViewById(R.id.editSources);
        editSource.setOnEditorValueChangedListener(null);
        editSource.setVisible(reading.meter.readingMode == CalculationType.DEPENDENT);
        // The list of selectable sources comes from the water-charge meters cached in
        // onItemSelected, with the reading's current sources pre-checked.
        editSource.setItems(entityIds, entityNames, reading.sources);
        editSource.setListener(this, reading);

        DoubleValueEditor editNormativeDay = expanded.findViewById(R.id.editNormativeDay);
        editNormativeDay.setOnEditorValueChangedListener(null);
        editNormativeDay.setValue(reading.normativeDay);
        editNormativeDay.setVisible(reading.meter.readingMode == CalculationType.NORMATIVE_DAY);
        editNormativeDay.setListener(this, reading);

        DoubleValueEditor editNormativeMonth = expanded.findViewById(R.id.editNormativeMonth);
        editNormativeMonth.setOnEditorValueChangedListener(null);
        editNormativeMonth.setValue(reading.normativeMonth);
        editNormativeMonth.setVisible(reading.meter.readingMode == CalculationType.NORMATIVE_MONTH);
        editNormativeMonth.setListener(this, reading);

        IntegerValueEditor editResidentsCount = expanded.findViewById(R.id.editResidentsCount);
        editResidentsCount.setOnEditorValueChangedListener(null);
        editResidentsCount.setValue(reading.residentsCount);
        editResidentsCount.setVisible(reading.meter.readingMode == CalculationType.RESIDENTS_COUNT);
        editResidentsCount.setListener(this, reading);

        DoubleValueEditor editSquare = expanded.findViewById(R.id.editSquare);
        editSquare.setOnEditorValueChangedListener(null);
        editSquare.setValue(reading.square);
        editSquare.setVisible(reading.meter.readingMode == CalculationType.SQUARE);
        editSquare.setListener(this, reading);

        DaysCountDetailRow rowDaysCount = expanded.findViewById(R.id.rowDaysCount);
        // Shows the number of days in the month derived from reading.tariffIndex.
        rowDaysCount.setValue(Formatter.daysInMonth(reading.tariffIndex));
        rowDaysCount.setVisible(reading.meter.readingMode == CalculationType.DAYS_COUNT);

        AmountDetailRow rowAmount = expanded.findViewById(R.id.rowAmount);
        // The read-only amount row and the editable PriceEditor below are mutually exclusive: one
        // is visible when CounterUtils reports sum tarification, the other when it does not.
        rowAmount.setVisible(!CounterUtils.isSumTarification(reading.meter));
        if (rowAmount.getVisibility() == View.VISIBLE) {
            rowAmount.setCurrencySymbol(currencySymbol);
            rowAmount.setAmount(reading.amount);
        }

        PriceEditor editAmount = expanded.findViewById(R.id.editAmount);
        editAmount.setVisible(CounterUtils.isSumTarification(reading.meter));
        editAmount.setOnEditorValueChangedListener(null);
        if (editAmount.isVisible()) {
            editAmount.setCurrencySymbol(currencySymbol);
            editAmount.setValue(reading.amount);
            editAmount.setListener(this, reading);
        }

        FormulaEditor editFormula = expanded.findViewById(R.id.editFormula);
        editFormula.setVisible(reading.meter.readingMode == CalculationType.FORMULA);
        editFormula.setOnEditorValueChangedListener(null);
        // Formula and variables editors are filled only when visible, which happens only in
        // FORMULA mode.
        if (editFormula.isVisible()) {
            editFormula.setFormula(reading.formula);
            HelpTagBuilder builder = new HelpTagBuilder();
            builder.bill = group;
            // Tag previews are built against the whole period with this reading's own meter
            // excluded from the available tags.
            List<org.briritia.domometer.model.TemplateVariable> tagsPreview = builder.excludeCounters(reading.meter).getPreviewTags(getContext());
            editFormula.setTags(tagsPreview);
            editFormula.setListener(this, reading);
        }

        VariablesEditor editVariables = expanded.findViewById(R.id.editVariables);
        editVariables.setVisible(reading.meter.readingMode == CalculationType.FORMULA);
        editVariables.setOnEditorValueChangedListener(null);
        if (editVariables.isVisible()) {
            editVariables.setFormula(reading.formula);
            editVariables.setListener(this, reading);
        }
    }

    /**
     * Asks for confirmation using the given string resource as the main text; only Yes runs the
     * handler built with this fragment and the reading, while No just closes the dialog.
     */
    private void confirmDeleteReading(Charge reading, int title) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMessage2(getString(title));
        dialog.setMessage(getString(R.string.warning));
        dialog.setPositiveButton(R.string.yes, new CounterDeleteHandler(this, reading));
        dialog.setNeutralButton(R.string.no);
        dialog.show();
    }

    /**
     * Runs in the background: finds all cached counters of the given type whose ids are not
     * already among the current period's charges, and passes that list to
     * CountersAddPrepareHandler on success. For example, with counters A, B and C of the type and
     * only A already charged, the result is [B, C].
     */
    private void addNewMeterReadings(CounterType meterType) {
        Tasks.taskWithResult(
                () -> {
                    // Filter counters to show only new
                    ReadingCache cache = ReadingCache.getInstance();
                    // Charges are looked up through the room stored under the period's serial.
                    int serialId = group.serial;
                    List<Meter2> counterList = cache.getCountersFiltered(
                            (Meter2 c) -> ReadingCache.isCounterOfType(meterType, c));
                    List<Long> countersFilled = Stream.of(cache.getRoom(serialId).charges)
                            .map(ReadingCache::getReadingCounterId)
                            .collect(Collectors.toList());
                    return Stream.of(counterList)
                            .filter((Meter2 c) -> ReadingCache.isCounterNotIn(countersFilled, c))
                            .collect(Collectors.toCollection(ArrayList::new));
                }
        ).onSuccess(new CountersAddPrepareHandler(this, meterType))
                .onError(new CountersRemoveErrorHandler(this))
                .execute(getContext());
    }

    /**
     * Deletes a reading from storage and reloads the cache: for SINGLE payments the whole counter
     * is deleted, for other types only the reading. The finally block closes the preferences even
     * if the delete or reload throws; the exception still propagates to the caller.
     */
    static final void saveReadingInTransaction(Charge reading) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();

        try {
            cache.preferences.open();
            if (reading.meter.type == CounterType.SINGLE) {
                cache.preferences.deleteCounter(reading.meter.counterId);
            } else {
                cache.preferences.deleteReading(reading);
            }
            cache.reload2();
        } finally {
            cache.preferences.close();
        }
    }

    /**
     * Needs selectedItem and selectedReading set by setActiveReading. The expanded content is
     * inflated and rebound before the editor is looked up, so the editor exists and holds current
     * values when its dialog opens.
     */
    private void reopenEditor(int editorId) {
        selectedItem.inflateExpandedContent();
        bindExpandedEditors(selectedItem, selectedReading);
        EditorBase editor = selectedItem.findViewById(editorId);
        editor.openDialog();
    }

    //endregion

    @Override
    public final int getItemLayout(Object item) {
        // Rows in calculator mode all use the checkable layout; outside it counters and other
        // charges get different expandable layouts. Everything that is not a Charge, meaning both
        // header strings and the Calculation footer, uses the header layout, which bindView fills
        // through its title and subtitle views.
        int viewType;

        if (item instanceof Charge) {
            Charge reading = (Charge) item;
            if (selectionMode) {
                viewType = R.layout.readings_list_item_calculator;
            } else {
                viewType = (reading.meter.type == CounterType.COUNTER)
                        ? R.layout.readings_list_item_counter_expandable
                        : R.layout.readings_list_item_amount_expandable;
            }
        } else {
            viewType = R.layout.list_item_header;
        }

        return viewType;
    }

    //region Lifecycle

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The adapter is built on mContentView, so the superclass must create the view first.
        View result = super.onCreateView(inflater, parent, savedInstanceState);

        adapter = new ItemAdapter<>(mContentView, this);

        currencySymbol = AppSettings.getInstance(getContext())
                .getCurrency();

        // This list has no floating action button; adding is done from the options menu.
        setFabEnabled(false);

        return result;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so the menu inflated in onCreateOptionsMenu is shown.
        setHasOptionsMenu(true);
    }

    //endregion

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Leaving calculator mode clears the checks and rebinds every row so getItemLayout
        // switches back to the expandable layouts.
        selectionMode = false;
        selectedReadings.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_readings_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    //region AdapterListener

    @Override
    public final void bindView(View view, Object item) {
        // Fills a row for one of three item kinds: a Charge, a String header or the Calculation
        // footer.
        if (item instanceof Charge) {
            Charge reading = (Charge) item;

            TextView title = view.findViewById(R.id.name);
            String titleFormatted = Formatter.formatCounterName(reading.meter.name,
                    reading.tariffNumber,
                    reading.meter.tariffsCount);
            title.setText(titleFormatted);

            TextView subtitle = view.findViewById(R.id.description);
            String subtitleFormatted = Formatter.valueOrDefault(reading.meter.unit, "");
            subtitle.setText(subtitleFormatted);

            ImageView icon = view.findViewById(R.id.icon);
            icon.setImageResource(CounterUtils.getDrawableId(getContext(), reading.meter.resource));

            // Calculator rows show the amount and a check box instead of the reading value.
            if (selectionMode) {
                ListItem item2 = (ListItem) view;

                TextView amountView = view.findViewById(R.id.amount);
                amountView.setText(Formatter.formatAmount(reading.amount, currencySymbol));

                item2.setOnCheckListener((isChecked) -> {
                    if (isChecked) {
                        selectedReadings.add(reading);
                    } else {
                        selectedReadings.remove(reading);
                    }
                    updateActionModeTitle();
                });
                // Views are reused, so the checked state is restored from the set on every bind.
                item2.setChecked(selectedReadings.contains(reading));
            } else {
                // Outside calculator mode every Charge row is expected to be a ListItemExpandable,
                // as chosen in getItemLayout.
                ListItemExpandable item2 = (ListItemExpandable) view;

                if (reading.meter.type == CounterType.COUNTER) {
                    TextView value = view.findViewById(R.id.value);
                    CharSequence valueFormatted = Formatter.formatReading(getContext(), reading.meter.format, reading.rawValue);
                    value.setText(valueFormatted);
                } else {
                    TextView amountView = view.findViewById(R.id.amount);
                    amountView.setText(Formatter.formatAmount(reading.amount, currencySymbol));
                }

                view.setOnClickListener(new CounterClickListener2(this, reading, item2));
                // Editors are bound only when a row expands, and the expanded state is recorded by
                // the reading's created value for later rebinds.
                item2.setOnExpandedListener((boolean isExpanded) -> {
                    if (isExpanded) {
                        bindExpandedEditors(item2, reading);
                    }

                    if (isExpanded) {
                        expandedIds.add(reading.created);
                    } else {
                        expandedIds.remove(reading.created);
                    }
                });
                item2.setOnLongClickListener(new CounterLongClickListener2(this, reading, item2));
                // Restores the recorded expanded state without waiting for user interaction.
                item2.setExpandedImmediately(expandedIds.contains(reading.created));
            }
        } else if (item instanceof String) {
            String text = (String) item;

            TextView title = view.findViewById(R.id.title);
            title.setText(text);

            TextView subtitle = view.findViewById(R.id.subtitle);
            subtitle.setText("");

            // Headers and the footer do not take part in the long-click context menu.
            view.setLongClickable(false);
        } else if (item instanceof Calculation) {
            TextView titleView = view.findViewById(R.id.title);
            titleView.setText(R.string.total_footer);
            TextView summaryView = view.findViewById(R.id.subtitle);
            // The footer total is read from the period held in the group field.
            summaryView.setText(Formatter.formatAmount(group.amount, currencySymbol));

            view.setLongClickable(false);
        }
    }

    /**
     * Adds charges for newly chosen counters to the current period. If no room exists for the
     * period's serial, it returns without changes. Non-single counters are kept when
     * ReadingCache.isCounterInFirstOnly accepts them against meterIds and the room's existing
     * counter keys.
     */
    final void createReadings(List meterIds) throws Exception {
        ReadingCache cache = ReadingCache.getInstance();

        // Use current room from list of rooms
        int serialId = group.serial;
        if (!cache.rooms.containsKey(serialId)) return;

        Calculation room = cache.getRoom(serialId);

        // Filter counters to show only new
        List<Long> counterIds = Stream.of(room.charges)
                .map(ReadingCache::getReadingCounterKey)
                .distinct().collect(Collectors.toList());
        List<Meter2> counterList = cache.getCountersFiltered(
                ReadingCache.CounterFilters.notSingle);
        List<Meter2> newCounters = Stream.of(counterList)
                .filter((Meter2 c) -> ReadingCache.isCounterInFirstOnly(meterIds, counterIds, c))
                .collect(Collectors.toList());

        // Create a reading for each tariff of each new counter
        ArrayList<Charge> newReadings = new ArrayList<>();
        // One Charge per tariff index: a counter with tariffsCount 3 yields indexes 0, 1 and 2,
        // and a count of 0 adds nothing.
        for (Meter2 c : newCounters) {
            for (int i = 0; i < c.tariffsCount; i++) {
                newReadings.add(new Charge(c, i, serialId));
            }
        }

        // Storage is written before the in-memory room is changed, so if saving throws, the room
        // and cache stay as they were and the exception reaches the caller.
        try {
            cache.preferences.open();
            cache.preferences.saveReadings(newReadings);
        } finally {
            cache.preferences.close();
        }

        room.charges.addAll(newReadings);
        // Recalculation runs after the new charges are in the room so totals include them.
        cache.recalculate2();
    }

    //endregion

    @Override
    public final void onValueChanged(EditorBase editor, Object tag) {
        // The tag is the Charge passed to setListener in bindExpandedEditors. needStore2 is passed
        // to saveReadingChange as its refresh flag: only date and comment edits leave it false, so
        // they are stored without reloading the list.
        Charge reading = (Charge) tag;
        boolean needStore2 = false;

        if (editor.getId() == R.id.editReadingDate) {
            reading.title = ((DateEditor) editor).getDateString();
        } else if (editor.getId() == R.id.editComment) {
            reading.subtitle = ((TextValueEditor) editor).getValue();
        } else if (editor.getId() == R.id.editTariff) {
            reading.tariff = ((TariffEditor) editor).getTariff();
            needStore2 = true;
        } else if (editor.getId() == R.id.editDifference) {
            reading.difference = ((DoubleValueEditor) editor).getValue();
            needStore2 = true;
        } else if (editor.getId() == R.id.editSources) {
            reading.sources = ((CheckListEditor) editor).getCheckedValues();
            needStore2 = true;
        } else if (editor.getId() == R.id.editTemperatureCoefficient) {
            reading.temperatureCoefficient = ((DoubleValueEditor) editor).getValue();
            needStore2 = true;
        } else if (editor.getId() == R.id.editHeatEnergyNorm) {
            reading.heatEnergyNorm = ((DoubleValueEditor) editor).getValue();
            needStore2 = true;
        } else if (editor.getId() == R.id.editNormativeDay) {
            reading.normativeDay = ((DoubleValueEditor) editor).getValue();
            needStore2 = true;
        } else if (editor.getId() == R.id.editNormativeMonth) {
            reading.normativeMonth = ((DoubleValueEditor) editor).getValue();
            needStore2 = true;
        } else if (editor.getId() == R.id.editResidentsCount) {
            reading.residentsCount = ((IntegerValueEditor) editor).getValue();
            needStore2 = true;
        } else if (editor.getId() == R.id.editSquare) {
            reading.square = ((DoubleValueEditor) editor).getValue();
            needStore2 = true;
        } else if (editor.getId() == R.id.editAmount
                && reading.meter.readingMode != CalculationType.CONSTANT_SUM) {
            reading.amount = ((DoubleValueEditor) editor).getValue();
            needStore2 = true;
        } else if (editor.getId() == R.id.editAmount
                && reading.meter.readingMode == CalculationType.CONSTANT_SUM) {
            reading.amount = ((DoubleValueEditor) editor).getValue();
            reading.constantSum = reading.amount;
            needStore2 = true;
        } else if (editor.getId() == R.id.editFormula
                && reading.meter.readingMode == CalculationType.FORMULA) {
            reading.formula = ((FormulaEditor) editor).getFormula();
            needStore2 = true;
        } else {
            if (editor.getId() == R.id.editVariables
                    && reading.meter.readingMode == CalculationType.FORMULA) {
                reading.formula = ((VariablesEditor) editor).getFormula();
            }
            needStore2 = true;
        }

        saveReadingChange(reading, needStore2);
    }

    @Override
    public final void onItemSelected(Calculation group, long date) {
        // Replaces the shown period and rebuilds the whole list from its charges.
        this.group = group;
        this.defaultDate = date;

        // Cache sources list
        List<Meter2> sources = Stream.of(this.group.charges)
                .map((Charge r) -> r.meter)
                .filter((Meter2 c) -> CounterUtils.isWaterCharge(c))
                .collect(Collectors.toList());
        this.entityIds = Stream.of(sources)
                .map(ReadingsListFragment::getMeterId)
                .collect(Collectors.toList());
        this.entityNames = Stream.of(sources)
                .map(ReadingsListFragment::getMeterName)
                .collect(Collectors.toList());

        // The screen title is the month formatted from the period's serial.
        setTitle2(Formatter.formatMonth(getContext(), this.group.serial));

        items.clear();

        boolean needCounters = true;
        boolean needServices = true;
        boolean needPayments = true;
        // A header is inserted the first time each type is met while walking the charges in order.
        // For example, charges [counter1, counter2, service1] give [counters header, counter1,
        // counter2, services header, service1] before the footer.
        for (int i = 0; i < this.group.charges.size(); i++) {
            Charge c = this.group.charges.get(i);

            if (needCounters && c.meter.type == CounterType.COUNTER) {
                items.add(getString(R.string.counters_list_header));
                needCounters = false;
            }
            if (needServices && c.meter.type == CounterType.SERVICE) {
                items.add(getString(R.string.services_list_header));
                needServices = false;
            }
            if (needPayments && c.meter.type == CounterType.SINGLE) {
                items.add(getString(R.string.payments_list_header));
                needPayments = false;
            }

            items.add(c);
        }
        // An empty period shows the empty-state text with no footer; otherwise the period itself
        // is appended so bindView renders the total.
        if (getContext() != null && items.isEmpty()) {
            showEmptyText(Html.fromHtml(getString(R.string.readings_list_empty)));
        } else {
            items.add(this.group); // show total in footer
        }

        adapter.setItems(items);
    }

    /**
     * Opens the single-service screen for the reading with ServicesRefreshHandler as its result
     * handler.
     */
    final void openSingleService(Charge reading) {
        SingleServiceActivity.start(
                getContext(),
                reading,
                new ServicesRefreshHandler(this));
    }

    /**
     * Stores the reading on a background task with a loading indicator shown for its duration. The
     * list listener is notified only on success and only when refreshList is true; errors go to
     * CountersLoadErrorHandler2.
     */
    final void saveReadingChange(Charge reading, boolean refreshList) {
        Tasks.taskOf(() -> {
            ReadingCache cache = ReadingCache.getInstance();
            cache.storeReading(reading, refreshList);
        })
                .onStart(new CountersShowLoadingAction(this))
                .onFinish(new CountersHideLoadingAction(this))
                .onSuccess(() -> {
                    if (refreshList) notifyListener();
                })
                .onError(new CountersLoadErrorHandler2(this))
                .execute(getContext());
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Selection mode is set before notifying the adapter so every row rebinds with the
        // calculator layout. Returning true lets the action mode start.
        selectionMode = true;
        this.actionMode = actionMode;
        selectedReadings.clear();
        adapter.notifyDataSetChanged();
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.menu_readings_list_contextual, menu);
        return true;
    }

    /**
     * Shows a dialog with the counter types to choose and selects
     * all readings of the chosen types.
     */
    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Returns true only for the selection menu item, leaving other items unhandled.
        boolean handled = false;
        if (menuItem.getItemId() == R.id.menu_readings_list_contextual) {
            // Open selection dialog
            List<CounterType> items = new ArrayList<>();
            items.add(CounterType.COUNTER);
            items.add(CounterType.SERVICE);
            items.add(CounterType.SINGLE);
            List<String> itemNames = new ArrayList<>();
            itemNames.add(getString(R.string.menu_readings_list_contextual_counters));
            itemNames.add(getString(R.string.menu_readings_list_contextual_services));
            itemNames.add(getString(R.string.menu_readings_list_contextual_singles));
            MultiChoiceDialog dialog = new MultiChoiceDialog(getContext());
            dialog.setItems(items, itemNames);
            dialog.setTitle(R.string.menu_readings_list_contextual_dialog_title);
            dialog.setPositiveButton(R.string.ok, d -> {
                ArrayList<CounterType> selection = d.getSelectedValues();
                // The chosen types replace the current selection entirely: every charge of the
                // period whose meter type was picked becomes checked, then rows rebind to show it
                // and the total is recomputed.
                selectedReadings.clear();
                selectedReadings.addAll(Stream.of(group.charges)
                        .filter((Charge r) -> selection.contains(r.meter.type))
                        .collect(Collectors.toList()));
                adapter.notifyDataSetChanged();
                updateActionModeTitle();
            }).show();
            handled = true;
        }
        return handled;
    }

    /**
     * Handles the options menu: calculator, adding counters, services and payments,
     * sending, printing and exporting the readings.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each branch starts an action, and the superclass result is returned for every item,
        // handled or not.
        int itemId = menuItem.getItemId();

        if (itemId == R.id.menu_readings_list_calculator) {
            // Starting the action mode leads to onCreateActionMode on this fragment.
            activity.startSupportActionMode(this);
        } else if (itemId == R.id.menu_readings_list_add_counter) {
            addNewMeterReadings(CounterType.COUNTER);
        } else if (itemId == R.id.menu_readings_list_add_service) {
            addNewMeterReadings(CounterType.SERVICE);
        } else if (itemId == R.id.menu_readings_list_add_payment) {
            // A new payment is created for the current period with the date handed over in
            // onItemSelected.
            openSingleService(new Charge(group.serial, defaultDate));
        } else if (itemId == R.id.menu_readings_list_send_email) {
            SendEmailActivity.start(getContext(), group.serial);
        } else if (itemId == R.id.menu_readings_list_send_sms) {
            SendSMSActivity.start(getContext(), group.serial);
        } else if (itemId == R.id.menu_readings_list_print) {
            SendToPrinterActivity.start(getContext(), group.serial);
        } else if (itemId ==  R.id.menu_readings_list_export_csv) {
            // The period serial is passed as both arguments, so the export covers this single
            // period.
            ExportReadingsActivity.start(getContext(), group.serial, group.serial);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    //region Context actions

    final boolean setActiveReading(Charge reading, ListItemExpandable item) {
        // Records which reading and row the following context menu and reopenEditor act on; always
        // returns false.
        selectedReading = reading;
        selectedItem = item;
        return false;
    }

    /**
     * Opens the full reading editor with CountersRefreshHandler as its result handler.
     */
    final void openReadingEditor(Charge reading) {
        ReadingActivity.start(
                getContext(),
                reading,
                new CountersRefreshHandler(this));
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Refreshes the title each time the mode is prepared; returning false reports that the
        // menu itself was not changed.
        updateActionModeTitle();
        return false;
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        // Does nothing unless a reading was recorded by setActiveReading; the superclass result is
        // returned either way.
        if (selectedReading != null) {

            int itemId = menuItem.getItemId();
            if (itemId == R.id.menu_readings_list_single_item_edit) {
                openSingleService(selectedReading);
            } else if (itemId == R.id.menu_readings_list_single_item_delete) {
                confirmDeleteReading(selectedReading, R.string.dialog_delete_payment_confirm);
            } else if (itemId == R.id.menu_readings_list_counter_item_delete) {
                confirmDeleteReading(selectedReading, R.string.dialog_delete_reading_counter_confirm);
            } else if (itemId == R.id.menu_readings_list_service_item_delete) {
                confirmDeleteReading(selectedReading, R.string.dialog_delete_reading_service_confirm);
            } else if (itemId == R.id.menu_readings_list_item_edit) {
                openReadingEditor(selectedReading);
            } else if (itemId == R.id.menu_readings_list_item_delete) {
                // Copied into a final local so the dialog handler keeps the reading that was
                // active when the dialog opened.
                final Charge reading = selectedReading;

                MessageDialog dialog = new MessageDialog(getContext());
                dialog.setMessage2(getString(R.string.dialog_delete_reading_confirm));
                dialog.setMessage(getString(R.string.warning));
                // Yes runs CounterResetHandler with the reading; No just closes the dialog.
                dialog.setPositiveButton(R.string.yes, new CounterResetHandler(this, reading));
                dialog.setNeutralButton(R.string.no);
                dialog.show();
            } else if (itemId == R.id.menu_readings_list_item_edit_tariff) {
                reopenEditor(R.id.editTariff);
            } else if (itemId == R.id.menu_readings_list_item_edit_sources) {
                reopenEditor(R.id.editSources);
            } else if (itemId == R.id.menu_readings_list_item_edit_difference) {
                reopenEditor(R.id.editDifference);
            } else if (itemId == R.id.menu_readings_list_item_edit_normative
                    && selectedReading.meter.readingMode == CalculationType.NORMATIVE_DAY) {
                reopenEditor(R.id.editNormativeDay);
            } else if (itemId == R.id.menu_readings_list_item_edit_normative
                    && selectedReading.meter.readingMode == CalculationType.NORMATIVE_MONTH) {
                reopenEditor(R.id.editNormativeMonth);
            } else if (itemId == R.id.menu_readings_list_item_edit_residents_count) {
                reopenEditor(R.id.editResidentsCount);
            } else if (itemId == R.id.menu_readings_list_item_edit_square) {
                reopenEditor(R.id.editSquare);
            } else if (itemId == R.id.menu_readings_list_item_edit_sum) {
                reopenEditor(R.id.editAmount);
            } else if (itemId == R.id.menu_readings_list_item_edit_formula) {
                reopenEditor(R.id.editFormula);
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    //endregion

    @Override
    public final void onResume() {
        super.onResume();
        // Asks the listener for fresh data each time the fragment returns to the foreground.
        notifyListener();
    }

    /**
     * Builds a breakdown of the reading's consumption against the other charges of the period and
     * shows it in a dialog. The tariff's limitType picks the layout: 0 shows only the consumption,
     * 1 shows normative, excess and total, 2 shows normative, second and third volumes and total,
     * and any other value shows an empty message.
     */
    final void showDifferenceDetails(Charge reading) {
        ReadingCache cache = ReadingCache.getInstance();
        DifferenceSummary summary = cache.calculateDetails(reading, group.charges);

        String message;
        if (reading.tariff.limitType == 0) {
            message = Formatter.formatNumber(summary.consumption);
        } else if (reading.tariff.limitType == 1) {
            message = String.format(
                    getString(R.string.difference_detailed_1limit),
                    Formatter.formatNumber(summary.normativeVolume),
                    Formatter.formatNumber(summary.excessVolume),
                    Formatter.formatNumber(summary.consumption));
        } else if (reading.tariff.limitType == 2) {
            message = String.format(
                    getString(R.string.difference_detailed_2limits),
                    Formatter.formatNumber(summary.normativeVolume),
                    Formatter.formatNumber(summary.secondVolume),
                    Formatter.formatNumber(summary.thirdVolume),
                    Formatter.formatNumber(summary.consumption));
        } else {
            message = "";
        }

        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(R.string.difference_detailed);
        // The message goes through Html.fromHtml, so the format strings may contain markup.
        dialog.setMessage2(Html.fromHtml(message));
        dialog.setPositiveButton(R.string.ok);
        dialog.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Nothing is shown until a reading has been recorded by setActiveReading.
        if (selectedReading != null) {
            int menuId = -1;

            if (selectedReading.meter.type == CounterType.SINGLE) menuId = R.menu.menu_readings_list_item_single;
            else if (selectedReading.meter.type == CounterType.COUNTER) menuId = R.menu.menu_readings_list_item_counter;
            else if (selectedReading.meter.type == CounterType.SERVICE) {

                // Services get a menu matching their reading mode; modes not listed here, such as
                // READING, leave menuId at -1.
                switch (selectedReading.meter.readingMode) {
                    case CONSTANT_SUM:
                    case VARIABLE_SUM:
                        menuId = R.menu.menu_readings_list_item_service_sum;
                        break;
                    case VARIABLE_DIFFERENCE:
                        menuId = R.menu.menu_readings_list_item_service_difference;
                        break;
                    case DEPENDENT:
                        menuId = R.menu.menu_readings_list_item_service_dependent;
                        break;
                    case NORMATIVE_DAY:
                    case NORMATIVE_MONTH:
                        menuId = R.menu.menu_readings_list_item_service_normative;
                        break;
                    case RESIDENTS_COUNT:
                        menuId = R.menu.menu_readings_list_item_service_residents;
                        break;
                    case SQUARE:
                        menuId = R.menu.menu_readings_list_item_service_square;
                        break;
                    case FORMULA:
                        menuId = R.menu.menu_readings_list_item_service_formula;
                        break;
                    case DAYS_COUNT:
                        menuId = R.menu.menu_readings_list_item_service_dayscount;
                        break;
                }
            }

            // With no matching menu nothing is inflated and no header is set, but the superclass
            // is still called.
            if (menuId != -1) {
                MenuInflater inflater = getActivity().getMenuInflater();
                inflater.inflate(menuId, menu);

                menu.setHeaderTitle(Formatter.formatCounterName(selectedReading.meter.name,
                        selectedReading.tariffNumber,
                        selectedReading.meter.tariffsCount));
            }
            super.onCreateContextMenu(menu, view, menuInfo);
        }
    }

}
