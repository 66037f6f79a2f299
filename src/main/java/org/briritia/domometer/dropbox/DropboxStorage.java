/*
 * Implements the Storage backup target on the Dropbox v2 client as a single shared instance.
 * Connecting only starts the OAuth activity; reset later reads the resulting token and runs
 * AccountInfoTask, whose success and error handlers store or refuse the account and notify the
 * listener on the main thread. The access token and account name live both in fields and in app
 * settings, and a non-null token is what enables backup. Backup checks the network, then sends
 * files of up to 4 MB in one request and larger ones through a resumable upload session whose
 * progress is kept as JSON in settings between calls.
 */
package org.briritia.domometer.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.DbxUploader;
import com.dropbox.core.NetworkIOException;
import com.dropbox.core.RetryException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.auth.DbxUserAuthRequests;
import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.UploadSessionAppendV2Uploader;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.UploadSessionFinishError;
import com.dropbox.core.v2.files.UploadSessionFinishErrorException;
import com.dropbox.core.v2.files.UploadSessionFinishUploader;
import com.dropbox.core.v2.files.UploadSessionLookupErrorException;
import com.dropbox.core.v2.files.UploadSessionStartResult;
import com.dropbox.core.v2.files.UploadSessionStartUploader;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.log.Logger;
import org.briritia.domometer.settings.AppSettings;

/**
 * Backup storage that keeps files in Dropbox.
 */
public class DropboxStorage implements Storage {

    /**
     * Log tag, also used by AccountErrorHandler.
     */
    static final String TAG = DropboxStorage.class.getSimpleName();

    /**
     * Boundary between single-request and chunked uploads, and the size of each chunk except the
     * last; a file of exactly 4 MB still goes whole.
     */
    private static final int CHUNK_SIZE = 4 * 1024 * 1024; // 4 MB
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DropboxStorage instance = null;

    /**
     * Read from manifest meta-data; stays null if that lookup fails.
     */
    private String appKey = null;
    /**
     * Built once on first use with the token passed at that time; disconnect sets it back to null
     * so the next call builds a new one.
     */
    private DbxClientV2 client = null;
    /**
     * Package-visible so AccountNameSaver can set it; non-null means backup is enabled.
     */
    String accessToken = null;
    String accountName = null;
    /**
     * Holds the application context, so the shared instance does not keep an activity alive.
     */
    Context context = null;
    /**
     * Message of the latest failure; getLastError hands it out once and resets it.
     */
    private String lastError = null;
    StatusListener listener = null;
    /**
     * Whichever uploader made the most recent request, whole or chunked.
     */
    private DbxUploader activeUploader = null;

    /**
     * Private constructor.  See {@link #getInstance(Context)}
     */
    private DropboxStorage(Context context) {
        // Nothing saved means null token and name, which leaves backup disabled until a token is
        // stored.
        this.context = context;

        // read settings
        this.accessToken = AppSettings.getInstance(this.context)
                .getString("DropBox.AccessToken", (String) null);
        this.accountName = AppSettings.getInstance(this.context)
                .getString("DropBox.AccountName", (String) null);

        // If the metaData bundle is absent, the exception is logged, appKey stays null and
        // construction still completes.
        try {
            this.appKey = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData.getString("dropbox-app-key");
        } catch (Exception e) {
            Logger.error(TAG, "Failed to load meta-data.", e);
        }
    }

