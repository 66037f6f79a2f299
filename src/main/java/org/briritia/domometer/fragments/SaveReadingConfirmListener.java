/*
 * OK handler of the reading confirmation dialog. It writes the meter reading to the bound counter
 * in a background task. On success, ReadingSavedCallback reloads the list and shows a toast; on
 * failure, SaveErrorHandler reports the error.
 */
package org.briritia.domometer.fragments;

import org.briritia.domometer.R;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.saures.MeterReading;

final class SaveReadingConfirmListener implements BaseDialog.ResultCallback {

    private final SauresListFragment fragment;
    private final Meter2 counter;
    private final MeterReading reading;
    private final boolean replace;

    SaveReadingConfirmListener(SauresListFragment fragment, Meter2 counter, MeterReading reading, boolean replace) {
        this.fragment = fragment;
        this.counter = counter;
        this.reading = reading;
        this.replace = replace;
    }

    @Override
    public final void onResult(Object sender) {
        SauresListFragment fragment = this.fragment;
        Meter2 counter = this.counter;
        MeterReading reading = this.reading;
        // The toast text is chosen here from the replace flag fixed when the row was bound, so
        // adds and updates get different messages.
        String message = fragment.getString(replace ? R.string.saures_update_reading_toast : R.string.saures_add_reading_toast);

        Tasks.taskOf(() -> SauresListFragment.saveReading(counter, reading))
                .onSuccess(new ReadingSavedCallback(fragment, message)).onError(new SaveErrorHandler(fragment)).execute(fragment.getActivity());
    }
}
