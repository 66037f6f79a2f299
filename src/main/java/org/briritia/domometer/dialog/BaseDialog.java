/*
 * Wraps an AlertDialog.Builder so subclasses can configure an AlertDialog through chained setters
 * that return the concrete subclass type. The layout constructor inflates a content view, and
 * subclasses look up their input widgets in it. show() creates the real AlertDialog into actual,
 * adjusts its window for the soft keyboard, displays it and then runs an optional ShowListener.
 * Builder setters must come before show(), because show() creates the dialog from the builder's
 * state at that moment; dismiss() works only after it.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * TDialog must be the subclass itself, as in RateDialog extends BaseDialog<RateDialog>, because
 * every setter casts this to TDialog.
 */
public abstract class BaseDialog<TDialog extends BaseDialog> {

    //region Fields and Constants
    protected AlertDialog.Builder dialog = null;
    /**
     * AlertDialog created from the builder; it stays null until show() runs.
     */
    protected AlertDialog actual;
    /**
     * Hook run right after the dialog is shown; subclasses set it through setShowListener.
     */
    protected ShowListener showListener = null;
    /**
     * Inflated layout, set only by the layout constructor; it is null with the context-only
     * constructor.
     */
    protected View contentView;
    //endregion

    public BaseDialog(Context context) {
        dialog = new AlertDialog.Builder(context);
    }

    public BaseDialog(Context context, int layout) {
        // create
        dialog = new AlertDialog.Builder(context);
        // inflate view
        contentView = android.view.View.inflate(context, layout, null);
        // padding
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5);
        // 20dp of side padding converted to pixels and rounded by adding 0.5 before truncating: at
        // density 1.5, 20*1.5+0.5 = 30.5 gives 30px.
        dialog.setView(contentView, padding, 0, padding, 0);
    }

    /**
     * Treats 0.0 as the empty value, so a zero shows as an empty field.
     */
    protected static String formatDouble(double value) {
        return formatDouble(value, 0.0);
    }

    //region Internal Methods

    protected static String formatDouble(double value, double emptyValue) {
        String result;

        // Whole numbers lose their decimal part and other values keep it: with emptyValue 0, 0.0
        // gives "", 3.0 gives "3" and 3.25 gives "3.25".
        if (value == emptyValue) {
            result = "";
        } else if (value % 1 == 0.0) {
            result = String.valueOf((int) value);
        } else {
            result = String.valueOf(value);
        }

        return result;
    }

    /**
     * Puts a collapsed cursor after the last character, so after setText, typing continues at the
     * end.
     */
    protected static void selectEnd(EditText edit) {
        int end = edit.getText().length();
        edit.setSelection(end, end);
    }

    protected static String formatInt(int value) {
        // Zero maps to an empty string, matching formatDouble's default.
        return ((value == 0)) ? "" : String.valueOf(value);
    }

    //endregion

    //region Builder Methods

    public final TDialog setPositiveButton(int textId) {
        dialog.setPositiveButton(textId, null);
        // Unchecked cast; it holds as long as the subclass passes itself as TDialog.
        return (TDialog) this;
    }

    public final TDialog setPositiveButton(int textId, ResultCallback<TDialog> callback) {
        dialog.setPositiveButton(textId, new DialogNeutralListener<TDialog>(this, callback));
        return (TDialog) this;
    }

    public final TDialog setPositiveButton(CharSequence text, ResultCallback<TDialog> callback) {
        dialog.setPositiveButton(text, new DialogActionListener<TDialog>(this, callback));
        return (TDialog) this;
    }

    public final TDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return (TDialog) this;
    }

    public final TDialog setMessage(CharSequence message) {
        dialog.setMessage(message);
        return (TDialog) this;
    }

    /**
     * The listener runs at the end of show(), after the window exists.
     */
    protected final void setShowListener(ShowListener listener) {
        showListener = listener;
    }

    public final TDialog setTitle(int titleId) {
        dialog.setTitle(titleId);
        return (TDialog) this;
    }

    public final TDialog setTitle(CharSequence title) {
        dialog.setTitle(title);
        return (TDialog) this;
    }

    public final TDialog setNegativeButton(int textId, ResultCallback<TDialog> callback) {
        dialog.setNegativeButton(textId, new DialogConfirmListener<TDialog>(this, callback));
        return (TDialog) this;
    }

    public final TDialog setNeutralButton(int textId, ResultCallback<TDialog> callback) {
        dialog.setNeutralButton(textId, new DialogDismissListener<TDialog>(this, callback));
        return (TDialog) this;
    }

    public final TDialog setNegativeButton(CharSequence text, ResultCallback<TDialog> callback) {
        dialog.setNegativeButton(text, new DialogConfirmListener<TDialog>(this, callback));
        return (TDialog) this;
    }

    public final TDialog setNegativeButton(CharSequence text) {
        dialog.setNegativeButton(text, null);
        return (TDialog) this;
    }

    public final TDialog setNegativeButton(int textId) {
        dialog.setNegativeButton(textId, null);
        return (TDialog) this;
    }

    public final TDialog setNeutralButton(CharSequence text) {
        dialog.setNeutralButton(text, null);
        return (TDialog) this;
    }

    public final TDialog setNeutralButton(int textId) {
        dialog.setNeutralButton(textId, null);
        return (TDialog) this;
    }

    public final TDialog setNeutralButton(CharSequence text, ResultCallback<TDialog> callback) {
        dialog.setNeutralButton(text, new DialogCancelListener<TDialog>(this, callback));
        return (TDialog) this;
    }

    /**
     * Reads contentView, so it needs the layout constructor.
     */
    protected final Context getContext() {
        return contentView.getContext();
    }

    /**
     * Passes false, so the back key does not cancel the dialog; with
     * setCanceledOnTouchOutside(false) in show(), only buttons or dismiss() close it.
     */
    public final TDialog setCancelable() {
        dialog.setCancelable(false);
        return (TDialog) this;
    }

    public void show() {
        actual = dialog.create();
        // Clearing these flags lets the window take focus so the soft keyboard can open for
        // EditText content; ADJUST_RESIZE shrinks the window while the keyboard is up.
        actual.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        actual.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        actual.setCanceledOnTouchOutside(false);
        actual.show();
        if (showListener != null) {
            showListener.onShow();
        }
    }

    /**
     * Requires show() to have run first, since actual is assigned there.
     */
    protected final void dismiss() {
        actual.dismiss();
    }

    //endregion

    public interface ResultCallback<TDialog> {

        /**
         * Receives the dialog itself, so the handler can read its values.
         */
        void onResult(TDialog dialog);
    }

    //region Interfaces

    protected interface ShowListener {

        void onShow();
    }

    //endregion
}
