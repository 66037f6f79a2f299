/*
 * Binds the pie chart and toolbar layout of the payments diagram screen onto the activity's fields
 * after the parent binder's own binding, and nulls them on unbind.
 */
package org.briritia.domometer;

import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.PieChart;

import org.briritia.domometer.controls.ToolbarLayout;

public final class PaymentsDiagramBinding<T extends PaymentsDiagramActivity> extends ToolbarLongClickBinder<T> {
    public PaymentsDiagramBinding(T target, Finder finder, Object source) {
        super(target, finder, source);
        target.chartView = finder.findRequiredViewAsType(source, R.id.chart, "field 'chartView'", PieChart.class);
        target.toolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", ToolbarLayout.class);
    }

    @Override
    public final void unbind() {
        // Copied into a local before super.unbind(), so both fields are cleared through it
        // afterwards.
        PaymentsDiagramActivity target = (PaymentsDiagramActivity) this.target;
        super.unbind();
        target.chartView = null;
        target.toolbarLayout = null;
    }
}
