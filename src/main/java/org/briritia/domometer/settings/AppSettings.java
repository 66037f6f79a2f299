/*
 * Exposes typed getters and setters for named app preferences through one shared instance, storing
 * ints, strings and lists in the shared preferences that the base class provides. Integer getters
 * return 0 for a key never written, and list values are stored as JSON array text. resetHints
 * walks every stored entry and sets each key starting with "Hint." back to true.
 */
package org.briritia.domometer.settings;

import android.content.Context;

import com.annimon.stream.Stream;

import java.util.Arrays;
import java.util.List;

/**
 * Настройки приложения
 */
public class AppSettings extends org.briritia.domometer.settings.PreferencesBase {
    private static final String TAG = org.briritia.domometer.settings.AppSettings.class.getSimpleName();

    private static org.briritia.domometer.settings.AppSettings instance = null;

    private AppSettings(Context context) {
        super(context);
    }

    /**
     * Получить единственный экземпляр настроек приложения
     *
     * @param context Контекст приложения
     * @return Экземпляр настроек приложения
     */
    public static org.briritia.domometer.settings.AppSettings getInstance(Context context) {
        // This fast path skips locking once the instance exists; the second null check inside the
        // lock keeps two racing first calls from creating two instances.
        if (instance != null) {
            return instance;
        }

        synchronized (org.briritia.domometer.settings.AppSettings.class) {
            if (instance == null) {
                // The instance is built from the application context, so it does not keep the
                // caller's context.
                instance = new org.briritia.domometer.settings.AppSettings(context.getApplicationContext());
            }
            return instance;
        }
    }

    public final String getCurrency() {
        return getString("Currency", "руб.");
    }

    public final void setJournalAmounts(int amounts) {
        putInt2("JournalAmounts", amounts);
    }

    public final void setRetryStorages(List<String> uris) {
        putList("ScheduledBackup.RetryStorages", uris);
    }

    public final String getLanguage() {
        return getString("Language", "ru");
    }

    public final void setStartScreen(int screen) {
        putInt2("StartScreen", screen);
    }

    public final int getJournalAmounts() {
        return getInt2("JournalAmounts");
    }

    public final void setNotifyMode(int mode) {
        putInt2("ScheduledBackup.NotifyMode", mode);
    }

    public final int getStartScreen() {
        return getInt2("StartScreen");
    }

    public final void setScheduleMode(int mode) {
        putInt2("ScheduledBackup.ScheduleMode", mode);
    }

    public final List<Integer> getScheduleDays() {
        // The default, a single day 25, is returned when the key is missing or its text is not a
        // JSON array.
        return getList("ScheduledBackup.Days", Arrays.asList(25));
    }

    public final void setLastDataHash(int hash) {
        putInt2("ScheduledBackup.LastDataHash", hash);
    }

    public final int getNotifyMode() {
        return getInt2("ScheduledBackup.NotifyMode");
    }

    public final int getScheduleMode() {
        return getInt2("ScheduledBackup.ScheduleMode");
    }

    public final int getLastDataHash() {
        return getInt2("ScheduledBackup.LastDataHash");
    }

    public final void resetHints() {
        // Each matching key is written with its own commit, so there is one commit per hint key.
        Stream
                .of(getPreferences().getAll().entrySet())
                .forEach(new HintPreferenceConsumer(this));
    }
}
