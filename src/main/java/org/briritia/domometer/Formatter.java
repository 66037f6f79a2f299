/*
 * Static helpers that turn year-month values, amounts, meter readings, tariffs and dates into
 * display text. Also holds edit-field input filters, a day-of-month schedule check and an alarm
 * setter. A year and month travel together as one int, year*100+month, which the extract methods
 * split apart again. Three number formats are created on first use and cached in static fields
 * shared by every caller. Most decimal output swaps ',' for '.' so a point appears whatever the
 * locale.
 */
package org.briritia.domometer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

import org.briritia.domometer.model.Tariff;

public final class Formatter {

  /**
   * Built by getPlainFormat: always two decimals, a point as separator, and half-up rounding where
   * the platform offers it.
   */
  private static DecimalFormat plainFormat = null;

  /**
   * Built by formatNumber(double): no grouping, a point as separator, and 0 to 16 fraction digits,
   * so trailing zeros are dropped.
   */
  private static DecimalFormat compactFormat = null;

  /**
   * Locale-dependent instance from getNumberFormat. Its callers replace ',' with '.' afterwards
   * because the locale may use a comma.
   */
  private static NumberFormat numberFormat = null;

  /**
   * Calendar months are zero-based, hence the minus one. getActualMaximum accounts for leap years,
   * so month 2 of a leap year gives 29.
   */
  public static int daysInMonth(final int yearMonth) {
    return new GregorianCalendar(yearMonth / 100, extractMonth(yearMonth) - 1, 1)
        .getActualMaximum(Calendar.DAY_OF_MONTH);
  }

  public static int extractYear(final int yearMonth) {
    return yearMonth / 100;
  }

  public static int extractMonth(final int yearMonth) {
    // Same as yearMonth % 100 for non-negative input; 123405 minus 123400 gives 5.
    return yearMonth - (yearMonth / 100) * 100;
  }

  public static String formatMonthKey(final int yearMonth) {
    // Month first, then the last two digits of the year, both zero-padded; 123405 gives "0534".
    return String.format("%02d%02d", extractMonth(yearMonth), extractYear(yearMonth) % 100);
  }

  public static String formatMonth(final Context context, final int yearMonth) {
    // Both 0 and 999999 mean no month was set and show the "not specified" text. Any other value
    // indexes the month names with month minus one, so the month must be from 1 to 12.
    return yearMonth == 0 || yearMonth == 999999
        ? context.getString(R.string.date_not_specified)
        : String.format(
            "%s %d",
            context.getResources().getStringArray(R.array.listMonthsStrings)[extractMonth(yearMonth)
                - 1],
            extractYear(yearMonth));
  }

  public static int currentMonth() {
    // One is added because Calendar.MONTH is zero-based; this yields the year*100+month form the
    // extract methods expect.
    return Calendar.getInstance().get(Calendar.MONTH) + 1
        + Calendar.getInstance().get(Calendar.YEAR) * 100;
  }

  public static double roundTwoDecimals(final double d) {
    int factor = (int) Math.pow(10, 2);
    // Math.round rounds half up, so 1.237 becomes 123.7, then 124, then 1.24.
    return (double) Math.round(d * factor) / factor;
  }

  public static double percent(double value, double total) {
    // percent(1, 3) is 33.333…, which rounds to 33.33. A zero total makes the quotient infinite or
    // NaN, which Math.round turns into Long.MAX_VALUE or 0 before the division by 100.
    return roundTwoDecimals(value / total * 100);
  }

  public static String todayDateString() {
    Date currentTime = Calendar.getInstance().getTime();
    SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
    return df.format(currentTime);
  }

  public static Date currentDate() {
    return Calendar.getInstance().getTime();
  }

