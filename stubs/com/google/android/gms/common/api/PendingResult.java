// Stand-in for Google Play services (not served here; talks to no phone service and no Google server):
// a call's result; the stand-in computes it at once, so await() returns it without waiting.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
