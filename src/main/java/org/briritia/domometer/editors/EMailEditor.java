/*
 * Edits a text value holding comma-separated e-mail addresses through an EmailInputDialog. The
 * dialog opened last is kept in dialog, so addEMail and setDialogValue can write into its text;
 * before the first openDialog both do nothing. getEMails splits the stored value into separate
 * addresses.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.annimon.stream.Stream;

import org.briritia.domometer.core.CollectorUtils;
import org.briritia.domometer.dialog.EmailInputDialog;

public class EMailEditor extends TextValueEditor {
    protected View.OnClickListener pickerClickListener = null;
    protected EmailInputDialog dialog = null;

    public EMailEditor(Context context) {
        super(context);
    }

    public EMailEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EMailEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void openDialog() {
        // Создаем диалог и настраиваем его
        dialog = new EmailInputDialog(getContext());
        // pickerClickListener is handed to the dialog only here, so it must be set before
        // openDialog to take effect.
        dialog.setEmail(getValue()).setMessage(dialogTitle).setContactsClickListener(pickerClickListener)
                .setPositiveButton( okText, new EMailValueListener(this)).setNeutralButton(cancelText).show();
    }

    // Добавить другой адрес
    public final void addEMail(String email) {
        if (dialog == null) {
            return;
        }

        String currentValue = dialog.getEmail();
        // Joining with ", " matches the separator that getEMails splits on: an empty field becomes
        // "x" and a filled one becomes "old, x".
        if (TextUtils.isEmpty(currentValue)) {
            setDialogValue(email);
        } else {
            setDialogValue(currentValue + ", " + email);
        }
    }

    public String [] getEMails() {
        // Pieces reach EMailValidator before trim, so they still carry the space left after each
        // comma. Only the accepted pieces are trimmed and collected into the array.
        return Stream.of(getValue().split("\\,"))
            .filter(new EMailValidator(this))
            .map(String::trim)
            .collect(CollectorUtils.toArrayCollector(String[]::new));
    }

    public void setDialogValue(String eMail) {
        if (dialog != null) {
            dialog.setEmail(eMail);
        }
    }

    public void setPickerClickListener(View.OnClickListener pcl) {
        pickerClickListener = pcl;
    }
}
