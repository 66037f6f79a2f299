/*
 * Row binder for ListDialog entries that are CostItem objects: the title is the name in braces and
 * the subtitle is a fixed string resource.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.briritia.domometer.R;
import org.briritia.domometer.model.CostItem;

public final class VariableAdapter extends ListDialog {

    public VariableAdapter(Context context) {
        super(context);
    }

    /**
     * Items must be CostItem; a name "rate" shows as "{rate}", and every row gets the same
     * subtitle.
     */
    @Override
    public final void bindView(View view, Object item) {
        // cast
        CostItem variable = (CostItem) item;
        // parent
        super.bindView(view, variable);
        // title
        ((TextView) view.findViewById(R.id.title)).setText(String.format("{%s}", variable.name));
        // description
        ((TextView) view.findViewById(R.id.subtitle)).setText(R.string.formula_variable_dialog_title);
    }

}
