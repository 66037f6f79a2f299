/*
 * Shows a Formula in the row and edits it in FormulaActivity, which receives the formula, the tags
 * list and dialogTitle, with setFormula as its callback. updateText picks one of three displays.
 * An empty or null formula shows an empty-formula message. A disabled formula shows an uppercased
 * error message in red while errors are shown. Otherwise the row shows the expression itself.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.List;

import org.briritia.domometer.FormulaActivity;
import org.briritia.domometer.R;
import org.briritia.domometer.model.Formula;
import org.briritia.domometer.model.TemplateVariable;

public class FormulaEditor extends EditorBase {
    protected Formula formula = null;
    protected List<TemplateVariable> tags = null;

    // Показывать ошибки в отображении формулы?
    protected boolean showErrors = true;

    public FormulaEditor(Context context) {
        super(context);
        updateText();
    }

    public FormulaEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FormulaEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateText();
    }

    // Задаем отображаемый на экране текст для значения
    private void updateText() {
        // Если выражение пустое или не задано, то и ошибка не показывается
        boolean isEmpty = formula == null || TextUtils.isEmpty(formula.expression);

        // Если установлен режим вывода ошибок и возможно ошибкн то надо это подсветить красным
        boolean isError = !isEmpty && showErrors && !formula.enabled;
        // The colour is set on every call, so a formula that stops being an error goes back to the
        // primary text colour.
        txtValue.setTextColor(isError
            ? ContextCompat.getColorStateList(getContext(), R.color.colorRed)
            : ContextCompat.getColorStateList(getContext(), R.color.colorPrimaryText));
        // For example, a non-empty expression with enabled false shows the uppercased
        // formula_error text while showErrors is true, and the expression itself after hideErrors.
        // toUpperCase uses the default locale.
        txtValue.setText(isEmpty
            ? getContext().getString(R.string.formula_empty)
            : isError ? getContext().getString(R.string.formula_error).toUpperCase() : formula.expression);
    }

    @Override
    public final void openDialog() {
        FormulaActivity.open(getContext(), formula, tags, dialogTitle, this::setFormula);
    }

    // Ошибки показывать не надо
    public final void hideErrors() {
        // Nothing in this class sets showErrors back to true.
        showErrors = false;
        updateText();
    }

    public Formula getFormula() {
        return formula;
    }

    public void setFormula(Formula formula) {
        this.formula = formula;
        updateText();
        notifyValueChanged();
    }

    public void setTags(List<TemplateVariable> tags) {
        // The display does not depend on tags, so no redraw is needed, but listeners are still
        // notified.
        this.tags = tags;
        notifyValueChanged();
    }
}
