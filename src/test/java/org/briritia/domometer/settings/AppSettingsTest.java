/*
 * Writes settings through the AppSettings singleton of the test application and reads them back.
 */
package org.briritia.domometer.settings;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings written through the app's preferences read back, lists included. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void writtenValuesReadBack() {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Before anything is written, the schedule days default to the single day 25.
        assertEquals(Arrays.asList(25), settings.getScheduleDays());
        // getScheduleDays reads the list stored under the key "ScheduledBackup.Days".
        settings.putList("ScheduledBackup.Days", Arrays.asList(1, 15));
        assertEquals(Arrays.asList(1, 15), settings.getScheduleDays());
        settings.setStartScreen(3);
        assertEquals(3, settings.getStartScreen());
        // The currency has the default "руб." because it is never written here.
        assertEquals("руб.", settings.getCurrency());
    }
}
