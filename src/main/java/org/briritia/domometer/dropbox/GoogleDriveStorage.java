/*
 * Backs up a file to a folder named DomoMeter at the root of the user's Google Drive, through a
 * Play services GoogleApiClient held by a process-wide singleton. connect starts the account
 * picker. onActivityResult saves the picked account and runs DriveResolver, and a successful
 * connection reaches onConnected, which turns backup on and persists the switch. backup connects
 * if needed, finds or creates the app folder, hands the file to uploadFile, and disconnects in a
 * finally block. Failures show as a false result plus lastError, which getLastError returns once
 * and then clears; status changes reach the listener on the main thread.
 */
package org.briritia.domometer.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.settings.AppSettings;
import org.briritia.domometer.log.Logger;

/**
 * Class to handle all interactions with Google Drive.
 */
public class GoogleDriveStorage implements GoogleApiClient.ConnectionCallbacks, Storage {
    /**
     * Log tag shared with DriveResolver, which logs under this class's name.
     */
    static final String TAG = GoogleDriveStorage.class.getSimpleName();
    /**
     * Title of the folder searched for, and created if absent, at the Drive root on each backup.
     */
    private static final String APP_FOLDER_NAME = "DomoMeter";
    /**
     * Keys for values persisted in AppSettings; the constructor reads back the switch and account
     * name, and getLastUploadTime reads the time.
     */
    private static final String BACKUP_SWITCH = "GoogleDrive.BackupEnabled";
    private static final String ACCOUNT_NAME = "GoogleDrive.AccountName";
    private static final String LAST_UPLOAD_TIME = "GoogleDrive.LastUploadTime";

    /**
     * Created lazily by getInstance, which checks and assigns it without synchronization.
     */
    private static GoogleDriveStorage instance = null;

    private Context context = null;

    /**
     * Built lazily by getApiClient and reset to null by disconnect, so a later call builds a fresh
     * client.
     */
    private GoogleApiClient client = null;

    /**
     * Package-visible so DriveResolver can clear it; it is set to true only in onConnected or
     * restored from settings.
     */
    boolean backupEnabled = false;

    /**
     * Read by ListenerNotifier2 when it runs; while it is null, notifyListener posts nothing.
     */
    StatusListener listener;

    private String accountName = null;
    /**
     * Last failure message, written here and by DriveResolver and cleared by getLastError.
     */
    String lastError = null;

    /**
     * Restores the persisted switch and account name, so a Drive that was connected before stays
     * enabled after a restart without reconnecting.
     */
    private GoogleDriveStorage(final Context context) {
        this.context = context;
        this.backupEnabled = AppSettings.getInstance(this.context).getBoolean2(BACKUP_SWITCH, false);
        this.accountName = AppSettings.getInstance(this.context).getString(ACCOUNT_NAME, null);
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton holds no Activity;
     * later calls ignore their argument.
     */
    public static GoogleDriveStorage getInstance(final Context context) {
        if (instance == null)
            instance = new GoogleDriveStorage(context.getApplicationContext());
        return instance;
    }

    @Override
    public final String getName(final Context context) {
        return "Google Drive";
    }

    @Override
    public final void onConnectionSuspended(final int n) {
        Logger.debug(TAG, "GoogleApiClient connection suspended");
    }

    @Override
    public final void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // 11277 is the request code connect uses for the account picker. The picked name is saved
        // before getApiClient runs, so a client built now uses that account.
        if (requestCode == 11277 && resultCode == Activity.RESULT_OK) {
            accountName = data.getStringExtra("authAccount");
            AppSettings.getInstance(getApiClient().getContext()).putString(ACCOUNT_NAME, accountName);
            // DriveResolver calls blockingConnect, which waits, so it runs through Tasks rather
            // than inline here.
            Tasks.taskOf(new DriveResolver(this, activity)).execute(activity);
        } else if ((requestCode == 11278) && (resultCode == -1)
                && !getApiClient().isConnecting() && !getApiClient().isConnected()) {
            // 11278 is DriveResolver's resolution code and -1 is Activity.RESULT_OK. After a
            // successful resolution the client connects asynchronously, unless it is already
            // connected or connecting, and success arrives in onConnected.
            getApiClient().connect();
        }
    }

    @Override
    public final void onConnected(final Bundle bundle) {
        Logger.debug(TAG, "GoogleApiClient connected.");
        // Only the first connection flips the switch and notifies; later connects made by backup
        // find it already true and do nothing more.
        if (!this.backupEnabled) {
            this.backupEnabled = true;
            AppSettings.getInstance(getApiClient().getContext()).putBoolean2(BACKUP_SWITCH, true);
            notifyListener(true);
        }
    }

