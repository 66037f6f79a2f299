/*
 * Backs up a file by copying it into a folder the user picked on the device, through a
 * process-wide singleton. connect posts FolderOpener, whose FolderPickCallback sets uri and
 * persists it under the key the constructor reads; a non-null uri is what enables backup. backup
 * either creates a document inside a tree uri through DocumentFile or resolves the folder to a
 * file path, then copies the bytes. Errors go to lastError, which getLastError returns once.
 */
package org.briritia.domometer.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import org.briritia.domometer.R;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.settings.AppSettings;
import org.briritia.domometer.log.Logger;

/**
 * Class to handle all interactions for Local Storage
 *
 */
public class LocalStorage implements Storage {

    private static final String TAG = LocalStorage.class.getSimpleName();
    private static final String URI = "LocalStorage.Uri";
    private static final String LAST_UPLOAD_TIME = "LocalStorage.LastUploadTime";

    private static LocalStorage instance = null;
    /**
     * Package-visible so FolderPickCallback can set it; null means not connected.
     */
    Uri uri = null;
    /**
     * Read by ConnectedNotifier when it runs on the main thread.
     */
    StatusListener listener = null;

    /**
     * Application context, also used by FolderPickCallback to resolve and persist the picked
     * folder.
     */
    Context context = null;

    private String lastError = null;

    private LocalStorage(final Context context) {
        this.context = context;

        // Any exception from reading or parsing the stored value is swallowed, leaving uri null
        // and backup disabled.
        try {
            uri = Uri.parse(AppSettings.getInstance(this.context).getString(URI, (String) null));
        }
        catch (Exception ignored) {
        }
    }

    public static LocalStorage getInstance(final Context context) {
        if (instance == null)
            instance = new LocalStorage(context.getApplicationContext());
        return instance;
    }

    @Override
    public final String getName(final Context context) {
        return context.getString(R.string.storage_local_folder);
    }

    @Override
    public final void onActivityResult(final Activity currentActivity, final int requestCode, final int resultCode, final Intent data) {
        // The picked folder arrives through FolderPickCallback, so no activity result is handled
        // here.
        return;
    }

    @Override
    public final void setListener(final StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean isBackupEnabled() {
        return uri != null;
    }

    @Override
    public final boolean connect(final Activity currentActivity) {
        // Starts new activity and calls callback interface to set the uri
        new Handler(Looper.getMainLooper()).post(new FolderOpener(this, currentActivity));
        // Returns true at once, before any folder is picked; isBackupEnabled turns true only once
        // the callback stores one that resolves to a path.
        return true;
    }

    @Override
    public final boolean backup(final Context currentActivity, final File sourceFile, final String fileName) {
        boolean result = false;
        BufferedInputStream is = null;
        BufferedOutputStream os = null;

        try {
            // Returning here still runs the finally block, which finds both streams null.
            if (!this.isBackupEnabled()) {
                this.lastError = "Local Storage is disconnected, connect it first.";
                Logger.warning(TAG, this.lastError);
                return result;
            }

            boolean isTree = false;

            Logger.debug(TAG, "URI: " + this.uri);

            // Tree document uris and plain uris have to be handled differently
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DomoFileUtils.isTreeUri(this.uri))
                isTree = true;

            Uri outputFileUri = this.uri;

            // isTree is set only on Lollipop and later, so the inner SDK check passes whenever
            // this branch runs; a new document named fileName is created in the tree.
            if (isTree) {
                DocumentFile directory = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    directory = DocumentFile.fromTreeUri(currentActivity, outputFileUri);
                outputFileUri = directory.createFile("application/octet-stream", fileName).getUri();
                Logger.debug(TAG, "Uri is document tree uri");
            }
            else {
                // Build the file uri inside the chosen folder
                String fullPath = DomoFileUtils.getPathFromUri(currentActivity, outputFileUri);
                // Otherwise the folder is resolved to a path and the file is named inside it:
                // folder path P and name n give file P/n.
                outputFileUri = Uri.fromFile(new File(fullPath, fileName));
                Logger.debug(TAG, "Uri is file uri");
            }

            is = new BufferedInputStream(new FileInputStream(sourceFile));
            // The content resolver opens both the document uri and the file uri, so a single copy
            // loop serves both branches.
            os = new BufferedOutputStream(currentActivity.getContentResolver().openOutputStream(outputFileUri));

            // Same 4096-byte chunked copy as the Drive upload, ending when read returns -1.
            byte[] buffer = new byte[4096];
            int n;
            while((n = is.read(buffer)) != -1)
                os.write(buffer, 0, n);

            // Stored only after the whole copy loop has finished.
            AppSettings.getInstance(this.context).putLong(LAST_UPLOAD_TIME, Calendar.getInstance().getTimeInMillis());

            Logger.debug(TAG, "Created a file in local storage.");
            result = true;
        }
        catch (Exception ex) {
            this.lastError = ex.getMessage();
            Logger.error(TAG, "Error on writing file content. Last error: " + this.lastError);
        }
        finally {
            // Each stream closes in its own try so one failure does not keep the other open;
            // closing os flushes the last buffered bytes.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Logger.warning(TAG, "Unable to close input stream.", ex);
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    Logger.warning(TAG, "Unable to close output stream.", ex);
                }
            }
        }
        return result;
    }

    @Override
    public final String getAccountName(final Context currentActivity) {
        // The resolved folder path serves as the account name, or null when no folder is set.
        return this.uri != null ? DomoFileUtils.getPathFromUri(currentActivity, this.uri) : null;
    }

    @Override
    public void reset() {
        // Reports enabled again through ConnectedNotifier, posted to the main looper, only when a
        // folder is set and a listener exists.
        if(this.uri != null && this.listener != null)
            new Handler(Looper.getMainLooper()).post(new ConnectedNotifier(this));
    }

    @Override
    public final void disconnect(final Activity currentActivity) {
        // Clears the folder in memory and in settings so backup stays off after a restart; no
        // listener is notified.
        this.uri = null;
        AppSettings.getInstance(this.context).putString(URI, (String) null);
    }

    @Override
    public final long getLastUploadTime() {
        // Milliseconds saved after the last successful local backup.
        return AppSettings.getInstance(this.context).getLong(LAST_UPLOAD_TIME);
    }

    @Override
    public final String getLastError() {
        // Returns the message and clears it in finally, so it is reported once.
        try {
            return this.lastError;
        }
        finally {
            this.lastError = null;
        }
    }
}
