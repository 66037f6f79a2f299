/*
 * Shared, stateless axis formatter that passes each value to the activity's static formatting. The
 * private constructor leaves INSTANCE as the only object.
 */
package org.briritia.domometer;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

final class TariffGraphLabelFormatter implements IAxisValueFormatter {
  static final IAxisValueFormatter INSTANCE = new TariffGraphLabelFormatter();

  private TariffGraphLabelFormatter() {}

  @Override
  public final String getFormattedValue(float value, AxisBase axis) {
    return TariffGraphActivity.formatAxisValue(value);
  }
}
