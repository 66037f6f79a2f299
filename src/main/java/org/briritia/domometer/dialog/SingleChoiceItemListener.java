/*
 * Routes a tap on a plain-list row of SingleChoiceDialog, the asList mode, to onSelectedIndex.
 * That method records the index and hands the matching value to the ChoiceListener.
 */
package org.briritia.domometer.dialog;

import android.content.DialogInterface;

final class SingleChoiceItemListener
        implements DialogInterface.OnClickListener {

    //region Fields and Constants
    private final SingleChoiceDialog dialog;

    //endregion

    SingleChoiceItemListener(SingleChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dialog.onSelectedIndex(which);
    }
}
