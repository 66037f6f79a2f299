// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// the entry points; DriveApi works on a local directory (see LocalDrive).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Api<Object> API = new Api<Object>("Drive.API");
    public static final DriveApi DriveApi = new LocalDrive();
}
