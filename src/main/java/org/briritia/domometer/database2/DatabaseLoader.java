/*
 * Loads rows from a SQLite schema (Counters, Tariffs, Readings, Payments, Bills, Fees, Alarms and
 * three template tables) into model objects, and writes counters, payments and readings back
 * through upsertRow. Static helpers read a named cursor column, parse comma-separated id lists and
 * write JSON arrays. The instance loaders share state: per-counter and per-bill month-range maps,
 * and running "last id" counters that give ids to objects that have no row of their own. Order
 * matters. loadCounters must fill the counter maps before loadReadings or createMissingReadings.
 * The public list fields must be assigned before loadPayments, loadBills, loadFees or either
 * createMissing method reads them. loadBills must run before loadFees and createMissingFees.
 */
package org.briritia.domometer.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.briritia.domometer.core.CollectorUtils;
import org.briritia.domometer.model.Account2;
import org.briritia.domometer.model.BackupSchedule;
import org.briritia.domometer.model.CalculationType;
import org.briritia.domometer.model.Charge;
import org.briritia.domometer.model.CounterType;
import org.briritia.domometer.model.EmailReport;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.PrintReport;
import org.briritia.domometer.model.Resource;
import org.briritia.domometer.model.SmsMessage;
import org.briritia.domometer.model.Statement;
import org.briritia.domometer.model.Tariff;

public class DatabaseLoader {
    private static final String TAG = DatabaseLoader.class.getSimpleName();


    /**
     * Filled by the caller, not by the loaders, which only return lists; the instance methods read
     * these fields, so each must be assigned before the method that reads it.
     */
    public List<Meter2> counters;
    public List<Charge> readings;
    public List<Charge> missingReadings;
    public List<Charge> singleServices;

    public List<Statement> payments;
    public List<Account2> houses;
    public List<Meter> bills;
    public List<Statement> missingPayments;

    public List<BackupSchedule> alarms;
    public List<EmailReport> emailTemplates;
    public List<SmsMessage> smsTemplates;
    public List<PrintReport> printTemplates;

    public int currentMonth = 0; // compared with the from/to month ranges
    /**
     * Seeds for ids given to objects with no row of their own; each new object takes ++id, so new
     * ids follow the largest existing id. loadPayments sets the reading and counter seeds,
     * loadFees sets the payment seed.
     */
    private long lastReadingId;
    private long lastCounterId;
    private long lastPaymentId;

    /**
     * Counter id to its cFrom/cTo month, filled by loadCounters; readers unbox the value, so a
     * counter id missing from the map throws NullPointerException.
     */
    private HashMap<Long, Integer> counterFromMonths = new HashMap<>();
    private HashMap<Long, Integer> counterToMonths = new HashMap<>();
    /**
     * Bill id to its bFrom/bTo month, filled by loadBills and read by loadFees and
     * createMissingFees.
     */
    private HashMap<Long, Integer> billFromMonths = new HashMap<>();
    private HashMap<Long, Integer> billToMonths = new HashMap<>();


    /**
     * Looks the column up by name on every call, so callers pass the exact column name, not an
     * index.
     */
    public static long readLong(Cursor c, String field) {
        return c.getLong(c.getColumnIndex(field));
    }


    /** Updates the row whose storeKey column equals keyValue with the contentValues.
     * If no row was updated, inserts a new row instead
     *
     * @param db database instance
     * @param table table
     * @param contentValues values
     * @param storeKey key column
     * @param keyValue key value
     * @return inserted or updated value key
     */
    public static long upsertRow(SQLiteDatabase db, String table, ContentValues contentValues, String storeKey, long keyValue) {
        // update binds keyValue as the only string argument and returns how many rows changed;
        // zero means no row has that key yet.
        if (db.update(table, contentValues, storeKey
                + " = ?", new String[]{String.valueOf(keyValue)}) == 0) {
            // Adds the key to the caller's ContentValues, which is changed in place, so the
            // inserted row gets the same key the caller asked for; the result is then the row id
            // that insert reports, which is -1 if the insert fails.
            contentValues.put(storeKey, keyValue);
            keyValue = db.insert(table, null, contentValues);
        }
        return keyValue;
    }


    /**
     * The stored integer is an index into declaration order: code 2 gives the third constant. A
     * code at or past the number of constants throws ArrayIndexOutOfBoundsException.
     */
    private static <E extends Enum<E>> E readEnum(Cursor c, String column, Class<E> clazz) {
        int code = c.getInt(c.getColumnIndex(column));
        return clazz.getEnumConstants()[code];
    }



