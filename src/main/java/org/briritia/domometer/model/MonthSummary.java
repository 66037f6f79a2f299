/*
 * Compact per-month totals taken from a Calculation, with a JSON form that keeps every field.
 * Unlike the report classes, fromJson returns null on bad input instead of an empty object, so
 * callers must check for null.
 */
package org.briritia.domometer.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MonthSummary implements Serializable {
    private static final String TAG = MonthSummary.class.getSimpleName();

    public int monthYear;
    public double amount;
    public double payed;
    public double charged;
    public double prevAmount;
    public double prevCharged;
    public double prevPayed;
    public int unpayedBillsCount;
    public boolean paymentExists;

    public MonthSummary() {
    }

    /**
     * paymentExists is true when the calculation has at least one statement. The other values are
     * copied field for field, with unpaidCount becoming unpayedBillsCount.
     */
    public MonthSummary(Calculation calculation) {
        monthYear = calculation.serial;
        amount = calculation.amount;
        payed = calculation.payed;
        charged = calculation.charged;
        prevAmount = calculation.prevAmount;
        prevCharged = calculation.prevCharged;
        prevPayed = calculation.prevPayed;
        unpayedBillsCount = calculation.unpaidCount;
        paymentExists = calculation.statements.size() > 0;
    }

    /**
     * Every key is required. The month key is the lowercase "monthyear", unlike the field name, so
     * both methods must keep that spelling for fromJson to read what toJson writes.
     */
    public static MonthSummary fromJson(String json) {
        MonthSummary summary = new MonthSummary();

        try {
            JSONObject jsonObject = new JSONObject(json);
            summary.monthYear = jsonObject.getInt("monthyear");
            summary.amount = jsonObject.getDouble("amount");
            summary.payed = jsonObject.getDouble("payed");
            summary.charged = jsonObject.getDouble("charged");
            summary.prevAmount = jsonObject.getDouble("prevAmount");
            summary.prevCharged = jsonObject.getDouble("prevCharged");
            summary.prevPayed = jsonObject.getDouble("prevPayed");
            summary.unpayedBillsCount = jsonObject.getInt("unpayedBillsCount");
            summary.paymentExists = jsonObject.getBoolean("paymentExists");
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
            // Partly read values are discarded, and null is the only failure signal.
            summary = null;
        }

        return summary;
    }

    /**
     * Returns null if building fails, for example when an amount is NaN or infinite.
     */
    public final String toJson() {
        String json = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("monthyear", monthYear);
            jsonObject.put("amount", amount);
            jsonObject.put("payed", payed);
            jsonObject.put("charged", charged);
            jsonObject.put("prevAmount", prevAmount);
            jsonObject.put("prevCharged", prevCharged);
            jsonObject.put("prevPayed", prevPayed);
            jsonObject.put("unpayedBillsCount", unpayedBillsCount);
            jsonObject.put("paymentExists", paymentExists);

            json = jsonObject.toString();
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
        }

        return json;
    }
}
