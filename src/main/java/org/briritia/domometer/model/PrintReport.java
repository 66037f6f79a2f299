/*
 * Print report settings: a header plus lists of counter ids and integer readings, stored as a JSON
 * object. fromJson falls back to an empty report on bad input, and toJson returns null on failure.
 */
package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintReport extends NamedEntity implements Serializable {
    private static final String TAG = PrintReport.class.getSimpleName();

    public List<Long> counters;
    public List<Integer> readings;
    public String header;

    public PrintReport() {
        counters = new ArrayList<>();
        readings = new ArrayList<>();
    }

    /**
     * header is optional and reads as the empty string, while counters and readings are required.
     * Any error discards what was read and returns a new empty report.
     */
    public static PrintReport fromJson(String json) {
        PrintReport report = new PrintReport();

        try {
            JSONObject jsonObject = new JSONObject(json);
            report.header = jsonObject.optString("header");

            JSONArray array = jsonObject.getJSONArray("counters");
            for (int i = 0; i < array.length(); i++) {
                report.counters.add(array.getLong(i));
            }

            array = jsonObject.getJSONArray("readings");

            for (int i = 0; i < array.length(); i++) {
                report.readings.add(array.getInt(i));
            }
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
            report = new PrintReport();
        }

        return report;
    }

    public final String toJson() {
        String json = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("header", header);

            JSONArray readingsArray = new JSONArray();
            // Key order in a JSON object carries no meaning, so writing readings before counters
            // does not affect fromJson. A null entry in either list throws and leaves json null.
            for (Integer id : readings) {
                readingsArray.put(id.intValue());
            }

            jsonObject.put("readings", readingsArray);

            JSONArray countersArray = new JSONArray();
            for (Long counterId : counters) {
                countersArray.put(counterId.longValue());
            }

            jsonObject.put("counters", countersArray);

            json = jsonObject.toString();
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
        }

        return json;
    }
}
