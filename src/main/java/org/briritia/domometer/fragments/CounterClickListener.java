/*
 * Click listener for one row of the counters list. It keeps the fragment and that row's counter,
 * and a click asks the fragment to open that counter in the editor through openCounter.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.Meter2;

final class CounterClickListener implements View.OnClickListener {
    private final CountersListFragmentBase owner;
    private final Meter2 counter;

    CounterClickListener(CountersListFragmentBase owner, Meter2 counter) {
        this.owner = owner;
        this.counter = counter;
    }

    @Override
    public void onClick(View v) {
        owner.openCounter(counter);
    }
}
