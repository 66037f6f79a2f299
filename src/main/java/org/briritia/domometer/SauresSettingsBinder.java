/*
 * Wires the Saures settings screen. Each of four rows found in source gets a debounced click
 * listener that calls the matching on…Clicked method of the activity, and the account row is also
 * stored in editAccount as an EmptyEditor. Each row view is kept in its own field so that unbind
 * can remove exactly those listeners. unbind also sets editAccount to null, and a second call
 * throws.
 */
package org.briritia.domometer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.editors.EmptyEditor;

/** @noinspection ALL*/
public final class SauresSettingsBinder<T extends SauresSettingsActivity> implements Unbinder {
  protected T target;

  private View accountView;

  private View disconnectView;

  private View housesBindingView;

  private View scheduleView;

  public SauresSettingsBinder(final T target, final Finder finder, final Object source) {
    this.target = target;

    // One local variable is reused for every lookup; unbind relies on the per-row fields, not on
    // this variable.
    View view;
    view = finder.findRequiredView(source, R.id.editAccount, "field 'editAccount' and method 'onAccountClicked'");
    target.editAccount = finder.castView(view, R.id.editAccount, "field 'editAccount'", EmptyEditor.class);
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onAccountClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.editDisconnect, "method 'onDisconnectClicked'");
    disconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onDisconnectClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.editHousesBinding, "method 'onHousesBindingClicked'");
    housesBindingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onHousesBindingClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.editSchedule, "method 'onScheduleClicked'");
    scheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onScheduleClicked(v);
      }
    });
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.editAccount = null;

    // Removing the listeners stops these views from calling into the target whose reference is
    // being dropped.
    accountView.setOnClickListener(null);
    accountView = null;
    disconnectView.setOnClickListener(null);
    disconnectView = null;
    housesBindingView.setOnClickListener(null);
    housesBindingView = null;
    scheduleView.setOnClickListener(null);
    scheduleView = null;

    this.target = null;
  }
}
