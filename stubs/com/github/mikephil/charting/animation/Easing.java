// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the names of the easing curves. The stand-in does not animate.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear
    }
}
