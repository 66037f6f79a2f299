/*
 * Long-press handler tied to one attachment path. It passes the path to the activity's attachment
 * menu and returns that call's result, which tells Android whether the long click was consumed.
 */
package org.briritia.domometer;

import android.view.View;

final class AttachmentLongClickListener implements View.OnLongClickListener
{
    private final AttachmentsActivity activity;
    private final String path;

    AttachmentLongClickListener(final AttachmentsActivity activity, final String path)
    {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public boolean onLongClick(final View view)
    {
        return activity.showAttachmentMenu(path);
    }
}
