/*
 * Keeps RateDialog's discount field in step with its checkbox: checking shows the field, and
 * unchecking sets it to GONE so it leaves the layout.
 */
package org.briritia.domometer.dialog;

import android.widget.CompoundButton;

final class RateCheckedListener
        implements CompoundButton.OnCheckedChangeListener {

    //region Fields and Constants
    private final RateDialog dialog;

    //endregion

    RateCheckedListener(RateDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        dialog.setDiscountVisible(checked);
    }
}
