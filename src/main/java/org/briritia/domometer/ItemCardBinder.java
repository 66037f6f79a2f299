/*
 * Binds an item card's title and subtitle text views, and clears them on unbind, which throws if
 * repeated.
 */
package org.briritia.domometer;

import android.support.v7.widget.AppCompatTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public final class ItemCardBinder<T extends ItemCard> implements Unbinder {
    protected T target;

    public ItemCardBinder(T target, Finder finder, Object source) {
        this.target = target;

        // These are the framework ids android.R.id.title and android.R.id.summary, so the card
        // layout must declare those ids rather than app ids, and the title must be an
        // AppCompatTextView.
        target.mTitle = finder.findRequiredViewAsType(source, android.R.id.title, "field 'mTitle'", AppCompatTextView.class);
        target.mSubtitle = finder.findRequiredViewAsType(source, android.R.id.summary, "field 'mSubtitle'", TextView.class);
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mSubtitle = null;

        this.target = null;
    }
}
