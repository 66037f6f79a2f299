/*
 * Binds the views of a ListFragmentBase subclass. The constructor finds six views in source by
 * resource id and stores them in the target's fields, and unbind sets those fields back to null.
 * ButterKnife's findRequiredViewAsType throws when a view is missing or has the wrong type, so the
 * layout must hold all six ids. The binding keeps its target until unbind runs.
 */
package org.briritia.domometer.fragments;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public class ListFragmentBindings<T extends ListFragmentBase> implements Unbinder {

    protected T target;

    public ListFragmentBindings(final T target, final Finder finder, final Object source) {
        this.target = target;
        target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mFloatingActionButton = finder.findRequiredViewAsType(source, R.id.fab, "field 'mFloatingActionButton'", FloatingActionButton.class);
        target.mEmptyListView = finder.findRequiredViewAsType(source, R.id.emptyListView, "field 'mEmptyListView'", ViewGroup.class);
        target.mEmptyListText = finder.findRequiredViewAsType(source, R.id.emptyListText, "field 'mEmptyListText'", TextView.class);
        target.mEmptyListButton = finder.findRequiredViewAsType(source, R.id.emptyListButton, "field 'mEmptyListButton'", AppCompatButton.class);
        target.mContentView = finder.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, so a second call fails here instead of
        // clearing fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mProgressBar = null;
        target.mFloatingActionButton = null;
        target.mEmptyListView = null;
        target.mEmptyListText = null;
        target.mEmptyListButton = null;
        target.mContentView = null;
        // Clearing target last marks this binding as spent, which the null check above relies on.
        this.target = null;
    }

}
