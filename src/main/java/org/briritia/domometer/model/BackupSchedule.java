/*
 * Holds one backup schedule entry (enabled flag, day numbers, time text, sound, delayed flag and
 * free text) and converts it to and from a JSON string with matching key names. fromJson starts
 * from the no-argument defaults and overwrites them, so any field it fails to reach keeps its
 * default, and toJson writes the same keys that fromJson reads.
 */
package org.briritia.domometer.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Модель расписания
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class BackupSchedule implements Serializable {
    private static final String TAG = BackupSchedule.class.getSimpleName();

    public long id;

    public boolean enabled;
    public ArrayList<Integer> days;
    public String time;
    public String sound;
    public boolean delayed;

    public String text;

    /**
     * Конструктор
     */
    public BackupSchedule() {
        // The defaults give one day, 10, and the time "10:00"; text is left null.
        this.days = new ArrayList<>();
        this.days.add(10);

        this.time = "10:00";
        this.sound = "";

        this.enabled = true;
        this.delayed = false;
    }

    /**
     * Конструктор
     *
     * @param original Исходный объект
     */
    public BackupSchedule(BackupSchedule original) {
        this.enabled = original.enabled;
        // The copy shares the original's days list, so adding a day through one object changes the
        // other; id is not copied and stays 0.
        this.days = original.days;
        this.time = original.time;
        this.text = original.text;
        this.sound = original.sound;
        this.delayed = original.delayed;
    }

    /**
     * Создать объект по строке JSON
     *
     * @param json Строка JSON
     * @return Расписание
     */
    public static BackupSchedule fromJson(String json) {
        BackupSchedule schedule = new BackupSchedule();
        try {
            JSONObject object = new JSONObject(json);
            schedule.id = object.getLong("id");
            schedule.enabled = object.getBoolean("enabled");
            schedule.time = object.optString("time");
            schedule.text = object.optString("text");
            schedule.sound = object.optString("sound");
            // getLong and getBoolean throw on a missing key, which jumps to the catch and leaves
            // every later field at its default; for example, without "delayed" the days stay [10].
            schedule.delayed = object.getBoolean("delayed");

            JSONArray array = object.getJSONArray("days");
            // The list is cleared only after the array was read, so a missing "days" key keeps the
            // default list.
            schedule.days.clear();
            for (int i = 0; i < array.length(); i++) {
                schedule.days.add(array.getInt(i));
            }
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
        }
        return schedule;
    }

    /**
     * Получить в виде строки JSON
     *
     * @return Строка JSON
     */
    public final String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("enabled", enabled);
            object.put("time", time);
            object.put("text", text);
            object.put("sound", sound);
            object.put("delayed", delayed);

            JSONArray array = new JSONArray();
            for (Integer day : days) {
                array.put(day);
            }
            object.put("days", array);

            return object.toString();
        } catch (Exception e) {
            new StringBuilder("Unable to create JSON: ").append(e);
            return "";
        }
    }
}
