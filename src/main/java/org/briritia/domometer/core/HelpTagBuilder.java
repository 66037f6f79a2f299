/*
 * Builds template variables, each made of a literal tag name, a localized description and a value,
 * and substitutes them into user text. Callers set bill, meter and services, or add counters and
 * exclusions, and then call replaceTags or getPreviewTags. buildTags adds month, date, address and
 * amount tags first. It then adds per-counter tags, taken from the bill's charges or, when there
 * is no bill, from each tariff of the added counters. Last come account and amount-due tags for
 * each bill statement or service. The shared withoutValues flag switches to preview mode, which
 * leaves out the date, reading, serial, type and bill tags.
 */
package org.briritia.domometer.core;

import android.content.Context;
import android.text.TextUtils;

import com.annimon.stream.Collectors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.Statement;
import org.briritia.domometer.model.TemplateVariable;

public final class HelpTagBuilder {

    /**
     * Counters whose tags are built when no bill is set; when a bill is set, its charges are used
     * instead.
     */
    private ArrayList<Meter2> counterReadings = new ArrayList<>();
    public ArrayList<Meter> services = new ArrayList<>();
    public Calculation bill = null;
    /**
     * Supplies the address tag through its owner field; it is read only together with bill, so it
     * must be set whenever bill is.
     */
    public Account2 meter = null;

    /**
     * Preview mode; once getPreviewTags sets it, it is never cleared, so every later build on this
     * builder is also a preview.
     */
    private boolean withoutValues = false;
    /**
     * Counter ids whose tags are skipped in both the charge branch and the counter branch of
     * buildTags.
     */
    private ArrayList<Long> excludedIds = new ArrayList<>();

    public final String replaceTags(Context context, String text) {

        // Null or empty text yields an empty string without building any tags.
        String result = "";
        if (!TextUtils.isEmpty(text)) {
            result = text;
            List<TemplateVariable> tags = buildTags(context);
            for (TemplateVariable tag: tags) {
                // This is plain substring replacement in list order, and null values become empty
                // text. The order matters for overlapping names: the four-letter year tag comes
                // before its two-letter prefix. If the short tag went first, a 2024 year would
                // turn the long tag into 2424.
                result = result.replace(tag.name, tag.value != null? tag.value: "");
            }
        }

        return result;
    }

    public final List<TemplateVariable> getPreviewTags(Context context) {
        // Sets preview mode before building; see withoutValues for why the effect lasts.
        withoutValues = true;
        return buildTags(context);
    }

    public final HelpTagBuilder addCounters(List<Meter2> counters) {

        counterReadings.addAll(counters);
        return this;
    }

    public final HelpTagBuilder excludeCounters(Meter2... counters) {

        // Each counter is mapped to its counterId by KeyExtractor; the raw Collection cast lets
        // the untyped result be added to the Long list.
        excludedIds.addAll(
                (Collection) com.annimon.stream.Stream.of(counters)
                        .map(KeyExtractor.INSTANCE)
                        .collect(Collectors.toList())
        );

        return this;
    }

