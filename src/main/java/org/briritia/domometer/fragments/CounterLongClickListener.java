/*
 * Long-click listener for one counters-list row. It records the row's counter as the fragment's
 * selection through selectCounter and returns that method's result, which tells Android whether
 * the long click was consumed.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.model.Meter2;

final class CounterLongClickListener implements View.OnLongClickListener {
    private final CountersListFragmentBase owner;
    private final Meter2 counter;

    CounterLongClickListener(CountersListFragmentBase owner, Meter2 counter) {
        this.owner = owner;
        this.counter = counter;
    }

    @Override
    public boolean onLongClick(View v) {
        return owner.selectCounter(counter);
    }
}
