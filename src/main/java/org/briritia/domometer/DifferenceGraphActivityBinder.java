/*
 * Extends ToolbarLongClickBinder to bind the line chart, the toolbar layout, the selected-value
 * container and its text of a DifferenceGraphActivity, and sends debounced clicks on the
 * show-details button to onShowDetailsClicked. unbind() runs the superclass unbind first, then
 * clears these fields and the button listener.
 */
package org.briritia.domometer;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;

import org.briritia.domometer.controls.ToolbarLayout;

public final class DifferenceGraphActivityBinder<T extends DifferenceGraphActivity> extends ToolbarLongClickBinder<T> {
  private View showDetailsView;

  public DifferenceGraphActivityBinder(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.chartView = finder.findRequiredViewAsType(source, R.id.chart, "field 'chartView'", LineChart.class);
    target.toolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", ToolbarLayout.class);
    // findRequiredView does no cast here, so any view class under this id is accepted.
    target.layoutSelectedValue = finder.findRequiredView(source, R.id.layoutSelectedValue, "field 'layoutSelectedValue'");
    target.txtSelectedValue = finder.findRequiredViewAsType(source, R.id.txtSelectedValue, "field 'txtSelectedValue'", TextView.class);
    View view = finder.findRequiredView(source, R.id.btnShowDetails, "method 'onShowDetailsClicked'");
    showDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onShowDetailsClicked(v);
      }
    });
  }

  @Override
  public final void unbind() {
    // Copied to a local before super.unbind(); the lines below clear fields through this local.
    T target = this.target;
    super.unbind();
    target.chartView = null;
    target.toolbarLayout = null;
    target.layoutSelectedValue = null;
    target.txtSelectedValue = null;
    showDetailsView.setOnClickListener(null);
    showDetailsView = null;
  }
}
