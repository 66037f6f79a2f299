/*
 * Drives one Android runtime permission request. request runs onGranted at once when the
 * permission is held; otherwise it runs rationaleListener and either shows an explanatory dialog
 * or asks the system directly. The activity must forward the system's answer to handleResult,
 * which acts only on entries matching this instance's permission and request code, running
 * onGranted or onDenied and, on denial, offering system settings. Package-private helpers let the
 * small dialog listener classes open app settings or finish the activity.
 */
package org.briritia.domometer.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Random;

import org.briritia.domometer.R;
import org.briritia.domometer.dialog.MessageDialog;

public class PermissionRequest {

    private static final String tag = PermissionRequest.class.getSimpleName();

    public interface PermissionListener {
        void onAction();
    }

    String permission;
    /**
     * Picked at random from 0 to 255 once per instance; RationaleClickListener reuses it so a
     * request made from the dialog still matches in handleResult.
     */
    int requestCode = new Random().nextInt(256);
    /**
     * String resource ids: description for the rationale dialog, denied for the denial dialog,
     * title for both.
     */
    public int descriptionRes;
    public int deniedRes;
    public int titleRes;
    public PermissionListener onGranted;
    public PermissionListener onDenied;
    /**
     * Runs on every request that finds the permission missing, before any dialog or prompt, not
     * only when a rationale is shown.
     */
    public PermissionListener rationaleListener;
    /**
     * True adds an exit button and makes the settings button also finish the activity.
     */
    public boolean showExitOnDeny;

    public PermissionRequest(String permission) {
        this.permission = permission;
    }

    private static void openAppSettings(Context context) {
        // The package: URI points the details screen at this app's own package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static final void openSettings(Activity activity) {
        openAppSettings(activity);
    }

    static final void finishActivity(Activity activity) {
        activity.finish();
    }

    static final void openSettingsAndFinish(Activity activity) {
        openAppSettings(activity);
        activity.finish();
    }

    public final void request(Activity activity) {
        if (!isGranted(activity, permission)) {
            if (rationaleListener != null) rationaleListener.onAction();
            // True after an earlier denial that the user did not make permanent; the dialog's next
            // button then requests through RationaleClickListener.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                new MessageDialog(activity)
                        .setMessage(descriptionRes)
                        .setTitle(titleRes)
                        .setPositiveButton(R.string.permission_next, new RationaleClickListener(this, activity))
                        .setCancelable()
                        .show();

            } else {
                // The answer arrives later in the activity's permission callback, not here.
                ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
            }
        } else {
            if (onGranted != null) onGranted.onAction();
        }
    }

    public final void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Entries for other permissions or another request code are skipped, so one result set can
        // be offered to several requests; grantResults[i] answers permissions[i].
        for (int i = 0; i < permissions.length; i++) {

            if (this.requestCode == requestCode && permissions[i].equals(permission)) {

                boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (isGranted) {
                    if (onGranted != null) onGranted.onAction();

                } else {
                    if (onDenied != null) onDenied.onAction();

                    if (showExitOnDeny) {
                        new MessageDialog(activity)
                                .setMessage(deniedRes)
                                .setTitle(titleRes)
                                .setPositiveButton(R.string.permission_system_settings, new SettingsClickListener(activity))
                                .setNeutralButton(R.string.exit, new ExitClickListener(activity))
                                .setCancelable()
                                .show();
                    }
                    else {
                        // Here the settings button opens settings without finishing, and the
                        // neutral cancel button has no callback attached.
                        new MessageDialog(activity)
                                .setMessage(deniedRes)
                                .setTitle(titleRes)
                                .setPositiveButton(R.string.permission_system_settings, new CancelClickListener(activity))
                                .setNeutralButton(R.string.cancel)
                                .show();
                    }
                }
            }
        }
    }
}
