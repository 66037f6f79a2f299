// Stand-in for Google Play services (not served here; talks to no phone service and no Google server):
// names an API a client is built with.
package com.google.android.gms.common.api;

public final class Api<O> {

    public Api(String name) {
    }
}