    /**
     * Writes a JSON array text, for example [4, 9] becomes "[4,9]"; an empty list gives "[]".
     */
    public static String integersToJson(List<Integer> values) {
        JSONArray ja = new JSONArray();
        for (int i : values) ja.put(i);
        return ja.toString();
    }


    public static String longsToJson(List<Long> values) {
        JSONArray ja = new JSONArray();
        for (long i : values) ja.put(i);
        return ja.toString();
    }


    private static String stringsToJson(List<String> values) {
        JSONArray ja = new JSONArray();
        for (String i : values) ja.put(i);
        return ja.toString();
    }


    /**
     * tariffType is set by the tier columns that are present: 0 when neither limit is set, 1 when
     * only tLimit1 is set, and 2 whenever tLimit2 is set. The fields of a tier with a null limit
     * keep their defaults.
     */
    private static Tariff readTariff(Cursor c) {
        Tariff tariff = new Tariff();
        tariff.rate = readDouble(c, "tRate");
        tariff.discount = readDouble(c, "tDiscount");
        tariff.tariffType = 0;

        if (!isNull(c, "tLimit1")) {
            tariff.tariffType = 1;
            tariff.rate1 = readDouble(c, "tRate1");
            tariff.limit1 = readDouble(c, "tLimit1");
            tariff.discount1 = readDouble(c, "tDiscount1");
        }

        if (!isNull(c, "tLimit2")) {
            tariff.tariffType = 2;
            tariff.rate2 = readDouble(c, "tRate2");
            tariff.limit2 = readDouble(c, "tLimit2");
            tariff.discount2 = readDouble(c, "tDiscount2");
        }

        return tariff;
    }


    /**
     * counterId 0 marks an unsaved counter, which gets the id that insert assigns. Any other id is
     * upserted under cId, so a counter whose row was deleted is re-inserted with its old id. The
     * same object is changed and returned.
     */
    public static Meter2 saveCounter(SQLiteDatabase db, Meter2 counter) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("[cName]", counter.name);
        contentValues.put("[cMode]", counter.type.code);
        // The counter's timestamp field is stored as the house id; loadCounters reads cHouseId
        // back into the same field.
        contentValues.put("[cHouseId]", counter.timestamp);
        contentValues.put("[cEnabled]", counter.enabled);
        contentValues.put("[cDescription]", counter.unit);
        contentValues.put("[cType]", counter.resource.code);
        contentValues.put("[cOrder]", counter.counterIndex);
        contentValues.put("[cTarification]", counter.readingMode.code);
        contentValues.put("[cProperties]", counter.toJson());

        if (counter.counterId == 0L) {
            counter.counterId = db.insert("Counters", null, contentValues);

        } else {
            counter.counterId = upsertRow(db, "Counters", contentValues, "cId", counter.counterId);
        }

