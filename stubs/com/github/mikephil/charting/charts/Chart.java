// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by the registry):
// the base of the chart views. A plain View that keeps what it is given (data, description,
// legend, no-data text, selected-value listener, renderer) so that it can be read back, draws
// its data plainly, and turns a tap into a selected value as the library does.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {

    /**
     * Margin, in pixels, between the view's edges and the drawn data.
     */
    protected static final float MARGIN = 16f;

    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private OnChartValueSelectedListener selectionListener;
    private Highlight[] highlighted;
    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected DataRenderer mRenderer;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets up the chart's own renderer, if it has one.
     */
    protected void init() {
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        highlighted = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void setDescription(Description description) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public boolean valuesToHighlight() {
        return highlighted != null && highlighted.length > 0 && highlighted[0] != null;
    }

    /**
     * Selects the value at x in the data set, telling the listener.
     */
    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(x, dataSetIndex, true);
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        highlightValue(dataSetIndex < 0 ? null : new Highlight(x, Float.NaN, dataSetIndex), callListener);
    }

    /**
     * Selects the highlighted value (null or a value not in the data clears the selection) and,
     * if asked, tells the listener: onValueSelected with the entry, or onNothingSelected.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry entry = null;
        if (high == null || mData == null) {
            highlighted = null;
        } else {
            entry = mData.getEntryForHighlight(high);
            highlighted = entry == null ? null : new Highlight[] {high};
        }
        if (callListener && selectionListener != null) {
            if (valuesToHighlight()) {
                selectionListener.onValueSelected(entry, high);
            } else {
                selectionListener.onNothingSelected();
            }
        }
        invalidate();
    }

    /**
     * The value under a point of the view, or null.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        return null;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animator.animateY(durationMillis, easing);
        invalidate();
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            if (noDataText != null && noDataText.length() > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(noDataTextColor);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setTextSize(14f * getResources().getDisplayMetrics().density);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        drawData(canvas);
    }

    /**
     * Draws the data plainly; called only when there is data.
     */
    protected void drawData(Canvas canvas) {
    }

    protected boolean isHighlighted(int dataSetIndex, Entry entry) {
        if (!valuesToHighlight()) {
            return false;
        }
        for (Highlight high : highlighted) {
            if (high != null && high.getDataSetIndex() == dataSetIndex && mData.getEntryForHighlight(high) == entry) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tap selects the value under it (or clears the selection when it selects the same value
     * again or hits none) and tells the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (highlightPerTapEnabled && !isEmpty()) {
                Highlight high = getHighlightByTouchPoint(event.getX(), event.getY());
                if (high != null && valuesToHighlight() && high.equalTo(highlighted[0])) {
                    high = null;
                }
                highlightValue(high, true);
            }
            performClick();
        }
        return true;
    }
}
