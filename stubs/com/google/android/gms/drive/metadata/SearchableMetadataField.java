// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// a metadata field that queries can compare.
package com.google.android.gms.drive.metadata;

import com.google.android.gms.drive.Metadata;

public abstract class SearchableMetadataField<T> {

    private final String name;

    protected SearchableMetadataField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The field's value in a listing entry.
     */
    public abstract T getValue(Metadata metadata);
}