    public final List<TemplateVariable> buildTags(Context context) {

        List<TemplateVariable> result = new ArrayList<>();

        if (!withoutValues) {
            String month = null;
            String mm = null, yyyy = null, yy = null, dd = null;
            String address = null;
            String amount = null;
            String now = null;

            if (bill != null) {
                // The month read from the bill serial is used minus one as an index into the month
                // names, so it is expected in 1..12. The year is shown in four digits and in two,
                // e.g. 2024 gives 2024 and 24.
                int mm1 = Formatter.extractMonth(bill.serial);
                int yy1 = Formatter.extractYear(bill.serial);
                month = context.getResources().getStringArray(R.array.listMonthsStrings)[mm1 - 1];
                mm = String.format("%02d", mm1);
                yyyy = String.format("%04d", yy1);
                yy = String.format("%02d", yy1 % 100);
                // The day and the full date come from the current clock, not from the bill.
                dd = new SimpleDateFormat("dd").format(new Date());
                address = meter.owner;
                amount = Formatter.formatAmount(bill.amount);
                now = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
            }

            // These tags are added even when bill is null; their values then stay null, and
            // replaceTags writes them as empty text.
            List<TemplateVariable> now_tags = new ArrayList<>();
            now_tags.add(new TemplateVariable("месяц", context.getString(R.string.help_tag_month), month));
            now_tags.add(new TemplateVariable("мм", context.getString(R.string.help_tag_month_2sym), mm));
            now_tags.add(new TemplateVariable("год", context.getString(R.string.help_tag_year_4sym), yyyy));
            now_tags.add(new TemplateVariable("гггг", context.getString(R.string.help_tag_year_4sym), yyyy));
            now_tags.add(new TemplateVariable("гг", context.getString(R.string.help_tag_year_2sym), yy));
            now_tags.add(new TemplateVariable("дд", context.getString(R.string.help_tag_day_of_month), dd));
            now_tags.add(new TemplateVariable("адрес", context.getString(R.string.help_tag_house_address), address));
            now_tags.add(new TemplateVariable("сумма", context.getString(R.string.help_tag_amount), amount));
            now_tags.add(new TemplateVariable("сегодня", context.getString(R.string.help_tag_now), now));
            result.addAll(now_tags);
        }

        // BUILD CALCULATED VALUES
        if (bill != null) {

            // Each charge yields tags for its meter at its tariffNumber, with that charge's values
            // filled in.
            for (Charge charge: bill.charges) {
                if (excludedIds.contains(charge.meter.counterId)) {
                    continue;
                }
                List<TemplateVariable> tags = counterTags(context, charge.meter, charge.tariffNumber, charge);
                result.addAll(tags);
            }

        } else {

            // Without a bill, every tariff of each counter gets tags whose charge-based values are
            // null, since no charge is passed.
            for (Meter2 meter : counterReadings) {
                if (excludedIds.contains(meter.counterId)) {
                    continue;
                }
                for (int t = 0; t < meter.tariffsCount; ++t) {
                    List<TemplateVariable> counterTags = counterTags(context, meter, t, null);
                    result.addAll(counterTags);
                }
            }
        }

        if (!withoutValues) {

            // BUILD BILL TAGS
            if (bill != null) {
                // have got bill
                for (Statement r: bill.statements) {
                    // Each statement passes its reading as the service and itself as the source of
                    // the remainder.
                    List<TemplateVariable> bill_tags = billTags(context, r.reading, r);
                    result.addAll(bill_tags);
                }
            } else {
                // there is no bill, so use the services list
                for (Meter meter: services) {
                    // Services listed without a bill get the account tag with a value and the
                    // amount-due tag with null.
                    List<TemplateVariable> services_tags = billTags(context, meter, null);
                    result.addAll(services_tags);
                }
            }
        }

        return result;
    }

