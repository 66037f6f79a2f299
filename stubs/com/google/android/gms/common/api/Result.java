// Stand-in for Google Play services (not served here; talks to no phone service and no Google server):
// a result carrying a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
