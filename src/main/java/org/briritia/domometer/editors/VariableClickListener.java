/*
 * Click listener for one formula variable row: it opens a number dialog seeded with the variable's
 * cost and titled with its name. OK hands the item and the dialog to the editor's onValueChosen,
 * and cancel changes nothing.
 */
package org.briritia.domometer.editors;

import android.view.View;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.DoubleInputDialog;
import org.briritia.domometer.model.CostItem;

final
class VariableClickListener implements View.OnClickListener {
    private final VariablesEditor editor;
    private final CostItem variable;

    VariableClickListener(VariablesEditor editor, CostItem variable) {
        this.editor = editor;
        this.variable = variable;
    }

    @Override
    public final void onClick(View view) {
        final VariablesEditor variablesEditor = editor;
        final CostItem costItem = variable;
        new DoubleInputDialog(variablesEditor.getContext()).setValue(variable.cost)
                .setMessage(variable.name).setPositiveButton(R.string.ok, dialog -> variablesEditor.onValueChosen(costItem, dialog)).setNeutralButton(R.string.cancel).show();
    }

}
