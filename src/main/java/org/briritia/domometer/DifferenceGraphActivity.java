/*
 * Draws the chosen counter's monthly consumption as a line chart and shows the month and value of
 * a tapped point. reload runs DifferenceGraphLoader in the background, and on success updateChart
 * reads the houseAddress, counters, readings and settings fields on the UI thread. The settings
 * screen reports back through DifferenceGraphRangeCallback. A Placeholder event drops the settings
 * and reloads, and events arrive only between onStart and onStop.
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.SafeLineChartRenderer;
import org.briritia.domometer.core.Settings2;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.Meter2;

/**
 * Line chart of the monthly consumption (difference of readings) of one counter of the active
 * house. The counter, the month range and the legend come from Settings2 edited in the settings
 * screen.
 */
public class DifferenceGraphActivity extends HousePickerActivity implements OnChartValueSelectedListener {
    @BindView(R.id.toolbarLayout) protected ToolbarLayout toolbarLayout;
    @BindView(R.id.chart) protected LineChart chartView;
    @BindView(R.id.layoutSelectedValue) protected View layoutSelectedValue;
    @BindView(R.id.txtSelectedValue) protected TextView txtSelectedValue;

    /**
     * These start null. updateChart reads them after the loader task succeeds, and the filters and
     * axis formatter it creates receive this activity so they can read them too.
     */
    String houseAddress = null;
    List<Meter2> counters = null;
    List<Charge> readings = null;
    Settings2 settings = null;

    /**
     * Both return the same value, the reading's tariffIndex. The rest of the file treats
     * tariffIndex as the month, since it passes it to formatMonth.
     */
    static Integer lowerBound(Charge reading) { return reading.tariffIndex; }
    static Integer upperBound(Charge reading) { return reading.tariffIndex; }

    public static void start(Context context) {
        Intent intent = new Intent(context, DifferenceGraphActivity.class);
        // The no-animation flag makes the new screen appear without a transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Loads again for the current settings; null settings start from the first counter and the
     * full range of its readings.
     */
    void reload() {
        // On success the chart is drawn 50 ms later through the chart view's post queue, on the UI
        // thread. A failure shows the database error dialog instead.
        Tasks.taskOf(new DifferenceGraphLoader(this))
             .onSuccess(() -> chartView.postDelayed(this::updateChart, 50))
             .onError(error -> ErrorDialog.showDatabaseError(DifferenceGraphActivity.this, error))
             .execute(this);
    }

    private void updateChart() {
        //noinspection unchecked
        Optional<Meter2> counter = Stream.of(counters).filter(new DifferenceGraphSelectedIdFilter(this)).findFirst();
        //noinspection unchecked
        List<Charge> shown = (List<Charge>) Stream.of(readings).filter(new DifferenceGraphRangeFilter(this)).collect(Collectors.toList());

        toolbarLayout.getToolbar().setSubtitle(counter.isPresent()
                ? String.format("%s / %s", houseAddress, counter.get().name)
                : houseAddress);

        if (counter.isPresent() && shown.size() > 0) {
            ArrayList<Entry> values = new ArrayList<>();
            // x is the position in the shown list, not the month. For example, three readings get
            // x 0, 1 and 2, and the axis formatter maps each index back to its reading. Each entry
            // carries its Charge so that selection and details can read it.
            for (int x = 0; x < shown.size(); x++) {
                values.add(new Entry(x, (float) shown.get(x).difference, shown.get(x)));
            }
            LineDataSet set = new LineDataSet(values, counter.get().name);
            set.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            set.setCircleColor(ContextCompat.getColor(this, R.color.colorPrimary));
            set.setHighLightColor(ContextCompat.getColor(this, R.color.colorAccent));
            set.setDrawValues(false);

            LineData data = new LineData(set);
            data.setHighlightEnabled(true);

            chartView.setData(data);
            XAxis xAxis = chartView.getXAxis();
            xAxis.setLabelCount(4);
            // Granularity 1 stops the axis from labelling fractional positions such as 0.5, which
            // match no reading.
            xAxis.setGranularity(1.0f);
            xAxis.setValueFormatter(new DifferenceGraphAxisFormatter(this, shown));

            // The legend follows settings.notificationsEnabled, which the settings screen sets
            // from its legend editor.
            chartView.getLegend().setEnabled(settings.notificationsEnabled);
        } else {
            // With no counter, or no readings in range, the chart shows its no-data text and the
            // selected-value box is hidden.
            chartView.clear();
            layoutSelectedValue.setVisibility(View.INVISIBLE);
        }
        chartView.animateY(500, Easing.EasingOption.Linear);
        chartView.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        // The settings are dropped before reloading, so after a data change the graph returns to
        // the loader's defaults.
        settings = null;
        reload();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_difference_graph);
        ButterKnife.bind(this);

        // The renderer and chart options are set before reload, so the first data drawn already
        // uses them.
        chartView.setRenderer(new SafeLineChartRenderer(chartView));
        chartView.setDescription(null);
        chartView.setNoDataText(getString(R.string.graph_no_data_to_display));
        chartView.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        chartView.getLegend().setWordWrapEnabled(true);
        chartView.setScaleEnabled(true);
        chartView.setDragEnabled(true);
        chartView.setPinchZoom(true);
        chartView.setOnChartValueSelectedListener(this);

        reload();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bills_graph, menu);
        ViewUtils.tintMenuIcons(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Home calls onBackPressed and still falls through to the base class. Settings opens the
        // settings screen with the current settings and a callback for its result.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else if (item.getItemId() == R.id.menu_settings) {
            DifferenceGraphSettingsActivity.start(this, settings, new DifferenceGraphRangeCallback(this));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onNothingSelected() { ViewUtils.fadeView(layoutSelectedValue, View.INVISIBLE); }

    /**
     * The selected month's reading, previous reading and consumption.
     */
    @OnClick(R.id.btnShowDetails) protected void onShowDetailsClicked(View view) {
        // Only the first highlight is used. With none, the button does nothing.
        Highlight highlights[] = chartView.getHighlighted();
        if (highlights != null && highlights.length > 0) {
            // This cast holds because updateChart stores a Charge as the data of every entry.
            Charge reading = (Charge) chartView.getData().getEntryForHighlight(highlights[0]).getData();

            StringBuilder message = new StringBuilder();
            message.append(getString(R.string.counter_value)).append(": ").append(Formatter.formatNumber(reading.rawValue)).append("\n");
            message.append(getString(R.string.consumption)).append(": ").append(Formatter.formatNumber(reading.difference)).append("\n");
            message.append(getString(R.string.amount)).append(": ").append(Formatter.formatAmount(reading.amount));

            new MessageDialog(this)
                    .setMessage(Formatter.formatMonth(this, reading.tariffIndex))
                    .setMessage2(message.toString())
                    .setPositiveButton(R.string.ok)
                    .show();
        }
    }

    @Override protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events reach only a started
        // activity. EventBus rejects registering the same subscriber twice, and this pairing
        // avoids that.
        EventBus.getDefault().register(this);
    }

    @Override protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the month and consumption of the selected point.
     */
    @Override public void onValueSelected(Entry entry, Highlight highlight) {
        Charge reading = (Charge) entry.getData();
        txtSelectedValue.setText(String.format("%s: %s", Formatter.formatMonth(this, reading.tariffIndex), Formatter.formatNumber(reading.difference)));
        // The fade runs only when the box is not yet visible, so moving from point to point does
        // not restart it.
        if (layoutSelectedValue.getVisibility() != View.VISIBLE) ViewUtils.fadeView(layoutSelectedValue, View.VISIBLE);
    }
}
