/*
 * Forwards every value change from an editor to AlarmActivity.onInputChanged(), ignoring which
 * editor fired and what the new value is.
 */
package org.briritia.domometer;

import org.briritia.domometer.editors.EditorBase;

final class AlarmActivityListener implements EditorBase.EditorValueListener {
    private final AlarmActivity activity;

    AlarmActivityListener(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChanged(EditorBase editor, Object value) {
        this.activity.onInputChanged();
    }
}
