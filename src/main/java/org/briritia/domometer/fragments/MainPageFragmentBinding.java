/*
 * Binds MainPageFragment views in the ButterKnife style. The constructor looks up the cards layout
 * and the empty view into the target's fields, and routes debounced clicks on the edit-cards view
 * to onEditCards. unbind reverses this, clearing those fields, the click listener and its own
 * reference to the target.
 */
package org.briritia.domometer.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public final class MainPageFragmentBinding<T extends MainPageFragment> implements Unbinder {
  protected T target;

  private View editCardsView;

  public MainPageFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mCardsView = finder.findRequiredViewAsType(source, R.id.cards, "field 'mCardsView'", LinearLayout.class);
    target.mEmptyView = finder.findRequiredView(source, R.id.emptyListView, "field 'mEmptyView'");
    editCardsView = finder.findRequiredView(source, R.id.edit_cards, "method 'onEditCards'");
    editCardsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onEditCards(view);
      }
    });
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so unbind must be called exactly once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCardsView = null;
    target.mEmptyView = null;

    editCardsView.setOnClickListener(null);
    editCardsView = null;

    this.target = null;
  }
}