    @Override
    public final void setListener(final StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Posting to the main looper delivers the listener call on the UI thread even when the change
     * is reported from a background action such as DriveResolver.
     */
    final void notifyListener(final boolean enabled) {
        if (this.listener != null)
            new Handler(Looper.getMainLooper()).post(new ListenerNotifier2(this, enabled));
    }

    @Override
    public final boolean isBackupEnabled() {
        return backupEnabled;
    }

    @Override
    public final boolean connect(final Activity activity) {
        // True only means the picker was started; the connection itself completes later through
        // onActivityResult.
        boolean b = false;
        final int availability;
        // A non-zero availability is an error code, since ConnectionResult.SUCCESS is 0; its text
        // becomes lastError and no picker is shown.
        if ((availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)) != 0) {
            this.lastError = GoogleApiAvailability.getInstance().getErrorString(availability);
            Logger.error(TAG, this.lastError);
        } else {
            // The hand-built account chooser intent is limited to Google accounts and always
            // prompts, so the user picks even when only one account exists.
            final String[] array = {"com.google"};
            Intent accountIntent = new Intent();
            // The condition is the constant true, so this check never throws.
            Preconditions.checkArgument(true, "We only support hostedDomain filter for account chip styled account picker");
            accountIntent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
            accountIntent.setPackage("com.google.android.gms");
            accountIntent.putExtra("allowableAccounts", (Serializable) null);
            accountIntent.putExtra("allowableAccountTypes", array);
            accountIntent.putExtra("addAccountOptions", (Bundle) null);
            accountIntent.putExtra("selectedAccount", (Parcelable) null);
            accountIntent.putExtra("alwaysPromptForAccount", true);
            accountIntent.putExtra("descriptionTextOverride", (String) null);
            accountIntent.putExtra("authTokenType", (String) null);
            accountIntent.putExtra("addAccountRequiredFeatures", (String[]) null);
            accountIntent.putExtra("setGmsCoreAccount", false);
            accountIntent.putExtra("overrideTheme", 0);
            accountIntent.putExtra("overrideCustomTheme", 0);
            accountIntent.putExtra("hostedDomainFilter", (String) null);
            // These repeat keys set above, and the later puts replace the earlier values, leaving
            // overrideTheme 1 and overrideCustomTheme 0.
            accountIntent.putExtra("overrideTheme", 1);
            accountIntent.putExtra("overrideCustomTheme", 0);
            activity.startActivityForResult(accountIntent, 11277);
            b = true;
        }
        return b;
    }

