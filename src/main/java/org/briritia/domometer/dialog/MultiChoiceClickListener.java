/*
 * Forwards each checkbox toggle in a multi-choice AlertDialog list to its MultiChoiceDialog, so
 * the dialog's checked array mirrors what the user ticked; which is the row index, matching the
 * index in the owner's values list.
 */
package org.briritia.domometer.dialog;

import android.content.DialogInterface;

final class MultiChoiceClickListener
        implements
        DialogInterface.OnMultiChoiceClickListener {

    //region Fields and Constants
    private final MultiChoiceDialog owner;

    //endregion

    MultiChoiceClickListener(MultiChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        owner.setChecked(which, isChecked);
    }

}
