/*
 * Draws a bar chart of bills per calculation period, with one red bar for the charged amount and
 * one green bar for the amount due at each x position. loadChart runs BillsLoader in the
 * background and, on success, posts updateChart onto the chart view. updateChart filters the
 * loaded bills and builds the two data sets, attaching a Statement to each bar. Tapping a bar
 * shows its month, and the details button opens a dialog of amounts for that bar. The settings
 * screen edits the chart options, and an EventBus data-change event, received only between onStart
 * and onStop, triggers a full reload.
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
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.ReadingState;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Statement;
import org.briritia.domometer.settings.AppSettings;

public class BillsGraphActivity extends HousePickerActivity implements OnChartValueSelectedListener {
    @BindView(R.id.toolbarLayout) protected ToolbarLayout toolbarLayout;
    @BindView(R.id.chart) protected BarChart chartView;
    @BindView(R.id.layoutSelectedValue) protected View layoutSelectedValue;
    @BindView(R.id.txtSelectedValue) protected TextView txtSelectedValue;

    /**
     * State read by updateChart: bills are the calculations to plot, billCategories the categories
     * searched for the subtitle, and settings the chart options, whose enabled flag switches the
     * legend.
     */
    List<Meter> billCategories = null;
    List<Calculation> bills = null;
    String houseName = null;
    ReadingState settings = null;

    static final Integer getBillId(Calculation input) { return input.serial; }
    static final Integer getBillKey(Calculation input) { return input.serial; }

    public static void start(Context context) {
        Intent intent = new Intent(context, BillsGraphActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * updateChart runs 50 ms after a successful load, posted on the chart view so that it runs on
     * the UI thread. A load failure shows the database error dialog instead.
     */
    private void loadChart() {
        Tasks.taskOf(new BillsLoader(this))
             .onSuccess(() -> chartView.postDelayed(this::updateChart, 50))
             .onError(error -> ErrorDialog.showDatabaseError(BillsGraphActivity.this, error))
             .execute(this);
    }

    /**
     * Rebuilds the whole chart from the current state: the subtitle, two aligned bar series and
     * the x-axis labels. It is used after a reload and also after settings change without
     * reloading.
     */
    private void updateChart() {
        //noinspection unchecked
        List<Calculation> idMapped = Stream.of(bills)
                .filter(new BillIdMapper(BillsGraphActivity.this))
                .collect(Collectors.toList());
        // The first category accepted by BillCategoryFilter supplies the subtitle "house /
        // category". With no match, the subtitle is the house name alone.
        Optional<Meter> selection = Stream.of(billCategories)
                .filter(new BillCategoryFilter(BillsGraphActivity.this))
                .findFirst();

        toolbarLayout.getToolbar().setSubtitle(selection.isPresent()
                ? String.format("%s / %s", houseName, selection.get().title)
                : houseName);

        int count = idMapped.size();
        boolean noData = true;

        // Series indexes: 0 is charged and 1 is payed. The values, sets, colors and labels arrays
        // are all indexed this way, so the loops run over indexes 0 to countPayed.
        int countCharged = 0;
        int countPayed = 1;
        ArrayList<ArrayList<BarEntry>> values = new ArrayList<>();
        for (int i = 0; i < countPayed + 1; i++) values.add(new ArrayList<>());

        BarDataSet sets[] = new BarDataSet[countPayed + 1];
        Integer colors[] = new Integer[] {
                ContextCompat.getColor(this, R.color.colorRed),
                ContextCompat.getColor(this, R.color.colorGreen) };
        String labels[] = new String[] {
                getString(R.string.graph_bills_charged),
                getString(R.string.graph_bills_payed) };

        // x is the calculation's position in idMapped, and calculations without a matching
        // statement leave a gap. For example, with three calculations where only the first and
        // third have a summary statement, bars appear at x = 0 and x = 2 and nothing at x = 1.
        for (int x = 0; x < count; x++) {
            Calculation input = idMapped.get(x);
            //noinspection unchecked
            Optional<Statement> statement = Stream.of(input.statements)
                    .filter(new BillSummaryMapper(BillsGraphActivity.this))
                    .findFirst();
            if (statement.isPresent()) {
                noData = false;
                // Both bars at one x carry the same Statement as their data, so a tap on either
                // bar gives the same month and details.
                values.get(countCharged).add(new BarEntry(x, (float) statement.get().chargedAmount, statement.get()));
                values.get(countPayed).add(new BarEntry(x, (float) statement.get().amountDue, statement.get()));
            }
        }
        if (!noData) {
            for (int i = 0; i <= countPayed; i++) {
                sets[i] = new BarDataSet(values.get(i), labels[i]);
                sets[i].setColor(colors[i]);
                sets[i].setHighLightColor(ContextCompat.getColor(this, R.color.colorAccent));
                sets[i].setHighLightAlpha(255);
                sets[i].setDrawValues(false);
            }

            BarData data = new BarData(sets);
            data.setHighlightEnabled(true);

            // Formatter
            MonthAxisFormatter formatter = new MonthAxisFormatter(this, idMapped);

            // Chart
            chartView.setData(data);
            // Axes
            XAxis xAxis = chartView.getXAxis();
            xAxis.setLabelCount(4);
            // A granularity of 1 keeps axis labels on whole x values, the only positions where
            // bars sit.
            xAxis.setGranularity(1.0f);
            xAxis.setValueFormatter(formatter);

            chartView.setFitBars(true);
            chartView.getLegend().setEnabled(settings.enabled);
        }
        // With no entries at all, the chart is cleared, so its no-data text shows, and the
        // selected-value panel is hidden because no bar can stay highlighted.
        if (noData) {
            chartView.clear();
            layoutSelectedValue.setVisibility(View.INVISIBLE);
        }
        chartView.animateY(500, Easing.EasingOption.Linear);
        chartView.invalidate();
    }

    /**
     * Delivered on the main thread, and only while the activity is registered between onStart and
     * onStop. It drops the current settings and reloads everything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        settings = null;
        loadChart();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bills_graph_layout);
        ButterKnife.bind(this);

        // Chart setup that does not depend on data: a no-data message, a wrapping legend, zoom and
        // drag, and this activity as the selection listener.
        chartView.setDescription(null);
        chartView.setNoDataText(getString(R.string.graph_no_data_to_display));
        chartView.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        chartView.getLegend().setWordWrapEnabled(true);
        chartView.setScaleEnabled(true);
        chartView.setDragEnabled(true);
        chartView.setPinchZoom(true);
        chartView.setOnChartValueSelectedListener(this);

        loadChart();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bills_graph, menu);
        ViewUtils.tintMenuIcons(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onNothingSelected() { ViewUtils.fadeView(layoutSelectedValue, View.INVISIBLE); }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. The settings item passes the current settings to the settings screen,
        // whose result replaces them and redraws the chart from data already loaded.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else if (item.getItemId() == R.id.menu_settings) {
            BillsGraphSettingsActivity
                    .start(this, settings, result -> {
                        settings = result;
                        updateChart();
                    });
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btnShowDetails) protected void onShowDetailsClicked(View view) {
        // Only the first highlight is used. Its entry's data is the Statement attached in
        // updateChart, and the dialog shows that statement's month above its charged, payed and
        // total amounts in the configured currency.
        Highlight highlights[] = chartView.getHighlighted();
        if (highlights != null && highlights.length > 0) {
            BarData data = (BarData)chartView.getData();
            Entry selected = data.getEntryForHighlight(highlights[0]);
            Statement statement = (Statement) selected.getData();

            StringBuilder message = new StringBuilder();
            String editor = AppSettings.getInstance(this).getCurrency();
            message.append(getString(R.string.graph_bills_charged)).append(": ").append(Formatter.formatAmount(statement.chargedAmount, editor))
                    .append("\n");
            message.append(getString(R.string.graph_bills_payed)).append(": ").append(Formatter.formatAmount(statement.amountDue, editor))
                    .append("\n");
            message.append(getString(R.string.graph_bills_amount)).append(": ").append(Formatter.formatAmount(statement.totalCharged, editor));

            new MessageDialog(this)
                    .setMessage(Formatter.formatMonth(this, statement.sequence))
                    .setMessage2(message.toString())
                    .setPositiveButton(R.string.ok)
                    .show();
        }
    }

    /**
     * Registering here and unregistering in onStop keeps data-change events limited to while the
     * activity is started.
     */
    @Override protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onValueSelected(Entry entry, Highlight highlight) {
        Statement statement = (Statement)entry.getData();
        txtSelectedValue.setText(Formatter.formatMonth(this, statement.sequence));
        // Fades the panel in only when it is not already visible, so selecting another bar just
        // updates the text.
        if (layoutSelectedValue.getVisibility() != View.VISIBLE) ViewUtils.fadeView(layoutSelectedValue, View.VISIBLE);
    }
}
