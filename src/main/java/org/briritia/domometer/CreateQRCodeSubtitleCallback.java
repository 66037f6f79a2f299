/*
 * Receives an Account2 from a task and shows its number as the subtitle of the activity's toolbar.
 */
package org.briritia.domometer;

import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.model.Account2;

final class CreateQRCodeSubtitleCallback implements Tasks.Consumer {
    private final CreateQRCodeActivity activity;

    CreateQRCodeSubtitleCallback(CreateQRCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * A value that is not an Account2 fails the cast with ClassCastException.
     */
    @Override
    public final void accept(Object account) {
        ((ToolbarLayout) this.activity.findViewById(R.id.toolbarLayout)).getToolbar().setSubtitle(((Account2)account).number);
    }
}
