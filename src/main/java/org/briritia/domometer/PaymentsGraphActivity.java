/*
 * Loads the house's reports in a background task and draws them as bars, one series per shown
 * resource type, then lets the user inspect a bar. loadChart runs PaymentsGraphLoader on this
 * activity; on success, updateChart narrows reports and meterTypes with RangeFilter and
 * SelectedItemFilter and builds the data sets. Selecting a bar fills the value strip, and the
 * details button lists every series at that month. Placeholder events reload while the activity is
 * started, but a settings result only redraws from the data already loaded.
 */
package org.briritia.domometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.Resource;
import org.briritia.domometer.settings.AppSettings;

/**
 * Bar chart of the monthly charges of the active house, one series per resource type. The month
 * range, the types shown and the legend come from Options edited in the settings screen.
 */
public class PaymentsGraphActivity extends HousePickerActivity implements OnChartValueSelectedListener {
    @BindView(R.id.toolbarLayout) protected ToolbarLayout toolbarLayout;
    @BindView(R.id.chart) protected BarChart chartView;
    @BindView(R.id.layoutSelectedValue) protected View layoutSelectedValue;
    @BindView(R.id.txtSelectedValue) protected TextView txtSelectedValue;

    String houseNumber = null;
    /**
     * Resource types read by updateChart; SelectedItemFilter keeps the ones that get a series.
     */
    List<Resource> meterTypes = null;
    /**
     * The reports read by updateChart; RangeFilter keeps the ones placed on the x axis.
     */
    List<Calculation> reports = null;
    Options options = new Options();

    /**
     * Both return the report's serial, so a report's start and end month are the same.
     */
    static Integer getStartMonth(Calculation report) { return report.serial; }
    static Integer getEndMonth(Calculation report) { return report.serial; }

