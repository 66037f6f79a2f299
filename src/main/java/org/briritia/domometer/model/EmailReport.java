/*
 * Email report settings: recipient, subject, header, a numeric format, a list of counter ids and
 * an integer readings list, stored as a JSON object. fromJson never returns null and falls back to
 * an empty report on bad input, while toJson returns null when it fails. Only the fields declared
 * here travel through JSON.
 */
package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmailReport extends NamedEntity implements Serializable {
    private static final String TAG = EmailReport.class.getSimpleName();

    public List<Long> counters;
    public List<Integer> readings;
    public String email;
    public String subject;
    public String header;
    public int format;

    public EmailReport() {
        counters = new ArrayList<>();
        readings = new ArrayList<>();
    }

    /**
     * email, subject and header are optional and read as the empty string when absent, while
     * format, counters and readings are required. Any failure discards what was read and returns a
     * new empty report.
     */
    public static EmailReport fromJson(String json) {
        EmailReport report = new EmailReport();

        try {
            JSONObject jsonObject = new JSONObject(json);
            report.email = jsonObject.optString("email");
            report.subject = jsonObject.optString("subject");
            report.header = jsonObject.optString("header");
            report.format = jsonObject.getInt("format");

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
            report = new EmailReport();
        }

        return report;
    }

    public final String toJson() {
        String json = null;

        try {
            JSONObject jsonObject = new JSONObject();
            // org.json drops a key put with a null value, so a null email, subject or header is
            // written as absent and comes back from fromJson as the empty string.
            jsonObject.put("email", email);
            jsonObject.put("subject", subject);
            jsonObject.put("header", header);
            jsonObject.put("format", format);

            JSONArray countersArray = new JSONArray();
            for (Long counterId : counters) {
                countersArray.put(counterId.longValue());
            }

            jsonObject.put("counters", countersArray);

            JSONArray readingsArray = new JSONArray();
            for (Integer reading : readings) {
                readingsArray.put(reading.intValue());
            }

            jsonObject.put("readings", readingsArray);

            json = jsonObject.toString();
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
        }

        return json;
    }
}
