/*
 * Binds a HintRow's title, text and action-button views, and sends clicks on the close button to
 * onCloseButtonClick through a debounced listener. unbind undoes both and may run only once.
 */
package org.briritia.domometer.controls;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class HintRowBinder<T extends HintRow> implements Unbinder {
  protected T target;

  /**
   * Kept because the close button has no field on the row, and unbind needs it to remove the
   * listener.
   */
  private View closeButtonView;

  public HintRowBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.txtTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'txtTitle'", TextView.class);
    target.txtText = finder.findRequiredViewAsType(source, R.id.text, "field 'txtText'", TextView.class);
    // The action button must be an AppCompatButton. It is stored here but gets no listener from
    // this binder.
    target.btnAction = finder.findRequiredViewAsType(source, R.id.action_button, "field 'btnAction'", AppCompatButton.class);
    view = finder.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // The clicked view is passed on, so onCloseButtonClick receives the close button itself.
        target.onCloseButtonClick(v);
      }
    });
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.txtTitle = null;
    target.txtText = null;
    target.btnAction = null;
    // Detaching the listener removes the view's path back to the row.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;

    this.target = null;
  }
}
