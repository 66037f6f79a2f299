/*
 * Click handler for the add/update reading button in an expanded row. It asks for confirmation in
 * a warning dialog, and OK passes the captured counter, reading and replace flag on to
 * SaveReadingConfirmListener.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.saures.MeterReading;

final class ReadingClickListener implements View.OnClickListener {

    private final SauresListFragment fragment;
    /**
     * Text already chosen by bindView for the add or the update case.
     */
    private final String confirmMessage;
    private final Meter2 counter;
    private final MeterReading reading;
    /**
     * True when this month's charges already hold a value for this counter and tariff, so the save
     * overwrites it.
     */
    private final boolean replace;

    ReadingClickListener(SauresListFragment fragment, String confirmMessage, Meter2 counter, MeterReading reading, boolean replace) {
        this.fragment = fragment;
        this.confirmMessage = confirmMessage;
        this.counter = counter;
        this.reading = reading;
        this.replace = replace;
    }

    @Override
    public final void onClick(View v) {
        SauresListFragment fragment = this.fragment;
        String message = confirmMessage;
        Meter2 counter = this.counter;
        MeterReading reading = this.reading;
        boolean replace = this.replace;

        new MessageDialog(fragment.getActivity())
                .setTitle(R.string.warning)
                .setMessage2(message)
                .setPositiveButton(R.string.ok, new SaveReadingConfirmListener(fragment, counter, reading, replace))
                .setNeutralButton(R.string.cancel).show();
    }
}
