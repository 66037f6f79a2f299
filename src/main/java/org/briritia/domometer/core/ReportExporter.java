/*
 * Renders charges as text reports: a semicolon-separated CSV grid, an HTML table filled into a
 * template, and an HTML text list. The two HTML forms share sortedReadings, which orders the
 * filter range's charges by their counter's position in filter.ids. They show only charges of
 * listed counters whose raw value is not NaN. filter.levels chooses which columns or lines appear
 * and in what order; level n takes its label from the n-th entry of the readings array.
 */
package org.briritia.domometer.core;

import android.content.Context;

import com.annimon.stream.Collectors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.model.Charge;

@SuppressWarnings("SameParameterValue, unused")
public class ReportExporter {

    private static final String logTag = ReportExporter.class.getSimpleName();
    /**
     * Created lazily by getInstance; the report methods here are all static and do not use it.
     */
    private static ReportExporter instance = null;

    /**
     * CSV с разделителями ';'
     *
     * Метеры(собранные по идентификатору, тарифу) - столбцы
     * Тариф(собраны по номерам) - строки
     * В области данных показания
     */
    public static String toCsv(Context context, Collection<Charge> charges) {

        StringBuilder result = new StringBuilder();

        // Column keys in first-seen order, each built as counterId.tariffNumber, e.g. counter 7 on
        // tariff 0 gives "7.0".
        List<String> counters = new ArrayList<>();
        // Distinct tariffIndex values in first-seen order, one output row for each.
        List<Integer> tariffs = new ArrayList<>();
        // Reverse lookups from a column key or a tariffIndex to its position, filled only after
        // the header pass.
        Map<String, Integer> xKey = new HashMap<>();
        Map<Integer, Integer> yKey = new HashMap<>();

        // header and axis
        result.append("\uFEFF");
        // After the leading byte order mark, the top-left header cell is an empty quoted field.
        result.append("\"\"");
        result.append(";");
        // One pass writes each new column header and also collects the row keys, so the header
        // order matches the column order.
        for (Charge charge: charges) {

            String tag = String.format("%d.%d", charge.meter.counterId, charge.tariffNumber);
            if (!counters.contains(tag)) {
                counters.add(tag);
                result.append("\"");
                result.append(charge.meter.name);
                // Multi-tariff meters get a one-based tariff suffix, e.g. tariffNumber 1 becomes "
                // (T2)".
                if (charge.meter.tariffsCount > 1) {
                    result.append(String.format(" (T%d)", charge.tariffNumber + 1));
                }
                result.append("\"");
                result.append(";");
            }

            if (!tariffs.contains(charge.tariffIndex)) {
                tariffs.add(charge.tariffIndex);
            }
        }
        result.append("\n");

        // x axis
        for (int i = 0; i < counters.size(); ++i) {
            xKey.put(counters.get(i), i);
        }

        // y axis
        for (int i = 0; i < tariffs.size(); ++i) {
            yKey.put(tariffs.get(i), i);
        }

        // data
        Object[][] data = new Object[tariffs.size()][counters.size()];
        // Each charge goes into the cell of its row and column. A later charge for the same cell
        // overwrites an earlier one, and cells without a charge stay null.
        for (Charge charge: charges) {

            int counter = xKey.get(String.format("%d.%d", charge.meter.counterId, charge.tariffNumber));
            // Decimal points become commas, so a reading formatted as 12.5 is written as 12,5.
            data[yKey.get(charge.tariffIndex)][counter] = Formatter.formatNumber(charge.meter.format.digits, charge.rawValue).replace('.', ',');
        }

        // body
        for (int tariffIndex = 0; tariffIndex < tariffs.size(); ++tariffIndex) {

            result.append("\"");
            // Each row is labelled by Formatter.formatMonth applied to its tariffIndex value.
            result.append(Formatter.formatMonth(context, tariffs.get(tariffIndex)));
            result.append("\"");
            result.append(";");

            for (int counterIndex = 0; counterIndex < counters.size(); ++counterIndex) {
                result.append("\"");
                // Null cells are written as empty quoted fields; every line, the header included,
                // ends with a trailing semicolon.
                if (data[tariffIndex][counterIndex] != null) {
                    result.append(data[tariffIndex][counterIndex]);
                }
                result.append("\"");
                result.append(";");
            }

            result.append("\n");
        }

        return result.toString();
    }

