/*
 * Click handler for a readings row that picks its action from the type of the charge's meter.
 * COUNTER opens the reading editor, SINGLE opens the single-service screen, and SERVICE toggles
 * the row's expanded state. A type that matches none of these three leaves the click with no
 * effect.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.controls.ListItemExpandable;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;

final class CounterClickListener2 implements View.OnClickListener {

    private final ReadingsListFragment fragment;
    private final Charge counter;
    private final ListItemExpandable item;

    CounterClickListener2(ReadingsListFragment fragment, Charge counter, ListItemExpandable item) {
        this.fragment = fragment;
        this.counter = counter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        final ReadingsListFragment fragment = this.fragment;
        final Charge counter = this.counter;

        if (counter.meter.type == CounterType.COUNTER) {
            fragment.openReadingEditor(counter);
        } else if (counter.meter.type == CounterType.SINGLE) {
            fragment.openSingleService(counter);
        } else if (counter.meter.type == CounterType.SERVICE) {
            // The new state is the item's own current state inverted, so repeated clicks alternate
            // between expanded and collapsed.
            final ListItemExpandable item = this.item;
            item.setExpanded(!item.isExpanded());
        }
    }
}
