/*
 * Binds the month screen's toolbar layout, view pager and tab layout onto the activity's fields
 * through ButterKnife's Finder, after the parent binder has done its own binding, and clears them
 * again on unbind.
 */
package org.briritia.domometer;

import android.support.design.widget.TabLayout;

import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.controls.ViewPager;

public final class MonthActivityBinding<T extends MonthActivity> extends ToolbarLongClickBinder<T> {
    public MonthActivityBinding(T target, Finder finder, Object source) {
        super(target, finder, source);
        target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
        target.mPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public final void unbind() {
        // The target is copied into a local before super.unbind() runs, and the three fields are
        // cleared through that local afterwards.
        MonthActivity target = (MonthActivity) this.target;
        super.unbind();
        target.mToolbarLayout = null;
        target.mPager = null;
        target.mTabLayout = null;
    }
}
