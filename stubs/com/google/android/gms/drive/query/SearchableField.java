// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// the fields the queries compare.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

public final class SearchableField {

    public static final SearchableMetadataField<String> TITLE = new SearchableMetadataField<String>("title") {
        @Override
        public String getValue(Metadata metadata) {
            return metadata.getTitle();
        }
    };

    public static final SearchableMetadataField<Boolean> TRASHED = new SearchableMetadataField<Boolean>("trashed") {
        @Override
        public Boolean getValue(Metadata metadata) {
            return metadata.isTrashed();
        }
    };
}
