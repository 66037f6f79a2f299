// Stand-in for Google Play services (not served here; talks to no phone service and no Google server):
// an access scope asked for by a client.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
