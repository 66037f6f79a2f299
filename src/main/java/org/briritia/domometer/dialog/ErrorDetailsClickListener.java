/*
 * Handles the Details button of an ErrorDialog by calling showDetails with the extended flag fixed
 * at construction, which reveals the error text.
 */
package org.briritia.domometer.dialog;

import android.view.View;

final class ErrorDetailsClickListener implements View.OnClickListener {

    private final ErrorDialog dialog;
    private final boolean extended;

    ErrorDetailsClickListener(final ErrorDialog dialog, final boolean extended) {
        this.dialog = dialog;
        this.extended = extended;
    }

    @Override
    public final void onClick(View view) {
        dialog.showDetails(extended);
    }
}
