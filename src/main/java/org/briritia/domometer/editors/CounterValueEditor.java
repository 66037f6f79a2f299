package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.dialog.DoubleInputDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.model.NumberFormat;

/**
 * Редактор значения счетчика с учетом формата.
 */
public class CounterValueEditor extends EditorBase {
    /** Формат значения счетчика (сколько цифр, сколько в дробной части). */
    protected NumberFormat format = new NumberFormat();

    /** Значение. */
    protected double value = 0;

    /** Признак того, что перед вводом значения надо показать диалог подтверждения. */
    protected boolean showConfirmDialog = false;

    // constructors ---------------------------------------------------------------------------------

    /**
     * Конструктор для создания из кода.
     */
    public CounterValueEditor(final Context context) {
        super(context);
        updateText();
    }

    /**
     * Конструктор для создания из XML-разметки.
     */
    public CounterValueEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    /**
     * Конструктор с заданным стилем.
     */
    @TargetApi(11)
    public CounterValueEditor(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateText();
    }

    // public methods -------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public final void openDialog() {
        // With the flag set, the value dialog opens only after the confirmation.
        if (showConfirmDialog) {
            // сначала запрашиваем подтверждение
            MessageDialog confirmDialog = new MessageDialog(getContext());
            confirmDialog.setTitle(dialogTitle)
                .setMessage(R.string.counter_initial_value_confirm)
                .setCancelable()
                .setPositiveButton(R.string.yes, new CounterRefreshListener(this))
                .setNegativeButton(R.string.no)
                .show();
        } else {
            showValueDialog();
        }
    }

    /**
     * Открывает диалог для ввода данных.
     */
    private void showValueDialog() {
        DoubleInputDialog dialog = new DoubleInputDialog(getContext());
        // The dialog starts from the current value and format.
        dialog.setFormat(format)
            .setValue(getValue())
            .setTitle(dialogTitle)
            .setPositiveButton(okText, new CounterValueListener(this))
            .setNegativeButton(cancelText)
            .show();
    }

    /**
     * Package-level entry to the value dialog, so another class can reopen it.
     */
    final void refreshDialog() {
        showValueDialog();
    }

    /**
     * Возвращает значение счетчика.
     */
    public double getValue() {
        return value;
    }

    /**
     * Задает формат чисел.
     */
    public void setFormat(NumberFormat format) {
        // Copies the fields into the editor's own format, so later changes to the argument do not
        // reach it.
        this.format.decimals = format.decimals;
        this.format.digits = format.digits;
        // Clamps only from above and does not notify listeners. Negative values are left as they
        // are.
        if (value > this.format.maxValue()) {
            value = this.format.maxValue();
        }
        updateText();
    }

    /**
     * Задает признак требования диалога подтверждения.
     * @param config Признак - использовать диалог подтверждения или нет.
     */
    public void setShowConfirmDialog(boolean config) {
        // Read only at the next openDialog.
        showConfirmDialog = config;
    }

    /**
     * Задает значение счетчика.
     */
    public void setValue(double value) {
        // Not clamped to the format's maximum; a larger value is stored as given.
        this.value = value;
        updateText();
        notifyValueChanged();
    }

    // private methods ------------------------------------------------------------------------------

    /**
     * Обновляет текст на View значения поля.
     */
    private void updateText() {
        txtValue.setText(Formatter.formatReading(getContext(), format, value));
    }
}
