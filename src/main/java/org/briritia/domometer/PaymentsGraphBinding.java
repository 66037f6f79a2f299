/*
 * Binds the bar chart, toolbar layout, selected-value layout and its text view onto the payments
 * graph activity, and routes clicks on the show-details button to onShowDetailsClicked. Unbind
 * runs the parent binder's unbind, clears the four fields, then detaches the button's listener.
 */
package org.briritia.domometer;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.BarChart;

import org.briritia.domometer.controls.ToolbarLayout;

public final class PaymentsGraphBinding<T extends PaymentsGraphActivity> extends ToolbarLongClickBinder<T> {

    /**
     * The activity has no field for this button, so the reference is kept here only for unbind to
     * remove its listener.
     */
    private View btnShowDetails;

    public PaymentsGraphBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);
        target.chartView = finder.findRequiredViewAsType(source, R.id.chart, "field 'chartView'", BarChart.class);
        target.toolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", ToolbarLayout.class);
        target.layoutSelectedValue = finder.findRequiredView(source, R.id.layoutSelectedValue, "field 'layoutSelectedValue'");
        target.txtSelectedValue = finder.findRequiredViewAsType(source, R.id.txtSelectedValue, "field 'txtSelectedValue'", TextView.class);
        View view;
        view = finder.findRequiredView(source, R.id.btnShowDetails, "method 'onShowDetailsClicked'");
        btnShowDetails = view;
        // ButterKnife's DebouncingOnClickListener filters out repeated rapid clicks before calling
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onShowDetailsClicked(p0);
            }
        });
    }

    @Override
    public final void unbind() {
        PaymentsGraphActivity target = (PaymentsGraphActivity) this.target;
        super.unbind();
        target.chartView = null;
        target.toolbarLayout = null;
        target.layoutSelectedValue = null;
        target.txtSelectedValue = null;
        // The listener is removed before the reference is dropped, since the anonymous listener
        // holds the activity.
        btnShowDetails.setOnClickListener(null);
        btnShowDetails = null;
    }
}
