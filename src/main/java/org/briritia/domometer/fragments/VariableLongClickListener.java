/*
 * Long-click listener for one formula-variable row. It hands the row's CostItem to selectVariable
 * and returns that result, which tells Android whether the long click was consumed.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.CostItem;

final class VariableLongClickListener implements View.OnLongClickListener {
    private final FormulaVariablesFragment owner;
    private final CostItem item;

    VariableLongClickListener(FormulaVariablesFragment owner, CostItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        return owner.selectVariable(item);
    }
}
