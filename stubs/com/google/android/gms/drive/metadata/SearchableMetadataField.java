// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// a metadata field that queries can compare.
package com.google.android.gms.drive.metadata;

import com.google.android.gms.drive.Metadata;

public abstract class SearchableMetadataField<T> {

    protected SearchableMetadataField(String name) {
    }

    /**
     * The field's value in a listing entry.
     */
    public abstract T getValue(Metadata metadata);
}
