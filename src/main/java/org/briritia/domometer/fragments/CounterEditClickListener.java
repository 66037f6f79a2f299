/*
 * Click handler that passes the charge bound at construction to
 * ReadingsListFragment.showDifferenceDetails; the clicked view plays no part in what is shown.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.Charge;

final class CounterEditClickListener implements View.OnClickListener {

    private final ReadingsListFragment fragment;
    private final Charge counter;

    CounterEditClickListener(ReadingsListFragment fragment, Charge counter) {
        this.fragment = fragment;
        this.counter = counter;
    }

    @Override
    public final void onClick(View view) {
        final ReadingsListFragment fragment = this.fragment;
        final Charge counter = this.counter;

        fragment.showDifferenceDetails(counter);
    }
}
