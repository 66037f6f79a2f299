/*
 * Edits a CostItem's name and default cost in two fields on the variable_dialog layout;
 * setVariable fills the fields and getVariable builds a new CostItem from them.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.widget.EditText;

import org.briritia.domometer.R;
import org.briritia.domometer.model.CostItem;

public final class VariableDialog extends BaseDialog<VariableDialog> {

    public VariableDialog(Context context) {
        super(context, R.layout.variable_dialog);
        nameInput = contentView.findViewById(R.id.txtName);
        defaultInput = contentView.findViewById(R.id.txtDefault);
    }

    protected EditText nameInput, defaultInput;

    public final VariableDialog setVariable(CostItem item) {
        nameInput.setText(item.name);
        selectEnd(nameInput);
        // A cost of 0 shows as an empty field.
        defaultInput.setText(formatDouble(item.cost));
        selectEnd(defaultInput);
        return this;
    }

    public final CostItem getVariable() {
        CostItem result = new CostItem();
        // The name is assigned before the number is parsed, so a non-numeric or empty cost keeps
        // the trimmed name and leaves cost at the CostItem default.
        try {
            result.name = nameInput.getText().toString().trim();
            result.cost = Double.valueOf(defaultInput.getText().toString());
        } catch (Exception ex) {
        }
        return result;
    }

}
