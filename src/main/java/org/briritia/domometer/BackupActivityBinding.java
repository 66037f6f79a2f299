/*
 * Looks up the toolbar layout, pager and tab layout of a BackupActivity and stores them on its
 * fields. unbind nulls those fields and the target, and calling it a second time throws
 * IllegalStateException.
 */
package org.briritia.domometer;

import android.support.design.widget.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.controls.ViewPager;

public final class BackupActivityBinding<T extends BackupActivity> implements Unbinder {
  protected T target;

  public BackupActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The required lookups fail when an id is absent from the layout or the view has another type,
    // so the layout must hold all three views.
    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", ToolbarLayout.class);
    target.mPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public final void unbind() {
    T boundTarget = this.target;
    if (boundTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      boundTarget.mToolbarLayout = null;
      boundTarget.mPager = null;
      boundTarget.mTabLayout = null;
      this.target = null;
    }
  }
}
