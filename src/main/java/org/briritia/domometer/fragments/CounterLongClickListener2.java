/*
 * Long-click handler that returns the boolean from ReadingsListFragment.setActiveReading for the
 * stored charge and row item; under View.OnLongClickListener, true marks the long click as
 * consumed.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.controls.ListItemExpandable;
import org.briritia.domometer.model.Charge;

final class CounterLongClickListener2 implements View.OnLongClickListener {

    private final ReadingsListFragment fragment;
    private final Charge counter;
    private final ListItemExpandable item;

    CounterLongClickListener2(ReadingsListFragment fragment, Charge counter, ListItemExpandable item) {
        this.fragment = fragment;
        this.counter = counter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(final View view) {
        return fragment.setActiveReading(counter, item);
    }
}
