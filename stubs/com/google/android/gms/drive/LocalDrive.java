// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// the local directory that holds the "Drive" folders and files. It is named by the system
// property domometer.drive.dir, read at each call (default: java.io.tmpdir/domometer-drive).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class LocalDrive implements DriveApi {

    static final String DIRECTORY_PROPERTY = "domometer.drive.dir";

    static File rootDirectory() {
        String dir = System.getProperty(DIRECTORY_PROPERTY);
        File root = dir != null && !dir.isEmpty()
                ? new File(dir)
                : new File(System.getProperty("java.io.tmpdir"), "domometer-drive");
        if (!root.isDirectory()) {
            root.mkdirs();
        }
        return root;
    }

    static Status failure(Exception e) {
        return new Status(Status.INTERNAL_ERROR, e.getMessage() != null ? e.getMessage() : e.toString());
    }

    static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    static void write(File target, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    @Override
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        final DriveContents contents = new DriveContents();
        return new PendingResult<DriveContentsResult>(new DriveContentsResult() {
            @Override
            public DriveContents getDriveContents() {
                return contents;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    /**
     * Unlike Drive's account root, this root is a local directory, created if it is absent.
     */
    @Override
    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId(rootDirectory(), true));
    }

    /**
     * requestSync syncs nothing and always reports success, unlike Drive, which refreshes from the
     * server.
     */
    @Override
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }
}
