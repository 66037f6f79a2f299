// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the animation phases of a chart. Animations end at once: both phases stay 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    private float phaseX = 1f;
    private float phaseY = 1f;
    private int lastDurationMillisX;
    private int lastDurationMillisY;
    private Easing.EasingOption lastEasing;

    public ChartAnimator() {
    }

    public void animateX(int durationMillis) {
        lastDurationMillisX = durationMillis;
        phaseX = 1f;
    }

    public void animateY(int durationMillis) {
        lastDurationMillisY = durationMillis;
        phaseY = 1f;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animateY(durationMillis);
        lastEasing = easing;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateX(durationMillisX);
        animateY(durationMillisY);
    }

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }

    /**
     * Duration of the last Y animation asked for (0 if none).
     */
    public int getLastDurationMillisY() {
        return lastDurationMillisY;
    }

    public int getLastDurationMillisX() {
        return lastDurationMillisX;
    }

    public Easing.EasingOption getLastEasing() {
        return lastEasing;
    }
}
