/*
 * Edits a phone number stored as text through a PhoneDialog. The dialog opened last is kept in
 * dialog, so setDialogValue can change its text and updateFromDialog can copy its value back.
 * setValue keeps whatever string it receives and chooses between showing it, notSpecifiedText and
 * a wrong-number message.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.View;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.PhoneDialog;

public class PhoneNumberEditor extends TextValueEditor {
    protected View.OnClickListener pickerClickListener = null;
    protected PhoneDialog dialog = null;

    public PhoneNumberEditor(Context context) {
        super(context);
    }

    public PhoneNumberEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PhoneNumberEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void openDialog() {
        // Создаем диалог и настраиваем его
        dialog = new PhoneDialog(getContext());
        dialog.setValue(getValue()).setContactsListener(pickerClickListener)
                .setMessage(dialogTitle).setPositiveButton( okText, new PhoneNumberRefreshListener(this))
                .setNeutralButton(cancelText).show();
    }

    // Отображаем ли мы его на экране или показываем уведомление о том, что он неправильный?
    public final boolean updateDisplay() {
        String phone = getValue();
        // After ruling out null and empty input, the format check is left to
        // PhoneNumberUtils.isGlobalPhoneNumber.
        return (phone != null) && (phone.length() > 0) && PhoneNumberUtils.isGlobalPhoneNumber(phone);
    }

    @Override
    public String getValue() {
        return value;
    }

    final void updateFromDialog() {
        // openDialog must have run first; while dialog is still null, this throws
        // NullPointerException.
        setValue(dialog.getValue());
    }

    public void setDialogValue(String eMail) {
        if (dialog != null) {
            dialog.setValue(eMail);
        }
    }

    public void setPickerClickListener(View.OnClickListener pcl) {
        pickerClickListener = pcl;
    }

    @Override
    public void setValue(String newValue) {
        value = newValue;

        // Blank input, including spaces only, counts as not specified and skips validation.
        if ((value == null) || (value.matches("\\s*"))) {
            txtValue.setText(notSpecifiedText);
        } else {
            if (updateDisplay()) {
                txtValue.setText(value);
            } else {
                // The invalid string stays in value; only the display changes.
                txtValue.setText(R.string.wrong_phone_number);
            }
        }

        // Listeners are notified in all three cases, whether the number is valid or not.
        notifyValueChanged();
    }
}
