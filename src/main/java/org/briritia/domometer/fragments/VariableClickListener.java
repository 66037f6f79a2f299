/*
 * Click listener for one formula-variable row. It keeps the fragment and that row's CostItem, and
 * a click opens the edit dialog for that item.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.CostItem;

final class VariableClickListener implements View.OnClickListener {
    private final FormulaVariablesFragment owner;
    private final CostItem item;

    VariableClickListener(FormulaVariablesFragment owner, CostItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        owner.showEditDialog(item);
    }
}
