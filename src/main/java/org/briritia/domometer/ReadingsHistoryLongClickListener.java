/*
 * Each instance is tied to one charge and writes it into the history activity's selectedCharge
 * field on a long press.
 */
package org.briritia.domometer;

import android.view.View;

import org.briritia.domometer.model.Charge;

/**
 * Remembers the long-clicked charge without consuming the event
 */
final class ReadingsHistoryLongClickListener implements View.OnLongClickListener {

    private final ReadingsHistoryActivity activity;
    private final Charge charge;

    ReadingsHistoryLongClickListener(ReadingsHistoryActivity activity, Charge charge) {
        this.activity = activity;
        this.charge = charge;
    }

    @Override
    public final boolean onLongClick(View v) {
        activity.selectedCharge = charge;
        // selectedCharge is written before returning, and false leaves the event to the
        // framework's default long-press handling, such as a context menu registered on the view.
        return false;
    }
}
