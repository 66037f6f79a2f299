// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// a bar chart view. Bars of several data sets at one x are drawn side by side within the bar
// width; a tap on a bar selects it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing in this stub. In MPAndroidChart, setFitBars(true) widens the x range by half a
     * bar width on each side.
     */
    public void setFitBars(boolean enabled) {
    }

    /**
     * Places the bars of the data sets side by side within one bar width. MPAndroidChart instead
     * centres every bar on its x and separates data sets only through groupBars.
     */
    private float barLeft(int dataSetIndex, BarEntry entry) {
        float width = mData.getBarWidth();
        return entry.getX() - width / 2f + width / mData.getDataSetCount() * dataSetIndex;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float subWidth = mData.getBarWidth() / mData.getDataSetCount();
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                float left = toPixelX(barLeft(i, entry));
                float right = toPixelX(barLeft(i, entry) + subWidth);
                float top = toPixelY(Math.max(entry.getY(), 0f));
                float bottom = toPixelY(Math.min(entry.getY(), 0f));
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(left, top, right, bottom, mPaint);
                if (isHighlighted(i, entry)) {
                    int color = set.getHighLightColor();
                    mPaint.setColor(Color.argb(set.getHighLightAlpha(), Color.red(color), Color.green(color), Color.blue(color)));
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (isEmpty()) {
            return null;
        }
        float value = toValueX(x);
        float subWidth = mData.getBarWidth() / mData.getDataSetCount();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                float left = barLeft(i, entry);
                if (value >= left && value <= left + subWidth) {
                    return new Highlight(entry.getX(), entry.getY(), i);
                }
            }
        }
        return null;
    }
}
