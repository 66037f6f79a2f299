/*
 * Checks Formatter's static helpers under Robolectric: month keys such as 202403, split into year
 * 2024 and month 3, turned into a month name and year; amounts with two decimals; and a reminder
 * time parsed into its next future moment. Month texts are compared with the app's own string
 * resources rather than fixed words.
 */
package org.briritia.domometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Month labels, amounts and reminder times as the screens show and use them. */
@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

    @Test
    public void monthLabelsComeFromTheMonthNames() {
        Context context = RuntimeEnvironment.getApplication();
        String march = context.getResources().getStringArray(R.array.listMonthsStrings)[2];
        assertEquals(march + " 2024", Formatter.formatMonth(context, 202403));
        // A key of 0 is shown as date_not_specified instead of a month.
        assertEquals(context.getString(R.string.date_not_specified), Formatter.formatMonth(context, 0));
        assertEquals(2024, Formatter.extractYear(202403));
        assertEquals(3, Formatter.extractMonth(202403));
    }

    @Test
    public void amountsHaveTwoDecimalsRoundedHalfUpAndTheCurrency() {
        // 2.125 rounds up to 2.13 and is followed by a space and the currency; the one-argument
        // form adds no currency, so 1500 gives 1500.00.
        assertEquals("2.13 руб.", Formatter.formatAmount(2.125, "руб."));
        assertEquals("1500.00", Formatter.formatAmount(1500));
    }

    @Test
    public void reminderTimeIsNeverInThePast() {
        Calendar now = Calendar.getInstance();
        Calendar due = Calendar.getInstance();
        // 00:00 has already passed today, so the parsed time must fall on a later day, still at
        // hour 0 and minute 0.
        due.setTimeInMillis(Formatter.parseTimeToMillis("00:00"));
        assertTrue(due.after(now));
        assertEquals(0, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, due.get(Calendar.MINUTE));
    }
}
