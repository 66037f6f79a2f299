/*
 * Row binder for ListDialog entries that are TemplateVariable objects, drawing the variable's name
 * as the title and its description as the subtitle.
 */
package org.briritia.domometer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.briritia.domometer.R;
import org.briritia.domometer.model.TemplateVariable;

public final class TwoLineAdapter extends ListDialog {

    public TwoLineAdapter(Context context) {
        super(context);
    }

    @Override
    public final void bindView(View view, Object item) {
        // Any other item type throws ClassCastException here.
        TemplateVariable yacVar = (TemplateVariable) item;
        // The parent binding runs first, then the two text lines are set.
        super.bindView(view, yacVar);
        // title
        ((TextView) view.findViewById(R.id.title)).setText(yacVar.name);
        // description
        ((TextView) view.findViewById(R.id.subtitle)).setText(yacVar.description);
    }

}