        return counter;
    }


    /**
     * payment.timestamp acts as the row id (0 means unsaved). The bill id and house id both come
     * from payment.reading, and the counter ids and labels are stored as JSON arrays.
     */
    public static Statement savePayment(SQLiteDatabase db, Statement payment) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("[pBillId]", payment.reading.id);
        contentValues.put("[pMonthyear]", payment.sequence);
        contentValues.put("[pHouseId]", payment.reading.timestamp);
        contentValues.put("[pCounterIds]", longsToJson(payment.counterIds));
        contentValues.put("[pPayed]", payment.amountDue);
        contentValues.put("[pFine]", payment.surcharge);
        contentValues.put("[pCorrection]", payment.debt);
        contentValues.put("[pComment]", payment.note);
        contentValues.put("[pDate]", payment.title);
        contentValues.put("[pAttachments]", stringsToJson(payment.labels));

        if (payment.timestamp == 0L) {
            payment.timestamp = db.insert("Payments", null, contentValues);
        } else {
            payment.timestamp = upsertRow(db, "Payments", contentValues, "pId", payment.timestamp);
        }

        return payment;
    }


    public static Charge saveReading(SQLiteDatabase db, Charge reading) {
        // A SINGLE-type meter is saved first, so its counterId is set by the time it is written
        // into rCounterId below.
        if (reading.meter.type == CounterType.SINGLE) {
            saveCounter(db, reading.meter);
        }

        ContentValues cv = new ContentValues();
        cv.put("[rCounterId]", reading.meter.counterId);
        cv.put("[rHouseId]", reading.meter.timestamp);
        // The month stored in rMonthyear comes from reading.tariffIndex, and the tariff slot comes
        // from reading.tariffNumber; loadReadings reads these two fields the other way round from
        // rMonth and rTariffIndex.
        cv.put("[rMonthyear]", reading.tariffIndex);
        cv.put("[rTariff]", reading.tariff.toJson().toString());
        cv.put("[rTariffIndex]", reading.tariffNumber);
        cv.put("[rDate]", reading.title);
        cv.put("[rComment]", reading.subtitle);

        // NaN stands for "no value" and is stored as SQL NULL; loadReadings gives service readings
        // a NaN rawValue.
        if (Double.isNaN(reading.rawValue)) {
            cv.putNull("[rValue]");
        } else {
            cv.put("[rValue]", reading.rawValue);
        }

        cv.put("[rProperties]", reading.toJson());

        // reading.created is the row id: 0 inserts a new row, any other value is upserted under
        // rId.
        if (reading.created == 0L) {
            reading.created = db.insert("Readings", null, cv);

        } else {
            reading.created = upsertRow(db, "Readings", cv, "rId", reading.created);
        }

        return reading;
    }


    public static String readString(Cursor c, String field) {
        return c.getString(c.getColumnIndex(field));
    }


    private static boolean isNull(Cursor c, String field) {
        return c.isNull(c.getColumnIndex(field));
    }


    private static int readInt(Cursor c, String field) {
        return c.getInt(c.getColumnIndex(field));
    }


    private static double readDouble(Cursor c, String field) {
        return c.getDouble(c.getColumnIndex(field));
    }


    /**
     * Parses comma-separated ids, trimming each one, so "3, 7,12" gives [3, 7, 12]. A NULL column
     * gives a new empty list, and an element that is not a whole number throws
     * NumberFormatException.
     */
    private static List<Long> readLongList(Cursor c, String name) {
        List<Long> result;
        String strValues = readString(c, name);

        if (strValues == null) {
            result = new ArrayList<>();
        } else {
            result = com.annimon.stream.Stream.of(Arrays.asList(strValues.split(",")))
                    .map((com.annimon.stream.function.Function<String, Long>) s -> Long.valueOf(s.trim()))
                    .collect(com.annimon.stream.Collectors.toList());
        }

        return result;
    }


    /**
     * On an empty table moveToFirst leaves the cursor after the last row, so the loop is skipped
     * and the list is empty; the same pattern is used by every loader below.
     */
    public static List<BackupSchedule> loadAlarms(SQLiteDatabase db) {
        ArrayList<BackupSchedule> alarms = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM Alarms", null);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            BackupSchedule alarm = new BackupSchedule();
            alarm.id = readLong(c, "aId");
            // Only the stored value 1 counts as enabled; 0 and any other number read as disabled.
            alarm.enabled = readInt(c, "aEnabled") == 1;
            alarm.id = readLong(c, "aId");
            // The alarm's own days list is cleared and refilled rather than replaced.
            alarm.days.clear();
            alarm.days.addAll(readIntList(c,"aDays"));
            alarm.time = readString(c, "aTime");
            alarm.text = readString(c, "aText");
            alarm.sound = readString(c, "aSound");
            alarms.add(alarm);

            c.moveToNext();
        }

        c.close();

        return alarms;
    }


    /**
     * Same parsing as readLongList but yields Integers, for example "1,3" gives [1, 3].
     */
    private static List<Integer> readIntList(Cursor c, String name) {
        List<Integer> result;
        String strValues = readString(c, name);

        if (strValues == null) {
            result = new ArrayList<>();
        } else {
            result = com.annimon.stream.Stream.of(Arrays.asList(strValues.split(",")))
                    .map((com.annimon.stream.function.Function<String, Integer>) s -> Integer.valueOf(s.trim()))
                    .collect(com.annimon.stream.Collectors.toList());
        }

        return result;
    }


    /**
     * etFormat is kept as a raw int. etCounters becomes a list of counter ids, and etReadings is
     * expanded by readReadingTypes.
     */
    public static List<EmailReport> loadEmailTemplates(SQLiteDatabase db) {
        ArrayList<EmailReport> templates = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM EMailTemplates", null);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            EmailReport template = new EmailReport();
            template.label = readString(c, "etName");
            template.email = readString(c, "etEMail");
            template.subject = readString(c, "etSubject");
            template.header = readString(c, "etHeader");
            template.format = readInt(c, "etFormat");
            template.counters = readLongList(c, "etCounters");
            template.readings = readReadingTypes(c, "etReadings");
            templates.add(template);

            c.moveToNext();
        }

        c.close();

        return templates;
    }


    // Bit flags 0x1, 0x10, 0x100 map to types 1, 2, 3; no flags means all types
    private static List<Integer> readReadingTypes(Cursor c, String field) {
        List<Integer> types;
        int flags = readInt(c, field);

        // For example, flags 0x11 give [1, 2] and 0x100 gives [3]. Bits other than the three
        // checked are ignored, so a non-zero value like 0x2 yields an empty list. The all-types
        // list from Arrays.asList cannot grow.
        if (flags == 0) {
            types = Arrays.asList(1, 2, 3);

        } else {
            types = new ArrayList<>();

            if ((flags & 0x01) == 0x01) {
                types.add(1);
            }

            if ((flags & 0x10) == 0x10) {
                types.add(2);
            }

            if ((flags & 0x100) == 0x100) {
                types.add(3);
            }
        }

        return types;
    }


    /**
     * Copies name, phone and text of every SMSTemplates row; no parsing is involved.
     */
    public static List<SmsMessage> loadSmsTemplates(SQLiteDatabase db) {
        ArrayList<SmsMessage> templates = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM SMSTemplates", null);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            SmsMessage template = new SmsMessage();
            template.label = readString(c, "stName");
            template.phone = readString(c, "stPhone");
            template.text = readString(c, "stText");
            templates.add(template);

            c.moveToNext();
        }

        c.close();

        return templates;
    }


    /**
     * Same as the e-mail loader without the address, subject and format columns.
     */
    public static List<PrintReport> loadPrintTemplates(SQLiteDatabase db) {
        ArrayList<PrintReport> templates = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM PrintTemplates", null);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            PrintReport template = new PrintReport();
            template.label = readString(c, "ptName");
            template.header = readString(c, "ptHeader");
            template.counters = readLongList(c, "ptCounters");
            template.readings = readReadingTypes(c, "ptReadings");
            templates.add(template);

            c.moveToNext();
        }

        c.close();

        return templates;
    }


    /**
     * Builds placeholder readings for metered counters only. For each counter it takes every month
     * in which any reading exists for the same house, then, for each tariff slot, keeps the months
     * that have no reading for that counter and slot and fall inside the counter's range. For
     * example, with house months 5, 6, 7, range 0..6 and slot 0 read in 5 and 7, slot 0 gets a
     * placeholder for month 6.
     */
    public final List<Charge> createMissingReadings() {
        ArrayList<Charge> readings = new ArrayList<>();

        for (Meter2 counter : counters) {
            if (counter.type != CounterType.COUNTER) {
                continue;
            }

            // Unboxing throws NullPointerException for a counter that loadCounters on this
            // instance did not record.
            int fromMonth = counterFromMonths.get(counter.counterId);
            int toMonth = counterToMonths.get(counter.counterId);
            List<Integer> allMonths = com.annimon.stream.Stream.of(this.readings)
                    .filter((com.annimon.stream.function.Predicate<Charge>) r -> r.meter.timestamp == counter.timestamp)
                    .map((com.annimon.stream.function.Function<Charge, Integer>) r -> r.tariffIndex)
                    .distinct().sorted()
                    .collect(com.annimon.stream.Collectors.toList());

            // tariffsCount comes from loadCounters' second pass, so a counter with no base tariff
            // rows gets no placeholders.
            for (int t = 0; t < counter.tariffsCount; t++) {
                final int tariff = t;

                List<Integer> readingMonths = com.annimon.stream.Stream.of(this.readings)
                        .filter((com.annimon.stream.function.Predicate<Charge>) r -> r.meter.counterId == counter.counterId && r.tariffNumber == tariff)
                        .map((com.annimon.stream.function.Function<Charge, Integer>) r -> r.tariffIndex)
                        .distinct()
                        .collect(com.annimon.stream.Collectors.toList());

                List<Integer> missed = com.annimon.stream.Stream.of(allMonths)
                        .filter((com.annimon.stream.function.Predicate<Integer>) month -> !readingMonths.contains(month))
                        .filter((com.annimon.stream.function.Predicate<Integer>) month -> fromMonth <= month && month <= toMonth)
                        .collect(com.annimon.stream.Collectors.toList());

                for (int month : missed) {
                    Charge reading = new Charge(counter, tariff, month);
                    // Shares the lastReadingId seed with loadPayments, so ids depend on which of
                    // the two runs first.
                    reading.created = ++lastReadingId;
                    readings.add(reading);
                }
            }
        }

        return readings;
    }


    public final List<Meter2> loadCounters(SQLiteDatabase db) {
        ArrayList<Meter2> counters = new ArrayList<>();

        // The inner join on base tariffs (tMonth IS NULL) drops counters that have none, and GROUP
        // BY cId keeps one row per counter so tRate holds one base rate for it.
        Cursor c = db.rawQuery("SELECT Counters.*, tRate FROM Counters"
                + " JOIN Tariffs ON tCounterId = cId AND tMonth IS NULL"
                + " GROUP BY (cId)", null);

        c.moveToFirst();

        while (!c.isAfterLast()) {
            Meter2 counter = new Meter2(CounterType.COUNTER);
            counter.counterId = readLong(c, "cId");
            counter.name = readString(c, "cName");
            counter.unit = readString(c, "cDescription");
            counter.resource = readEnum(c, "cType", Resource.class);
            counter.timestamp = readLong(c, "cHouseId");
            counter.counterIndex = readInt(c, "cOrder");

            int fromMonth = readInt(c, "cFrom");
            int toMonth = readInt(c, "cTo");
            // A counter is enabled when currentMonth is within its inclusive range: from 3 to 9
            // with currentMonth 5 is enabled, and with the default currentMonth 0 it is not.
            counter.enabled = fromMonth <= currentMonth && currentMonth <= toMonth;

            counterFromMonths.put(counter.counterId, fromMonth);
            counterToMonths.put(counter.counterId, toMonth);

            // A non-null cServiceValue marks a service. Its number goes to the field chosen by
            // cTarification, except for CONSTANT_SUM, which takes the joined tRate. Modes with no
            // case set no value here.
            if (!isNull(c, "cServiceValue")) {
                counter.type = CounterType.SERVICE;
                double serviceValue = readDouble(c, "cServiceValue");
                counter.readingMode = readEnum(c, "cTarification", CalculationType.class);

                // Only dependent services read their source counter ids; other services keep the
                // sources list untouched.
                if (counter.readingMode == CalculationType.DEPENDENT) {
                    counter.sources.clear();
                    counter.sources.addAll(readLongList(c, "cSources"));
                }

                switch (counter.readingMode) {
                    case CONSTANT_SUM:
                        counter.constantSum = readDouble(c, "tRate");
                        break;

                    case SQUARE:
                        counter.square = serviceValue;
                        break;

                    case NORMATIVE_MONTH:
                        counter.normativeMonth = serviceValue;
                        break;

                    case NORMATIVE_DAY:
                        counter.normativeDay = serviceValue;
                        break;

                    case RESIDENTS_COUNT:
                        counter.residentsCount = (int) serviceValue;
                        break;
                }

            } else {
                // Metered counters read display digits and decimals and exactly three initial
                // values, from cInitialValue1 to cInitialValue3, at positions 0 to 2.
                counter.type = CounterType.COUNTER;
                counter.format.digits = readInt(c, "cDigits");
                counter.format.decimals = readInt(c, "cDecimals");
                counter.initialValues.clear();

                for (int i = 0; i < 3; i++) {
                    counter.initialValues.add(i, readDouble(c, "cInitialValue" + (i + 1)));
                }

                counter.readingMode = CalculationType.READING;
            }

            if (!isNull(c, "cTransformation")) {
                double transformation = readDouble(c, "cTransformation");

                // The transformation value is kept only for electricity or heat counters; for any
                // other resource it is read and dropped.
                if (counter.resource == Resource.ELECTRICITY) {
                    counter.electricityTransformation = transformation;
                }

                if (counter.resource == Resource.HEAT) {
                    counter.heatTransformation = transformation;
                }
            }

            counters.add(counter);
            c.moveToNext();
        }

        c.close();

        // Second pass, one query per counter: loads every base tariff in cursor order, and
        // tariffsCount ends equal to the number added, which createMissingReadings relies on.
        for (int i = 0; i < counters.size(); i++) {
            Cursor tariffCursor = db.rawQuery(
                    String.format("SELECT * FROM Tariffs WHERE tCounterId = %d AND tMonth IS NULL",
                            counters.get(i).counterId), null);
            counters.get(i).tariffs.clear();
            counters.get(i).tariffsCount = 0;
            tariffCursor.moveToFirst();

            while (!tariffCursor.isAfterLast()) {
                counters.get(i).tariffs.add(readTariff(tariffCursor));
                counters.get(i).tariffsCount++;
                tariffCursor.moveToNext();
            }

            tariffCursor.close();
        }

        return counters;
    }


    /**
     * Creates a fee for each month that has readings for a bill's house but no payment for that
     * bill, limited to the bill's month range.
     */
    public final List<Statement> createMissingFees() {
        ArrayList<Statement> fees = new ArrayList<>();

        // Needs bills, payments and readings assigned, and loadBills run on this instance so both bill
        // month maps hold every bill id. New fees get ids after lastPaymentId, which loadFees
        // sets.
        for (Meter bill : bills) {
            // Unboxing throws NullPointerException for a bill id that loadBills on this instance
            // did not record.
            int fromMonth = billFromMonths.get(bill.id);
            int toMonth = billToMonths.get(bill.id);

            List<Integer> feeMonths = com.annimon.stream.Stream.of(this.payments)
                    .filter((com.annimon.stream.function.Predicate<Statement>) fee -> fee.reading.id == bill.id)
                    .map((com.annimon.stream.function.Function<Statement, Integer>) f -> f.sequence)
                    .distinct()
                    .collect(com.annimon.stream.Collectors.toList());

            List<Integer> readingMonths = com.annimon.stream.Stream.of(readings)
                    .filter((com.annimon.stream.function.Predicate<Charge>) r -> r.meter.timestamp == bill.timestamp)
                    .map((com.annimon.stream.function.Function<Charge, Integer>) r -> r.tariffIndex)
                    .distinct().sorted()
                    .collect(com.annimon.stream.Collectors.toList());

            // For example, house reading months 1..4, paid months 1 and 3, and range 2..9 give new
            // fees for months 2 and 4.
            List<Integer> missed = com.annimon.stream.Stream.of(readingMonths)
                    .filter((com.annimon.stream.function.Predicate<Integer>) month -> !feeMonths.contains(month))
                    .filter((com.annimon.stream.function.Predicate<Integer>) month -> fromMonth <= month && month <= toMonth)
                    .collect(com.annimon.stream.Collectors.toList());

            for (int month : missed) {
                Statement fee = new Statement(bill, month);
                // New fee ids continue from the largest fee id loadFees found, so they do not
                // collide with loaded fees; repeated calls keep counting up.
                fee.timestamp = ++lastPaymentId;
                fees.add(fee);
            }
        }

        return fees;
    }


    public final List<Charge> loadReadings(SQLiteDatabase db) {
        ArrayList<Charge> readings = new ArrayList<>();
        // Each reading is joined to its own tariff row through rTariffId and to its counter, so a
        // reading whose tariff or counter row is missing is not returned.
        Cursor r = db.rawQuery("SELECT * FROM Readings JOIN Tariffs ON rTariffId = tId"
                + " JOIN Counters ON rCounterId = cId", null);

        r.moveToFirst();

        while (!r.isAfterLast()) {
            Charge reading = new Charge();
            reading.created = readLong(r, "rId");

            CounterType counterType = isNull(r, "cServiceValue") ? CounterType.COUNTER : CounterType.SERVICE;
            // Each reading gets its own Meter2 holding only the fields read here; it is not the
            // object in the counters list.
            reading.meter = new Meter2(counterType);
            reading.meter.counterId = readLong(r, "cId");
            reading.meter.resource = readEnum(r, "cType", Resource.class);
            reading.tariffIndex = readInt(r, "rMonth");

            // Needs loadCounters on this instance first, or unboxing throws. Readings outside the
            // counter's inclusive range are skipped, and the cursor is moved before continue so
            // the loop still advances.
            int fromMonth = counterFromMonths.get(reading.meter.counterId);
            int toMonth = counterToMonths.get(reading.meter.counterId);
            if (fromMonth > reading.tariffIndex || reading.tariffIndex > toMonth) {
                r.moveToNext();
                continue;
            }

            if (!isNull(r, "cSources")) {
                reading.meter.sources.clear();
                reading.meter.sources.addAll(readLongList(r, "cSources"));
            }
            reading.meter.readingMode = CalculationType.READING;
            reading.tariffNumber = readInt(r, "rTariffIndex");
            reading.meter.timestamp = readLong(r, "cHouseId");
            reading.rawValue = readDouble(r, "rValue");
            reading.subtitle = readString(r, "rComment");
            reading.title = readString(r, "rDate");
            reading.tariff = readTariff(r);

            // For services the stored rValue is not a meter value, so rawValue becomes NaN and the
            // number goes to the field chosen by the mode. Both sum modes take the tariff rate
            // instead, and DEPENDENT copies the meter's sources.
            if (reading.meter.type == CounterType.SERVICE) {
                reading.meter.readingMode = readEnum(r, "cTarification", CalculationType.class);
                reading.rawValue = Double.NaN;
                double value = readDouble(r, "rValue");

                switch (reading.meter.readingMode) {
                    case CONSTANT_SUM:
                        reading.constantSum = reading.tariff.rate;
                        break;

                    case VARIABLE_SUM:
                        reading.amount = reading.tariff.rate;
                        break;

                    case VARIABLE_DIFFERENCE:
                        reading.difference = value;
                        break;

                    case SQUARE:
                        reading.square = value;
                        break;

                    case NORMATIVE_MONTH:
                        reading.normativeMonth = value;
                        break;

                    case NORMATIVE_DAY:
                        reading.normativeDay = value;
                        break;

                    case RESIDENTS_COUNT:
                        reading.residentsCount = (int) value;
                        break;

                    case DEPENDENT:
                        reading.sources.clear();
                        reading.sources.addAll(reading.meter.sources);
                        break;
                }
            }

            readings.add(reading);
            r.moveToNext();
        }

        r.close();

        return readings;
    }


    /**
     * Turns each Payments row into a Charge on its own synthetic meter. Reading ids continue after
     * the largest id in the readings field and counter ids after the largest id in the counters
     * field, so both fields must be assigned first. When either list is empty its seed keeps its
     * previous value, which starts at 0.
     */
    public final List<Charge> loadPayments(SQLiteDatabase db) {
        List<Charge> payments = new ArrayList<>();

        if (readings.size() > 0) {
            lastReadingId = com.annimon.stream.Stream.of(readings)
                    .map((com.annimon.stream.function.Function<Charge, Long>) t -> t.created)
                    .max(new Comparator<Long>() {
                        // Compares the unboxed values through CollectorUtils rather than by
                        // reference.
                        @Override
                        public int compare(Long aLong, Long bLong) {
                            return CollectorUtils.compareLongs(aLong, bLong);
                        }
                    })
                    .get();
        }

        if (counters.size() > 0) {
            lastCounterId = com.annimon.stream.Stream.of(counters)
                    .map((com.annimon.stream.function.Function<Meter2, Long>) t -> t.counterId)
                    .max(new Comparator<Long>() {
                        @Override
                        public int compare(Long aLong, Long bLong) {
                            return CollectorUtils.compareLongs(aLong, bLong);
                        }
                    })
                    .get();
        }

        Cursor c = db.rawQuery("SELECT * FROM Payments", null);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            int month = readInt(c, "pMonth");
            long houseId = readLong(c, "pHouseId");

            // Both counters are incremented per row, so each payment gets a distinct reading id
            // and a distinct counter id, for example 101 and 13 for the first row when the largest
            // ids are 100 and 12.
            Charge payment = new Charge(month, houseId);
            payment.created = ++lastReadingId;
            payment.meter.timestamp = houseId;

            payment.meter.counterId = ++lastCounterId;
            payment.meter.resource = readEnum(c, "pType", Resource.class);
            payment.amount = readDouble(c, "pAmount");
            payment.meter.name = readString(c, "pDescription");

            payments.add(payment);
            c.moveToNext();
        }

        c.close();

        return payments;
    }


    /**
     * bExpenseTypes lists resource codes, and each bill links every counter in the counters field
     * with one of those codes, so that field must be assigned first. The bill's month range is
     * stored for later steps and also sets active from currentMonth.
     */
    public final List<Meter> loadBills(SQLiteDatabase db) {
        List<Meter> bills = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM Bills", null);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            Meter bill = new Meter();
            bill.id = readLong(c, "bId");
            bill.title = readString(c, "bName");
            bill.rate = readDouble(c, "bInitialAmount");
            bill.payment.accountNumber = readString(c, "bNumber");

            List<Integer> types = readIntList(c, "bExpenseTypes");
            List<Long> counterIds = com.annimon.stream.Stream.of(counters)
                    .filter((com.annimon.stream.function.Predicate<Meter2>) counter -> types.contains(counter.resource.code))
                    .map((com.annimon.stream.function.Function<Meter2, Long>) counter -> counter.counterId)
                    .collect(com.annimon.stream.Collectors.toList());
            bill.readingIds.addAll(counterIds);
            bill.timestamp = readLong(c, "bHouseId");

            int fromMonth = readInt(c, "bFrom");
            int toMonth = readInt(c, "bTo");
            billFromMonths.put(bill.id, fromMonth);
            billToMonths.put(bill.id, toMonth);
            bill.active = fromMonth <= currentMonth && currentMonth <= toMonth;
            bill.count = 0;
            bills.add(bill);

            c.moveToNext();
        }

        c.close();

        return bills;
    }


    /**
     * Keeps a fee only if its bill is in the bills field and its month is inside that bill's
     * inclusive range. Afterwards lastPaymentId becomes the largest kept fee id, or 0 when none is
     * kept, as createMissingFees expects.
     */
    public final List<Statement> loadFees(SQLiteDatabase db) {
        List<Statement> fees = new ArrayList<>();

        Cursor c = db.rawQuery("SELECT * FROM Fees JOIN Bills"
                + " ON fBillId = bId", null);

        c.moveToFirst();

        while (!c.isAfterLast()) {
            long billId = readLong(c, "fBillId");
            int month = readInt(c, "fMonth");
            List<Integer> types = readIntList(c, "bExpenseTypes");

            // Linear search of the bills list for every row, so the first bill with a matching id
            // is used.
            com.annimon.stream.function.Predicate<Meter> billCondition = t -> t.id == billId;

            com.annimon.stream.Optional<Meter> billOptional = com.annimon.stream.Stream.of(bills)
                    .filter(billCondition)
                    .findFirst();

            if (billOptional.isPresent()) {
                int fromMonth = billFromMonths.get(billId);
                int toMonth = billToMonths.get(billId);

                if (fromMonth <= month && month <= toMonth) {
                    Statement fee = new Statement(billOptional.get(), month);
                    final List<Integer> finalTypes = types;
                    // Links every charge in the fee's month whose resource code is one of the
                    // bill's expense types. this.readings must be assigned.
                    List<Long> counterIds = com.annimon.stream.Stream.of(readings)
                            .filter((com.annimon.stream.function.Predicate<Charge>) r -> r.tariffIndex == month && finalTypes.contains(r.meter.resource.code))
                            .map((com.annimon.stream.function.Function<Charge, Long>) r -> r.meter.counterId)
                            .collect(com.annimon.stream.Collectors.toList());

                    fee.counterIds.addAll(counterIds);
                    fee.timestamp = readLong(c, "fId");
                    fee.amountDue = readDouble(c, "fPay");
                    fee.debt = readDouble(c, "fCorrection");
                    fee.surcharge = readDouble(c, "fFine");
                    fee.title = readString(c, "fDate");
                    fee.note = readString(c, "fComment");

                    ArrayList<String> labels = new ArrayList<>();
                    // Attachments are semicolon-separated and trimmed, so "a.pdf; b.jpg" gives two
                    // labels; a NULL column gives none.
                    String strValue = readString(c, "fAttachments");

                    if (strValue == null) {
                        labels = new ArrayList<>();
                    } else {
                        labels.addAll(com.annimon.stream.Stream.of(Arrays.asList(strValue.split(";")))
                                .map((com.annimon.stream.function.Function<String, String>) s -> s.trim())
                                .collect(com.annimon.stream.Collectors.toList()));
                    }

                    fee.labels.addAll(labels);
                    fees.add(fee);
                }
            }

            c.moveToNext();
        }

        c.close();

        if (fees.size() > 0) {
            lastPaymentId = com.annimon.stream.Stream.of(fees)
                    .map((com.annimon.stream.function.Function<Statement, Long>) t -> t.timestamp)
                    .max(new Comparator<Long>() {
                        @Override
                        public int compare(Long aLong, Long bLong) {
                            return aLong < bLong ? -1 : (aLong == bLong ? 0 : 1);
                        }
                    })
                    .get();

        } else {
            lastPaymentId = 0L;
        }

        return fees;
    }
}
