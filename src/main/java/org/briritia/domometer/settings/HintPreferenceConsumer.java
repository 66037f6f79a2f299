/*
 * Applied to each preference entry by AppSettings.resetHints; it writes true to any key starting
 * with "Hint." and leaves other keys alone.
 */
package org.briritia.domometer.settings;

import java.util.Map;

import com.annimon.stream.function.Consumer;

final class HintPreferenceConsumer implements Consumer<Map.Entry<String, ?>> {

    private final AppSettings settings;

    HintPreferenceConsumer(org.briritia.domometer.settings.AppSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void accept(Map.Entry<String, ?> t) {
        AppSettings appSettings = this.settings;
        Map.Entry<String, ?> entry = t;
        String key = (String) entry.getKey();
        // The match is case-sensitive, so a key like "hint.x" is not touched.
        if (key.startsWith("Hint.")) appSettings.putBoolean2((String) key, true);
    }
}
