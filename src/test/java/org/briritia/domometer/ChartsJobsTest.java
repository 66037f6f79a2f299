/*
 * Checks each chart against numbers worked out from the fixture. Every test opens one chart from
 * the drawer's charts section and compares its data sets, labels and x-axis month labels with
 * values derived from the readings, tariffs and payments. It then edits and saves the chart's
 * settings and checks that the same chart shows the new options. Small helpers turn chart data
 * into plain lists, so a whole series can be compared with assertEquals.
 */
package org.briritia.domometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briritia.domometer.core.CounterUtils;
import org.briritia.domometer.model.Resource;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chart jobs, each opened from the drawer's charts section on three months of readings and
 * payments.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsJobsTest {
    /**
     * JUnit creates a new test instance per method, so each test gets its own host and months.
     */
    private final ChartsJobsSupport app = new ChartsJobsSupport();

    @Before
    public void threeMonthsEntered() throws Exception {
        // Data is entered before launch, so MainActivity starts on a filled cache.
        app.enterThreeMonths();
        app.launch();
    }

    /**
     * The resource's display name, which the payment charts use as slice and data set labels.
     */
    private String type(Resource resource) {
        return CounterUtils.getCounterTypeName(app.main, resource);
    }

    private String month(int index) {
        return Formatter.formatMonth(app.main, app.months[index]);
    }

    /**
     * The Y values of one data set in entry order, so a whole series compares as a list.
     */
    private static List<Float> values(ChartData<?> data, int set) {
        IDataSet<?> dataSet = data.getDataSetByIndex(set);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < dataSet.getEntryCount(); i++) values.add(dataSet.getEntryForIndex(i).getY());
        return values;
    }

    private static List<String> labels(ChartData<?> data) {
        List<String> labels = new ArrayList<>();
        for (IDataSet<?> set : data.getDataSets()) labels.add(set.getLabel());
        return labels;
    }

    /**
     * Asks the x-axis formatter for labels at x = 0 to count-1. x counts the shown months, so
     * after a from-month change x=0 is that month.
     */
    private static List<String> axis(XAxis axis, int count) {
        List<String> labels = new ArrayList<>();
        for (int x = 0; x < count; x++) labels.add(axis.getValueFormatter().getFormattedValue(x, axis));
        return labels;
    }

    @Test
    public void paymentsDiagramSharesAMonthByKindOfPayment() throws Exception {
        PaymentsDiagramActivity diagram = app.openChart(R.id.diagramPayments, PaymentsDiagramActivity.class);
        IPieDataSet slices = diagram.chartView.getData().getDataSet();
        // The current month's charges per resource: water 20*45=900 and light 200*5=1000.
        assertEquals(2, slices.getEntryCount());
        assertEquals(type(Resource.COLD_WATER), slices.getEntryForIndex(0).getLabel());
        assertEquals(900f, slices.getEntryForIndex(0).getValue(), 0.01f);
        assertEquals(type(Resource.ELECTRICITY), slices.getEntryForIndex(1).getLabel());
        assertEquals(1000f, slices.getEntryForIndex(1).getValue(), 0.01f);
        // The slice share is 900/1900*100 = 47.37, formatted with one decimal and a percent sign.
        assertEquals("47.4%", slices.getValueFormatter().getFormattedValue(900f / 1900f * 100f, slices.getEntryForIndex(0), 0, null));

        PaymentsDiagramSettingsActivity settings = app.settings(diagram, PaymentsDiagramSettingsActivity.class);
        // Month 0 gives water 10*40=400 and light 100*5=500.
        settings.editMonth.setMonthYear(app.months[0]);
        settings.editLegend.setChecked(false);
        settings.editShowLabels.setChecked(false);
        app.save(settings);

        assertTrue(settings.isFinishing());
        PieData data = diagram.chartView.getData();
        assertEquals(400f, data.getDataSet().getEntryForIndex(0).getValue(), 0.01f);
        assertEquals(500f, data.getDataSet().getEntryForIndex(1).getValue(), 0.01f);
        assertTrue(diagram.chartView.getCenterText().toString().startsWith(month(0)));
        assertFalse(diagram.chartView.getLegend().isEnabled());
        assertFalse(diagram.chartView.isDrawEntryLabelsEnabled());
    }

    @Test
    public void paymentsGraphShowsChargesByMonthAndTheTappedValue() throws Exception {
        PaymentsGraphActivity graph = app.openChart(R.id.graphPayments, PaymentsGraphActivity.class);
        BarData data = graph.chartView.getData();
        assertEquals(Arrays.asList(type(Resource.COLD_WATER), type(Resource.ELECTRICITY)), labels(data));
        // Water charges: 10*40=400, 15*40=600, 20*45=900.
        assertEquals(Arrays.asList(400f, 600f, 900f), values(data, 0));
        // Light charges: 100*5=500, 150*5=750, 200*5=1000.
        assertEquals(Arrays.asList(500f, 750f, 1000f), values(data, 1));
        assertEquals(Arrays.asList(month(0), month(1), month(2)), axis(graph.chartView.getXAxis(), 3));

        // Selects x=2, data set 1: light in the third month, charged 1000, shown with two
        // decimals.
        graph.chartView.highlightValue(2, 1);
        String selected = ((TextView) graph.findViewById(R.id.txtSelectedValue)).getText().toString();
        assertTrue(selected, selected.contains(type(Resource.ELECTRICITY)) && selected.contains(month(2)) && selected.contains("1000.00"));

        PaymentsGraphSettingsActivity settings = app.settings(graph, PaymentsGraphSettingsActivity.class);
        // Keeping only water from months[1] leaves water's 600 and 900 at x=0 and 1.
        settings.editCounterTypes.setCheckedValues(Arrays.asList(Resource.COLD_WATER));
        settings.editFromMonth.setMonthYear(app.months[1]);
        settings.editLegend.setChecked(false);
        app.save(settings);

        data = graph.chartView.getData();
        assertEquals(Arrays.asList(type(Resource.COLD_WATER)), labels(data));
        assertEquals(Arrays.asList(600f, 900f), values(data, 0));
        assertEquals(Arrays.asList(month(1), month(2)), axis(graph.chartView.getXAxis(), 2));
        assertFalse(graph.chartView.getLegend().isEnabled());
    }

    @Test
    public void tariffGraphFollowsACountersPriceOverTheMonths() throws Exception {
        TariffGraphActivity graph = app.openChart(R.id.graphTariffs, TariffGraphActivity.class);
        assertEquals(Arrays.asList(app.main.getString(R.string.rate)), labels(graph.chartView.getData()));
        // The rate per month, with the change before the third month: 40, 40, 45.
        assertEquals(Arrays.asList(40f, 40f, 45f), values(graph.chartView.getData(), 0));
        assertEquals(Arrays.asList(month(0), month(1), month(2)), axis(graph.chartView.getXAxis(), 3));

        TariffGraphSettingsActivity settings = app.settings(graph, TariffGraphSettingsActivity.class);
        // Choosing light from months[1] gives its two rates of 5, and the toolbar subtitle ends
        // with that counter's name.
        settings.editCounter.setCheckedValue(app.light.counterId);
        settings.editFromMonth.setMonthYear(app.months[1]);
        app.save(settings);

        assertEquals(Arrays.asList(5f, 5f), values(graph.chartView.getData(), 0));
        assertTrue(graph.toolbarLayout.getToolbar().getSubtitle().toString().endsWith("Свет"));

        // Row 1 of the tariffs list is expanded and its graph editor tapped. The graph opens on
        // the water counter and again covers all three months, so the from-month chosen in the
        // earlier graph does not limit it.
        View row = ChartsJobsSupport.row(app.section(R.id.drawer_item_tariffs).getView(), 1);
        row.findViewById(R.id.expander).performClick();
        app.host.settle();
        row.findViewById(R.id.rowTariffsGraph).findViewById(R.id.whole).performClick();
        app.host.settle();
        TariffGraphActivity fromRow = app.follow(app.main, TariffGraphActivity.class);
        assertEquals(app.water.counterId, fromRow.counterState.id.longValue());
        assertEquals(Arrays.asList(40f, 40f, 45f), values(fromRow.chartView.getData(), 0));
    }

    @Test
    public void differenceGraphShowsACountersConsumptionByMonth() throws Exception {
        DifferenceGraphActivity graph = app.openChart(R.id.graphDifference, DifferenceGraphActivity.class);
        assertEquals(Arrays.asList("Вода"), labels(graph.chartView.getData()));
        // Consumption is each reading minus the one before it: 10, then 25-10=15, then 45-25=20.
        assertEquals(Arrays.asList(10f, 15f, 20f), values(graph.chartView.getData(), 0));
        assertEquals(Arrays.asList(month(0), month(1), month(2)), axis(graph.chartView.getXAxis(), 3));

        DifferenceGraphSettingsActivity settings = app.settings(graph, DifferenceGraphSettingsActivity.class);
        settings.editCounter.setCheckedValue(app.light.counterId);
        settings.editFromMonth.setMonthYear(app.months[1]);
        settings.editLegend.setChecked(false);
        app.save(settings);

        assertEquals(Arrays.asList("Свет"), labels(graph.chartView.getData()));
        // Light from months[1]: 250-100=150 and 450-250=200.
        assertEquals(Arrays.asList(150f, 200f), values(graph.chartView.getData(), 0));
        assertFalse(graph.chartView.getLegend().isEnabled());
    }

    @Test
    public void billsGraphComparesChargedAndPaidAndShowsASelectedMonth() throws Exception {
        BillsGraphActivity graph = app.openChart(R.id.graphBills, BillsGraphActivity.class);
        BarData data = graph.chartView.getData();
        assertEquals(Arrays.asList(app.main.getString(R.string.graph_bills_charged), app.main.getString(R.string.graph_bills_payed)), labels(data));
        // Charged is the sum over both counters: 400+500, 600+750, 900+1000. Paid is the amount
        // entered each month.
        assertEquals(Arrays.asList(900f, 1350f, 1900f), values(data, 0));
        assertEquals(Arrays.asList(900f, 1350f, 1600f), values(data, 1));

        BillsGraphSettingsActivity settings = app.settings(graph, BillsGraphSettingsActivity.class);
        settings.editFromMonth.setMonthYear(app.months[1]);
        app.save(settings);

        data = graph.chartView.getData();
        assertEquals(Arrays.asList(1350f, 1900f), values(data, 0));
        assertEquals(Arrays.asList(month(1), month(2)), axis(graph.chartView.getXAxis(), 2));

        // With the chart starting at months[1], x=1 is the third month.
        graph.chartView.highlightValue(1, 0);
        assertEquals(month(2), ((TextView) graph.findViewById(R.id.txtSelectedValue)).getText().toString());
        graph.findViewById(R.id.btnShowDetails).performClick();
        app.host.settle();
        View details = ShadowDialog.getLatestDialog().findViewById(R.id.txtValue);
        String text = ((TextView) details).getText().toString();
        // The details dialog shows that month's charged 1900 and paid 1600 with two decimals.
        assertTrue(text, text.contains("1900.00") && text.contains("1600.00"));
    }
}
