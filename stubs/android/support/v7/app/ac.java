// Stand-in for android.support.v7.app.ac: a class the app's shrinker left under a letter name in
// the appcompat package, the superclass of settings/PreferencesBase. No served library has it and
// its code is not in the tree; only its (Context) constructor is used, and it keeps nothing.
package android.support.v7.app;

import android.content.Context;

public class ac {

    public ac(Context context) {
    }
}
