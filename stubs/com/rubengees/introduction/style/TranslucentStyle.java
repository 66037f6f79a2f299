// Stand-in for com.rubengees.introduction (intro slides library, not served by any registry):
// the builder's default style; a window without title.
package com.rubengees.introduction.style;

import android.app.Activity;
import android.view.Window;

public class TranslucentStyle extends Style {

    @Override
    public void apply(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
