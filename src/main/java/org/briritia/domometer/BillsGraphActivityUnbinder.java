/*
 * Wires a BillsGraphActivity's chart, toolbar, selected-value views and details button after the
 * base binder has run, and undoes that in unbind. The constructor stores each view in a field of
 * the target. unbind clears those fields and the button's click listener, so the activity stops
 * holding the views.
 */
package org.briritia.domometer;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.BarChart;

import org.briritia.domometer.controls.ToolbarLayout;

public final class BillsGraphActivityUnbinder<T extends BillsGraphActivity> extends ToolbarLongClickBinder<T> {

    /**
     * Kept only so unbind can remove the click listener set on it.
     */
    private View btnShowDetails;

    public BillsGraphActivityUnbinder(final T target, Finder finder, Object source) {
        super(target, finder, source);
        // Each required lookup throws if its view id is absent, and the quoted text names the
        // field or method in that error.
        target.chartView = finder.findRequiredViewAsType(source, R.id.chart, "field 'chartView'", BarChart.class);
        target.toolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", ToolbarLayout.class);
        target.layoutSelectedValue = finder.findRequiredView(source, R.id.layoutSelectedValue, "field 'layoutSelectedValue'");
        target.txtSelectedValue = finder.findRequiredViewAsType(source, R.id.txtSelectedValue, "field 'txtSelectedValue'", TextView.class);
        View view;
        view = finder.findRequiredView(source, R.id.btnShowDetails, "method 'onShowDetailsClicked'");
        btnShowDetails = view;
        // The debouncing listener forwards each click it lets through to onShowDetailsClicked,
        // with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onShowDetailsClicked(p0);
            }
        });
    }

    @Override
    public final void unbind() {
        // The target is read into a local before super.unbind() runs, and the fields below are
        // cleared through that local.
        BillsGraphActivity target = (BillsGraphActivity) this.target;
        super.unbind();
        target.chartView = null;
        target.toolbarLayout = null;
        target.layoutSelectedValue = null;
        target.txtSelectedValue = null;
        btnShowDetails.setOnClickListener(null);
        btnShowDetails = null;
    }
}
