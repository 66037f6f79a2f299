/*
 * Common contract for backup destinations: connect or disconnect a target, copy a file to it, and
 * report its status, account, last upload time and last error.
 */
package org.briritia.domometer.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Connection interface. Implemented by {@link GoogleDriveStorage} and {@link LocalStorage}.
 *
 */
public interface Storage {

    String getName(Context context);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void setListener(StatusListener listener);

    boolean isBackupEnabled();

    boolean connect(Activity activity);

    /**
     * A false result means the copy failed; both implementations record a message for
     * getLastError.
     */
    boolean backup(Context currentActivity, File sourceFile, String fileName);

    String getAccountName(Context currentActivity);

    void reset();

    void disconnect(Activity currentActivity);

    long getLastUploadTime();

    String getLastError();

}
