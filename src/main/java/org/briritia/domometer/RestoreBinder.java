/*
 * Binds the restore button of RestoreActivity. A debounced click listener calls onRestoreClicked,
 * and the button view is kept so that unbind can detach the listener.
 */
package org.briritia.domometer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public final class RestoreBinder<T extends RestoreActivity> implements Unbinder {
  protected T target;

  private View restoreButton;

  public RestoreBinder(final T target, final Finder finder, final Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btnRestore, "method 'onRestoreClicked'");
    restoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onRestoreClicked(v);
      }
    });
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Removing the listener stops the view from calling into the target that is being released. A
    // second unbind throws before it reaches this line.
    restoreButton.setOnClickListener(null);
    restoreButton = null;

    this.target = null;
  }
}