    /**
     * Returns one meter's tags for tariff index t. The charge, when given, supplies the reading,
     * previous, difference, amount and date values; without it those values are null. A meter with
     * fewer than one tariff gets no tariff tags.
     */
    private List<TemplateVariable> counterTags(
            Context context,
            Meter2 meter,
            int t,
            Charge charge) {
        List<TemplateVariable> tags = new ArrayList<>();
        // Single-tariff names are the meter name plus a suffix. Multi-tariff names insert a
        // one-based T number, e.g. t = 0 gives "T1".
        if (meter.tariffsCount == 1) {
            // single tariff counters
            if (!withoutValues && meter.type == CounterType.COUNTER) {
                TemplateVariable current = new TemplateVariable(
                        String.format("%s : показание", meter.name),
                        String.format(context.getString(R.string.help_tag_value), meter.name),
                        charge == null? null: Formatter.formatReading(context, meter.format, charge.rawValue).toString());
                tags.add(current);
                TemplateVariable previous = new TemplateVariable(
                        String.format("%s : предыдущее", meter.name),
                        String.format(context.getString(R.string.help_tag_previous), meter.name),
                        charge == null? null: Formatter.formatReading(context, meter.format, charge.initialValue).toString());
                tags.add(previous);
            }
            // Consumption is offered only when CounterUtils reports the meter as reading based,
            // and its description differs for COUNTER and other types.
            if (CounterUtils.isReadingBased(meter)) {
                TemplateVariable difference = new TemplateVariable(
                        String.format("%s : расход", meter.name),
                        String.format(meter.type == CounterType.COUNTER?
                                context.getString(R.string.help_tag_difference)
                                : context.getString(R.string.help_tag_service_difference), meter.name),
                        charge == null? null: Formatter.formatNumber(meter.format.digits, charge.difference));
                tags.add(difference);
            }

            TemplateVariable amount = new TemplateVariable(
                    String.format("%s : сумма", meter.name),
                    String.format(meter.type == CounterType.COUNTER?
                            context.getString(R.string.help_tag_sum)
                            : context.getString(R.string.help_tag_service_sum), meter.name),
                    charge == null? null: Formatter.formatAmount(charge.amount));
            tags.add(amount);

            if (!withoutValues && meter.type == CounterType.COUNTER) {
                TemplateVariable date = new TemplateVariable(
                        String.format("%s : дата", meter.name),
                        String.format(context.getString(R.string.help_tag_date), meter.name),
                        charge != null? charge.title: null);
                tags.add(date);
            }

        } else if (meter.tariffsCount > 1) {
            // multiple tariff counters
            // current value
            if (!withoutValues) {
                TemplateVariable current = new TemplateVariable(
                        String.format("%s : T%d : показание", meter.name, t + 1),
                        String.format(context.getString(R.string.help_tag_value_tariff_n), meter.name, t + 1),
                        charge == null? null: Formatter.formatReading(context, meter.format, charge.rawValue).toString());
                tags.add(current);
                // previous value
                TemplateVariable previous = new TemplateVariable(
                        String.format("%s : T%d : предыдущее", meter.name, t + 1),
                        String.format(context.getString(R.string.help_tag_previous_tariff_n), meter.name, t + 1),
                        charge == null? null: Formatter.formatReading(context, meter.format, charge.initialValue).toString());
                tags.add(previous);
            }
            // difference
            TemplateVariable difference = new TemplateVariable(
                    String.format("%s : T%d : расход", meter.name, t + 1),
                    String.format(context.getString(R.string.help_tag_difference_tariff_n), meter.name, t + 1),
                    charge == null? null: Formatter.formatNumber(meter.format.digits, charge.difference));
            tags.add(difference);
            // amount
            TemplateVariable amount = new TemplateVariable(
                    String.format("%s : T%d : сумма", meter.name, t + 1),
                    String.format(context.getString(R.string.help_tag_sum_tariff_n), meter.name, t + 1),
                    charge == null? null: Formatter.formatAmount(charge.amount));
            tags.add(amount);
            // date
            if (!withoutValues) {
                TemplateVariable date = new TemplateVariable(
                        String.format("%s : T%d : дата", meter.name, t + 1),
                        String.format(context.getString(R.string.help_tag_date_tariff_n), meter.name, t + 1),
                        charge != null? charge.title: null);
                tags.add(date);
            }
        }

        // Serial number and type tags are added once per meter, on its last tariff: with three
        // tariffs, only the call with t = 2 adds them. The serial number tag is for COUNTER meters
        // only.
        if (!withoutValues && t + 1 == meter.tariffsCount) {
            if (meter.type == CounterType.COUNTER) {
                TemplateVariable serialNumber = new TemplateVariable(
                        String.format("%s : номер", meter.name),
                        String.format(context.getString(R.string.help_tag_serial_number), meter.name),
                        meter.serialNumber);
                tags.add(serialNumber);
            }

            TemplateVariable type = new TemplateVariable(
                    String.format("%s : тип", meter.name),
                    String.format(meter.type == CounterType.COUNTER?
                            context.getString(R.string.help_tag_counter_type)
                            : context.getString(R.string.help_tag_service_type),
                            meter.name),
                    CounterUtils.getCounterTypeName(context, meter.resource));

            tags.add(type);
        }
        return tags;
    }

    /**
     * The personal account tag comes from the service's payment. The amount-due tag comes from the
     * statement's remainder and is null when no statement is given.
     */
    private static List<TemplateVariable> billTags(Context context, Meter service, Statement bill) {
        List<TemplateVariable> result = new ArrayList<>();

        TemplateVariable personalAccount = new TemplateVariable(
                String.format("%s : лс плательщика", service.title),
                String.format(context.getString(R.string.help_tag_bill_persAcc), service.title),
                service.payment.personalAccount);
        result.add(personalAccount);

        TemplateVariable amount = new TemplateVariable(
                String.format("%s : к оплате", service.title),
                String.format(context.getString(R.string.help_tag_bill_charged), service.title),
                bill == null? null: Formatter.formatAmount(bill.remainder));
        result.add(amount);

        return result;
    }
}
