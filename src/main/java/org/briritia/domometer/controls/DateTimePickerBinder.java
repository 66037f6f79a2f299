/*
 * Connects a DateTimePicker to its layout through ButterKnife's Finder. The constructor looks up
 * each required view by resource id and stores most of them on the picker. It also gives ten
 * stepper buttons click, long-click and touch listeners that forward to the picker's matching
 * handlers. The binder keeps its own reference to each button view so unbind can reach them.
 * unbind reverses everything once: it nulls the picker's view fields, detaches every listener and
 * drops its references, and a second call throws.
 */
package org.briritia.domometer.controls;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import org.briritia.domometer.R;

/**
 * Generic in T so one binder serves DateTimePicker and any subclass. Every member it touches is
 * reached through T, so those members belong to DateTimePicker's type and must not be private.
 */
public final class DateTimePickerBinder<T extends DateTimePicker> implements Unbinder {
  /**
   * Set in the constructor and nulled as the last step of unbind. Its null state is the only
   * marker that the bindings were already cleared.
   */
  protected T target;

  /**
   * References to the ten stepper buttons, kept only so unbind can remove the listeners attached
   * to them. Each is null after unbind.
   */
  private View monthIncrementView;

  private View monthDecrementView;

  /**
   * The hour, minute, day and year buttons have no field on the picker, so these references are
   * unbind's only way to reach them.
   */
  private View hourIncrementView;

  private View hourDecrementView;

  private View minuteIncrementView;

  private View minuteDecrementView;

  private View dayIncrementView;

  private View dayDecrementView;

  private View yearIncrementView;

  private View yearDecrementView;

