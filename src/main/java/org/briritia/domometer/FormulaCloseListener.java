/*
 * Dialog callback that ignores the dialog result, finishes the formula screen, and passes its
 * formula to CallbackRegistry together with the intent that started the screen.
 */
package org.briritia.domometer;

import org.briritia.domometer.dialog.BaseDialog;

final class FormulaCloseListener implements BaseDialog.ResultCallback {
    private final FormulaActivity activity;

    FormulaCloseListener(FormulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        FormulaActivity activity = this.activity;
        activity.finish();
        CallbackRegistry.dispatch(activity.getIntent(), activity.formula);
    }
}
