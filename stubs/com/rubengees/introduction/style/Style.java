// Stand-in for com.rubengees.introduction (intro slides library, not served by any registry):
// how the introduction window is dressed.
package com.rubengees.introduction.style;

import android.app.Activity;

import java.io.Serializable;

public abstract class Style implements Serializable {

    /**
     * Called by IntroductionActivity before its content is set.
     */
    public abstract void apply(Activity activity);
}
