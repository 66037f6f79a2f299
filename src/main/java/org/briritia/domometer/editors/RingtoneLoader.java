/*
 * Background supplier that rebuilds the editor's shared ringtone title and URI lists from the
 * system notification sounds. Both lists are cleared and then filled in step, so index i in one
 * matches index i in the other, and index 0 is always the no-sound entry with a null URI.
 */
package org.briritia.domometer.editors;

import android.database.Cursor;
import android.media.RingtoneManager;

import org.briritia.domometer.core.Tasks;

final
class RingtoneLoader implements Tasks.ThrowingSupplier {
    private final RingtonesListEditor editor;
    RingtoneLoader(RingtonesListEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final Object get() {
        RingtonesListEditor listEditor = editor;
        listEditor.ringtoneTitles.clear();
        listEditor.ringtoneUris.clear();
        // The first entry stands for "no sound"
        listEditor.ringtoneUris.add(null);
        listEditor.ringtoneTitles.add(listEditor.noSoundLabel);

        RingtoneManager manager = new RingtoneManager(listEditor.getContext());
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();

        if ((cursor.getCount() != 0) || (cursor.moveToFirst())) {
            while (cursor.moveToNext()) {
                listEditor.ringtoneTitles.add(cursor.getString(1));
                // The URI is kept as a string so the editor can find its selected value in the
                // list by plain equality.
                listEditor.ringtoneUris.add(manager.getRingtoneUri(cursor.getPosition()).toString());
            }
        }
        cursor.close();
        return null;
    }
}
