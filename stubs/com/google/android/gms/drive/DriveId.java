// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// names a file or folder: here, a path in the local Drive directory.
package com.google.android.gms.drive;

import java.io.File;

public final class DriveId {

    private final File file;
    private final boolean folder;

    DriveId(File file, boolean folder) {
        this.file = file;
        this.folder = folder;
    }

    File getFile() {
        return file;
    }

    public DriveFolder asDriveFolder() {
        if (!folder) {
            throw new IllegalStateException("This DriveId corresponds to a file. Call asDriveFile instead.");
        }
        return new DriveFolder(this);
    }

    public DriveFile asDriveFile() {
        if (folder) {
            throw new IllegalStateException("This DriveId corresponds to a folder. Call asDriveFolder instead.");
        }
        return new DriveFile(this);
    }
}
