/*
 * Permission listener action for the main screen. If external storage is not mounted, it shows a
 * warning whose button exits through MainExitListener. Otherwise it runs MainActivity::initData as
 * a task behind a wait dialog, refreshes through MainRefreshListener on success and shows a
 * database error on failure.
 */
package org.briritia.domometer;

import android.app.Dialog;
import android.os.Environment;

import org.briritia.domometer.core.PermissionRequest;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.WaitDialogFactory;

final class MainStorageListener implements PermissionRequest.PermissionListener {
    private final MainActivity activity;

    MainStorageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        MainActivity activity = this.activity;
        // "mounted" is the Environment.MEDIA_MOUNTED state; any other state, such as removed or
        // read-only, leads to the warning.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            new MessageDialog(activity).setTitle(R.string.warning).setCancelable().setPositiveButton(R.string.exit, new MainExitListener(activity)).setMessage(R.string.sd_card_unaccessible).show();
        } else {
            Dialog dialog = WaitDialogFactory.createWaitDialog(activity);
            // The same dialog instance is shown in onStart and dismissed in onFinish, so those two
            // callbacks must stay paired.
            Tasks.taskOf(MainActivity::initData).onStart((Tasks.Action) () -> {
                dialog.show();
            }).onFinish(() -> dialog.dismiss()).onSuccess(new MainRefreshListener(activity)).onError(error -> ErrorDialog.showDatabaseError(activity, error)).execute(activity);
        }
    }
}
