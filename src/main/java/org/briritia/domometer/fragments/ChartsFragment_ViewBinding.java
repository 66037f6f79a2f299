/*
 * Connects five required chart buttons in the fragment's layout to their handler methods on the
 * target fragment, and later disconnects them. The constructor finds each view by id, keeps it in
 * a field and gives it a debouncing listener that forwards the click to the matching on… method.
 * unbind() clears each listener and field, then the target. unbind() may run only once per
 * binding.
 */
package org.briritia.domometer.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

public class ChartsFragment_ViewBinding<T extends ChartsFragment> implements Unbinder {
  protected T target;

  private View graphPaymentsView;

  private View diagramPaymentsView;

  private View graphDifferenceView;

  private View graphTariffsView;

  private View graphBillsView;

  public ChartsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted text names the
    // handler the view was needed for in that failure.
    view = finder.findRequiredView(source, R.id.graphPayments, "method 'onGraphPayments'");
    graphPaymentsView = view;
    // A DebouncingOnClickListener drops clicks that follow too closely on an earlier one, so one
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGraphPayments(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.diagramPayments, "method 'onDiagramPayments'");
    diagramPaymentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiagramPayments(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.graphDifference, "method 'onGraphDifference'");
    graphDifferenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGraphDifference(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.graphTariffs, "method 'onGraphTariffs'");
    graphTariffsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGraphTariffs(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.graphBills, "method 'onGraphBills'");
    graphBillsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGraphBills(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null, so it fails loudly instead of passing silently.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing each listener drops the anonymous class's reference to the fragment, so the views
    // stop holding it.
    graphPaymentsView.setOnClickListener(null);
    graphPaymentsView = null;
    diagramPaymentsView.setOnClickListener(null);
    diagramPaymentsView = null;
    graphDifferenceView.setOnClickListener(null);
    graphDifferenceView = null;
    graphTariffsView.setOnClickListener(null);
    graphTariffsView = null;
    graphBillsView.setOnClickListener(null);
    graphBillsView = null;

    this.target = null;
  }
}