    /**
     * Gets instance of this class.
     */
    public static DropboxStorage getInstance(Context context) {
        // Later calls ignore their context argument and return the existing instance.
        if (instance == null) {
            instance = new DropboxStorage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gets Dropbox client.
     */
    final DbxClientV2 getClient(String accessToken) {
        // The token argument counts only when no client exists yet; after that the cached client
        // is returned whatever token is passed, until disconnect clears it.
        if (this.client == null) {
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("DomoMeter/3.0")
                    .withHttpRequestor(StandardHttpRequestor.INSTANCE).build();
            this.client = new DbxClientV2(requestConfig, accessToken);
        }
        return this.client;
    }

    /**
     * Gets name of the storage for UI.
     */
    @Override
    public final String getName(Context context) {
        return "Dropbox";
    }

    @Override
    public final void onActivityResult(Activity activity, int requestCode,
                                       int resultCode, Intent data) {
    }

    /**
     * Saves listener
     */
    @Override
    public final void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies listener about connection status
     */
    final void notifyListener(boolean isEnabled) {
        // Without a listener the status change is dropped; otherwise it is posted to the main
        // looper, so the callback runs on the UI thread even when called from a background task.
        if (this.listener != null) {
            new Handler(Looper.getMainLooper()).post(new ListenerNotifier(this,
                    isEnabled));
        }
    }

    /**
     * Gets state of the storage: is it enabled for backup or not
     */
    @Override
    public final boolean isBackupEnabled() {
        return this.accessToken != null;
    }

    /**
     * Request for access to storage.
     */
    @Override
    public final boolean connect(Activity activity) {
        // Only launches the OAuth activity; the token arrives later through reset, so true means
        // the request was started, not that access was granted.
        Context context = activity.getApplicationContext();

        Auth.startOAuth2Authentication(context, this.appKey);

        return true;
    }

    /**
     * Do backup of data to storage.
     */
    @Override
    public final boolean backup(Context context, File file,
                                String destinationPath) {
        boolean backupResult = false;

        // The do/while(false) lets each failed check break to the single return with backupResult
        // still false.
        do {
            if (!isBackupEnabled()) {
                this.lastError = "Dropbox Storage is disabled, call requestAccess() first..";
                Logger.warning(TAG, this.lastError);
                break;
            }

            // No active network, or one not yet connected, fails at once with lastError set
            // instead of waiting for the upload to time out.
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();

            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                this.lastError = "Unable to upload file because network is disabled.";
                Logger.warning(TAG, this.lastError);
                break;
            }

            // Example: a file of 4,194,304 bytes goes whole; at 4,194,305 bytes it goes chunked.
            if (file.length() <= CHUNK_SIZE) {
                backupResult = uploadWhole(file, destinationPath);
            } else {
                backupResult = uploadChunked(context, file, destinationPath);
            }

            // The time is saved only on success, so getLastUploadTime keeps the earlier value
            // after a failed backup.
            if (backupResult) {
                AppSettings.getInstance(context).putLong("DropBox.LastUploadTime",
                        Calendar.getInstance().getTimeInMillis());
                Logger.debug(TAG, "File uploaded to Dropbox.");
            }
        } while (false);

        return backupResult;
    }

    /**
     * Uploads file larger than CHUNK_SIZE. Save session to cache and do upload
     * breaks with retry possibility.
     */
    private boolean uploadChunked(Context context, File file,
                                  String destinationPath) {
        // The absolute path identifies which file a cached session belongs to.
        String key = file.getAbsolutePath();
        long size = file.length();
        // A missing or unreadable saved value leaves sessionId null, so the session counts as not
        // initialized.
        UploadSession session = new UploadSession(AppSettings.getInstance(context)
                .getString("DropBox.UploadSession", (String) null));

        // basic checks of session
        if (!session.isInitialized()) {
            Logger.debug(TAG, "There are no info about cached session. Create new.");
            session = newSession(key);
        } else {
            Logger.debug(TAG, "Session stored in cache, trying to reuse it...");
            // Each check that rejects the cached session replaces it with a fresh one and breaks
            // out; getting through all of them resumes the upload at session.uploadedBytes.
            do {
                // timestamp is set when the first chunk is accepted, so the age counts from the
                // start of the session, not from the last chunk.
                long now = new Date().getTime();
                // after 47 hours, do re-upload of file
                if (now - session.timestamp >= TimeUnit.HOURS.toMillis(47)) {
                    Logger.debug(TAG, "Session stored in cache is expired.");
                    session = newSession(key);
                    break;
                }

                // Session is cached, ensure the same file is being sent
                // as the one the session was started for
                if (session.fileName == null
                        || !new File(session.fileName).exists()) {
                    Logger.debug(TAG, "File stored in session does not exist.");
                    session = newSession(key);
                    break;
                }

                // Paths that differ only in letter case count as the same file.
                if (!key.equalsIgnoreCase(session.fileName)) {
                    Logger.debug(TAG, "Session stored in cache is for another file.");
                    session = newSession(key);
                    break;
                }

                Logger.debug(TAG, "Session is reused.");
            } while (false);
        }

        Logger.debug(TAG, "Start uploading file to Dropbox with approach: CHUNKED");

        // upload file to dropbox perform it until completed or
        // error appeared
        DbxException error = null;
        // Only RetryException, NetworkIOException and offset mismatches go round the loop again;
        // every other failure returns false at once.
        int maxAttempt = 5; // do 5 attempts

        for (int attempt = 0; attempt < maxAttempt; attempt++) {
            if (attempt > 0) {
                Logger.debug(TAG, String.format(
                        "Retrying chunked upload (%d / %d attempts)\n",
                        attempt + 1, maxAttempt));
            }

            // Each attempt reopens the file and skips to uploadedBytes, so a retry sends only the
            // bytes not yet counted as uploaded.
            try (InputStream in = new FileInputStream(file)) {
                // if this is a retry - seek ahead in the file
                in.skip(session.uploadedBytes);

                // (1) Start
                if (session.sessionId == null) {
                    DbxUserFilesRequests files = getClient(this.accessToken).files();
                    UploadSessionStartUploader startUploader = files.uploadSessionStart();
                    this.activeUploader = startUploader;
                    Logger.debug(TAG, "(1) Started upload session");
                    UploadSessionStartResult result = startUploader.uploadAndFinish(in, CHUNK_SIZE);
                    session.timestamp = new Date().getTime();
                    session.sessionId = result.getSessionId();
                    // Adding a full CHUNK_SIZE is valid because this method only runs for files
                    // larger than one chunk.
                    session.uploadedBytes += CHUNK_SIZE;
                    Logger.debug(TAG, "(1) Uploaded first chunk");
                }

                // (2) Append
                UploadSessionCursor cursor = new UploadSessionCursor(
                        session.sessionId, session.uploadedBytes);
                // Middle chunks are sent while more than one chunk remains, leaving at most
                // CHUNK_SIZE for the finish call. Example: 10,485,760 bytes; start sends
                // 4,194,304, one append brings the offset to 8,388,608, and finish sends the last
                // 2,097,152.
                while ((size - session.uploadedBytes) > CHUNK_SIZE) {
                    DbxUserFilesRequests files = getClient(this.accessToken).files();
                    UploadSessionAppendV2Uploader appendUploader = files.uploadSessionAppendV2(cursor);
                    this.activeUploader = appendUploader;
                    appendUploader.uploadAndFinish(in, CHUNK_SIZE);
                    Logger.debug(TAG, "(2) Uploaded middle chunk");
                    // The offset advances only after the append returns, so a failed append is
                    // retried from the same offset.
                    session.uploadedBytes += CHUNK_SIZE;
                    // Each request needs a cursor with the current offset, which must match the
                    // bytes the server already has; the incorrect-offset handlers below resync it.
                    cursor = new UploadSessionCursor(session.sessionId,
                            session.uploadedBytes);
                }

                // (3) Finish
                long remaining = size - session.uploadedBytes;
                // ADD mode, unlike the OVERWRITE mode of uploadWhole, does not replace an existing
                // file at that path.
                CommitInfo commitInfo = CommitInfo.newBuilder("/" + destinationPath)
                        .withMode(WriteMode.ADD).build();
                DbxUserFilesRequests files = getClient(this.accessToken).files();
                UploadSessionFinishUploader finishUploader = files.uploadSessionFinish(cursor, commitInfo);
                this.activeUploader = finishUploader;
                Logger.debug(TAG, "(3) Uploading last chunk...");
                finishUploader.uploadAndFinish(in, remaining);
                Logger.debug(TAG, "(3) Last chunk uploaded");

                // upload is completed, clear cache
                saveSession(context, null);

                return true;
            } catch (RetryException ex) {
                // The server asked for a back-off; the thread waits the suggested delay, then the
                // loop retries from the saved offset.
                error = ex;
                try {
                    Thread.sleep(ex.getBackoffMillis());
                } catch (InterruptedException interrupted) {
                    // An interrupt only cuts the wait short; the next attempt still runs.
                    Logger.debug(TAG, "Thread interrupted in sleepQuietly.");
                }
            } catch (NetworkIOException ex) {
                // Network failures are retried at once, with no delay.
                error = ex;
            } catch (UploadSessionLookupErrorException ex) {
                error = ex;
                // On an offset mismatch the server's own offset is adopted, so the next attempt
                // skips to exactly the byte it expects.
                if (ex.errorValue.isIncorrectOffset()) {
                    session.uploadedBytes = ex.errorValue.getIncorrectOffsetValue().getCorrectOffset();
                } else {
                    Logger.error(TAG, "Error uploading to Dropbox: " + ex.getMessage());
                    this.lastError = ex.getLocalizedMessage();
                    // Other lookup errors keep the session saved so a later backup call can try to
                    // resume it.
                    saveSession(context, session);
                    return false;
                }
            } catch (UploadSessionFinishErrorException ex) {
                error = ex;
                // Finish errors are retried only when they wrap the same offset mismatch; anything
                // else ends the upload with the session kept.
                if (ex.errorValue.tag() == UploadSessionFinishError.Tag.LOOKUP_FAILED
                        && ex.errorValue.getLookupFailedValue().isIncorrectOffset()) {
                    session.uploadedBytes = ex.errorValue.getLookupFailedValue().getIncorrectOffsetValue().getCorrectOffset();
                } else {
                    Logger.error(TAG, "Error uploading to Dropbox: " + ex.getMessage());
                    this.lastError = ex.getLocalizedMessage();
                    saveSession(context, session);
                    return false;
                }
            } catch (DbxException ex) {
                // Other API errors end the upload but keep the session for a later call.
                Logger.error(TAG, "Error uploading to Dropbox: " + ex.getMessage());
                this.lastError = ex.getLocalizedMessage();
                saveSession(context, session);
                return false;
            } catch (IOException ex) {
                // A local read failure drops the saved session, so the next call starts a new one.
                Logger.error(TAG, "Error reading from file \"" + file + "\": "
                        + ex.getMessage());
                this.lastError = ex.getLocalizedMessage();
                saveSession(context, null);
                return false;
            }
        }

        // Reached after five retriable failures; error holds the last of them, and the session is
        // saved so the next backup resumes where this one stopped.
        Logger.error(TAG,
                "Maxed out upload attempts to Dropbox. Most recent error: "
                        + error.getMessage());
        this.lastError = error.getLocalizedMessage();
        saveSession(context, session);

        return false;
    }

    /**
     * Creates new upload session
     */
    private UploadSession newSession(String key) {
        // The new session has no id, timestamp 0 and offset 0, so the start step runs and the
        // upload begins at byte zero.
        UploadSession session = new UploadSession();
        session.fileName = key;
        return session;
    }

    /**
     * Saves session to cache.
     */
    private static void saveSession(Context context, UploadSession session) {
        // Success and read failures pass null to drop the saved progress; other failures pass the
        // session so its id and offset can be resumed.
        AppSettings.getInstance(context).putString("DropBox.UploadSession",
                session != null ? session.toJson() : null);
    }

    /**
     * Uploads file smaller or equal to CHUNK_SIZE
     */
    private boolean uploadWhole(File file, String destinationPath) {
        Logger.debug(TAG, "Start uploading file to Dropbox with approach: ENTIRELY");

        boolean success = false;
        try {
            // Sends the whole file in one request and replaces any file at the destination;
            // success is set only once uploadAndFinish returns without throwing.
            FileInputStream in = new FileInputStream(file);
            DbxUserFilesRequests files = getClient(this.accessToken).files();
            this.activeUploader = files.uploadBuilder("/" + destinationPath)
                    .withMode(WriteMode.OVERWRITE).start();
            this.activeUploader.uploadAndFinish(in);
            success = true;
        } catch (Exception ex) {
            // Any failure, including a missing file, only records lastError and returns false;
            // whole uploads are not retried.
            this.lastError = ex.getLocalizedMessage();
            Logger.error(TAG, "Unable to upload file.", ex);
        }

        return success;
    }

    /**
     * Gets name of account in storage. Should be used only for UI. Can provide
     * a way to distinct one account from another.
     */
    @Override
    public final String getAccountName(Context context) {
        // Returns null while disconnected, even if a name is still held.
        return isBackupEnabled() ? this.accountName : null;
    }

    /**
     * Picks up the access token returned by the auth activity and, for a new
     * token, loads the account name.
     */
    @Override
    public final void reset() {
        String accessToken = null;
        // The token comes from the most recently finished auth activity, or is null if none
        // finished.
        accessToken = Auth.getOAuth2Token();

        // The lookup runs only when no token is stored yet and the auth flow produced one, so
        // calling reset again after connecting does not reload the account. The token is adopted
        // only by AccountNameSaver once the email returns; on failure nothing is stored.
        if (this.accessToken == null && accessToken != null) {
            // Runs with the stored application context rather than an activity.
            Tasks.taskWithResult(new AccountInfoTask(this, accessToken))
                    .onSuccess(new AccountNameSaver(this, accessToken))
                    .onError(new AccountErrorHandler(this)).execute(context);
        }
    }

    /**
     * unlinks storage account
     */
    @Override
    public final void disconnect(Activity activity) {
        // Revoking is best effort: any error is only logged, and the finally block clears the
        // saved and in-memory token, name and client either way.
        try {
            if (this.accessToken != null) {
                DbxUserAuthRequests auth = getClient(this.accessToken).auth();
                auth.tokenRevoke();
            }
        } catch (Exception ex) {
            Logger.debug(TAG, "tokenRevoke() caused an exception.", ex);
        } finally {
            AppSettings.getInstance(activity).putString("DropBox.AccessToken", (String) null);
            AppSettings.getInstance(activity).putString("DropBox.AccountName", (String) null);
            this.accessToken = null;
            this.accountName = null;
            // With the client cleared, the next getClient builds one with the next token.
            this.client = null;
        }
    }

    /**
     * Gets time of the last upload.
     */
    @Override
    public final long getLastUploadTime() {
        // Milliseconds written by backup after each successful upload.
        return AppSettings.getInstance(this.context).getLong("DropBox.LastUploadTime");
    }

    /**
     * Gets error text form the most recent operation and clears it
     */
    @Override
    public final String getLastError() {
        // The return value is read before the finally block runs, so the caller gets the message
        // and the next call gets null.
        try {
            return this.lastError;
        } finally {
            this.lastError = null;
        }
    }

    /**
     * This class stores UploadSession info
     */
    private final class UploadSession {
        /**
         * Absolute path of the file the session was started for.
         */
        String fileName;
        /**
         * Server-side id; null means no start request has succeeded yet.
         */
        String sessionId;
        /**
         * Wall-clock milliseconds when the first chunk was accepted, used for the 47-hour expiry.
         */
        long timestamp;
        /**
         * Bytes counted as uploaded; also the cursor offset for the next request and the number of
         * bytes skipped in the file.
         */
        long uploadedBytes;

        UploadSession() {
            super();
        }

        UploadSession(String json) {
            super();

            // Any parse failure or missing key stops reading and leaves the remaining fields at
            // their defaults; without a sessionId the session counts as uninitialized.
            try {
                JSONObject jsonObject = new JSONObject(json);

                this.fileName = jsonObject.getString("fileName");
                this.sessionId = jsonObject.getString("sessionId");
                this.timestamp = jsonObject.getLong("timestamp");
                this.uploadedBytes = jsonObject.getLong("uploadedBytes");
            } catch (Exception ignored) {
            }
        }

        /**
         * Only the session id counts; a file name and offset alone do not make a session
         * resumable.
         */
        public final boolean isInitialized() {
            return this.sessionId != null;
        }

        /**
         * A null sessionId is left out of the JSON, so such a session reloads as uninitialized.
         */
        public final String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("fileName", this.fileName);
                json.put("sessionId", this.sessionId);
                json.put("timestamp", this.timestamp);
                json.put("uploadedBytes", this.uploadedBytes);
            } catch (Exception ignored) {
            }
            return json.toString();
        }
    }
}
