/*
 * Forwards a tap on a row of the single-choice list to its SingleChoiceDialog2, passing the row's
 * position so the dialog can map it to an item id.
 */
package org.briritia.domometer.dialog;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {

    private final SingleChoiceDialog2 dialog;

    ChoiceClickListener(final SingleChoiceDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        dialog.onItemSelected(index);
    }
}
