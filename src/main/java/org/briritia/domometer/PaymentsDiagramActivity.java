/*
 * Runs a background load and draws its result as a percent pie chart. loadChart runs
 * PaymentsDiagramLoader on this activity and, on success, schedules updateChart, which reads
 * report, houseNumber and editor. A Placeholder event on the main thread and a result from the
 * settings screen both call loadChart again. The EventBus subscription lasts from onStart to
 * onStop, so events arriving while the activity is stopped cause no reload.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.SafePieChartRenderer;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.Resource;

/**
 * Pie diagram of one month's charges of the active house by kind of payment (resource type), in
 * percent of the month's total. Month, legend and slice labels come from Options edited in the
 * settings screen.
 */
public class PaymentsDiagramActivity extends HousePickerActivity {
    @BindView(R.id.toolbarLayout) protected ToolbarLayout toolbarLayout;
    @BindView(R.id.chart) protected PieChart chartView;

    /**
     * Replaced as a whole by the settings screen's result; options.month gives the first line of
     * the centre text.
     */
    Options options = new Options();
    /**
     * Second argument to Formatter.formatAmount when the centre total is printed.
     */
    String editor = null;
    /**
     * Shown as the toolbar subtitle on every redraw.
     */
    String houseNumber = null;
    /**
     * The Calculation whose charges updateChart sums; it must be non-null by the time updateChart
     * runs.
     */
    Calculation report = null;
    int precision = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, PaymentsDiagramActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Posting with a 50 ms delay on chartView runs updateChart on the UI thread after the task
     * succeeds. A database error only shows a dialog and leaves the chart as it was.
     */
    private void loadChart() {
        Tasks.taskOf(new PaymentsDiagramLoader(this))
             .onSuccess(() -> chartView.postDelayed(this::updateChart, 50))
             .onError(error -> ErrorDialog.showDatabaseError(PaymentsDiagramActivity.this, error))
             .execute(this);
    }

    private void updateChart() {
        toolbarLayout.getToolbar().setSubtitle(houseNumber);

        // Charges of one resource type add up into one slice, in the order the month lists them.
        Map<Resource, Double> sums = new LinkedHashMap<>();
        double total = 0;
        for (Charge charge : report.charges) {
            // Zero and negative amounts count neither as slices nor in the total, so the pie never
            // gets a non-positive slice.
            if (charge.amount <= 0) continue;
            Double sum = sums.get(charge.meter.resource);
            sums.put(charge.meter.resource, (sum == null ? 0 : sum) + charge.amount);
            // For example, charges of water 10, water 5, gas 0 and power 5 give sums of water 15
            // and power 5 and a total of 20; gas is skipped.
            total += charge.amount;
        }

        // With no positive charge the chart is cleared, so it shows the no-data text set in
        // onCreate.
        if (sums.size() > 0) {
            ArrayList<PieEntry> values = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            // Entries and colors are built in the same order, so the i-th color paints the i-th
            // slice; each entry also keeps its Resource as data.
            for (Map.Entry<Resource, Double> sum : sums.entrySet()) {
                values.add(new PieEntry(sum.getValue().floatValue(), CounterUtils.getCounterTypeName(this, sum.getKey()), sum.getKey()));
                colors.add(CounterUtils.getColor(sum.getKey()));
            }
            PieDataSet set = new PieDataSet(values, "");
            set.setColors(colors);
            set.setSliceSpace(2f);

            PieData data = new PieData(set);
            // Because onCreate sets setUsePercentValues, the example above gives slices of 75 and
            // 25 percent, which PercentValueFormatter prints.
            data.setValueFormatter(new PercentValueFormatter(this));
            data.setValueTextColor(ContextCompat.getColor(this, R.color.colorPrimaryText));

            chartView.setData(data);
            // The first line is the month of options.month and the second is the summed total of
            // the positive charges.
            chartView.setCenterText(String.format("%s\n%s", Formatter.formatMonth(this, options.month), Formatter.formatAmount(total, editor)));
            chartView.setDrawEntryLabels(options.showLabels);
            chartView.getLegend().setEnabled(options.legend);
        } else {
            chartView.clear();
        }
        // Runs in both branches, so a cleared chart also animates and redraws.
        chartView.animateY(500, Easing.EasingOption.Linear);
        chartView.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        loadChart();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_diagram);
        ButterKnife.bind(this);

        // The renderer is replaced before any data is set, so every draw goes through
        // SafePieChartRenderer.
        chartView.setRenderer(new SafePieChartRenderer(chartView));
        chartView.setDescription(null);
        chartView.setNoDataText(getString(R.string.graph_no_data_to_display));
        chartView.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        chartView.getLegend().setWordWrapEnabled(true);
        chartView.setUsePercentValues(true);

        loadChart();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bills_graph, menu);
        ViewUtils.tintMenuIcons(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A new month loads that month's charges; legend and labels only redraw.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else if (item.getItemId() == R.id.menu_settings) {
            // The callback stores the edited copy and calls loadChart, so a change of month and a
            // change of the legend or label flags both run the loader again.
            PaymentsDiagramSettingsActivity
                    .start(this, options, result -> {
                        options = result;
                        loadChart();
                    });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop; registering twice without it would make EventBus
        // throw.
        EventBus.getDefault().register(this);
    }

    @Override protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Month shown (0 for the current one), legend and slice labels.
     */
    static final class Options implements Serializable {
        int month = 0;
        boolean legend = true;
        boolean showLabels = true;
    }
}
