/*
 * Click listener tied to one charge; any click on its view passes that charge to the history
 * activity's onChargeClicked, whichever view was clicked.
 */
package org.briritia.domometer;

import android.view.View;

import org.briritia.domometer.model.Charge;

final class ReadingsHistoryClickListener implements View.OnClickListener {

    private final ReadingsHistoryActivity activity;
    private final Charge charge;

    ReadingsHistoryClickListener(ReadingsHistoryActivity activity, Charge charge) {
        this.activity = activity;
        this.charge = charge;
    }

    @Override
    public final void onClick(View v) {
        activity.onChargeClicked(charge);
    }
}