    @Override
    public final boolean backup(final Context context, final File document, final String fileName){
        boolean fileUploadResult = false;

        try {
            // Returning here still runs the finally block below, which disconnects a connected
            // client.
            if( !backupEnabled ) {
                this.lastError = "Google Drive Storage is disconnected, connect it first.";
                Logger.warning(TAG, this.lastError);
                return false;
            }

            // Connect to google drive api.
            if (!getApiClient().isConnected()) {
                Logger.debug(TAG, "Google Drive Storage is not connected yet, request to connect...");
                // blockingConnect blocks until the connection resolves; a success also calls
                // onConnected, which does nothing while backup is already enabled.
                final ConnectionResult result = getApiClient().blockingConnect();
                if (!result.isSuccess()) {
                    this.lastError = result.getErrorMessage();
                    Logger.debug(TAG, this.lastError);
                    return false;
                }
            }

            // Check the app folder for (this) application.
            Drive.DriveApi.requestSync(getApiClient()).await();
            // After the sync request, this query matches non-trashed children of the root whose
            // title is the app folder name.
            ArrayList<Filter> filters = new ArrayList<>();
            filters.add(Filters.eq(SearchableField.TITLE, APP_FOLDER_NAME));
            filters.add(Filters.eq(SearchableField.TRASHED, Boolean.valueOf(false)));
            Query folderQuery = new Query.Builder().addFilter(Filters.and(filters)).build();
            DriveApi.MetadataBufferResult folderListResult = Drive.DriveApi.getRootFolder(getApiClient()).queryChildren(getApiClient(), folderQuery).await();
            if (!folderListResult.getStatus().isSuccess()) {
                this.lastError = folderListResult.getStatus().getStatusMessage();
                Logger.error(TAG, this.lastError);
                return false;
            }
            // Check the folder existence.
            boolean folderFound = false;
            // The buffer is released in finally even if uploadFile throws part way through the
            // loop.
            MetadataBuffer metadataBuffer = folderListResult.getMetadataBuffer();
            try {
                Iterator<Metadata> metadataIterator = metadataBuffer.iterator();
                while (metadataIterator.hasNext()) {
                    Metadata metaData = metadataIterator.next();
                    // Title and both trashed flags are rechecked for each result; only the first
                    // match receives the upload, and any later folders with that title are
                    // ignored.
                    if (metaData.getTitle().equals(APP_FOLDER_NAME) && !metaData.isTrashed() && !metaData.isExplicitlyTrashed()) {
                        Logger.debug(TAG, "Folder exists");
                        folderFound = true;

                        fileUploadResult = uploadFile(metaData.getDriveId(), document, fileName);
                        break;
                    }
                }
            }
            finally {
                metadataBuffer.release();
            }

            // When a folder was found, its upload result is final even if false; a folder is
            // created only when none matched.
            if( folderFound )
                return fileUploadResult;

            // Create app folder if it doesn't exist
            Logger.debug(TAG, "Folder not found; creating it.");
            // The new folder gets only a title at the root, and its DriveId is then passed to
            // uploadFile.
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(APP_FOLDER_NAME).build();
            DriveFolder.DriveFolderResult folderCreateResult = Drive.DriveApi.getRootFolder(getApiClient()).createFolder(getApiClient(), changeSet).await();
            if (!folderCreateResult.getStatus().isSuccess()) {
                this.lastError = folderCreateResult.getStatus().getStatusMessage();
                Logger.error(TAG, this.lastError);
                return false;
            }

            Logger.debug(TAG, "Application folder created.");

            // Upload file to the folder.
            fileUploadResult = uploadFile(folderCreateResult.getDriveFolder().getDriveId(), document, fileName);
        } catch(Exception ex) {
            // Any exception, including one thrown by an await, ends in a false result with its
            // message kept in lastError.
            this.lastError = ex.getMessage();
            Logger.debug(TAG, this.lastError, ex);
        } finally {
            // Each backup ends disconnected, so the next call reconnects through blockingConnect;
            // the log line is written whether or not a disconnect happened.
            if(getApiClient().isConnected())
                getApiClient().disconnect();
            Logger.debug(TAG,"GoogleApiClient disconnected.");
        }
        return fileUploadResult;
    }

