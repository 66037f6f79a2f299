/*
 * Edits one Meter2, either a metered counter or a service, that arrives through the intent, and
 * hands the edited object back through CallbackRegistry. onCreate fills every editor from the
 * meter. Once ReadingCache loads in a background task, it also fills the dependent-source list and
 * the formula help tags. Each editor change reaches onValueChanged, which writes the chosen
 * resource, tariff count or calculation mode into the meter and shows or hides the editors that
 * apply. canFinish copies all editor values back, checks the visible required fields and
 * dispatches the result only when they pass. onDestroy detaches the callback that start attached.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.function.Supplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briritia.domometer.controls.SectionLayout;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.HelpTagBuilder;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.CheckListEditor;
import org.briritia.domometer.editors.CounterValueEditor;
import org.briritia.domometer.editors.DoubleValueEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.FormatEditor;
import org.briritia.domometer.editors.FormulaEditor;
import org.briritia.domometer.editors.IntegerValueEditor;
import org.briritia.domometer.editors.PriceEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.editors.TariffEditor;
import org.briritia.domometer.editors.TextValueEditor;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Resource;
import org.briritia.domometer.model.Tariff;
import org.briritia.domometer.model.TemplateVariable;
import org.briritia.domometer.settings.AppSettings;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.Toaster;

public class CounterActivity extends SaveConfirmActivity implements EditorBase.EditorValueListener {

    @BindView(R.id.toolbarLayout) protected ToolbarLayout mToolbarLayout;

    /**
     * sectionEnabled gets a type-specific title in onCreate, while sectionCounterValues is shown
     * only for COUNTER meters by onValueChanged.
     */
    @BindView(R.id.sectionEnabled) protected SectionLayout sectionEnabled;
    @BindView(R.id.sectionCounterValues) protected SectionLayout sectionCounterValues;

    @BindView(R.id.editEnabled) protected BooleanValueEditor editEnabled;
    @BindView(R.id.editName) protected TextValueEditor editName;
    @BindView(R.id.editDescription) protected TextValueEditor editDescription;
    @BindView(R.id.editGroup) protected TextValueEditor editGroup;
    @BindView(R.id.editSerialNumber) protected TextValueEditor editSerialNumber;
    @BindView(R.id.editCounterType) protected RadioListEditor editCounterType;
    @BindView(R.id.editFormat) protected FormatEditor editFormat;
    @BindView(R.id.editTarificationType) protected RadioListEditor editTarificationType;
    @BindView(R.id.editNormativeMonth) protected DoubleValueEditor editNormativeMonth;
    @BindView(R.id.editNormativeDay) protected DoubleValueEditor editNormativeDay;
    @BindView(R.id.editSquare) protected DoubleValueEditor editSquare;
    @BindView(R.id.editConstantSum) protected PriceEditor editConstantSum;
    @BindView(R.id.editResidentsCount) protected IntegerValueEditor editResidentsCount;
    @BindView(R.id.editTariffsCount) protected RadioListEditor editTariffsCount;
    @BindView(R.id.editTariff1) protected TariffEditor editTariff1;
    @BindView(R.id.editTariff2) protected TariffEditor editTariff2;
    @BindView(R.id.editTariff3) protected TariffEditor editTariff3;
    @BindView(R.id.editCounterValue1) protected CounterValueEditor editCounterValue1;
    @BindView(R.id.editCounterValue2) protected CounterValueEditor editCounterValue2;
    @BindView(R.id.editCounterValue3) protected CounterValueEditor editCounterValue3;
    @BindView(R.id.editFormula) protected FormulaEditor editFormula;
    @BindView(R.id.editSources) protected CheckListEditor editSources;
    @BindView(R.id.editElectricityTransformation) protected DoubleValueEditor editElectricityTransformation;
    @BindView(R.id.editHeatTransformation) protected RadioListEditor editHeatTransformation;
    @BindView(R.id.editHeatEnergyNorm) protected DoubleValueEditor editHeatEnergyNorm;

    /**
     * The meter being edited is read from the intent in onCreate and changed in place by
     * onValueChanged and canFinish, which both dereference it.
     */
    private Meter2 counter = null;

    /**
     * Stores the meter under "extra-counter", the key onCreate reads back. It also registers the
     * callback on the intent so that canFinish can dispatch the edited meter to it.
     */
    public static void start(Context context, Meter2 counter, CallbackRegistry.ResultCallback<Meter2> callback) {
        Intent i = new Intent(context, CounterActivity.class);
        i.putExtra("extra-counter", counter);
        CallbackRegistry.attach(i, callback);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife.bind has to run after setContentView so the @BindView fields resolve against
        // the inflated layout, and every later line uses those fields.
        setContentView(R.layout.counter_activity);
        ButterKnife.bind(this);

        counter = (Meter2) getIntent().getSerializableExtra("extra-counter");

        // Only the titles and help texts differ by type; a meter of any other type keeps the
        // layout's default texts.
        if (counter.type == CounterType.SERVICE) {
            mToolbarLayout.getActionBar().setTitle(R.string.services_properties_title);
            sectionEnabled.setTitle(R.string.use_service);
            editEnabled.setTitle(getString(R.string.use_service_description));

            editName.setHelpText(R.string.service_name_help);
            editCounterType.setDisabledText(R.string.service_type_change_disabled);
            editCounterType.setHelpText(R.string.service_type_help);
            editDescription.setHelpText(R.string.service_description_help);
            editEnabled.setHelpText(R.string.service_active_help);
        } else if (counter.type == CounterType.COUNTER) {
            mToolbarLayout.getActionBar().setTitle(R.string.counter_properties_title);
            sectionEnabled.setTitle(R.string.use_counter);
            editEnabled.setTitle(getString(R.string.use_counter_description));

            editName.setHelpText(R.string.counter_name_help);
            editCounterType.setDisabledText(R.string.counter_type_change_disabled);
            editCounterType.setHelpText(R.string.counter_type_help);
            editDescription.setHelpText(R.string.counter_description_help);
            editEnabled.setHelpText(R.string.counter_active_help);
        }

        editName.setValue(counter.name);
        // The meter's unit goes into the description editor and its location into the group
        // editor, and canFinish reads them back with the same mapping.
        editDescription.setValue(counter.unit);
        editGroup.setValue(counter.location);
        editSerialNumber.setValue(counter.serialNumber);
        editEnabled.setChecked(counter.enabled);
        // The serial number editor is shown only for COUNTER meters.
        editSerialNumber.setVisible(counter.type == CounterType.COUNTER);

        // The resource choices depend on whether the meter is a counter or a service, and
        // counter.resource is preselected.
        ArrayList<Resource> counterTypes = CounterUtils.getTypesFor(counter.type);
        editCounterType.setItems(
                counterTypes,
                CounterUtils.getCounterTypeNames(this, counterTypes),
                counter.resource);

        // A counterId of 0 marks a meter that has never been saved. Only such a meter may change
        // its resource type, tarification type and tariff count. Only meters with a nonzero id get
        // the hint and confirm dialogs set below.
        boolean counterIsNew = counter.counterId == 0L;
        editCounterType.setEditorEnabled(counterIsNew);

        editFormat.setFormat(counter.format);

        editNormativeMonth.setValue(counter.normativeMonth);
        editNormativeDay.setValue(counter.normativeDay);
        editSquare.setValue(counter.square);
        editConstantSum.setValue(counter.constantSum);
        // The constant-sum editor shows the currency symbol taken from the app settings.
        editConstantSum.setCurrencySymbol(AppSettings.getInstance(this).getCurrency());
        editResidentsCount.setValue(counter.residentsCount);
        editTarificationType.setEditorEnabled(counterIsNew);
        editFormula.setFormula(counter.formula);
        editFormula.hideErrors();

        // The values 1, 2 and 3 are paired by position with the listTariffsCountStrings array, and
        // the meter's current tariffsCount is preselected. canFinish later reads the checked
        // Integer back as tariffsCount.
        ArrayList<Integer> tariffCounts = new ArrayList<>(Arrays.asList(1, 2, 3));
        editTariffsCount.setItems(tariffCounts, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.listTariffsCountStrings))), counter.tariffsCount);
        editTariffsCount.setEditorEnabled(counterIsNew);

        // Index 0 is read unconditionally, so tariffs and initialValues must each hold at least
        // one entry. Indices 1 and 2 are read only when tariffsCount is above 1 or above 2, so a
        // meter with tariffsCount 3 needs three entries in both lists.
        editTariff1.setTariffs(counter, counter.tariffs.get(0));
        editTariff1.setShowHintDialog(counter.counterId != 0L);
        editCounterValue1.setValue(counter.initialValues.get(0));
        editCounterValue1.setShowConfirmDialog(counter.counterId != 0L);
        if (counter.tariffsCount > 1) {
            editTariff2.setTariffs(counter, counter.tariffs.get(1));
            editTariff2.setShowHintDialog(counter.counterId != 0L);
            editCounterValue2.setValue(counter.initialValues.get(1));
            editCounterValue2.setShowConfirmDialog(counter.counterId != 0L);
        }
        if (counter.tariffsCount > 2) {
            editTariff3.setTariffs(counter, counter.tariffs.get(2));
            editTariff3.setShowHintDialog(counter.counterId != 0L);
            editCounterValue3.setValue(counter.initialValues.get(2));
            editCounterValue3.setShowConfirmDialog(counter.counterId != 0L);
        }

        // The four factors are paired by position with the listHeatTransformationStrings array,
        // and the meter's heatTransformation is preselected. canFinish reads the checked Double
        // back unchanged.
        ArrayList<Double> heatTransformations = new ArrayList<>(Arrays.asList(1.0, 0.00086, 0.8598, 0.2388));
        editHeatTransformation.setItems(heatTransformations, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.listHeatTransformationStrings))), counter.heatTransformation);

        editElectricityTransformation.setValue(counter.electricityTransformation);

        editHeatEnergyNorm.setValue(counter.heatEnergyNorm);

        // ReadingCache is loaded as a task. The success callback fills the editors that need other
        // meters. A failure only shows a database error dialog, which leaves the sources list and
        // the formula tags unset.
        Tasks.taskWithResult(ReadingCache::getInstance)
                .onSuccess(cache -> {
                    // Sources
                    final long counterId = counter.counterId;
                    // The candidates are counters from the activeNotSingle filter that
                    // ReadingCache.isOtherActive accepts for this meter's id. The id is copied
                    // into a final local so the lambda can use it.
                    ArrayList<Meter2> readings = com.annimon.stream.Stream.of(cache.getCountersFiltered(ReadingCache.CounterFilters.activeNotSingle))
                            .filter((com.annimon.stream.function.Predicate<Meter2>) meter -> ReadingCache.isOtherActive(counterId, meter))
                            .collect(com.annimon.stream.Collectors.toCollection((Supplier<ArrayList<Meter2>>) ArrayList::new));
                    // ids and names are built from the same list in the same order, so position i
                    // in each describes the same meter, and setItems relies on that pairing.
                    List<Long> ids = com.annimon.stream.Stream.of(readings).map((com.annimon.stream.function.Function<Meter2, Long>) meter -> meter.counterId).collect(com.annimon.stream.Collectors.toList());
                    List<String> names = com.annimon.stream.Stream.of(readings).map((com.annimon.stream.function.Function<Meter2, String>) meter -> meter.name).collect(com.annimon.stream.Collectors.toList());
                    // Copying the meter's sources gives the editor its own list of preselected
                    // ids; canFinish later rebuilds counter.sources from getCheckedValues.
                    ArrayList<Long> selectedSources = new ArrayList<>(counter.sources);
                    editSources.setItems(ids, names, selectedSources);

                    if (counter.counterId == 0L) {
                        counter.timestamp = cache.getActiveHouse().accountId;
                    }

                    // Help tags
                    List<TemplateVariable> helpTags = new HelpTagBuilder()
                            .addCounters(cache.getCountersFiltered(ReadingCache.CounterFilters.notSingle))
                            .excludeCounters(counter)
                            .getPreviewTags(this);
                    // The formula help tags cover the notSingle meters but leave out the one being
                    // edited, so the editor does not offer it.
                    editFormula.setTags(helpTags);

                    // dirty is set only on the success path, after the data has loaded.
                    dirty = true;
                })
                .onError(error -> {
                    // Error loading data
                    ErrorDialog.showDatabaseError(this, error);
                })
                .execute(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit_counter, menu);
        // The edit menu is inflated first, and the superclass then decides the return value.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A limitType of 2 is kept only when the meter has more than one tariff. With tariffsCount 1
     * it is reset to 0, and the tariff is pushed back into the editor so the display matches.
     * Because the check reads counter.tariffsCount, it must run after onValueChanged has updated
     * the count. It is applied to all three editors, hidden ones included. Example: switching a
     * three-tariff electricity counter to water sets tariffsCount to 1, so a tariff 1 with
     * limitType 2 becomes 0.
     */
    private void resetTariffMode(TariffEditor tariffEditor) {
        Tariff tariff = tariffEditor.getTariff();
        if ((tariff.limitType == 2) && (counter.tariffsCount == 1)) {
            tariff.limitType = 0;
            tariffEditor.setTariffs(counter, tariff);
        }
    }

    /**
     * One listener serves all editors. The if blocks below each test which editor fired and run in
     * order, so a single change can run several blocks. For example, a change to a service's
     * editCounterType runs both the first block and the third. Every call ends in markChanged.
     */
    @Override
    public final void onValueChanged(EditorBase editor, Object value) {
        /* Если изменили тип счетчика или кол-во тарифов */
        if ((editor == editCounterType) || (editor == editTariffsCount)) {
            // Both radio lists are read again whichever one fired, so the meter reflects the
            // current pair of choices.
            counter.resource = (Resource) editCounterType.getCheckedValue();
            Integer tariffs = (Integer) editTariffsCount.getCheckedValue();
            // When no tariff count is checked, the tariff layout and the limit-type resets are
            // skipped entirely.
            if (tariffs != null) {
                /* Настраиваем количество счетчиков */
                if (counter.resource == Resource.ELECTRICITY && counter.type == CounterType.COUNTER) {
                    counter.tariffsCount = tariffs;
                    editTariffsCount.setVisible(true);
                    editCounterValue1.setTitle(getString(R.string.initial_value) + (tariffs > 1 ? " 1" : ""));
                    editCounterValue2.setVisible(tariffs > 1);
                    editCounterValue3.setVisible(tariffs > 2);
                    editTariff1.setTitle(getString(R.string.tariff) + (tariffs > 1 ? " 1" : ""));
                    editTariff2.setTitle(getString(R.string.tariff) + " 2");
                    editTariff3.setTitle(getString(R.string.tariff) + " 3");
                    editTariff2.setVisible(tariffs > 1);
                    editTariff3.setVisible(tariffs > 2);
                    editElectricityTransformation.setVisible(true);

                    editTariff1.setHelpText(tariffs > 1 ? R.string.tariff1_help : R.string.tariff_help);
                    editCounterValue1.setHelpText(tariffs > 1 ? R.string.initial_value_1_help : R.string.initial_value_help);
                } else {
                    // Every other resource, and every service, is forced to one tariff, with the
                    // count chooser hidden and only the first tariff and value editors left
                    // visible.
                    editTariffsCount.setVisible(false);

                    counter.tariffsCount = 1;

                    editCounterValue1.setTitle(getString(R.string.initial_value));
                    editCounterValue2.setVisible(false);
                    editCounterValue3.setVisible(false);

                    editTariff1.setTitle(getString(R.string.tariff));
                    editTariff2.setVisible(false);
                    editTariff3.setVisible(false);

                    editElectricityTransformation.setVisible(false);

                    editTariff1.setHelpText(R.string.tariff_help);
                    editCounterValue1.setHelpText(R.string.initial_value_help);
                }

                /* Сбрасываем тип градуированного тарифа если можно */
                resetTariffMode(editTariff1);
                resetTariffMode(editTariff2);
                resetTariffMode(editTariff3);
            }

            // Преобразование в Гкал отображается только для тепла
            editHeatTransformation.setVisible(counter.resource == Resource.HEAT);
        }

        // The format is pushed to all three value editors, hidden ones included, so a later change
        // of tariff count shows values already in the current format.
        if (editor == editFormat) {
            editCounterValue1.setFormat(editFormat.getFormat());
            editCounterValue2.setFormat(editFormat.getFormat());
            editCounterValue3.setFormat(editFormat.getFormat());
        }

        // Отображаем кнопки выбора именно видов услуг, а не счетчиков
        if ((editor == editCounterType) && (counter.type == CounterType.SERVICE)) {
            // For services, the chosen resource decides which calculation modes are offered. The
            // list is rebuilt on each resource change with the current readingMode preselected.
            // Example: choosing cold water adds DEPENDENT between VARIABLE_SUM and
            // RESIDENTS_COUNT, while any resource outside the four water kinds leaves it out.
            counter.resource = (Resource) editCounterType.getCheckedValue();
            Resource resource = counter.resource;
            ArrayList<CalculationType> calculationTypes = new ArrayList<>();
            calculationTypes.add(CalculationType.NORMATIVE_MONTH);
            calculationTypes.add(CalculationType.NORMATIVE_DAY);
            calculationTypes.add(CalculationType.SQUARE);
            calculationTypes.add(CalculationType.VARIABLE_DIFFERENCE);
            calculationTypes.add(CalculationType.CONSTANT_SUM);
            calculationTypes.add(CalculationType.VARIABLE_SUM);
            // Зависимый расчет доступен только для водоснабжения и водоотведения
            if (resource.code == Resource.DRAIN.code || resource.code == Resource.PREHEAT_WATER.code
                    || resource.code == Resource.COLD_WATER.code || resource.code == Resource.HOT_WATER.code) {
                calculationTypes.add(CalculationType.DEPENDENT);
            }
            calculationTypes.add(CalculationType.RESIDENTS_COUNT);
            calculationTypes.add(CalculationType.DAYS_COUNT);
            calculationTypes.add(CalculationType.FORMULA);
            editTarificationType.setItems(
                    calculationTypes,
                    CounterUtils.getTarificationTypeNames(this, calculationTypes),
                    counter.readingMode);
        }

        // Отображаем нужные элементы управления при выборе услуг по вводным данным
        if ((editor == editTarificationType) && (counter.type == CounterType.SERVICE)) {
            // Each mode shows only its own input editor. editHeatEnergyNorm instead follows
            // CounterUtils.isPreheatOrHeatService, so it can appear alongside another mode's
            // editor. canFinish checks only visible editors, so these flags decide which fields
            // are required.
            counter.readingMode = (CalculationType) editTarificationType.getCheckedValue();

            editNormativeMonth.setVisible(counter.readingMode == CalculationType.NORMATIVE_MONTH);
            editNormativeDay.setVisible(counter.readingMode == CalculationType.NORMATIVE_DAY);
            editSources.setVisible(counter.readingMode == CalculationType.DEPENDENT);
            editSquare.setVisible(counter.readingMode == CalculationType.SQUARE);
            editHeatEnergyNorm.setVisible(CounterUtils.isPreheatOrHeatService(counter));
            editConstantSum.setVisible(counter.readingMode == CalculationType.CONSTANT_SUM);
            editResidentsCount.setVisible(counter.readingMode == CalculationType.RESIDENTS_COUNT);
            editFormula.setVisible(counter.readingMode == CalculationType.FORMULA);
        }

        // Отображаем нужный тариф в зависимости от режима тарификации
        if (editor == editTarificationType) {
            // This block runs for counters and services alike. readingMode is read again here
            // because the service block above is skipped for counters.
            counter.readingMode = (CalculationType) editTarificationType.getCheckedValue();
            editTariff1.setVisible(CounterUtils.isSimpleTarification(counter));
        }

        // Если что-то поменялось, то отображаем или скрываем интерфейс для работы
        // с услугами по вводным параметрам
        if (counter != null) {
            // The tarification chooser is shown only for services and the initial-values section
            // only for counters.
            editTarificationType.setVisible(counter.type == CounterType.SERVICE);
            sectionCounterValues.setVisible(counter.type == CounterType.COUNTER);
        }

        markChanged();
    }

    @Override
    public final boolean canFinish() {
        // Every editor is copied back into the meter before the checks run, so the meter is
        // changed even when a check fails and false is returned.
        counter.name = editName.getValue();
        counter.unit = editDescription.getValue();
        counter.location = editGroup.getValue();
        counter.serialNumber = editSerialNumber.getValue();
        counter.enabled = editEnabled.isChecked();
        counter.resource = (Resource) editCounterType.getCheckedValue();

        // tariffs and initialValues are rebuilt from scratch to hold exactly tariffsCount entries,
        // tariff 1 first. For example, tariffsCount 2 yields two tariffs and two values, and
        // editors 3 are ignored.
        counter.tariffs.clear();
        counter.initialValues.clear();

        counter.tariffsCount = (Integer) editTariffsCount.getCheckedValue();
        counter.format = editFormat.getFormat();
        counter.tariffs.add(editTariff1.getTariff());
        counter.initialValues.add(editCounterValue1.getValue());
        if (counter.tariffsCount > 1) {
            counter.tariffs.add(editTariff2.getTariff());
            counter.initialValues.add(editCounterValue2.getValue());
        }
        if (counter.tariffsCount > 2) {
            counter.tariffs.add(editTariff3.getTariff());
            counter.initialValues.add(editCounterValue3.getValue());
        }

        // Counters always get READING mode; only services take the chooser's value.
        counter.readingMode = (counter.type == CounterType.SERVICE) ? (CalculationType) editTarificationType.getCheckedValue() : CalculationType.READING;
        counter.sources.clear();
        counter.sources.addAll(editSources.getCheckedValues());
        counter.electricityTransformation = editElectricityTransformation.getValue();
        counter.heatTransformation = (Double) editHeatTransformation.getCheckedValue();
        counter.normativeMonth = editNormativeMonth.getValue();
        counter.normativeDay = editNormativeDay.getValue();
        counter.square = editSquare.getValue();
        counter.constantSum = editConstantSum.getValue();
        // A hidden heat norm is stored as 0.0 rather than the editor's value, and the formula is
        // kept only in FORMULA mode and is null otherwise.
        counter.heatEnergyNorm = editHeatEnergyNorm.isVisible() ? editHeatEnergyNorm.getValue() : 0.0;
        counter.residentsCount = editResidentsCount.getValue();
        counter.formula = (counter.readingMode == CalculationType.FORMULA) ? editFormula.getFormula() : null;

        // The checks run in this order, only the first failure is shown, and a visible field
        // holding 0 counts as missing. Example: a nonempty name with a visible square of 0.0 and
        // no earlier gap shows specify_square and returns false, so the activity stays open.
        if (TextUtils.isEmpty(counter.name)) {
            Toaster.show(this, R.string.specify_name);
        } else if (editSources.isVisible() && (counter.sources.size() == 0)) {
            Toaster.show(this, R.string.specify_sources);
        } else if (editNormativeDay.isVisible() && (counter.normativeDay == 0.0)) {
            Toaster.show(this, R.string.specify_normative);
        } else if (editNormativeMonth.isVisible() && (counter.normativeMonth == 0.0)) {
            Toaster.show(this, R.string.specify_normative);
        } else if (editSquare.isVisible() && (counter.square == 0.0)) {
            Toaster.show(this, R.string.specify_square);
        } else if (editConstantSum.isVisible() && (counter.constantSum == 0.0)) {
            Toaster.show(this, R.string.specify_constant_sum);
        } else if (editResidentsCount.isVisible() && (counter.residentsCount == 0)) {
            Toaster.show(this, R.string.specify_residents_count);
        } else {
            // Only a meter that passes every check reaches the callback.
            CallbackRegistry.dispatch(getIntent(), counter);
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the callback that start attached, after the superclass teardown.
        CallbackRegistry.detach(getIntent());
    }
}
