/*
 * Deletes one attachment when a dialog reports a result. The attachment name is fixed at
 * construction, and the dialog's result value is ignored.
 */
package org.briritia.domometer;

import org.briritia.domometer.dialog.BaseDialog;

final class AttachmentDeleteCallback implements BaseDialog.ResultCallback {
  private final AttachmentsActivity activity;
  private final String attachmentName;

  AttachmentDeleteCallback(AttachmentsActivity activity, String attachmentName) {
    this.activity = activity;
    this.attachmentName = attachmentName;
  }

  @Override
  public final void onResult(Object result) {
    activity.deleteAttachment(attachmentName);
  }
}
