/*
 * Selection listener that previews a sound while the user moves through the choice dialog. The
 * label is a URI string: the previous preview is stopped, the URI's position is looked up in the
 * shared manager, and the sound plays only if the position is found.
 */
package org.briritia.domometer.editors;

import android.media.RingtoneManager;
import android.net.Uri;

import org.briritia.domometer.dialog.SingleChoiceDialog;

final
class RingtonePlayListener implements SingleChoiceDialog.ChoiceListener {
    private final RingtonesListEditor editor;
    RingtonePlayListener(RingtonesListEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void onSelected(Object label)
    {
        RingtonesListEditor listEditor = editor;
        // The no-sound entry carries a null URI, so nothing plays for it.
        if (label != null)
        {
            String str = (String)label;
            RingtoneManager manager = listEditor.getRingtoneManager();
            manager.stopPreviousRingtone();
            int position = manager.getRingtonePosition(Uri.parse(str));
            if (position != -1) {
                manager.getRingtone(position).play();
            }
        }
    }
}
