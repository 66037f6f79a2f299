/*
 * Holds the view bindings for one CardBase. The constructor looks up each of the card's seven
 * annotated views in the source by id and type and assigns them to the card's fields. unbind nulls
 * those fields and drops the target. The instance is created by CardBase_ViewBinder.
 */
package org.briritia.domometer.cards;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class CardBaseUnbinder<T extends CardBase> implements Unbinder {
  protected T target;

  public CardBaseUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup passes a description naming the field, which the required-view lookup uses to
    // report a missing or mistyped view.
    target.mContentView = finder.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", LinearLayout.class);
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mEmptyListText = finder.findRequiredViewAsType(source, R.id.emptyListText, "field 'mEmptyListText'", TextView.class);
    target.mCloseButton = finder.findRequiredViewAsType(source, R.id.close_button, "field 'mCloseButton'", ImageView.class);
    target.mButtonsView = finder.findRequiredViewAsType(source, R.id.buttons_view, "field 'mButtonsView'", LinearLayout.class);
    target.mClickable = finder.findRequiredViewAsType(source, R.id.clickable, "field 'mClickable'", ViewGroup.class);
  }

  /**
   * Unbinding works only once: it clears target at the end, so a second call throws
   * IllegalStateException.
   */
  @Override
  public final void unbind() {
    T target = this.target;
    if (target == null) {
    	throw new IllegalStateException("Bindings already cleared.");
    }
    target.mContentView = null;
    target.mTitle = null;
    target.mProgressBar = null;
    target.mEmptyListText = null;
    target.mCloseButton = null;
    target.mButtonsView = null;
    target.mClickable = null;
    this.target = null;
  }
}
