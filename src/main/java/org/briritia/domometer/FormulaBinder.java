/*
 * Stores the formula screen's toolbar layout, view pager and tab layout in the activity and clears
 * them on unbind. Each lookup is required, so the constructor throws if an id is missing or a view
 * has another class. A second unbind throws because the target is already cleared.
 */
package org.briritia.domometer;

import android.support.design.widget.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.controls.ViewPager;

public final class FormulaBinder<T extends FormulaActivity> implements Unbinder {
    protected T target;

    public FormulaBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
        // The pager is the app's own controls.ViewPager, so the view in the layout must be that
        // class for the type check to pass.
        target.mPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbarLayout = null;
        target.mPager = null;
        target.mTabLayout = null;

        this.target = null;
    }
}
