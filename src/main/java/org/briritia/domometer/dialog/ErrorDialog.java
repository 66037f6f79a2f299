/*
 * Error popup that shows a message and, on request, the thrown error's message. The constructor
 * fills the views and registers ErrorShowListener, which after show calls configureButtons to hide
 * the secondary buttons and bind Details to ErrorDetailsClickListener. Pressing Details runs
 * showDetails. The constructor is private, so the static helpers are the only way to build one,
 * and showDatabaseError picks the message text from the exception's type.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.briritia.domometer.R;
import org.briritia.domometer.error.IoException;
import org.briritia.domometer.error.ParseException;
import org.briritia.domometer.error.ReadException;
import org.briritia.domometer.error.WriteException;

public final class ErrorDialog extends BaseDialog<ErrorDialog> {

    protected TextView messageView;
    protected TextView detailsView;
    protected TextView explanationView;

    private ErrorDialog(final Context context, final CharSequence message, final Throwable error) {
        super(context, R.layout.error_dialog);

        messageView = (TextView) contentView.findViewById(R.id.txtMessage);
        detailsView = (TextView) contentView.findViewById(R.id.txtErrorDetails);
        explanationView = (TextView) contentView.findViewById(R.id.txtExplanation);

        setTitle(R.string.error);
        setNeutralButton(R.string.close);
        setPositiveButton(R.string.details);
        setShowListener(new ErrorShowListener(this));
        messageView.setText(message);
        // error must not be null, because its message is read here; a null message only leaves the
        // details view empty.
        detailsView.setText(error.getMessage());
    }

    public static void showError(final Context context, final int messageResId, final Throwable error) {
        new ErrorDialog(context, context.getString(messageResId), error).show();
    }

    public static void showError(final Context context, final CharSequence message, final Throwable error) {
        new ErrorDialog(context, message, error).show();
    }

    public static void showDatabaseError(final Context context, final Throwable error) {
        // A null context shows nothing.
        if (context != null) {
            // The instanceof checks run in order, so an exception matching several of these types
            // gets the first matching message; anything unmatched falls through to the generic
            // database message.
            if (error instanceof ParseException) {
                showError(context, R.string.error_db_open, error);
            } else if (error instanceof ReadException) {
                // Html.fromHtml turns markup in the string resource into styled text before it is
                // displayed.
                showMessage(context, Html.fromHtml(context.getString(R.string.error_db_create)), error);
            } else if (error instanceof IoException) {
                showError(context, Html.fromHtml(context.getString(R.string.error_db_upgrade)), error);
            } else if (error instanceof WriteException) {
                showError(context, Html.fromHtml(context.getString(R.string.error_db_downgrade)), error);
            } else {
                showMessage(context, context.getString(R.string.error_db_common), error);
            }
        }
    }

    private static void showMessage(final Context context, final CharSequence message, final Throwable error) {
        new ErrorDialog(context, message, error).show();
    }

    /**
     * Buttons exist only once the dialog is shown, so this runs from the show listener. A listener
     * set directly on the button replaces the default handler that closes the dialog, so pressing
     * Details keeps it open.
     */
    final void configureButtons(boolean extended) {
        actual.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        actual.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
        actual.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ErrorDetailsClickListener(this, extended));
    }

    /**
     * Swaps the Details button for the negative button and reveals the error text. With extended
     * set, the neutral button and the explanation also appear, but ErrorShowListener always passes
     * false.
     */
    final void showDetails(final boolean extended) {
        detailsView.setVisibility(View.VISIBLE);
        actual.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        actual.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        if (extended) {
            actual.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
            explanationView.setVisibility(View.VISIBLE);
        }
    }
}
