// Stand-in for Google Play services (not served here; talks to no phone service and no Google server):
// argument checks.
package com.google.android.gms.common.internal;

public final class Preconditions {

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
