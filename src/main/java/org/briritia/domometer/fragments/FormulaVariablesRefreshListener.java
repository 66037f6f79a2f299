/*
 * Dialog result callback bound to one CostItem. onResult ignores the dialog data and asks the
 * fragment to delete that item.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.model.CostItem;

final class FormulaVariablesRefreshListener implements BaseDialog.ResultCallback {
    private final FormulaVariablesFragment owner;
    private final CostItem item;

    FormulaVariablesRefreshListener(FormulaVariablesFragment owner, CostItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onResult(Object data) {
        owner.deleteVariable(item);
    }
}