    public static void start(Context context) {
        Intent intent = new Intent(context, PaymentsGraphActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    private void loadChart() {
        Tasks.taskOf(new PaymentsGraphLoader(this))
             .onSuccess(() -> chartView.postDelayed(this::updateChart, 50))
             .onError(error -> ErrorDialog.showDatabaseError(PaymentsGraphActivity.this, error))
             .execute(this);
    }

    /**
     * Adds every charge whose meter resource is the same object as type, with no sign check. For
     * example, water 10, water 5 and gas 3 give 15 for water and 3 for gas, and a type with no
     * charge gives 0.
     */
    private static double sumOf(Calculation report, Resource type) {
        double sum = 0;
        for (Charge charge : report.charges) {
            if (charge.meter.resource == type) sum += charge.amount;
        }
        return sum;
    }

    private void updateChart() {
        //noinspection unchecked
        List<Calculation> shown = (List<Calculation>) Stream.of(reports).filter(new RangeFilter(this)).collect(Collectors.toList());
        //noinspection unchecked
        List<Resource> types = (List<Resource>) Stream.of(meterTypes).filter(new SelectedItemFilter(this)).collect(Collectors.toList());

        toolbarLayout.getToolbar().setSubtitle(houseNumber);

        List<IBarDataSet> sets = new ArrayList<>();
        for (Resource type : types) {
            ArrayList<BarEntry> values = new ArrayList<>();
            // x is the position within shown, not the month serial, so the shown months sit at 0,
            // 1, 2 and so on even when a month is absent from reports.
            for (int x = 0; x < shown.size(); x++) {
                // Every type gets an entry for every shown month, 0 when the month has none of its
                // charges, and each entry carries its Calculation for selection and details.
                values.add(new BarEntry(x, (float) sumOf(shown.get(x), type), shown.get(x)));
            }
            BarDataSet set = new BarDataSet(values, CounterUtils.getCounterTypeName(this, type));
            set.setColor(CounterUtils.getColor(type));
            set.setHighLightColor(ContextCompat.getColor(this, R.color.colorAccent));
            // An alpha of 255 paints the highlighted bar fully in the accent color.
            set.setHighLightAlpha(255);
            set.setDrawValues(false);
            sets.add(set);
        }

        // Drawing needs at least one month and one type; otherwise the chart falls back to its
        // no-data text and the value strip is hidden, since its bar is gone.
        if (shown.size() > 0 && sets.size() > 0) {
            BarData data = new BarData(sets);
            data.setHighlightEnabled(true);

            chartView.setData(data);
            XAxis xAxis = chartView.getXAxis();
            xAxis.setLabelCount(4);
            // A granularity of 1 keeps axis labels on whole positions, which are where the bars
            // and their Calculations sit.
            xAxis.setGranularity(1.0f);
            // The formatter gets the same filtered list, so label i belongs to shown.get(i).
            xAxis.setValueFormatter(new PaymentsGraphAxisFormatter(this, shown));

            chartView.setFitBars(true);
            chartView.getLegend().setEnabled(options.legend);
        } else {
            chartView.clear();
            layoutSelectedValue.setVisibility(View.INVISIBLE);
        }
        chartView.animateY(500, Easing.EasingOption.Linear);
        chartView.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        loadChart();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_graph);
        ButterKnife.bind(this);

        chartView.setDescription(null);
        chartView.setNoDataText(getString(R.string.graph_no_data_to_display));
        chartView.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        chartView.getLegend().setWordWrapEnabled(true);
        chartView.setScaleEnabled(true);
        chartView.setDragEnabled(true);
        chartView.setPinchZoom(true);
        // Taps on bars reach onValueSelected and onNothingSelected, which drive the value strip.
        chartView.setOnChartValueSelectedListener(this);

        loadChart();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bills_graph, menu);
        ViewUtils.tintMenuIcons(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else if (item.getItemId() == R.id.menu_settings) {
            PaymentsGraphSettingsActivity
                    .start(this, options, result -> {
                        options = result;
                        updateChart();
                    });
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fades the value strip out when a tap clears the selection.
     */
    @Override public void onNothingSelected() { ViewUtils.fadeView(layoutSelectedValue, View.INVISIBLE); }

    /**
     * Lists the shown types' charges of the selected month and their total.
     */
    @OnClick(R.id.btnShowDetails) protected void onShowDetailsClicked(View view) {
        // Only the first highlight is used; with no highlight the button does nothing.
        Highlight highlights[] = chartView.getHighlighted();
        if (highlights != null && highlights.length > 0) {
            BarData data = chartView.getData();
            Calculation report = (Calculation) data.getEntryForHighlight(highlights[0]).getData();
            // The currency from AppSettings formats every amount in the dialog.
            String editor = AppSettings.getInstance(this).getCurrency();

            StringBuilder message = new StringBuilder();
            double total = 0;
            for (int i = 0; i < data.getDataSetCount(); i++) {
                IBarDataSet set = data.getDataSetByIndex(i);
                // Every set has one entry per x position, so get(0) is that month's value for the
                // set's type. For example, water 15 and gas 3 give the lines water: 15 and gas: 3
                // and a total of 18, before currency formatting.
                float value = set.getEntriesForXValue(highlights[0].getX()).get(0).getY();
                total += value;
                message.append(set.getLabel()).append(": ").append(Formatter.formatAmount(value, editor)).append("\n");
            }
            message.append(getString(R.string.graph_bills_amount)).append(": ").append(Formatter.formatAmount(total, editor));

            new MessageDialog(this)
                    .setMessage(Formatter.formatMonth(this, report.serial))
                    .setMessage2(message.toString())
                    .setPositiveButton(R.string.ok)
                    .show();
        }
    }

    @Override protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override protected void onStop() {
        super.onStop();
        // Pairs with the register in onStart, so only a started activity receives Placeholder
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the series, month and amount of the selected bar.
     */
    @Override public void onValueSelected(Entry entry, Highlight highlight) {
        Calculation report = (Calculation) entry.getData();
        // The series label is looked up through the highlight's data set index, because the entry
        // itself carries only the Calculation.
        String label = chartView.getData().getDataSetByIndex(highlight.getDataSetIndex()).getLabel();
        txtSelectedValue.setText(String.format("%s, %s: %s", label, Formatter.formatMonth(this, report.serial),
                Formatter.formatAmount(entry.getY(), AppSettings.getInstance(this).getCurrency())));
        // The fade starts only when the strip is hidden, so moving between bars updates the text
        // without replaying the fade.
        if (layoutSelectedValue.getVisibility() != View.VISIBLE) ViewUtils.fadeView(layoutSelectedValue, View.VISIBLE);
    }

    /**
     * Month range, resource types shown and legend of the graph.
     */
    static final class Options implements Serializable {
        /**
         * Both ends default to 0; the settings screen refuses a fromMonth greater than toMonth.
         */
        int fromMonth = 0;
        int toMonth = 0;
        /**
         * Declared as ArrayList, a Serializable type, so Options can travel as an intent extra.
         */
        ArrayList<Resource> types = new ArrayList<>();
        boolean legend = true;
    }
}
