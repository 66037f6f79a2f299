/*
 * Dialog result callback that takes the selected item from a SingleChoiceDialog, casts it to a URI
 * string and stores it as the editor's selected ringtone.
 */
package org.briritia.domometer.editors;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.dialog.SingleChoiceDialog;

final
class RingtoneSelectListener implements BaseDialog.ResultCallback {
    private final RingtonesListEditor editor;
    RingtoneSelectListener(RingtonesListEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onResult(Object dialog)
    {
        editor.setSelectedRingtone((String)((SingleChoiceDialog)dialog).getSelected());
    }
}
