// Stand-in for Google Play services Drive (not served here; Google Drive is a sign-in cloud service):
// the filters of a listing.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

public final class Query {

    public static final class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder() {
        }

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(Filters.and(filters));
        }
    }

    private final Filter filter;

    private Query(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }
}
