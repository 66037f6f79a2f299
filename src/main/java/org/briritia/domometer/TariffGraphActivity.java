/*
 * Draws how the prices of one counter's tariffs change from month to month. refresh runs a
 * TariffGraphLoader task with this activity and, on success, posts updateChart 50 ms later.
 * updateChart reads the counter, house text and tariffs held in the fields, keeps the tariffs
 * TariffGraphFilter accepts, and draws one to three price series. Tapping a point fills the
 * selected-value panel, and the details button opens a dialog for the highlighted month. The
 * settings menu opens TariffGraphSettingsActivity with the current counterState. A Placeholder
 * event on the bus clears that state and reloads, and the bus subscription lasts from onStart to
 * onStop.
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.briritia.domometer.controls.ToolbarLayout;
import org.briritia.domometer.core.CounterState;
import org.briritia.domometer.core.SafeLineChartRenderer;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.ErrorDialog;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.events.Placeholder;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Tariff;
import org.briritia.domometer.settings.AppSettings;

/**
 * Line chart of the prices of one tariff of a counter over the months. The counter and the month
 * range come from a CounterState edited in the settings screen.
 */
public class TariffGraphActivity extends HousePickerActivity implements OnChartValueSelectedListener {
    @BindView(R.id.toolbarLayout) protected ToolbarLayout toolbarLayout;
    @BindView(R.id.chart) protected LineChart chartView;
    @BindView(R.id.layoutSelectedValue) protected View layoutSelectedValue;
    @BindView(R.id.txtSelectedValue) protected TextView txtSelectedValue;

    /**
     * These start null; updateChart reads them only from the success path of refresh, and the
     * settings menu passes counterState on as it stands.
     */
    String houseSettings = null;
    List<Meter2> counters = null;
    CounterState counterState = null;
    Meter2 counter = null;
    List<Tariff> tariffs = null;

    /**
     * Both give the tariff's variant, the value this class formats as the tariff's month in the
     * selection and details texts.
     */
    static Integer startMonthOf(Tariff tariff) { return tariff.variant; }
    static Integer endMonthOf(Tariff tariff) { return tariff.variant; }

    static String formatAxisValue(float value) { return Formatter.formatAmount(value); }

    /**
     * Opens the graph with no extras and with no transition animation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TariffGraphActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Opens the graph of one tariff of a counter.
     */
    public static void start(Context context, long counterId, int tariffIndex) {
        // Carries the counter id and the tariff index for the load as intent extras.
        Intent intent = new Intent(context, TariffGraphActivity.class);
        intent.putExtra("Extra.CounterId", counterId);
        intent.putExtra("Extra.TariffIndex", tariffIndex);
        context.startActivity(intent);
    }

    /**
     * Loads again for the current counter state; a null state starts from the intent extras or
     * the first counter.
     */
    void refresh() {
        // The chart is drawn from a delayed post rather than directly in the success callback; on
        // a database error only the error dialog shows and the chart is not touched.
        Tasks.taskOf(new TariffGraphLoader(this))
             .onSuccess(() -> chartView.postDelayed(this::updateChart, 50))
             .onError(error -> ErrorDialog.showDatabaseError(TariffGraphActivity.this, error))
             .execute(this);
    }

    /**
     * The line and point circles use the given color, highlights use the accent color, and no
     * values are drawn beside the points.
     */
    private LineDataSet seriesOf(List<Entry> values, int labelId, int colorId) {
        LineDataSet set = new LineDataSet(values, getString(labelId));
        set.setColor(ContextCompat.getColor(this, colorId));
        set.setCircleColor(ContextCompat.getColor(this, colorId));
        set.setHighLightColor(ContextCompat.getColor(this, R.color.colorAccent));
        set.setDrawValues(false);
        return set;
    }

