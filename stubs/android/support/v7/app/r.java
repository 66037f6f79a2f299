// Stand-in for android.support.v7.app.r: a class the app's shrinker left under a letter name in
// the appcompat package. No served library has it and its code is not in the tree, so its three
// static calls (drawer opened, counters loaded, months loaded) do nothing here.
package android.support.v7.app;

import android.app.Activity;

public final class r {

    public static void a(Activity activity) {
    }

    public static void a() {
    }

    public static void b() {
    }
}
