// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// a line chart view. Each data set is drawn as a polyline with dots; a tap selects the nearest
// point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        mRenderer = new LineChartRenderer(this, getAnimator(), getViewPortHandler());
    }

    @Override
    protected void drawData(Canvas canvas) {
        // MPAndroidChart draws with LineChartRenderer; this stub ignores it, drawing straight
        // segments and fixed 4-pixel dots.
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                float x = toPixelX(entry.getX());
                float y = toPixelY(entry.getY());
                if (j > 0) {
                    Entry previous = set.getEntryForIndex(j - 1);
                    mPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(toPixelX(previous.getX()), toPixelY(previous.getY()), x, y, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, 4f, mPaint);
                if (isHighlighted(i, entry)) {
                    mPaint.setColor(set.getHighLightColor());
                    // Only a vertical selection line here; the library also draws a horizontal one
                    // by default.
                    canvas.drawLine(x, MARGIN, x, getHeight() - MARGIN, mPaint);
                    mPaint.setColor(set.getColor());
                }
            }
        }
    }

    /**
     * The library takes the closest x first and ignores far touches; this picks the nearest point
     * at any distance.
     */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (isEmpty()) {
            return null;
        }
        Highlight nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                float dx = toPixelX(entry.getX()) - x;
                float dy = toPixelY(entry.getY()) - y;
                float distance = dx * dx + dy * dy;
                if (distance < best) {
                    best = distance;
                    nearest = new Highlight(entry.getX(), entry.getY(), i);
                }
            }
        }
        return nearest;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRenderer instanceof LineChartRenderer) {
            ((LineChartRenderer) mRenderer).releaseBitmap();
        }
        super.onDetachedFromWindow();
    }
}
