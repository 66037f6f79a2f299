// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// a file of the local Drive directory.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class DriveFile {

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        boolean deleted = LocalDrive.deleteRecursively(driveId.getFile());
        return new PendingResult<Status>(deleted ? Status.RESULT_SUCCESS
                : new Status(Status.INTERNAL_ERROR, "Unable to delete " + driveId.getFile()));
    }
}
