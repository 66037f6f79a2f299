/*
 * Click handler that opens ReadingsHistoryActivity with the fragment's context and the stored
 * charge's meter and tariff number. Both values come from the charge captured at construction, not
 * from the clicked view.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.ReadingsHistoryActivity;
import org.briritia.domometer.model.Charge;

final class CounterHistoryClickListener implements View.OnClickListener {

    private final ReadingsListFragment fragment;
    private final Charge counter;

    CounterHistoryClickListener(ReadingsListFragment fragment, Charge counter) {
        this.fragment = fragment;
        this.counter = counter;
    }

    @Override
    public final void onClick(final View view) {
        final ReadingsListFragment fragment = this.fragment;
        final Charge counter = this.counter;
        ReadingsHistoryActivity.openHistory(fragment.getContext(), counter.meter, counter.tariffNumber);
    }
}
