/*
 * Stores an SMS template's text and phone number, inheriting a label field, and converts the text
 * and phone to and from JSON; the label is neither written nor read.
 */
package org.briritia.domometer.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Модель шаблона SMS
 */
public class SmsMessage extends org.briritia.domometer.model.NamedEntity implements Serializable {
    private static final String TAG = org.briritia.domometer.model.SmsMessage.class.getSimpleName();

    public String text;
    public String phone;

    /**
     * Создать шаблон по строке JSON
     *
     * @param json Строка JSON
     * @return Шаблон SMS
     */
    public static org.briritia.domometer.model.SmsMessage fromJson(String json) {
        org.briritia.domometer.model.SmsMessage tpl = new org.briritia.domometer.model.SmsMessage();
        try {
            JSONObject object = new JSONObject(json);
            // Missing keys become empty strings through optString.
            tpl.text = object.optString("text");
            tpl.phone = object.optString("phone");
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
            // On invalid JSON a fresh object is returned, leaving text and phone null.
            tpl = new org.briritia.domometer.model.SmsMessage();
        }
        return tpl;
    }

    /**
     * Забрать в виде строки JSON
     *
     * @return Строка JSON
     */
    public final String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("text", text);
            object.put("phone", phone);

            return object.toString();
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
            // Returns null on failure, where BackupSchedule and PaymentDetails return an empty
            // string, so callers must check for null.
            return null;
        }
    }
}
