/*
 * Calls CreateQRCodeActivity.onInputChanged() on any editor value change without looking at the
 * editor or the value; it behaves the same as CreateQRCodeFirstEditorListener.
 */
package org.briritia.domometer;

import org.briritia.domometer.editors.EditorBase;

final class CreateQRCodeSecondEditorListener implements EditorBase.EditorValueListener {
    private final CreateQRCodeActivity activity;

    CreateQRCodeSecondEditorListener(CreateQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChanged(EditorBase editor, Object value) {
        this.activity.onInputChanged();
    }
}
