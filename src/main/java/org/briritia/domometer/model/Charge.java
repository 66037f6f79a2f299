/*
 * Holds one priced line of a bill: a snapshot of a meter and one of its tariffs, plus the numbers
 * used to price it. The meter constructor pulls the chosen tariff, its starting value and the
 * meter's norms and formula into the charge. The resource constructor builds a standalone
 * single-tariff meter instead. fromJson and toJson carry only the pricing numbers, the source ids
 * and the formula, so a charge read back has no meter, and the two label methods need a meter.
 */
package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Charge implements Serializable {
    private static final String TAG = Charge.class.getSimpleName();

    public Meter2 meter;
    public Tariff tariff;
    public long counterId;
    public int tariffIndex;
    public int tariffNumber;
    public double rawValue;
    public double initialValue;
    public double amount;
    public double difference;
    public long created;
    public String title;
    public String subtitle;

    public double normativeMonth;
    public double normativeDay;
    public double square;
    public double constantSum;
    public int residentsCount;
    public ArrayList<Long> sources;

    public double temperatureCoefficient;
    public Formula formula;
    public double heatEnergyNorm;
    public double rate;

    public Charge() {
        sources = new ArrayList<>();
    }

    /**
     * number must be a valid index into both meter.tariffs and meter.initialValues, or get throws
     * IndexOutOfBoundsException. The meter goes through the Meter2 copy constructor and sources
     * into a new list, so adding to the given meter's lists later does not reach this charge. The
     * formula is rebuilt only when the meter has one and otherwise stays null.
     */
    public Charge(Meter2 meter, int number, int variant) {
        this.counterId = meter.counterId;
        this.meter = new Meter2(meter);
        this.sources = new ArrayList<>(meter.sources);
        this.tariff = new Tariff(meter.tariffs.get(number));
        this.tariff.variant = variant;
        this.tariffIndex = variant;
        this.tariffNumber = number;
        // Starts as NaN, so any sum or difference computed from it before a value is stored is NaN
        // as well.
        this.rawValue = Double.NaN;
        this.initialValue = meter.initialValues.get(number);
        this.normativeMonth = meter.normativeMonth;
        this.normativeDay = meter.normativeDay;
        this.square = meter.square;
        this.constantSum = meter.constantSum;
        this.residentsCount = meter.residentsCount;
        this.heatEnergyNorm = meter.heatEnergyNorm;
        if (meter.formula != null) {
            this.formula = new Formula(meter.formula);
        }
    }

    /**
     * Meter2(SINGLE) supplies one default tariff and one 0.0 initial value, so index 0 is valid.
     * The mode is then switched to VARIABLE_SUM, and resource is stored as tariff.variant and
     * tariffIndex.
     */
    public Charge(int resource, long created) {
        meter = new Meter2(CounterType.SINGLE);
        meter.readingMode = CalculationType.VARIABLE_SUM;
        meter.timestamp = created;
        tariff = new Tariff(meter.tariffs.get(0));
        tariff.variant = resource;
        tariffIndex = resource;
        tariffNumber = 0;
        rawValue = Double.NaN;
        sources = new ArrayList<>();
        initialValue = 0;
    }

    /**
     * Keys other than temperatureCoefficient, heatEnergyNorm and formula are required and throw
     * when missing or mistyped; those two numbers default to 0.0. On any exception the fields read
     * so far are kept and the partly filled charge is still returned, never null.
     */
    public static Charge fromJson(String json) {
        Charge charge = new Charge();

        try {
            JSONObject jsonObject = new JSONObject(json);

            charge.amount = jsonObject.getDouble("amount");
            charge.difference = jsonObject.getDouble("difference");
            charge.normativeMonth = jsonObject.getDouble("normativeMonth");
            charge.normativeDay = jsonObject.getDouble("normativeDay");
            charge.square = jsonObject.getDouble("square");
            charge.constantSum = jsonObject.getDouble("constantSum");
            charge.residentsCount = jsonObject.getInt("residentsCount");
            charge.temperatureCoefficient = jsonObject.optDouble("temperatureCoefficient", 0.0);
            charge.heatEnergyNorm = jsonObject.optDouble("heatEnergyNorm", 0.0);

            JSONArray array = jsonObject.getJSONArray("sources");
            for (int i = 0; i < array.length(); i++) {
                charge.sources.add(array.getLong(i));
            }

            if (jsonObject.has("formula")) {
                charge.formula = Formula.fromJson(jsonObject.getJSONObject("formula"));
            }
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
        }

        return charge;
    }

    public final String consumptionLabel() {
        String consumption;

        // A single-tariff meter gets a label without a tariff number; otherwise tariffNumber is
        // shown 1-based, e.g. name "Water" with tariffNumber 1 gives "{Water : T2 : расход}".
        if (meter.tariffsCount == 1) {
            consumption = String.format("{%s : расход}", meter.name);
        } else {
            consumption = String.format("{%s : T%d : расход}", meter.name, tariffNumber + 1);
        }

        return consumption;
    }

    public final String sumLabel() {
        String sum;

        // Same naming rule as consumptionLabel, so a charge's two labels differ only in their last
        // word.
        if (meter.tariffsCount == 1) {
            sum = String.format("{%s : сумма}", meter.name);
        } else {
            sum = String.format("{%s : T%d : сумма}", meter.name, tariffNumber + 1);
        }

        return sum;
    }

    /**
     * The two optional values are written only when nonzero, and fromJson reads a missing one back
     * as 0.0, so zero survives the round trip. Returns the empty string on failure, e.g. when
     * org.json rejects a NaN or infinite amount.
     */
    public final String toJson() {
        String json = "";

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("amount", amount);
            jsonObject.put("difference", difference);
            jsonObject.put("normativeMonth", normativeMonth);
            jsonObject.put("normativeDay", normativeDay);
            jsonObject.put("square", square);
            jsonObject.put("constantSum", constantSum);
            jsonObject.put("residentsCount", residentsCount);
            if (temperatureCoefficient != 0) {
                jsonObject.put("temperatureCoefficient", temperatureCoefficient);
            }
            if (heatEnergyNorm != 0) {
                jsonObject.put("heatEnergyNorm", heatEnergyNorm);
            }

            JSONArray sourcesArray = new JSONArray();
            for (Long counterId : sources) {
                sourcesArray.put(counterId.longValue());
            }

            jsonObject.put("sources", sourcesArray);

            if (formula != null) {
                jsonObject.put("formula", formula.toJson());
            }

            json = jsonObject.toString();
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
        }

        return json;
    }
}
