// Stand-in for com.rubengees.introduction (intro slides library, not served by any registry):
// a window without title and status bar.
package com.rubengees.introduction.style;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class FullscreenStyle extends Style {

    @Override
    public void apply(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
