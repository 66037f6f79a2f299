// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// equality and conjunction filters.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

import java.util.ArrayList;
import java.util.List;

public final class Filters {

    /**
     * Filters are tested on the client with equals() here, while Drive evaluates queries on the
     * server.
     */
    public static <T> Filter eq(final SearchableMetadataField<T> field, final T value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                T actual = field.getValue(metadata);
                return value == null ? actual == null : value.equals(actual);
            }
        };
    }

    public static Filter and(Iterable<Filter> filters) {
        final List<Filter> all = new ArrayList<>();
        for (Filter filter : filters) {
            all.add(filter);
        }
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                for (Filter filter : all) {
                    if (!filter.matches(metadata)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
