/*
 * Click listener for a Saures list row that flips the row between expanded and collapsed through
 * SauresListFragment.toggleExpanded.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.controls.ListItemExpandable;

final class ExpandToggleClickListener implements View.OnClickListener {

    private final ListItemExpandable expandable;

    ExpandToggleClickListener(ListItemExpandable expandable) {
        this.expandable = expandable;
    }

    @Override
    public final void onClick(View v) {
        SauresListFragment.toggleExpanded(expandable);
    }
}
