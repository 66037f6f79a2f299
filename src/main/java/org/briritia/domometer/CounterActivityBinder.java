/*
 * Binds twenty-eight views of a counter editing screen to fields of a CounterActivity through
 * ButterKnife's Finder and clears them again on unbind(). Each lookup finds the view by id and
 * checks its class, so a layout that lacks an id or declares a different view type fails during
 * construction with a message naming the field. No click listeners are attached, so the binder
 * keeps no views of its own. Its only state is the target reference, which unbind() nulls last so
 * that a second call throws.
 */
package org.briritia.domometer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.SectionLayout;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.editors.BooleanValueEditor;
import org.briritia.domometer.editors.CheckListEditor;
import org.briritia.domometer.editors.CounterValueEditor;
import org.briritia.domometer.editors.DoubleValueEditor;
import org.briritia.domometer.editors.FormatEditor;
import org.briritia.domometer.editors.FormulaEditor;
import org.briritia.domometer.editors.IntegerValueEditor;
import org.briritia.domometer.editors.PriceEditor;
import org.briritia.domometer.editors.RadioListEditor;
import org.briritia.domometer.editors.TariffEditor;
import org.briritia.domometer.editors.TextValueEditor;

public final class CounterActivityBinder<T extends CounterActivity> implements Unbinder {
  protected T target;

  /**
   * Lookups run in a fixed order; the first missing or mistyped view aborts the constructor, and
   * the fields assigned before it stay set on the target.
   */
  public CounterActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
    // Name, description, group and, below, serial number all use TextValueEditor.
    target.editName = finder.findRequiredViewAsType(source, R.id.editName, "field 'editName'", TextValueEditor.class);
    target.editDescription = finder.findRequiredViewAsType(source, R.id.editDescription, "field 'editDescription'", TextValueEditor.class);
    target.editGroup = finder.findRequiredViewAsType(source, R.id.editGroup, "field 'editGroup'", TextValueEditor.class);
    // RadioListEditor is used for counter type here and for tarification type, tariffs count and
    // heat transformation below.
    target.editCounterType = finder.findRequiredViewAsType(source, R.id.editCounterType, "field 'editCounterType'", RadioListEditor.class);
    target.editSerialNumber = finder.findRequiredViewAsType(source, R.id.editSerialNumber, "field 'editSerialNumber'", TextValueEditor.class);
    target.editFormat = finder.findRequiredViewAsType(source, R.id.editFormat, "field 'editFormat'", FormatEditor.class);
    target.editTarificationType = finder.findRequiredViewAsType(source, R.id.editTarificationType, "field 'editTarificationType'", RadioListEditor.class);
    // Five fields use DoubleValueEditor: both normatives, square, electricity transformation and
    // heat energy norm; residents count uses IntegerValueEditor instead.
    target.editNormativeMonth = finder.findRequiredViewAsType(source, R.id.editNormativeMonth, "field 'editNormativeMonth'", DoubleValueEditor.class);
    target.editNormativeDay = finder.findRequiredViewAsType(source, R.id.editNormativeDay, "field 'editNormativeDay'", DoubleValueEditor.class);
    target.editSquare = finder.findRequiredViewAsType(source, R.id.editSquare, "field 'editSquare'", DoubleValueEditor.class);
    // editSources is the one CheckListEditor and editConstantSum the one PriceEditor in this
    // binder.
    target.editSources = finder.findRequiredViewAsType(source, R.id.editSources, "field 'editSources'", CheckListEditor.class);
    target.editConstantSum = finder.findRequiredViewAsType(source, R.id.editConstantSum, "field 'editConstantSum'", PriceEditor.class);
    target.editResidentsCount = finder.findRequiredViewAsType(source, R.id.editResidentsCount, "field 'editResidentsCount'", IntegerValueEditor.class);
    // Two SectionLayout views, sectionCounterValues here and sectionEnabled at the end, are bound
    // as fields in the same way as the editors.
    target.sectionCounterValues = finder.findRequiredViewAsType(source, R.id.sectionCounterValues, "field 'sectionCounterValues'", SectionLayout.class);
    target.editTariffsCount = finder.findRequiredViewAsType(source, R.id.editTariffsCount, "field 'editTariffsCount'", RadioListEditor.class);
    // Three tariff editors and, further down, three counter value editors are bound as fixed slots
    // numbered 1 to 3; every lookup is required, so all six must be present in the layout.
    target.editTariff1 = finder.findRequiredViewAsType(source, R.id.editTariff1, "field 'editTariff1'", TariffEditor.class);
    target.editTariff2 = finder.findRequiredViewAsType(source, R.id.editTariff2, "field 'editTariff2'", TariffEditor.class);
    target.editTariff3 = finder.findRequiredViewAsType(source, R.id.editTariff3, "field 'editTariff3'", TariffEditor.class);
    target.editElectricityTransformation = finder.findRequiredViewAsType(source, R.id.editElectricityTransformation, "field 'editElectricityTransformation'", DoubleValueEditor.class);
    target.editHeatEnergyNorm = finder.findRequiredViewAsType(source, R.id.editHeatEnergyNorm, "field 'editHeatEnergyNorm'", DoubleValueEditor.class);
    target.editHeatTransformation = finder.findRequiredViewAsType(source, R.id.editHeatTransformation, "field 'editHeatTransformation'", RadioListEditor.class);
    // editFormula is the sole FormulaEditor, just as editFormat above is the sole FormatEditor.
    target.editFormula = finder.findRequiredViewAsType(source, R.id.editFormula, "field 'editFormula'", FormulaEditor.class);
    target.editCounterValue1 = finder.findRequiredViewAsType(source, R.id.editCounterValue1, "field 'editCounterValue1'", CounterValueEditor.class);
    target.editCounterValue2 = finder.findRequiredViewAsType(source, R.id.editCounterValue2, "field 'editCounterValue2'", CounterValueEditor.class);
    target.editCounterValue3 = finder.findRequiredViewAsType(source, R.id.editCounterValue3, "field 'editCounterValue3'", CounterValueEditor.class);
    target.editEnabled = finder.findRequiredViewAsType(source, R.id.editEnabled, "field 'editEnabled'", BooleanValueEditor.class);
    target.sectionEnabled = finder.findRequiredViewAsType(source, R.id.sectionEnabled, "field 'sectionEnabled'", SectionLayout.class);
  }

  @Override
  public final void unbind() {
    // Nulls all 28 fields in the order they were bound; the binder registered no listeners, so
    // nothing has to be removed from the views.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mToolbarLayout = null;
    target.editName = null;
    target.editDescription = null;
    target.editGroup = null;
    target.editCounterType = null;
    target.editSerialNumber = null;
    target.editFormat = null;
    target.editTarificationType = null;
    target.editNormativeMonth = null;
    target.editNormativeDay = null;
    target.editSquare = null;
    target.editSources = null;
    target.editConstantSum = null;
    target.editResidentsCount = null;
    target.sectionCounterValues = null;
    target.editTariffsCount = null;
    target.editTariff1 = null;
    target.editTariff2 = null;
    target.editTariff3 = null;
    target.editElectricityTransformation = null;
    target.editHeatEnergyNorm = null;
    target.editHeatTransformation = null;
    target.editFormula = null;
    target.editCounterValue1 = null;
    target.editCounterValue2 = null;
    target.editCounterValue3 = null;
    target.editEnabled = null;
    target.sectionEnabled = null;
    // Cleared last so the null check at the top rejects a repeated unbind.
    this.target = null;
  }
}
