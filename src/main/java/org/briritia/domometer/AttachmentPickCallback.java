/*
 * Handles a document picked from the document browser. A PDF that the activity cannot render is
 * attached at once, and anything else is shown on a preview screen first.
 */
package org.briritia.domometer;

import android.content.Intent;
import android.net.Uri;

import org.briritia.domometer.core.DomoFileUtils;

final class AttachmentPickCallback implements CallbackRegistry.ResultCallback {
  private final AttachmentsActivity activity;

  AttachmentPickCallback(AttachmentsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void accept(Object result) {
    final Uri uri = (Uri) result;
    // A null result means nothing was picked, so nothing happens.
    if (uri == null) return;
    final String mimeType = DomoFileUtils.getMimeType(activity, uri);
    final boolean pdf = "application/pdf".equals(mimeType);
    new StringBuilder("Image picked from document browser : ").append(uri).append("; mime type : ").append(mimeType);
    if (pdf && !AttachmentsActivity.canRenderPdf()) {
      activity.addAttachment(uri, true);
    } else {
      final Intent intent = new Intent(activity, PreviewImageActivity.class);
      intent.setData(uri);
      // The preview reports back through the activity's result handling under request code 2.
      activity.startActivityForResult(intent, 2);
    }
  }
}
