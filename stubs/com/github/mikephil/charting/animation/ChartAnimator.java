// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the animation phases of a chart. Animations end at once: both phases stay 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    public ChartAnimator() {
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
    }
}