    /**
     * Copies document into new Drive contents, deletes the first existing non-trashed file of the
     * same title in the folder, then creates the file from those contents. It returns true only if
     * creation succeeds.
     */
    private boolean uploadFile(DriveId driveId, File document, String fileName) {
        boolean fileUploadResult = false;

        // Uses the client field directly; backup has already built it through getApiClient before
        // calling here.
        DriveApi.DriveContentsResult contentsResult = Drive.DriveApi.newDriveContents(client).await();

        if (!contentsResult.getStatus().isSuccess()) {
            this.lastError = contentsResult.getStatus().getStatusMessage();
            Logger.error(TAG, "Unable to create new file. Last error: " + this.lastError);
        }
        else {
            // The change set is built now but applied only when createFile runs further down.
            MetadataChangeSet.Builder changeSetBuilder = new MetadataChangeSet.Builder().setTitle(fileName);
            // Use binary format for files on Google Drive.
            changeSetBuilder.setMimeType("application/octet-stream");
            MetadataChangeSet changeSet = changeSetBuilder.build();

            DriveApi.DriveContentsResult nu = contentsResult;

            // Copy the file into the new contents.
            BufferedInputStream is = null;
            BufferedOutputStream os = null;

            try {
                is = new BufferedInputStream(new FileInputStream(document));
                os = new BufferedOutputStream(nu.getDriveContents().getOutputStream());

                // Copies in 4096-byte chunks until read returns -1; a 10000-byte file takes three
                // reads of 4096, 4096 and 1808 bytes.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) != -1)
                    os.write(buffer, 0, n);
            }
            catch (IOException e) {
                this.lastError = e.getMessage();
                Logger.error(TAG, "Error on writing file content. Last error: " + this.lastError);
                // The finally block below still closes both streams before this false is returned.
                return false;
            }
            finally {
                // Each stream closes in its own try, so a failure on one is logged and the other
                // still closes; closing os flushes its buffer into the Drive contents before
                // createFile uses them.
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

            // The content is ready, check if there is already a file with the spepcified name and delete it if exists.
            ArrayList<Filter> filters = new ArrayList<>();
            // Only the target folder is searched for non-trashed files titled fileName, so copies
            // elsewhere in Drive are untouched.
            filters.add(Filters.eq(SearchableField.TITLE, fileName));
            filters.add(Filters.eq(SearchableField.TRASHED, Boolean.valueOf(false)));
            Query folderQuery = new Query.Builder().addFilter(Filters.and(filters)).build();
            DriveApi.MetadataBufferResult folderListResult = driveId.asDriveFolder().queryChildren(getApiClient(), folderQuery).await();
            if (!folderListResult.getStatus().isSuccess()) {
                this.lastError = folderListResult.getStatus().getStatusMessage();
                Logger.error(TAG, this.lastError);
                return false;
            }
            MetadataBuffer metadataBuffer = folderListResult.getMetadataBuffer();
            try {
                Iterator<Metadata> metadataIterator = metadataBuffer.iterator();
                while (metadataIterator.hasNext()) {
                    Metadata metaData = metadataIterator.next();
                    // Only the first match is deleted before the loop stops; if that delete fails,
                    // false is returned and the new contents are never turned into a file.
                    if (metaData.getTitle().equals(fileName) && !metaData.isTrashed() && !metaData.isExplicitlyTrashed()) {
                        Logger.debug(TAG, "File with specified name already exists: " + fileName);

                        // Previous version exists, remove it.
                        DriveId fileId = metaData.getDriveId();
                        Status deletionResult = (Status) fileId.asDriveFile().delete(client).await();
                        if (!deletionResult.isSuccess()) {
                            this.lastError = deletionResult.getStatusMessage();
                            Logger.error(TAG, this.lastError);
                            return false;
                        }
                        Logger.debug(TAG, "Previous version of the file deleted: " + fileName);
                        break;
                    }
                }
            }
            finally {
                metadataBuffer.release();
            }

            // Create new file in app folder using the created content.
            DriveFolder.DriveFileResult fileCreateResult = driveId.asDriveFolder().createFile(client, changeSet, nu.getDriveContents()).await();
            // A failure here only records lastError and leaves the result false.
            if (!fileCreateResult.getStatus().isSuccess()) {
                this.lastError = fileCreateResult.getStatus().getStatusMessage();
                Logger.error(TAG, this.lastError);
            }
            else {
                // The upload time is stored only after the file exists, so getLastUploadTime
                // reflects the last successful upload.
                AppSettings.getInstance(context).putLong(LAST_UPLOAD_TIME, Calendar.getInstance().getTimeInMillis());

                Logger.debug(TAG, "Created a file in App Folder: " + fileCreateResult.getDriveFile().getDriveId());
                fileUploadResult = true;
            }
        }

        return fileUploadResult;
    }

    @Override
    public final String getAccountName(final Context context) {
        // Hides the account name while backup is off, even though disconnect keeps it in the field
        // and in settings.
        return this.backupEnabled ? this.accountName : null;
    }

    @Override
    public void reset() {
    }

    @Override
    public final void disconnect(final Activity activity) {
        // getApiClient may build a client here just to find it unconnected; the field is cleared
        // right after either way.
        if (this.getApiClient().isConnected())
            this.client.disconnect();

        // The next getApiClient builds a new client with the stored account name, and the switch
        // is persisted off so backup stays disabled after a restart; no listener is notified.
        this.client = null;
        this.backupEnabled = false;
        AppSettings.getInstance(this.context).putBoolean2(BACKUP_SWITCH, false);
    }

    @Override
    public final long getLastUploadTime() {
        // Milliseconds from Calendar, saved after each successful upload.
        return AppSettings.getInstance(this.context).getLong(LAST_UPLOAD_TIME);
    }

    @Override
    public final String getLastError() {
        // Returns the current message and clears it in finally, so a second call without a new
        // failure returns null.
        try {
            return this.lastError;
        }
        finally {
            this.lastError = null;
        }
    }

    final GoogleApiClient getApiClient() {
        // Built once with the Drive API, file scope and this class as connection callbacks.
        // accountName is read only at build time, so a name saved later applies after disconnect
        // clears the client.
        if (this.client == null) {
            final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this.context);
            // Register the Drive API, its scope and this connection listener with the builder.
            builder.addApi(Drive.API);
            builder.addScope(Drive.SCOPE_FILE);
            builder.addConnectionCallbacks(this);
            String accountName = this.accountName;
            builder.setAccountName(accountName);
            this.client = builder.build();
        }
        return this.client;
    }
}
