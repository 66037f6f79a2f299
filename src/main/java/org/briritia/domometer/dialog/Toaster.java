package org.briritia.domometer.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast with a string resource or a ready text.
 */
public final class Toaster {

    private Toaster() {
    }

    public static void show(final Context context, final int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(final Context context, final CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
