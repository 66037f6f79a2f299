/*
 * Adds the main screen's toolbar layout, drawer layout and drawer to the toolbar long-click
 * binding of the base class. The generic bound requires MainActivity to be a HousePickerActivity,
 * so a long press on its toolbar reaches onToolbarLongClicked.
 */
package org.briritia.domometer;

import android.support.v4.widget.DrawerLayout;

import butterknife.internal.Finder;

import org.briritia.domometer.controls.Drawer;
import org.briritia.domometer.controls.ToolbarLayout;

public final class MainBinder<T extends MainActivity> extends ToolbarLongClickBinder<T> {
    public MainBinder(T target, Finder finder, Object source) {
        super(target, finder, source);

        target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
        target.drawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.drawer = finder.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", Drawer.class);
    }

    @Override
    public final void unbind() {
        // Taken before super.unbind() clears this.target; the base call also throws on a repeated
        // unbind, so these fields are cleared at most once.
        MainActivity target = (MainActivity) this.target;
        super.unbind();
        target.mToolbarLayout = null;
        target.drawerLayout = null;
        target.drawer = null;
    }
}
