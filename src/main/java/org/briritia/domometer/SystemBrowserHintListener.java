/*
 * Dialog callback that stores false under the setting Hint.SystemFileBrowserDisabled, whatever the
 * dialog result, in the app settings obtained for the file activity.
 */
package org.briritia.domometer;

import org.briritia.domometer.dialog.BaseDialog;
import org.briritia.domometer.settings.AppSettings;

final class SystemBrowserHintListener implements BaseDialog.ResultCallback {
    private final FileActivityBase activity;

    SystemBrowserHintListener(FileActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        AppSettings.getInstance(activity).putBoolean2("Hint.SystemFileBrowserDisabled", false);
    }
}
