/*
 * Base binder that routes long presses on the toolbar to the activity's onToolbarLongClicked,
 * whose boolean tells Android whether the press was consumed. Subclasses extend it and call
 * super.unbind. That call removes the listener, clears target, and throws when called a second
 * time.
 */
package org.briritia.domometer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class ToolbarLongClickBinder<T extends HousePickerActivity> implements Unbinder {
    protected T target;
    /**
     * Held so unbind can remove the long-click listener.
     */
    private View toolbarView;

    public ToolbarLongClickBinder(T target, Finder finder, Object source) {
        this.target = target;

        View view = finder.findRequiredView(source, R.id.toolbar, "method 'onToolbarLongClicked'");
        toolbarView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view1) {
                return target.onToolbarLongClicked(view1);
            }
        });
    }

    @Override
    public void unbind() {
        // Subclasses read target before calling this method, because it leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        toolbarView.setOnLongClickListener(null);
        toolbarView = null;

        target = null;
    }
}
