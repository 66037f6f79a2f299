// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the base of the bar and line charts: axes, zoom settings, and the plain mapping of values to
// the view (x from min-0.5 to max+0.5, y from min(0, min) to max(0, max), unless the axes set
// their own bounds).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<?>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * These three settings are dropped in this stub; MPAndroidChart uses them to allow touch
     * scaling, dragging and pinch zoom.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    protected float getMinX() {
        float min = xAxis.getAxisMinimum();
        return Float.isNaN(min) ? mData.getXMin() - 0.5f : min;
    }

    protected float getMaxX() {
        float max = xAxis.getAxisMaximum();
        return Float.isNaN(max) ? mData.getXMax() + 0.5f : max;
    }

    protected float getMinY() {
        float min = axisLeft.getAxisMinimum();
        return Float.isNaN(min) ? Math.min(0f, mData.getYMin()) : min;
    }

    protected float getMaxY() {
        float max = axisLeft.getAxisMaximum();
        return Float.isNaN(max) ? Math.max(0f, mData.getYMax()) : max;
    }

    protected float toPixelX(float x) {
        float span = getMaxX() - getMinX();
        if (span <= 0f) {
            span = 1f;
        }
        return MARGIN + (x - getMinX()) / span * (getWidth() - 2 * MARGIN);
    }

    protected float toValueX(float pixelX) {
        float width = getWidth() - 2 * MARGIN;
        if (width <= 0f) {
            return getMinX();
        }
        return getMinX() + (pixelX - MARGIN) / width * (getMaxX() - getMinX());
    }

    protected float toPixelY(float y) {
        float span = getMaxY() - getMinY();
        if (span <= 0f) {
            span = 1f;
        }
        return getHeight() - MARGIN - (y - getMinY()) / span * (getHeight() - 2 * MARGIN);
    }
}
