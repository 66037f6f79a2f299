/*
 * Dialog result callback for the formula expression screen. Whatever data arrives, it asks the
 * fragment to run its dismiss callback.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dialog.BaseDialog;

final class FormulaExpressionRefreshListener implements BaseDialog.ResultCallback {
    private final FormulaExpressionFragment owner;

    FormulaExpressionRefreshListener(FormulaExpressionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data) {
        owner.runDismissCallback();
    }
}
