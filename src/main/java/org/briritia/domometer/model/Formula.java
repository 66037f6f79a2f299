/*
 * Formula expression with named numeric variables. It converts to and from a nested JSON object
 * rather than a string, so Charge and Meter2 can embed it. Each variable is a CostItem whose cost
 * is stored under the JSON key "value".
 */
package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Formula implements Serializable {
    private static final String TAG = Formula.class.getSimpleName();

    public String expression;
    public List<CostItem> variables;
    public boolean enabled = false;

    public Formula() {
        variables = new ArrayList<>();
    }

    /**
     * Builds a new variables list with a new CostItem per entry, so adding or removing variables
     * on either formula leaves the other's list unchanged.
     */
    public Formula(Formula rhs) {
        expression = rhs.expression;
        variables = new ArrayList<>();
        for (CostItem item : rhs.variables) {
            variables.add(new CostItem(item));
        }
    }

    /**
     * A missing expression reads as the empty string, missing variables as an empty list and a
     * missing value as 0.0. An exception inside the loop drops everything and returns a new empty
     * Formula.
     */
    public static Formula fromJson(JSONObject jsonObject) {
        Formula formula = new Formula();
        try {
            formula.expression = jsonObject.optString("expression");
            if (jsonObject.has("variables")) {
                JSONArray array = jsonObject.getJSONArray("variables");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonRow = array.getJSONObject(i);

                    CostItem item = new CostItem();
                    item.name = jsonRow.optString("name");
                    item.cost = jsonRow.optDouble("value", 0.0);

                    formula.variables.add(item);
                }
            }
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
            formula = new Formula();
        }

        return formula;
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("expression", expression);
            // The variables key is written only for a non-empty list, which fromJson reads back as
            // empty anyway. On failure the method returns null.
            if (variables.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < variables.size(); i++) {
                    CostItem item = variables.get(i);
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("name", item.name);
                    jsonItem.put("value", item.cost);
                    jsonArray.put(jsonItem);
                }

                jsonObject.put("variables", jsonArray);
            }
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
            jsonObject = null;
        }

        return jsonObject;
    }
}
