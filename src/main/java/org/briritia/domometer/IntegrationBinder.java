/*
 * Binds the integration screen's toolbar and integration card, and sends debounced clicks on the
 * card to onSauresClicked. The binder keeps the card's view so unbind can remove the listener
 * after nulling the activity fields. A repeated unbind throws.
 */
package org.briritia.domometer;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.controls.IntegrationCard;

public final class IntegrationBinder<T extends IntegrationActivity> implements Unbinder {
    protected T target;
    private View sauresView;

    public IntegrationBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // The view is found once and cast, so the same object fills mSauresCard and gets the
        // listener; castView throws if it is not an IntegrationCard.
        View view = finder.findRequiredView(source, R.id.saures, "field 'mSauresCard' and method 'onSauresClicked'");
        target.mSauresCard = finder.castView(view, R.id.saures, "field 'mSauresCard'", IntegrationCard.class);
        sauresView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view1) {
                target.onSauresClicked(view1);
            }
        });
    }

    @Override
    public final void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mSauresCard = null;

        // Detaching stops clicks from reaching an activity whose bindings have been cleared.
        sauresView.setOnClickListener(null);
        sauresView = null;

        this.target = null;
    }
}
