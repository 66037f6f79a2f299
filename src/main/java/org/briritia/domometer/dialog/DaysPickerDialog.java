/*
 * Hosts a DaysPicker from the days_picker_dialog layout in a BaseDialog; callers work with the
 * public picker field directly.
 */
package org.briritia.domometer.dialog;

import android.content.Context;

import org.briritia.domometer.R;
import org.briritia.domometer.controls.DaysPicker;

public final class DaysPickerDialog extends BaseDialog<DaysPickerDialog> {

    public DaysPicker picker = null;

    public DaysPickerDialog(Context context) {
        super(context, R.layout.days_picker_dialog);
        picker = contentView.findViewById(R.id.picker);
    }

}
