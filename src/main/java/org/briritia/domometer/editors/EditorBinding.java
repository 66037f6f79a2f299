/*
 * Wires an editor's title, value and container views by looking up required child views by id
 * through ButterKnife's Finder, and nulls them again on unbind. The constructor has to run before
 * the editor touches txtTitle, txtValue or whole, and a lookup that finds no matching view fails.
 */
package org.briritia.domometer.editors;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class EditorBinding<T extends EditorBase>
        implements Unbinder {
    protected T target;

    public EditorBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.txtTitle
                = finder.findRequiredViewAsType(source,
                R.id.title, "field 'txtTitle'", TextView.class);
        target.txtValue
                = finder.findRequiredViewAsType(source,
                R.id.value, "field 'txtValue'", TextView.class);
        target.whole
                = finder.findRequiredViewAsType(source,
                R.id.whole, "field 'whole'", LinearLayout.class);
    }

    @Override
    public final void unbind() {
        T editor = target;
        // A second unbind finds target already null and throws, so the views are released only
        // once.
        if (editor == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        editor.txtTitle = null;
        editor.txtValue = null;
        editor.whole = null;
        target = null;
    }
}
