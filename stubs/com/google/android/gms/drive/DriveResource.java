// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// a file or folder that can be deleted.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface DriveResource {

    DriveId getDriveId();

    PendingResult<Status> delete(GoogleApiClient client);
}
