/*
 * Confirm callback for disconnecting Saures. It turns off both the integration flag and the
 * schedule flag and closes the settings screen, without looking at the dialog's user data.
 */
package org.briritia.domometer;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.saures.SauresClient;

final class SauresSettingsClearListener implements BaseDialog.ResultCallback {
  private final SauresSettingsActivity activity;

  SauresSettingsClearListener(final SauresSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(final Object userData) {
    final SauresSettingsActivity activity = this.activity;
    SauresClient.setIntegrationEnabled(activity, false);
    SauresClient.setScheduleEnabled(activity, false);
    activity.finish();
  }
}
