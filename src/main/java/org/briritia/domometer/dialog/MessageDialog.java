/*
 * Dialog that displays a single text message, set from a string resource or from any CharSequence,
 * with optional clickable web links.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import org.briritia.domometer.R;

public final class MessageDialog extends BaseDialog<MessageDialog> {
	protected TextView messageView;

	public MessageDialog(final Context context) {
        super(context, R.layout.message_dialog);
        messageView = (TextView) contentView.findViewById(R.id.txtValue);
    }

    /**
     * Auto-linking applies when the text is set, so call this before setMessage; the movement
     * method is what makes taps on links open them.
     */
    public final MessageDialog enableLinks(){
        messageView.setLinksClickable(true);
        messageView.setAutoLinkMask(Linkify.WEB_URLS);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public final MessageDialog setMessage(final int resId){
        messageView.setText(resId);
        return this;
    }

    public final MessageDialog setMessage2(final CharSequence message){
        messageView.setText(message);
        return this;
    }
}
