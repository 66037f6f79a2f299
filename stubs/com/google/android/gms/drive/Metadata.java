// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// what a listing tells of a file or folder. Nothing is ever in the trash here.
package com.google.android.gms.drive;

public final class Metadata {

    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return driveId.getFile().getName();
    }

    public boolean isTrashed() {
        return false;
    }

    public boolean isExplicitlyTrashed() {
        return false;
    }
}
