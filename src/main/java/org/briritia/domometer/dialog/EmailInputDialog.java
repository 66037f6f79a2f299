/*
 * Dialog for entering an e-mail address, with an icon whose click goes to a listener supplied by
 * the caller, for example to pick from contacts. getEmail returns the text as typed, with no check
 * of its form.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.briritia.domometer.R;

public final class EmailInputDialog extends BaseDialog<EmailInputDialog> {
	protected EditText emailInput;
    protected ImageView contactsIcon;

	public EmailInputDialog(final Context context) {
        super(context, R.layout.email_dialog);
        emailInput = (EditText) contentView.findViewById(R.id.txtValue);
        contactsIcon = (ImageView) contentView.findViewById(R.id.icContacts);
    }

    public final String getEmail(){
        return emailInput.getText().toString();
    }

    public final EmailInputDialog setContactsClickListener(final View.OnClickListener listener){
        // The icon does nothing until a listener is set here.
        contactsIcon.setOnClickListener(listener);
        return this;
    }

    public final EmailInputDialog setEmail(final String email){
        emailInput.setText(email);
        selectEnd(emailInput);
        return this;
    }
}
