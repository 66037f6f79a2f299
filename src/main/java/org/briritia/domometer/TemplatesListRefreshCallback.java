/*
 * Runs deleteSelectedTemplate in a background task when the dialog reports a result, and ignores
 * the result value itself.
 */
package org.briritia.domometer;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.BaseDialog;

final class TemplatesListRefreshCallback implements BaseDialog.ResultCallback {
  private final TemplatesListActivity activity;

  TemplatesListRefreshCallback(TemplatesListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(Object any) {
    // refreshList runs from onSuccess, so only after the delete task.
    Tasks.taskOf(() -> activity.deleteSelectedTemplate()).
      onSuccess(() -> activity.refreshList()).execute(activity);
  }
}
