/*
 * Binds the tariff graph screen's chart, toolbar and selected-value views into the activity, on
 * top of the inherited toolbar binding. It also wires the details button to the activity's click
 * handler. unbind reverses both: it lets the parent unbind, nulls the fields and detaches the
 * click listener.
 */
package org.briritia.domometer;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.LineChart;

import org.briritia.domometer.controls.ToolbarLayout;

public final class TariffGraphActivityBinding<T extends TariffGraphActivity> extends ToolbarLongClickBinder<T> {
  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View btnShowDetails;

  public TariffGraphActivityBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.chartView = finder.findRequiredViewAsType(source, R.id.chart, "field 'chartView'", LineChart.class);
    target.toolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", ToolbarLayout.class);
    target.layoutSelectedValue = finder.findRequiredView(source, R.id.layoutSelectedValue, "field 'layoutSelectedValue'");
    target.txtSelectedValue = finder.findRequiredViewAsType(source, R.id.txtSelectedValue, "field 'txtSelectedValue'", TextView.class);
    View view = finder.findRequiredView(source, R.id.btnShowDetails, "method 'onShowDetailsClicked'");
    btnShowDetails = view;
    // ButterKnife's debouncing listener drops further clicks until it re-enables itself on the
    // main thread, so a quick double tap gives one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onShowDetailsClicked(v);
      }
    });
  }

  @Override
  public final void unbind() {
    // Read before super.unbind(), so the local stays usable for clearing fields whatever the
    // parent does with its own reference.
    final T target = (T) this.target;

    super.unbind();
    target.chartView = null;
    target.toolbarLayout = null;
    target.layoutSelectedValue = null;
    target.txtSelectedValue = null;

    // Removing the listener stops the button from holding the target after unbinding.
    btnShowDetails.setOnClickListener(null);
    btnShowDetails = null;
  }
}