  /**
   * Returns the next moment the given "hh:mm" time is reached. A missing or unparsable minute part
   * becomes 0. If the hour fails to parse, or time is null, the result is the next midnight.
   */
  public static long parseTimeToMillis(final String time) {
    Calendar cal = Calendar.getInstance();
    int hh = 0;
    int mm;
    try {
      String[] s = time.split("\\:");
      hh = Integer.parseInt(s[0].trim());
      try {
        mm = Integer.parseInt(s[1].trim());
      } catch (Exception e) {
        mm = 0;
      }
    } catch (Exception e) {
      mm = 0;
    }
    cal.set(Calendar.HOUR_OF_DAY, hh);
    cal.set(Calendar.MINUTE, mm);
    cal.set(Calendar.SECOND, 0);
    // Past times roll to the next day. At 10:30, "09:15" gives 09:15 tomorrow, while "11" gives
    // 11:00 today.
    if (cal.before(Calendar.getInstance())) {
      cal.add(Calendar.DATE, 1);
    }
    return cal.getTimeInMillis();
  }

  public static Spanned formatValueWithChange(
      Context context, double value, double changePercent, String unit) {
    // The change is shown only when positive and is printed after a minus sign, so changePercent
    // carries the size of a drop.
    boolean showChange = changePercent > 0.0D;
    String pattern = "#.##";
    DecimalFormat formatSigned = new DecimalFormat(pattern);

    // The cached number format keeps 2 to 5 decimals, so 12.5 with unit "kWh" becomes "12.50 kWh".
    String basePart = getNumberFormat().format(value).replace(',', '.') + " " + unit;
    String fullString =
        showChange
            ? String.format(
                "%s \u2212%s%%", basePart, formatSigned.format(changePercent).replace(',', '.'))
            : basePart;

    Spannable spannable = new SpannableString(fullString);

    if (showChange) {
      // The first minus sign marks where the change part starts. Text before it gets the primary
      // color and the rest gets the secondary color.
      int separatorIndex = fullString.indexOf("\u2212");

      TextAppearanceSpan basePrimary =
          new TextAppearanceSpan(
              null, Typeface.NORMAL, 0,
              ContextCompat.getColorStateList(context, R.color.text_primary), null);

      spannable.setSpan(basePrimary, 0, separatorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      TextAppearanceSpan changeSecondary =
          new TextAppearanceSpan(
              null, Typeface.NORMAL, 0,
              ContextCompat.getColorStateList(context, R.color.text_secondary), null);

      spannable.setSpan(
          changeSecondary, separatorIndex, fullString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return spannable;
  }

  /**
   * Pads a reading with leading zeros to the counter's width and dims those zeros. A NaN value is
   * shown as a fully dimmed zero.
   */
  public static CharSequence formatReading(
      Context context, org.briritia.domometer.model.NumberFormat format, double value) {
    boolean isNan = Double.isNaN(value);
    double displayValue = isNan ? 0.0D : value;

    // Below API 14 the reading is returned as plain decimals, with no padding and no colors.
    if (Build.VERSION.SDK_INT < 14) {
      return formatNumber(format.decimals, displayValue);
    }

    // With 5 digits and 2 decimals the pattern is "%08.2f", so 42.5 becomes "00042.50".
    String string = String.format(buildFormatPattern(format), displayValue).replace(',', '.');
    int length = string.length();
    int lastZero = 0;

    if (isNan) {
      // a missing value is shown dimmed as a whole
      lastZero = length;
    } else {
      // The loop stops at the first non-zero character, at a zero right before the point, or at
      // the last character. "00042.50" stops at index 3, dimming "000". "00000.50" stops at index
      // 4, so one "0" before the point stays undimmed. A leading minus stops at index 0 and dims
      // nothing.
      for (int i = 0; i < length; i++) {
        if (string.charAt(i) != '0'
            || i < length - 1 && string.charAt(i + 1) == '.'
            || i == length - 1) {
          lastZero = i;
          break;
        }
      }
    }

    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);

    ForegroundColorSpan leadingColor =
        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorSecondaryLightTransparent));

    ForegroundColorSpan digitsColor =
        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimaryText));

    // When lastZero is 0 the dimmed span is empty and the whole string takes the digit color.
    spannableStringBuilder.setSpan(leadingColor, 0, lastZero, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    spannableStringBuilder.setSpan(
        digitsColor, lastZero, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    return spannableStringBuilder;
  }

  /**
   * The width counts the integer digits, the decimals, and one more for the point when there are
   * decimals. So 5 and 2 give "%08.2f", and 4 and 0 give "%04.0f".
   */
  private static String buildFormatPattern(org.briritia.domometer.model.NumberFormat format) {
    return "%0"
        + (format.digits + format.decimals + (format.decimals > 0 ? 1 : 0))
        + "."
        + format.decimals
        + "f";
  }

  public static String formatSigned(final double value) {
    // Only positive values gain a "+"; negatives keep the minus the number format prints, and zero
    // gets no sign.
    return (value > 0 ? "+" : "") + formatDecimal(value);
  }

  public static String formatSignedWithUnit(final double diff, final String unit) {
    // The sign is written separately with a space and the amount uses the absolute value, so -3.5
    // with "kWh" gives "− 3.50 kWh".
    return (diff < 0 ? "\u2212 " : diff > 0 ? "+ " : "") + Formatter.formatAmount(Math.abs(diff), unit);
  }

  public static String formatDecimal(final double value) {
    return getNumberFormat().format(value).replace(',', '.');
  }

  public static String formatAmount(final double value, final String unit) {
    return getPlainFormat().format(value) + " " + unit;
  }

  public static String formatAmount(final double value) {
    return getPlainFormat().format(value);
  }

  public static String formatNumber(final double value) {
    // 2.0 gives "2" and 0.125 gives "0.125".
    if (compactFormat == null) {
      compactFormat = new DecimalFormat();
      final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
      symbols.setDecimalSeparator('.');
      compactFormat.setDecimalFormatSymbols(symbols);
      compactFormat.setMinimumFractionDigits(0);
      compactFormat.setMaximumFractionDigits(16);
      compactFormat.setGroupingUsed(false);
    }
    return compactFormat.format(value);
  }

  public static String formatNumber(final int digits, final double value) {
    // digits 2 turns 3.14159 into "3.14". String.format follows the default locale, hence the
    // comma swap.
    return String.format("%." + digits + "f", value).replace(',', '.');
  }

  private static DecimalFormat getPlainFormat() {
    if (plainFormat == null) {
      plainFormat = new DecimalFormat("0.00");
      final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
      symbols.setDecimalSeparator('.');
      symbols.setGroupingSeparator(' ');
      plainFormat.setDecimalFormatSymbols(symbols);
      // setRoundingMode exists from API 9. With HALF_UP, 0.125 gives "0.13"; DecimalFormat's
      // default half-even mode would give "0.12".
      if (Build.VERSION.SDK_INT >= 9) {
        plainFormat.setRoundingMode(RoundingMode.HALF_UP);
      }
    }
    return plainFormat;
  }

  private static NumberFormat getNumberFormat() {
    if (numberFormat == null) {
      numberFormat = NumberFormat.getInstance();
      // With 2 to 5 fraction digits, 3 formats as "3.00" and 0.123456 as "0.12346".
      numberFormat.setMinimumFractionDigits(2);
      numberFormat.setMaximumFractionDigits(5);
      numberFormat.setGroupingUsed(false);
    }
    return numberFormat;
  }

  public static String formatTariff(final Tariff t, final String units) {
    // limitType 2 separates the rates with a division sign instead of a slash.
    final String delim = t.limitType == 2 ? " \u00f7 " : " / ";
    final StringBuilder builder = new StringBuilder();
    // tariffType controls how many extra rates come before rate. 0 gives rate alone, 1 gives rate1
    // / rate, and 2 or more gives rate1 / rate2 / rate. For example, type 1 with 1.5 and 2 and
    // "kWh" gives "1.50 / 2.00 kWh".
    if (t.tariffType > 0) {
      builder.append(getNumberFormat().format(t.rate1).replace(',', '.')).append(delim);
    }
    if (t.tariffType >= 2) {
      builder.append(getNumberFormat().format(t.rate2).replace(',', '.')).append(delim);
    }
    builder.append(getNumberFormat().format(t.rate).replace(',', '.') + " " + units);
    return builder.toString();
  }

  public static String formatCounterName(final String name, final int index, final int type) {
    // Type 1 keeps the plain name. Any other type adds a one-based tariff number, so index 0 gives
    // "Name (T1)".
    return type != 1 ? String.format("%s (T%d)", name, index + 1) : name;
  }

  public static String formatZero(final org.briritia.domometer.model.NumberFormat format) {
    // Uses the same padded width as formatReading.
    return String.format(buildFormatPattern(format), 0.0D).replace(',', '.');
  }

  /**
   * Reads the raw HTML resource line by line, ending every line with "\n". Any failure returns an
   * empty string. Closing the reader again in finally has no effect once it is already closed.
   */
  public static String readHtmlTable(Context context) {
    BufferedReader reader = null;
    try {
      InputStream instream = context.getResources().openRawResource(R.raw.htmltable);
      reader = new BufferedReader(new InputStreamReader(instream));
      StringBuffer buf = new StringBuffer();
      String line;
      while ((line = reader.readLine()) != null) {
        buf.append(line).append("\n");
      }
      reader.close();
      return buf.toString();
    } catch (Exception e) {
      return "";
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public static String valueOrDefault(final String s, final String defaultValue) {
    // Null, empty or whitespace-only text yields the default. A non-blank s is returned as given,
    // without trimming.
    return (s == null) || s.trim().length() == 0 ? defaultValue : s;
  }

  public static void setAlarm(
      final AlarmManager alarmManager, final long triggerTime, final PendingIntent operation) {
    // From API 23 the alarm may fire during idle (Doze). From API 19 setExact is used because
    // plain set became inexact there. Before API 19, set still fires at the exact time.
    if (Build.VERSION.SDK_INT >= 23) {
      alarmManager.setExactAndAllowWhileIdle(
          AlarmManager.RTC_WAKEUP,
          triggerTime,
          operation);
    } else if (Build.VERSION.SDK_INT >= 19) {
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, operation);
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, operation);
    }
  }

  /**
   * Checks whether the list contains the current day of month. A day beyond the end of the
   * current month also matches when today is the last day of the month.
   *
   * @param dueDayList - days of month to check.
   * @return true if one of the days matches today.
   */
  public static boolean isTodayScheduled(final List<Integer> dueDayList) {
    Calendar cal = Calendar.getInstance();
    int today = cal.get(Calendar.DAY_OF_MONTH);
    int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

    for (int invoiceDay : dueDayList) {
      // A day past the month's end matches on the month's last day. On day 30 of a 30-day month,
      // both 30 and 31 match.
      if (invoiceDay == today || invoiceDay > maxDay && today == maxDay) {
        return true;
      }
    }
    return false;
  }

  /**
   * Names the day as yesterday, today or tomorrow, otherwise as the day number with a genitive
   * month name and no year. The hh:mm time is always appended.
   */
  public static String formatRelativeDate(final Context context, final Calendar cal) {
    final int year = cal.get(Calendar.YEAR);
    final int month = cal.get(Calendar.MONTH);
    final int day = cal.get(Calendar.DAY_OF_MONTH);
    final int hours = cal.get(Calendar.HOUR_OF_DAY);
    final int minutes = cal.get(Calendar.MINUTE);
    final GregorianCalendar checkDate = new GregorianCalendar(year, month, day, 0, 0);
    final GregorianCalendar currentDate = new GregorianCalendar();
    // All time fields are zeroed so currentDate compares equal to checkDate, which is built with
    // zero seconds and milliseconds.
    currentDate.set(Calendar.HOUR_OF_DAY, 0);
    currentDate.set(Calendar.MINUTE, 0);
    currentDate.set(Calendar.SECOND, 0);
    currentDate.set(Calendar.MILLISECOND, 0);
    final GregorianCalendar tomorrowDate = (GregorianCalendar) currentDate.clone();
    tomorrowDate.add(Calendar.DAY_OF_MONTH, 1);
    final GregorianCalendar yesterdayDate = (GregorianCalendar) currentDate.clone();
    yesterdayDate.add(Calendar.DAY_OF_MONTH, -1);

    return String.format("%s, %02d:%02d",
        checkDate.compareTo(yesterdayDate) == 0 ? context.getString(R.string.yesterday)
            : (checkDate.compareTo(currentDate) == 0 ? context.getString(R.string.today)
            : (checkDate.compareTo(tomorrowDate) == 0 ? context.getString(R.string.tomorrow)
            : String.format("%d %s", day, context.getResources().getStringArray(R.array.listMonthsStringsGenitive)[month]))),
        hours, minutes);
  }

  public static final class DecimalInputFilter implements InputFilter {

    private Pattern pattern;

    public DecimalInputFilter() {
      // Allows an optional minus, digits, at most one point or comma, then digits. The empty
      // string matches, so the field can be cleared; "-12,5" passes, but "1.2.3" does not.
      pattern = Pattern.compile("^-?\\d*[\\.,]?\\d*$");
    }

    @Override
    public final CharSequence filter(final CharSequence source, int start, int end,
        Spanned dest, int dstart, int dend) {
      try {
        // This is the text as it would read after the edit: the kept prefix, the inserted text,
        // then the kept suffix.
        final String original = dest.toString().substring(0, dstart)
            + source.toString() + dest.toString().substring(dend);

        // Returning null accepts the edit unchanged; returning "" drops the inserted text.
        if (pattern.matcher(original).matches()) {
          return null;
        }
      } catch (final NumberFormatException ignored) {
      }
      return "";
    }
  }

  public static final class RangeInputFilter implements InputFilter {

    private int from;

    private int to;

    public RangeInputFilter(final int from, final int to) {
      this.from = from;
      this.to = to;
    }

    @Override
    public final CharSequence filter(final CharSequence source, int start, int end,
        Spanned dest, int dstart, int dend) {
      try {
        final String original = dest.toString().substring(0, dstart)
            + source.toString() + dest.toString().substring(dend);
        final int input = Integer.parseInt(original);
        // The bounds may be given in either order, so (1, 31) and (31, 1) both accept 1 to 31.
        // Each intermediate text must itself be in range. An empty field fails parseInt and is
        // refused.
        boolean isInRange = (to > from) ? input >= from && input <= to : input >= to && input <= from;
        if (isInRange) {
          return null;
        }
      } catch (final NumberFormatException ignored) {
      }
      return "";
    }
  }

  public static final class MaxValueFilter implements InputFilter {

    private double maxValue;

    public MaxValueFilter(final double maxValue) {
      this.maxValue = maxValue;
    }

    @Override
    public final CharSequence filter(final CharSequence source, int start, int end,
        Spanned dest, int dstart, int dend) {
      try {
        final String original = dest.toString().substring(0, dstart)
            + source.toString() + dest.toString().substring(dend);
        // Text that does not parse as a double, such as an empty field, a lone minus or a comma
        // decimal, is refused. The value must not exceed maxValue, and there is no lower bound.
        final double input = Double.parseDouble(original);
        if (input <= maxValue) {
          return null;
        }
      } catch (final NumberFormatException ignored) {
      }
      return "";
    }
  }

  public static String stripHtml(String html) {
    // From API 24 the flag overload is used. FROM_HTML_MODE_LEGACY gives the same result as the
    // older single-argument call.
    if (Build.VERSION.SDK_INT >= 24) {
      return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    } else {
      return Html.fromHtml(html).toString();
    }
  }
}
