/*
 * Looks up an IntegrationCard's title, summary, url, state image and state text views by id,
 * stores each on the card, and nulls all five in unbind.
 */
package org.briritia.domometer.controls;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class IntegrationCardBinder<T extends IntegrationCard> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required and type-checked: the state image must be an ImageView, and the other
   * four must be TextViews.
   */
  public IntegrationCardBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSummary = finder.findRequiredViewAsType(source, R.id.summary, "field 'mSummary'", TextView.class);
    target.mUrl = finder.findRequiredViewAsType(source, R.id.url, "field 'mUrl'", TextView.class);
    target.mStateImage = finder.findRequiredViewAsType(source, R.id.stateImage, "field 'mStateImage'", ImageView.class);
    target.mStateText = finder.findRequiredViewAsType(source, R.id.stateText, "field 'mStateText'", TextView.class);
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mTitle = null;
    target.mSummary = null;
    target.mUrl = null;
    target.mStateImage = null;
    target.mStateText = null;

    this.target = null;
  }
}
