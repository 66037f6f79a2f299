/*
 * List dialog of functions loaded from three string-array resources read in parallel: display
 * text, text to insert, and a description. Each row shows the title and the description. The
 * insertion is carried in the item for the click callback to use.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.briritia.domometer.R;

public final class FunctionListDialog extends ListDialog {

    public final class FunctionItem {

        public CharSequence title;
        public String insertion;
        public String description;

        FunctionItem(final CharSequence title, final String insertion, final String description) {
            this.title = title;
            this.insertion = insertion;
            this.description = description;
        }
    }

    public FunctionListDialog(final Context context) {
        super(context);
        final String[] functions = getContext().getResources().getStringArray(R.array.listFunctionsText);
        final String[] insertions = getContext().getResources().getStringArray(R.array.listFunctionsInsertion);
        final String[] descr = getContext().getResources().getStringArray(R.array.listFunctionsDescr);
        final List<FunctionItem> items = new ArrayList<FunctionItem>();
        // Index i pairs the three arrays, so the insertion and description arrays must be at least
        // as long as the function list, or this loop throws.
        for (int i = 0; i < functions.length; i++) {
            items.add(new FunctionItem(functions[i], insertions[i], descr[i]));
        }
        setItems(items);
    }

    @Override
    public final void bindView(final View view, final Object item) {
        final FunctionItem function = (FunctionItem) item;
        // The superclass attaches the click handler that reports the item and then closes the
        // dialog.
        super.bindView(view, function);
        ((TextView) view.findViewById(R.id.title)).setText(function.title);
        ((TextView) view.findViewById(R.id.subtitle)).setText(function.description);
    }
}
