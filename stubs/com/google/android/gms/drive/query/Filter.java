// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// a condition on a listing entry.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {
    boolean matches(Metadata metadata);
}