    /**
     * Writes a header cell for each chosen level, then one row per shown charge with the meter
     * name in bold, and puts the rows in place of {table} in the template from
     * Formatter.readHtmlTable. Level values outside 1..6 produce no cell.
     */
    public static String toHtmlTable(Context context, Filter2 filter) {

        StringBuilder result = new StringBuilder();
        result.append("<tr><th>");
        result.append(context.getString(R.string.counter));
        String[] readings = context.getResources().getStringArray(R.array.listReadings);
        // Each entry in levels adds one header cell, so a level listed twice gives two columns.
        for (int i = 0; i < filter.levels.size(); ++i) {
            int level = filter.levels.get(i);
            if (level == 1) {
                result.append("</th><th>");
                result.append(readings[0]);
            }
            if (level == 2) {
                result.append("</th><th>");
                result.append(readings[1]);
            }
            if (level == 3) {
                result.append("</th><th>");
                result.append(readings[2]);
            }
            if (level == 4) {
                result.append("</th><th>");
                result.append(readings[3]);
            }
            if (level == 5) {
                result.append("</th><th>");
                result.append(readings[4]);
            }
            if (level == 6) {
                result.append("</th><th>");
                result.append(readings[5]);
            }
        }
        result.append("</th></tr>");

        for (Charge charge: sortedReadings(filter)) {

            // Charges of counters missing from filter.ids are skipped, and so are charges with a
            // NaN raw value, so those rows are left out rather than shown empty.
            if (!filter.ids.contains(charge.meter.counterId)) {
                continue;
            }

            if (Double.isNaN(charge.rawValue)) {
                continue;
            }

            result.append("<tr>");
            result.append("<td>");
            result.append("<b>");
            result.append(charge.meter.name);
            if (charge.meter.tariffsCount > 1) {
                result.append(String.format(" (T%d)", charge.tariffNumber + 1));
            }
            result.append("</b>");
            result.append("</td>");
            // Cells follow filter.levels in the same order as the header, so each value sits under
            // its label.
            for (int i = 0; i < filter.levels.size(); ++i) {
                int level = filter.levels.get(i);
                if (level == 1) {
                    result.append("<td>");
                    result.append(Formatter.formatNumber(charge.meter.format.digits, charge.rawValue));
                    result.append("</td>");
                }
                if (level == 2) {
                    result.append("<td>");
                    result.append(Formatter.formatNumber(charge.meter.format.digits, charge.initialValue));
                    result.append("</td>");
                }
                if (level == 3) {
                    result.append("<td>");
                    result.append(Formatter.formatNumber(charge.meter.format.digits, charge.difference));
                    result.append("</td>");
                }
                if (level == 4) {
                    result.append("<td>");
                    result.append(Formatter.formatAmount(charge.amount));
                    result.append("</td>");
                }
                if (level == 5) {
                    result.append("<td>");
                    result.append(CounterUtils.getCounterTypeName(context, charge.meter.resource));
                    result.append("</td>");
                }
                if (level == 6) {
                    result.append("<td>");
                    result.append(charge.meter.serialNumber);
                    result.append("</td>");
                }
            }
            result.append("</tr>");
        }

        return Formatter.readHtmlTable(context)
            .replace("{table}", result.toString());
    }

    /**
     * Orders charges by the index of their counterId in filter.ids. Ids that are not in the list
     * get -1 and sort first, but both callers skip those charges.
     */
    private static List<Charge> sortedReadings(Filter2 filter) {

        return com.annimon.stream.Stream.of(filter.range.charges)
                .sorted((left, right) -> {

                    int indexLeft = filter.ids.indexOf(left.meter.counterId);
                    int indexRight = filter.ids.indexOf(right.meter.counterId);
                    return indexLeft - indexRight;
                })
                .collect(Collectors.toList());
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ReportExporter getInstance() {
        if (instance == null) {
            instance = new ReportExporter();
        }
        return instance;
    }

    /**
     * Text form of the HTML table: each shown charge gets a bold counter label with the meter
     * name, then one "label: value" line for each level, with a blank line between entries.
     */
    public static String toHtmlText(Context context, Filter2 filter) {

        StringBuilder result = new StringBuilder();

        result.append("<br><br>");

        String[] readings = context.getResources().getStringArray(R.array.listReadings);

        for (Charge charge: sortedReadings(filter)) {

            if (!filter.ids.contains(charge.meter.counterId)) {
                continue;
            }

            if (Double.isNaN(charge.rawValue)) {
                continue;
            }

            result.append("<b>");
            result.append(context.getString(R.string.counter));
            result.append("</b>");
            result.append(": ");
            result.append(charge.meter.name);
            if (charge.meter.tariffsCount > 1) {
                result.append(String.format(" (T%d)", charge.tariffNumber + 1));
            }
            result.append("<br>");

            for (int i = 0; i < filter.levels.size(); ++i) {
                int level = filter.levels.get(i);
                if (level == 1) {
                    result.append(readings[0]);
                    result.append(": ");
                    result.append(Formatter.formatNumber(charge.meter.format.digits, charge.rawValue));
                    result.append("<br>");
                }
                if (level == 2) {
                    result.append(readings[1]);
                    result.append(": ");
                    result.append(Formatter.formatNumber(charge.meter.format.digits, charge.initialValue));
                    result.append("<br>");
                }
                if (level == 3) {
                    result.append(readings[2]);
                    result.append(": ");
                    result.append(Formatter.formatNumber(charge.meter.format.digits, charge.difference));
                    result.append("<br>");
                }
                if (level == 4) {
                    result.append(readings[3]);
                    result.append(": ");
                    result.append(Formatter.formatAmount(charge.amount));
                    result.append("<br>");
                }
                if (level == 5) {
                    result.append(readings[4]);
                    result.append(": ");
                    result.append(CounterUtils.getCounterTypeName(context, charge.meter.resource));
                    result.append("<br>");
                }
                if (level == 6) {
                    result.append(readings[5]);
                    result.append(": ");
                    result.append(charge.meter.serialNumber);
                    result.append("<br>");
                }
            }
            result.append("<br>");
        }

        return result.toString();
    }
}
