/*
 * Replaces the pie chart renderer's bitmap release. It detaches and drops the drawing canvas, then
 * recycles the cached drawing bitmap and clears its weak reference, leaving both fields null
 * afterwards.
 */
package org.briritia.domometer.core;

import android.graphics.Bitmap;
import android.os.Build;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieChartRenderer;

import java.lang.ref.WeakReference;

/**
 * Pie chart renderer with its own release of the drawing bitmap.
 *
 */
public final class SafePieChartRenderer extends PieChartRenderer {
	
    /**
     * Constructor.
     * 
     * @param chart instance
     */
    public SafePieChartRenderer(PieChart chart) {
        super(chart, chart.getAnimator(), chart.getViewPortHandler());
    }

    @Override
    public final void releaseBitmap()
    {
        if (mBitmapCanvas != null)
        {
            // The bitmap is detached from the canvas only above API level 10; on older levels the
            // canvas reference is simply dropped.
            if (Build.VERSION.SDK_INT > 10) {
                mBitmapCanvas.setBitmap(null);
            }            
            mBitmapCanvas = null;
        }

        if (mDrawBitmap != null)
        {
            WeakReference<Bitmap> drawBitmap = mDrawBitmap;
            Bitmap bitmap = drawBitmap.get();
            bitmap.recycle();
            drawBitmap.clear();
            mDrawBitmap = null;
        }
    }

}
