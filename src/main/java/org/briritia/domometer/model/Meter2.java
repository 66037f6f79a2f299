/*
 * Meter configuration: identity and display fields, reading mode, number format, transformation
 * factors, norms, source ids, an optional formula, and parallel lists of tariffs and initial
 * values indexed by tariff number. Charge reads a tariff and its initial value at the same index,
 * so both lists must cover every tariff number used. JSON carries only the configuration numbers,
 * serial number, sources, formula, tariffs and initial values; ids, names, type, resource and mode
 * are not in it.
 */
package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Meter2 implements Serializable {
    private static final String TAG = Meter2.class.getSimpleName();

    public long counterId;
    public long timestamp;
    public String label;
    public CounterType type;
    public boolean enabled;
    public String name;
    public String serialNumber;
    public String location;
    public String unit;
    public Resource resource;
    public int counterIndex;

    public NumberFormat format;
    public int tariffsCount;
    public double electricityTransformation;
    public double heatTransformation;
    public double heatEnergyNorm;
    public double normativeMonth;
    public ArrayList<Long> sources;
    public double normativeDay;
    public double square;
    public double constantSum;
    public int residentsCount;
    public CalculationType readingMode;
    public Formula formula;
    public ArrayList<Tariff> tariffs;
    public ArrayList<Double> initialValues;

    /**
     * Defaults are a COUNTER in READING mode with a 6-digit, 2-decimal format, transformation
     * factors of 1.0 and empty lists. resource stays null and tariffsCount 0, so no tariff index
     * is valid yet.
     */
    public Meter2() {
        type = CounterType.COUNTER;
        counterIndex = 0;
        readingMode = CalculationType.READING;
        format = new NumberFormat();
        electricityTransformation = 1.0;
        heatTransformation = 1.0;

        sources = new ArrayList<>();
        tariffs = new ArrayList<>();

        initialValues = new ArrayList<>();
    }

    /**
     * Meter of the given type, enabled, cold water, with one default tariff and an initial value
     * of 0.0. tariffsCount 1 then matches both list sizes and index 0 is valid. The mode set here
     * replaces the READING default from this().
     */
    public Meter2(CounterType t) {
        this();
        type = t;
        enabled = true;
        resource = Resource.COLD_WATER;
        tariffsCount = 1;
        readingMode = CalculationType.VARIABLE_DIFFERENCE;

        tariffs.add(Tariff.createDefault());

        initialValues.add(0.0);
    }

    /**
     * The sources, tariffs and initialValues lists are new, but the Tariff entries, the
     * NumberFormat and the Formula are the same objects as in meter. Editing one of them, such as
     * format.digits, therefore shows through both meters.
     */
    public Meter2(Meter2 meter) {
        counterId = meter.counterId;
        timestamp = meter.timestamp;
        label = meter.label;
        type = meter.type;
        enabled = meter.enabled;
        name = meter.name;
        location = meter.location;
        unit = meter.unit;
        resource = meter.resource;
        counterIndex = meter.counterIndex;
        format = meter.format;
        tariffsCount = meter.tariffsCount;
        electricityTransformation = meter.electricityTransformation;
        heatTransformation = meter.heatTransformation;
        heatEnergyNorm = meter.heatEnergyNorm;
        normativeMonth = meter.normativeMonth;
        sources = new ArrayList<>(meter.sources);
        normativeDay = meter.normativeDay;
        square = meter.square;
        constantSum = meter.constantSum;
        residentsCount = meter.residentsCount;
        readingMode = meter.readingMode;
        tariffs = new ArrayList<>(meter.tariffs);
        formula = meter.formula;
        initialValues = new ArrayList<>(meter.initialValues);
    }

    /**
     * Starts from the no-arg defaults and overwrites them key by key; all keys except
     * serialNumber, heatEnergyNorm and formula are required. On an exception the fields read so
     * far are kept and the meter is still returned, never null. For example, a missing "tariffs"
     * key leaves the tariff list empty while the norms read before it are already set.
     */
    public static Meter2 fromJson(String json) {
        Meter2 meter = new Meter2();

        try {
            JSONObject jsonObject = new JSONObject(json);

            meter.serialNumber = jsonObject.optString("serialNumber");
            meter.tariffsCount = jsonObject.getInt("tariffsCount");
            JSONObject jsonFormat = jsonObject.getJSONObject("format");
            meter.format.digits = jsonFormat.getInt("digits");
            meter.format.decimals = jsonFormat.getInt("decimals");
            meter.electricityTransformation = jsonObject.getDouble("electricityTransformation");
            meter.heatTransformation = jsonObject.getDouble("heatTransformation");

            JSONArray array = jsonObject.getJSONArray("sources");
            for (int i = 0; i < array.length(); i++) {
                meter.sources.add(array.getLong(i));
            }

            meter.normativeMonth = jsonObject.getDouble("normativeMonth");
            meter.normativeDay = jsonObject.getDouble("normativeDay");
            meter.square = jsonObject.getDouble("square");
            meter.constantSum = jsonObject.getDouble("constantSum");
            meter.residentsCount = jsonObject.getInt("residentsCount");
            meter.heatEnergyNorm = jsonObject.optDouble("heatEnergyNorm", 0.0);

            if (jsonObject.has("formula")) {
                meter.formula = Formula.fromJson(jsonObject.getJSONObject("formula"));
            }

            array = jsonObject.getJSONArray("tariffs");
            meter.tariffs.clear();
            for (int i = 0; i < array.length(); i++) {
                Tariff tariff = Tariff.fromJson(array.getJSONObject(i));
                meter.tariffs.add(tariff);
            }

            // tariffs and initialValues come from separate arrays, and their lengths are taken as
            // given and not compared with each other or with tariffsCount.
            array = jsonObject.getJSONArray("initialValues");
            meter.initialValues.clear();
            for (int i = 0; i < array.length(); i++) {
                meter.initialValues.add(array.getDouble(i));
            }
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
        }

        return meter;
    }

    /**
     * heatEnergyNorm is always written here, although fromJson also accepts it missing as 0.0.
     * Returns the empty string on failure, e.g. when a factor or norm is NaN or infinite and
     * org.json rejects it.
     */
    public final String toJson() {
        String json = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serialNumber", serialNumber);
            jsonObject.put("tariffsCount", tariffsCount);
            JSONObject jsonFormat = new JSONObject();
            jsonFormat.put("digits", format.digits);
            jsonFormat.put("decimals", format.decimals);
            jsonObject.put("format", jsonFormat);
            jsonObject.put("electricityTransformation", electricityTransformation);
            jsonObject.put("heatTransformation", heatTransformation);
            jsonObject.put("heatEnergyNorm", heatEnergyNorm);

            JSONArray sourcesArray = new JSONArray();
            for (Long counterId : sources) {
                sourcesArray.put(counterId);
            }

            jsonObject.put("sources", sourcesArray);

            jsonObject.put("normativeMonth", normativeMonth);
            jsonObject.put("normativeDay", normativeDay);
            jsonObject.put("square", square);
            jsonObject.put("constantSum", constantSum);
            jsonObject.put("residentsCount", residentsCount);

            if (formula != null) {
                jsonObject.put("formula", formula.toJson());
            }

            JSONArray tariffsArray = new JSONArray();
            for (Tariff tariff : tariffs) {
                tariffsArray.put(tariff.toJson());
            }

            jsonObject.put("tariffs", tariffsArray);

            JSONArray initialValuesArray = new JSONArray();
            for (Double value : initialValues) {
                initialValuesArray.put(value.doubleValue());
            }

            jsonObject.put("initialValues", initialValuesArray);

            json = jsonObject.toString();
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
        }

        return json;
    }
}