  /**
   * Every lookup is required. If the source lacks one of these ids, or a view has the wrong class,
   * Finder throws and construction stops partway, with the earlier picker fields already assigned.
   */
  public DateTimePickerBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each stepper button in turn, and reassigned at the start of every block before it
    // is read.
    View view;
    // The string argument only names the binding in the exception message when the id is missing.
    target.date = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.time = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.pickerDay = finder.findRequiredView(source, R.id.pickerDay, "field 'pickerDay'");
    target.pickerMonth = finder.findRequiredView(source, R.id.pickerMonth, "field 'pickerMonth'");
    // findRequiredViewAsType also checks that the view is a TextView and fails with the given
    // description if it is not.
    target.dayText = finder.findRequiredViewAsType(source, R.id.dayText, "field 'dayText'", TextView.class);
    target.monthText = finder.findRequiredViewAsType(source, R.id.monthText, "field 'monthText'", TextView.class);
    target.yearText = finder.findRequiredViewAsType(source, R.id.yearText, "field 'yearText'", TextView.class);
    target.hourText = finder.findRequiredViewAsType(source, R.id.hourText, "field 'hourText'", TextView.class);
    target.minuteText = finder.findRequiredViewAsType(source, R.id.minuteText, "field 'minuteText'", TextView.class);
    // The month buttons are both stored on the picker and wired to handlers. So there is one
    // untyped lookup followed by a separate castView to ImageView, and the description lists every
    // binding that depends on this id.
    view = finder.findRequiredView(source, R.id.monthIncrement, "field 'monthIncrement', method 'clickMonthIncrement', method 'longClickMonthIncrement', and method 'touchMonthIncrement'");
    target.monthIncrement = finder.castView(view, R.id.monthIncrement, "field 'monthIncrement'", ImageView.class);
    // Kept because unbind nulls target.monthIncrement before it detaches the listeners, and it
    // still needs the view for that.
    monthIncrementView = view;
    // Debounced: once one DebouncingOnClickListener fires, clicks on any of them are ignored until
    // a reset posted to the main thread runs, so a fast double tap steps only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickMonthIncrement();
      }
    });
    // If the picker returns true, the long press counts as consumed, and Android does not also
    // deliver a click when the finger lifts.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View v) {
        return target.longClickMonthIncrement();
      }
    });
    // The touch handler sees each event before the view does. If it returns true, the view's own
    // touch handling is skipped, so the click and long-click listeners above do not fire for that
    // gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        return target.touchMonthIncrement(v, event);
      }
    });
    // Same field-plus-handlers wiring as the increment button, forwarding to the decrement
    // handlers.
    view = finder.findRequiredView(source, R.id.monthDecrement, "field 'monthDecrement', method 'clickMonthDecrement', method 'longClickMonthDecrement', and method 'touchMonthDecrement'");
    target.monthDecrement = finder.castView(view, R.id.monthDecrement, "field 'monthDecrement'", ImageView.class);
    monthDecrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickMonthDecrement();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View v) {
        return target.longClickMonthDecrement();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        return target.touchMonthDecrement(v, event);
      }
    });
    // The hour buttons bind only methods, so there is no field assignment or cast. The view is
    // found untyped and kept only in the binder.
    view = finder.findRequiredView(source, R.id.hourIncrement, "method 'clickHourIncrement', method 'longClickHourIncrement', and method 'touchHourIncrement'");
    hourIncrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickHourIncrement();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View v) {
        return target.longClickHourIncrement();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        return target.touchHourIncrement(v, event);
      }
    });
    // Mirrors the hour-increment block, calling the three hour-decrement handlers instead.
    view = finder.findRequiredView(source, R.id.hourDecrement, "method 'clickHourDecrement', method 'longClickHourDecrement', and method 'touchHourDecrement'");
    hourDecrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickHourDecrement();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View v) {
        return target.longClickHourDecrement();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        return target.touchHourDecrement(v, event);
      }
    });
    // The minute buttons follow the hour pattern. Each anonymous listener captures the
    // constructor's final target parameter, not the field, so it keeps calling the picker until
    // unbind removes it.
    view = finder.findRequiredView(source, R.id.minuteIncrement, "method 'clickMinuteIncrement', method 'longClickMinuteIncrement', and method 'touchMinuteIncrement'");
    minuteIncrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickMinuteIncrement();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View v) {
        return target.longClickMinuteIncrement();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        return target.touchMinuteIncrement(v, event);
      }
    });
    // Same untyped lookup and three listeners, routed to the minute-decrement handlers.
    view = finder.findRequiredView(source, R.id.minuteDecrement, "method 'clickMinuteDecrement', method 'longClickMinuteDecrement', and method 'touchMinuteDecrement'");
    minuteDecrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickMinuteDecrement();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View v) {
        return target.longClickMinuteDecrement();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        return target.touchMinuteDecrement(v, event);
      }
    });
    // The day buttons repeat the pattern. Long-click and touch return the picker's boolean
    // unchanged, so the picker alone decides whether an event is consumed.
    view = finder.findRequiredView(source, R.id.dayIncrement, "method 'clickDayIncrement', method 'longClickDayIncrement', and method 'touchDayIncrement'");
    dayIncrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickDayIncrement();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View v) {
        return target.longClickDayIncrement();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        return target.touchDayIncrement(v, event);
      }
    });
    // Day decrement, wired exactly like day increment, to the decrement handlers.
    view = finder.findRequiredView(source, R.id.dayDecrement, "method 'clickDayDecrement', method 'longClickDayDecrement', and method 'touchDayDecrement'");
    dayDecrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickDayDecrement();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View v) {
        return target.longClickDayDecrement();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        return target.touchDayDecrement(v, event);
      }
    });
    // The year buttons complete the set of ten. unbind walks the same views in the same order.
    view = finder.findRequiredView(source, R.id.yearIncrement, "method 'clickYearIncrement', method 'longClickYearIncrement', and method 'touchYearIncrement'");
    yearIncrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickYearIncrement();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View v) {
        return target.longClickYearIncrement();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        return target.touchYearIncrement(v, event);
      }
    });
    // The last button. After this block, every stored button reference is non-null, which unbind
    // relies on when it calls methods on them.
    view = finder.findRequiredView(source, R.id.yearDecrement, "method 'clickYearDecrement', method 'longClickYearDecrement', and method 'touchYearDecrement'");
    yearDecrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.clickYearDecrement();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(View v) {
        return target.longClickYearDecrement();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        return target.touchYearDecrement(v, event);
      }
    });
  }

  /**
   * May succeed only once. The local copy lets the guard and all the clears use one snapshot, and
   * a repeat call finds this.target null and throws IllegalStateException.
   */
  @Override
  public final void unbind() {
    final T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the picker's view fields lets those views be released while the picker lives on.
    // Picker code that reads these fields afterwards gets null.
    target.date = null;
    target.time = null;
    target.pickerDay = null;
    target.pickerMonth = null;
    target.dayText = null;
    target.monthText = null;
    target.yearText = null;
    target.hourText = null;
    target.minuteText = null;
    target.monthIncrement = null;
    target.monthDecrement = null;
    // Each button loses all three listeners, because the anonymous listeners hold the picker and
    // would otherwise keep it reachable from the view hierarchy.
    monthIncrementView.setOnClickListener(null);
    monthIncrementView.setOnLongClickListener(null);
    monthIncrementView.setOnTouchListener(null);
    monthIncrementView = null;
    monthDecrementView.setOnClickListener(null);
    monthDecrementView.setOnLongClickListener(null);
    monthDecrementView.setOnTouchListener(null);
    monthDecrementView = null;
    hourIncrementView.setOnClickListener(null);
    hourIncrementView.setOnLongClickListener(null);
    hourIncrementView.setOnTouchListener(null);
    hourIncrementView = null;
    hourDecrementView.setOnClickListener(null);
    hourDecrementView.setOnLongClickListener(null);
    hourDecrementView.setOnTouchListener(null);
    hourDecrementView = null;
    minuteIncrementView.setOnClickListener(null);
    minuteIncrementView.setOnLongClickListener(null);
    minuteIncrementView.setOnTouchListener(null);
    minuteIncrementView = null;
    minuteDecrementView.setOnClickListener(null);
    minuteDecrementView.setOnLongClickListener(null);
    minuteDecrementView.setOnTouchListener(null);
    minuteDecrementView = null;
    dayIncrementView.setOnClickListener(null);
    dayIncrementView.setOnLongClickListener(null);
    dayIncrementView.setOnTouchListener(null);
    dayIncrementView = null;
    dayDecrementView.setOnClickListener(null);
    dayDecrementView.setOnLongClickListener(null);
    dayDecrementView.setOnTouchListener(null);
    dayDecrementView = null;
    yearIncrementView.setOnClickListener(null);
    yearIncrementView.setOnLongClickListener(null);
    yearIncrementView.setOnTouchListener(null);
    yearIncrementView = null;
    yearDecrementView.setOnClickListener(null);
    yearDecrementView.setOnLongClickListener(null);
    yearDecrementView.setOnTouchListener(null);
    yearDecrementView = null;

    // Cleared only after every view is released. This is the value the guard tests on a later
    // call.
    this.target = null;
  }
}
