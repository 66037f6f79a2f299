/*
 * Dated text note. The date is stored in JSON as epoch milliseconds and rebuilt as a Calendar in
 * the default time zone.
 */
package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONObject;

public class Note implements Serializable {
    private static final String TAG = Note.class.getSimpleName();

    public Calendar date;
    public String text;

    public Note() {
    }

    public Note(Calendar date, String text) {
        this.date = date;
        this.text = text;
    }

    /**
     * Both keys are required, and on any error null is returned.
     */
    public static Note fromJson(String json) {
        Note note = new Note();

        try {
            JSONObject jsonObject = new JSONObject(json);
            note.text = jsonObject.getString("text");

            note.date = Calendar.getInstance();
            note.date.setTimeInMillis(jsonObject.getLong("date"));
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
            note = null;
        }

        return note;
    }

    /**
     * A null date throws inside the try and yields null. A null text makes org.json drop the key,
     * so the result fails fromJson and reads back as null.
     */
    public final String toJson() {
        String json = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", date.getTimeInMillis());
            jsonObject.put("text", text);

            json = jsonObject.toString();
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
        }

        return json;
    }
}
