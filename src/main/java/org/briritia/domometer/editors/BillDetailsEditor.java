package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import org.briritia.domometer.BillDetailsActivity;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.model.PaymentDetails;

/**
 * Редактор реквизитов для квитанции.
 */
public class BillDetailsEditor extends EditorBase {
    /** Реквизиты. */
    protected PaymentDetails billDetails = new PaymentDetails();

    /** Название счета. */
    protected String billName = null;

    // constructors ---------------------------------------------------------------------------------

    /**
     * Конструктор для создания из кода.
     */
    public BillDetailsEditor(final Context context) {
        super(context);
        updateText();
    }

    /**
     * Конструктор для создания из XML-разметки.
     */
    public BillDetailsEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    /**
     * Конструктор с заданным стилем.
     */
    @TargetApi(11)
    public BillDetailsEditor(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateText();
    }

    // public methods -------------------------------------------------------------------------------

    /**
     * {@inheritDoc}<br/>
     * Открывает экран редактирования реквизитов.
     */
    @Override
    public final void openDialog() {
        // setBillDetails is the result callback, so the returned details replace the field,
        // refresh the text and notify listeners.
        BillDetailsActivity.start(getContext(), billName, billDetails, this::setBillDetails);
    }

    /**
     * Возвращает текущие реквизиты.
     */
    public PaymentDetails getBillDetails() {
        // Returns the held object itself. Changes made through it do not refresh the shown text.
        return billDetails;
    }

    /**
     * Меняет текущие реквизиты.
     */
    public void setBillDetails(PaymentDetails billDetails) {
        // Stores the reference as given, without a copy.
        this.billDetails = billDetails;
        updateText();
        notifyValueChanged();
    }

    /**
     * Задает отображаемое название счета.
     */
    public void setBillName(String billName) {
        // Only stored for the details screen opened by openDialog. The shown text is not
        // refreshed.
        this.billName = billName;
    }

    // private methods ------------------------------------------------------------------------------

    /**
     * Обновляет текст на View значения поля.
     */
    private void updateText() {
        // Text comes from the details' toString. The no_bill_details string is used when that text
        // is empty.
        txtValue.setText(Formatter.valueOrDefault(billDetails.toString(),
            getContext().getString(R.string.no_bill_details)));
    }
}
