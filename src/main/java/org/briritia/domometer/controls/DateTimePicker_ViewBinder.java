/*
 * Gives ButterKnife a binder for DateTimePicker: bind casts the target and returns a
 * DateTimePickerBinder built from the finder and source.
 */
package org.briritia.domometer.controls;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DateTimePicker_ViewBinder implements ViewBinder {
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    return new DateTimePickerBinder<>((DateTimePicker) target, finder, source);
  }
}
