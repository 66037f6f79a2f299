/*
 * Labels chart axis positions with the month of the tariff found at that index in the given list.
 */
package org.briritia.domometer;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

import org.briritia.domometer.model.Tariff;

final class TariffAxisFormatter implements IAxisValueFormatter {
  private final TariffGraphActivity activity;
  private final List values;

  TariffAxisFormatter(TariffGraphActivity activity, List values) {
    this.activity = activity;
    this.values = values;
  }

  @Override
  public final String getFormattedValue(float value, AxisBase axis) {
    // Casting truncates toward zero, so 2.7 reads entry 2, and -0.5 becomes 0 and labels the first
    // entry.
    final int index = (int) value;
    // Indexes outside the list get an empty label instead of throwing.
    return index >= 0 && index < values.size() ?
      Formatter.formatMonth(activity, ((Tariff) values.get(index)).variant) : "";
  }
}
