/*
 * Routes a tap on a radio-button row of SingleChoiceDialog to onCheckedIndex. That method records
 * the index and passes the matching value to the ChoiceListener, while the AlertDialog itself
 * stays open.
 */
package org.briritia.domometer.dialog;

import android.content.DialogInterface;

final class SingleChoiceClickListener
        implements DialogInterface.OnClickListener {

    //region Fields and Constants
    private final SingleChoiceDialog dialog;

    //endregion

    SingleChoiceClickListener(SingleChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dialog.onCheckedIndex(which);
    }
}
