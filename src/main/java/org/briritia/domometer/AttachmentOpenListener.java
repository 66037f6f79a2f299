/*
 * Click handler that holds one attachment path. A tap passes that stored path to the activity's
 * openAttachment.
 */
package org.briritia.domometer;

import android.view.View;

final class AttachmentOpenListener implements View.OnClickListener
{
    private final AttachmentsActivity activity;
    private final String path;

    AttachmentOpenListener(final AttachmentsActivity activity, final String path)
    {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(final View view)
    {
        activity.openAttachment(path);
    }
}
