/*
 * Single text-field dialog on the phone_dialog layout with a tinted contacts icon. The caller
 * supplies the icon's click handler through setContactsListener and reads the entry with getValue.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.briritia.domometer.R;
import org.briritia.domometer.ViewUtils;

public final class PhoneDialog extends BaseDialog<PhoneDialog> {

    protected ImageView contactsButton;
    protected EditText input;

    public PhoneDialog(Context context) {
        super(context, R.layout.phone_dialog);
        input = contentView.findViewById(R.id.txtValue);
        contactsButton = contentView.findViewById(R.id.icContacts);
        ViewUtils.tintImageView(contactsButton);
    }

    public final String getValue() {
        return input.getText().toString();
    }

    /**
     * The dialog gives the icon no behaviour of its own; only the listener passed here reacts to
     * taps.
     */
    public final PhoneDialog setContactsListener(View.OnClickListener listener) {
        contactsButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Places the cursor after the given text, so editing continues at its end.
     */
    public final PhoneDialog setValue(String value) {
        input.setText(value);
        selectEnd(input);
        return this;
    }

}
