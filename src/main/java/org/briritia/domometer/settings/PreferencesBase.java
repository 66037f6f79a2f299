package org.briritia.domometer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.ac;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Базовый класс для настроек
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class PreferencesBase extends ac {
    protected Context context = null;

    /**
     * Конструктор
     *
     * @param context Контекст приложения
     */
    protected PreferencesBase(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    /**
     * Получить редактор настроек
     *
     * @return Редактор настроек
     */
    private SharedPreferences.Editor editor() {
        return getPreferences().edit();
    }

    /**
     * Получить целочисленное значение настроек по имени ключа
     *
     * @param key Имя ключа
     * @return Значение ключа
     */
    protected final int getInt2(String key) {
        return getPreferences().getInt(key, 0);
    }

    /**
     * Получить строковое значение настроек по имени ключа
     *
     * @param key          Имя ключа
     * @param defaultValue Значение по умолчанию
     * @return Значение ключа
     */
    @SuppressWarnings("SameParameterValue")
    public final String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * Получить массив значения настроек по имени ключа
     *
     * @param key          Имя ключа
     * @param defaultValue Значение по умолчанию
     * @return Значение ключа
     */
    @SuppressWarnings({"unchecked", "SameParameterValue"})
    public final <T> List<T> getList(String key, List<T> defaultValue) {
        List<T> list = new ArrayList<>();
        try {
            String json = getString(key, null);
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                list.add((T) array.get(i));
            }

            return list;
        } catch (Exception e) {
            new StringBuilder("Unable to parse JSON: ").append(e);
            return defaultValue;
        }
    }

    /**
     * Установить значение настройки
     *
     * @param key   Имя ключа
     * @param value Значение ключа
     */
    protected final void putInt2(String key, int value) {
        editor().putInt(key, value).commit();
    }

    /**
     * Установить значение настройки
     *
     * @param key   Имя ключа
     * @param value Значение ключа
     */
    public final void putLong(String key, long value) {
        editor().putLong(key, value).commit();
    }

    /**
     * Получить логическое значение настроек по имени ключа
     *
     * @param key          Имя ключа
     * @param defaultValue Значение по умолчанию
     * @return Значение ключа
     */
    @SuppressWarnings("SameParameterValue")
    public final boolean getBoolean2(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Получить зашифрованное значение настроек по имени ключа
     *
     * @param key Имя ключа
     * @return Значение ключа
     */
    public final String getSecureString(String key) {
        String value = getPreferences().getString(key, null);
        return value != null ? org.briritia.domometer.settings.DesCipher.decrypt(value) : null;
    }

    /**
     * Получить значение настроек по имени ключа
     *
     * @param key Имя ключа
     * @return Значение ключа
     */
    @SuppressWarnings("SameParameterValue")
    public final long getLong(String key) {
        return getPreferences().getLong(key, 0);
    }

    /**
     * Установить строковое значение настройки
     *
     * @param key   Имя ключа
     * @param value Значение ключа
     */
    public final void putString(String key, String value) {
        editor().putString(key, value).commit();
    }

    /**
     * Получить настройки приложения
     *
     * @return Настройки приложения
     */
    protected final SharedPreferences getPreferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Установить массив значений настройки
     *
     * @param key   Имя ключа
     * @param value Значение ключа
     */
    public final <T> void putList(String key, List<T> value) {
        JSONArray array = new JSONArray();
        for (T t : value) {
            array.put(t);
        }
        putString(key, array.toString());
    }

    /**
     * Установить логическое значение настройки
     *
     * @param key   Имя ключа
     * @param value Значение ключа
     */
    public final void putBoolean2(String key, boolean value) {
        editor().putBoolean(key, value).commit();
    }

    /**
     * Установить зашифрованное значение настройки
     *
     * @param key   Имя ключа
     * @param value Значение ключа
     */
    public final void putSecureString(String key, String value) {
        value = org.briritia.domometer.settings.DesCipher.encrypt(value);
        editor().putString(key, value).commit();
    }
}
