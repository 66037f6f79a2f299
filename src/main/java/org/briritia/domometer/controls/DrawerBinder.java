/*
 * Attaches a Drawer to its layout. Six views are looked up and stored on the drawer, and the view
 * with id account gets a debounced click listener that forwards to mAccount_onClick. unbind nulls
 * the stored fields, removes that listener and drops the binder's references, and it may run only
 * once.
 */
package org.briritia.domometer.controls;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class DrawerBinder<T extends Drawer> implements Unbinder {
  protected T target;

  /**
   * The account view has no field on the drawer, so the binder keeps it in order to detach the
   * click listener later.
   */
  private View accountView;

  public DrawerBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mAccountPicker = finder.findRequiredViewAsType(source, R.id.account_picker, "field 'mAccountPicker'", ImageView.class);
    // Both navigation views must be design-library NavigationView instances, or the lookup throws.
    target.mNavigationViewMenu = finder.findRequiredViewAsType(source, R.id.navigation_view_menu, "field 'mNavigationViewMenu'", NavigationView.class);
    target.mNavigationViewAccounts = finder.findRequiredViewAsType(source, R.id.navigation_view_accounts, "field 'mNavigationViewAccounts'", NavigationView.class);
    target.mHeaderArea = finder.findRequiredViewAsType(source, R.id.header, "field 'mHeaderArea'", RelativeLayout.class);
    target.mAccountTitle = finder.findRequiredViewAsType(source, R.id.account_title, "field 'mAccountTitle'", TextView.class);
    target.mAccountSubtitle = finder.findRequiredViewAsType(source, R.id.account_subtitle, "field 'mAccountSubtitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.account, "method 'mAccount_onClick'");
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // The clicked view is passed through, so the handler receives the account view itself.
        target.mAccount_onClick(v);
      }
    });
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mAccountPicker = null;
    target.mNavigationViewMenu = null;
    target.mNavigationViewAccounts = null;
    target.mHeaderArea = null;
    target.mAccountTitle = null;
    target.mAccountSubtitle = null;
    // Removing the listener cuts the link from the view to the drawer captured by the anonymous
    // class.
    accountView.setOnClickListener(null);
    accountView = null;

    this.target = null;
  }
}
