/*
 * Serializable list of counter ids whose JSON form is a single "counters" array. fromJson never
 * returns null and falls back to an empty list, while toJson returns null when it cannot build the
 * text.
 */
package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CounterList implements Serializable {
    private static final String TAG = CounterList.class.getSimpleName();

    public List<Long> counters;

    public CounterList() {
        counters = new ArrayList<>();
    }

    /**
     * Any parse error, such as a missing "counters" key or a non-numeric entry, throws away ids
     * already read and returns a fresh empty list.
     */
    public static CounterList fromJson(String json) {
        CounterList list = new CounterList();

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray array = jsonObject.getJSONArray("counters");
            for (int i = 0; i < array.length(); i++) {
                list.counters.add(array.getLong(i));
            }
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
            list = new CounterList();
        }

        return list;
    }

    public final String toJson() {
        String json = null;

        try {
            JSONObject jsonObject = new JSONObject();

            JSONArray countersArray = new JSONArray();
            // A null id throws on longValue, and the catch then leaves json null.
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
