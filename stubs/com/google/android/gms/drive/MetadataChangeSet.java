// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// the title (file name) and mime type of a new file or folder.
package com.google.android.gms.drive;

public final class MetadataChangeSet {

    public static final class Builder {
        private String title;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title);
        }
    }

    private final String title;

    private MetadataChangeSet(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