    private void updateChart() {
        //noinspection unchecked
        List<Tariff> shown = (List<Tariff>) Stream.of(tariffs).filter(new TariffGraphFilter(this)).collect(Collectors.toList());

        // The subtitle reads "house / counter" while a counter is set and only the house text
        // otherwise.
        toolbarLayout.getToolbar().setSubtitle(counter != null
                ? String.format("%s / %s", houseSettings, counter.name)
                : houseSettings);

        if (shown.size() > 0) {
            // The first price always shows; the second and third only when some month has a tier
            // that uses them.
            int tiers = 0;
            // tiers is the highest tariffType among the kept tariffs: types 0, 1 and 0 give 1, so
            // the base and first-tier series show, and the second-tier list is built but not
            // added.
            for (Tariff tariff : shown) tiers = Math.max(tiers, tariff.tariffType);
            ArrayList<Entry> rates = new ArrayList<>();
            ArrayList<Entry> rates1 = new ArrayList<>();
            ArrayList<Entry> rates2 = new ArrayList<>();
            // Each entry's x is its index in shown, not a month number, and each entry carries its
            // Tariff as data so that selection and the details dialog can read the month and
            // prices back.
            for (int x = 0; x < shown.size(); x++) {
                Tariff tariff = shown.get(x);
                rates.add(new Entry(x, (float) tariff.rate, tariff));
                rates1.add(new Entry(x, (float) tariff.rate1, tariff));
                rates2.add(new Entry(x, (float) tariff.rate2, tariff));
            }
            List<ILineDataSet> sets = new ArrayList<>();
            sets.add(seriesOf(rates, R.string.rate, R.color.colorPrimary));
            if (tiers >= 1) sets.add(seriesOf(rates1, R.string.rate1, R.color.colorGreen));
            if (tiers >= 2) sets.add(seriesOf(rates2, R.string.rate2, R.color.colorRed));

            LineData data = new LineData(sets);
            data.setHighlightEnabled(true);

            chartView.setData(data);
            XAxis xAxis = chartView.getXAxis();
            // A granularity of 1 keeps axis labels on whole x steps, so no label falls between two
            // months.
            xAxis.setLabelCount(4);
            xAxis.setGranularity(1.0f);
            // The axis formatter gets the same shown list, whose order matches the x indexes.
            xAxis.setValueFormatter(new TariffAxisFormatter(this, shown));
            chartView.getAxisLeft().setValueFormatter(TariffGraphLabelFormatter.INSTANCE);
            chartView.getAxisRight().setValueFormatter(TariffGraphLabelFormatter.INSTANCE);
        } else {
            // With nothing to show, the chart is cleared and the selected-value panel hidden,
            // since an earlier selection no longer has a point.
            chartView.clear();
            layoutSelectedValue.setVisibility(View.INVISIBLE);
        }
        // The animation and redraw run in both branches.
        chartView.animateY(500, Easing.EasingOption.Linear);
        chartView.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Placeholder event) {
        // The state is dropped before reloading, so the load after a data change runs from a null
        // state.
        counterState = null;
        refresh();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariff_graph);
        ButterKnife.bind(this);

        // The chart is fully set up, listener included, before refresh runs, so the first data
        // lands on a configured view.
        chartView.setRenderer(new SafeLineChartRenderer(chartView));
        chartView.setDescription(null);
        chartView.setNoDataText(getString(R.string.graph_no_data_to_display));
        chartView.setNoDataTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        chartView.getLegend().setWordWrapEnabled(true);
        chartView.setScaleEnabled(true);
        chartView.setDragEnabled(true);
        chartView.setPinchZoom(true);
        chartView.setOnChartValueSelectedListener(this);

        refresh();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bills_graph, menu);
        ViewUtils.tintMenuIcons(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back; both branches still pass the item on to super.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else if (item.getItemId() == R.id.menu_settings) {
            // The current counterState goes to the settings screen, and its result comes back
            // through TariffGraphResultCallback.
            TariffGraphSettingsActivity.start(this, counterState, new TariffGraphResultCallback(this));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The panel fades out when the selection is cleared.
     */
    @Override public void onNothingSelected() { ViewUtils.fadeView(layoutSelectedValue, View.INVISIBLE); }

    /**
     * The selected month's tariff with all its prices.
     */
    @OnClick(R.id.btnShowDetails) protected void onShowDetailsClicked(View view) {
        // Only the first highlight is used; with no highlight the button does nothing.
        Highlight highlights[] = chartView.getHighlighted();
        if (highlights != null && highlights.length > 0) {
            // The cast holds because every entry built in updateChart carries a Tariff as data.
            Tariff tariff = (Tariff) chartView.getData().getEntryForHighlight(highlights[0]).getData();

            new MessageDialog(this)
                    .setMessage(Formatter.formatMonth(this, tariff.variant))
                    .setMessage2(Formatter.formatTariff(tariff, AppSettings.getInstance(this).getCurrency()))
                    .setPositiveButton(R.string.ok)
                    .show();
        }
    }

    @Override protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so data-change events sent while the screen
        // is stopped do not reach onDataChanged.
        EventBus.getDefault().register(this);
    }

    @Override protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the month and the price of the selected point.
     */
    @Override public void onValueSelected(Entry entry, Highlight highlight) {
        Tariff tariff = (Tariff) entry.getData();
        // The y value is the price of the tapped series, which may be the base, first-tier or
        // second-tier rate.
        txtSelectedValue.setText(String.format("%s: %s", Formatter.formatMonth(this, tariff.variant),
                Formatter.formatAmount(entry.getY(), AppSettings.getInstance(this).getCurrency())));
        // The fade is skipped when the panel is already visible.
        if (layoutSelectedValue.getVisibility() != View.VISIBLE) ViewUtils.fadeView(layoutSelectedValue, View.VISIBLE);
    }
}
