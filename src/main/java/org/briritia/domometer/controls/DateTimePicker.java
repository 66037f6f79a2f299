/*
 * Compound picker that edits one Calendar through stepper buttons for day, month, year, hour and
 * minute. Each tap adds or subtracts one unit of that field, and updateViews redraws all five
 * labels. A long press sets the incrementing or decrementing flag and the field to step, then
 * posts a RepeatTask. That task steps every repeatDelay milliseconds and reposts itself until a
 * touch-up handler clears the flag. Callers read and write the value as a Date or as a packed
 * year-month integer, and can hide the date, day or time sections.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import java.util.Calendar;
import java.util.Date;

import org.briritia.domometer.R;

public class DateTimePicker extends LinearLayout {
    /**
     * Milliseconds between repeated steps while a button is held, so about twenty steps a second.
     */
    private final long repeatDelay = 50;

    /**
     * Starts at the current date and time; every stepper, setter and getter works on this one
     * instance.
     */
    protected Calendar calendar = Calendar.getInstance();
    @BindView(R.id.date) protected View date;
    /**
     * Loaded from the listMonthsStrings resource and indexed by Calendar.MONTH, which runs from 0
     * for January, so the array has to cover indices 0 to 11 in month order.
     */
    private String[] monthNames;
    @BindView(R.id.pickerDay) protected View pickerDay;
    @BindView(R.id.pickerMonth) protected View pickerMonth;
    @BindView(R.id.time) protected View time;

    @BindView(R.id.dayText) protected TextView dayText;
    @BindView(R.id.hourText) protected TextView hourText;
    @BindView(R.id.minuteText) protected TextView minuteText;
    @BindView(R.id.monthDecrement) protected ImageView monthDecrement;
    @BindView(R.id.monthIncrement) protected ImageView monthIncrement;
    @BindView(R.id.monthText) protected TextView monthText;
    @BindView(R.id.yearText) protected TextView yearText;

    /**
     * Each direction flag is shared by all five fields; the matching step field says which
     * Calendar field RepeatTask changes.
     */
    private boolean decrementing = false;
    private int decrementStep = 0;
    private boolean incrementing = false;
    /**
     * Created on the thread that builds the view, so RepeatTask runs on that thread's looper and
     * can touch the views directly.
     */
    private Handler handler = new Handler();
    private int incrementStep = 0;

    private void updateViews() {
        dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        monthText.setText(monthNames[calendar.get(Calendar.MONTH)]);
        yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        // Hours and minutes are zero-padded to two digits, e.g. 7 shows as "07"; the hour comes
        // from the 24-hour field.
        hourText.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)));
        minuteText.setText(String.format("%02d", calendar.get(Calendar.MINUTE)));
        requestLayout();
    }

    private void increment(int calendarField) {
        // Calendar.add carries into larger fields, e.g. adding one day to 31 January gives 1
        // February, and adding one month to December moves to January of the next year.
        calendar.add(calendarField, 1);
        updateViews();
    }

    public DateTimePicker(Context context) {
        super(context);
        init(context);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(11)
    public DateTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.datetime_picker, this, true);
        monthNames = getResources().getStringArray(R.array.listMonthsStrings);

        // Binding comes after inflation; it also wires the click, touch and long-click handlers
        // below, and the width measuring that follows needs monthText bound.
        ButterKnife.bind(this);

        Rect bounds = new Rect();
        Paint paint = monthText.getPaint();
        int maxMonthWidth = 0;

        // Measures every month name with the label's own paint and keeps the widest, e.g. widths
        // 40, 58 and 52 leave 58.
        for (int i = 0; i < monthNames.length; i++) {
            paint.getTextBounds(monthNames[i], 0, monthNames[i].length(), bounds);
            maxMonthWidth = Math.max(maxMonthWidth, bounds.width());
        }

        // A minimum width of the widest name plus 6 pixels keeps the month label from changing
        // size as months are stepped.
        monthText.setMinimumWidth(maxMonthWidth + 6);

        updateViews();
    }

    private void decrement(int calendarField) {
        calendar.add(calendarField, -1);
        updateViews();
    }

    /**
     * Releasing a button ends a repeat: clearing the flag makes the next RepeatTask run stop
     * without reposting. Returning false lets the button still handle the touch for its click and
     * long click.
     */
    @OnTouch(R.id.dayDecrement)
    boolean touchDayDecrement(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (decrementing) {
                decrementing = false;
            }
        }
        return false;
    }

    @OnTouch(R.id.dayIncrement)
    boolean touchDayIncrement(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (incrementing) {
                incrementing = false;
            }
        }
        return false;
    }

    @OnTouch(R.id.hourDecrement)
    boolean touchHourDecrement(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (decrementing) {
                decrementing = false;
            }
        }
        return false;
    }

    @OnTouch(R.id.hourIncrement)
    boolean touchHourIncrement(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (incrementing) {
                incrementing = false;
            }
        }
        return false;
    }

    @OnTouch(R.id.minuteDecrement)
    boolean touchMinuteDecrement(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (decrementing) {
                decrementing = false;
            }
        }
        return false;
    }

    @OnTouch(R.id.minuteIncrement)
    boolean touchMinuteIncrement(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (incrementing) {
                incrementing = false;
            }
        }
        return false;
    }

    @OnTouch(R.id.monthDecrement)
    boolean touchMonthDecrement(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (decrementing) {
                decrementing = false;
            }
        }
        return false;
    }

    @OnTouch(R.id.monthIncrement)
    boolean touchMonthIncrement(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (incrementing) {
                incrementing = false;
            }
        }
        return false;
    }

    @OnTouch(R.id.yearDecrement)
    boolean touchYearDecrement(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (decrementing) {
                decrementing = false;
            }
        }
        return false;
    }

    @OnTouch(R.id.yearIncrement)
    boolean touchYearIncrement(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (incrementing) {
                incrementing = false;
            }
        }
        return false;
    }

    @OnClick(R.id.dayDecrement)
    protected void clickDayDecrement() {
        decrement(Calendar.DAY_OF_MONTH);
    }

    @OnClick(R.id.dayIncrement)
    protected void clickDayIncrement() {
        increment(Calendar.DAY_OF_MONTH);
    }

    @OnClick(R.id.hourDecrement)
    protected void clickHourDecrement() {
        // Taps step Calendar.HOUR while long presses step HOUR_OF_DAY; either way the time moves
        // by one hour.
        decrement(Calendar.HOUR);
    }

    @OnClick(R.id.hourIncrement)
    protected void clickHourIncrement() {
        increment(Calendar.HOUR);
    }

    @OnClick(R.id.minuteDecrement)
    protected void clickMinuteDecrement() {
        decrement(Calendar.MINUTE);
    }

    @OnClick(R.id.minuteIncrement)
    protected void clickMinuteIncrement() {
        increment(Calendar.MINUTE);
    }

    @OnClick(R.id.monthDecrement)
    protected void clickMonthDecrement() {
        decrement(Calendar.MONTH);
    }

    @OnClick(R.id.monthIncrement)
    protected void clickMonthIncrement() {
        increment(Calendar.MONTH);
    }

    @OnClick(R.id.yearDecrement)
    protected void clickYearDecrement() {
        decrement(Calendar.YEAR);
    }

    @OnClick(R.id.yearIncrement)
    protected void clickYearIncrement() {
        increment(Calendar.YEAR);
    }

    /**
     * The flag and field are set before posting so the first RepeatTask run already sees them;
     * returning false leaves the long click unconsumed.
     */
    @OnLongClick(R.id.dayDecrement)
    boolean longClickDayDecrement() {
        decrementing = true;
        decrementStep = Calendar.DAY_OF_MONTH;
        handler.post(new RepeatTask());
        return false;
    }

    @OnLongClick(R.id.dayIncrement)
    boolean longClickDayIncrement() {
        incrementing = true;
        incrementStep = Calendar.DAY_OF_MONTH;
        handler.post(new RepeatTask());
        return false;
    }

    @OnLongClick(R.id.hourDecrement)
    boolean longClickHourDecrement() {
        decrementing = true;
        decrementStep = Calendar.HOUR_OF_DAY;
        handler.post(new RepeatTask());
        return false;
    }

    @OnLongClick(R.id.hourIncrement)
    boolean longClickHourIncrement() {
        incrementing = true;
        incrementStep = Calendar.HOUR_OF_DAY;
        handler.post(new RepeatTask());
        return false;
    }

    @OnLongClick(R.id.minuteDecrement)
    boolean longClickMinuteDecrement() {
        decrementing = true;
        decrementStep = Calendar.MINUTE;
        handler.post(new RepeatTask());
        return false;
    }

    @OnLongClick(R.id.minuteIncrement)
    boolean longClickMinuteIncrement() {
        incrementing = true;
        incrementStep = Calendar.MINUTE;
        handler.post(new RepeatTask());
        return false;
    }

    @OnLongClick(R.id.monthDecrement)
    boolean longClickMonthDecrement() {
        decrementing = true;
        decrementStep = Calendar.MONTH;
        handler.post(new RepeatTask());
        return false;
    }

    @OnLongClick(R.id.monthIncrement)
    boolean longClickMonthIncrement() {
        incrementing = true;
        incrementStep = Calendar.MONTH;
        handler.post(new RepeatTask());
        return false;
    }

    @OnLongClick(R.id.yearDecrement)
    boolean longClickYearDecrement() {
        decrementing = true;
        decrementStep = Calendar.YEAR;
        handler.post(new RepeatTask());
        return false;
    }

    @OnLongClick(R.id.yearIncrement)
    boolean longClickYearIncrement() {
        incrementing = true;
        incrementStep = Calendar.YEAR;
        handler.post(new RepeatTask());
        return false;
    }

    /**
     * Builds a Date from the calendar at call time, so later steps do not change a Date already
     * returned.
     */
    public Date getDate() {
        return calendar.getTime();
    }

    public int getMonthYear() {
        // Packs year and one-based month as year*100+month, e.g. March 2024 gives 2024*100+3 =
        // 202403.
        return calendar.get(Calendar.YEAR) * 100 + (calendar.get(Calendar.MONTH) + 1);
    }

    public void setDate(Date value) {
        calendar.setTime(value);
        updateViews();
    }

    public void setDateVisible(boolean value) {
        date.setVisibility(value ? VISIBLE : GONE);
    }

    public void setDayVisible(boolean value) {
        pickerDay.setVisibility(value ? VISIBLE : GONE);
    }

    public void setMonthYear(int value) {
        // Reverses getMonthYear: 202403 splits into year 2024 and month 3, which is stored as
        // Calendar month 2.
        int year = value / 100;
        int month = value % 100;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // The day is forced to 1, so the result is the first of the requested month whatever the
        // earlier day was; the time of day is kept.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        updateViews();
    }

    public void setTimeVisible(boolean value) {
        time.setVisibility(value ? VISIBLE : GONE);
    }

    /**
     * Each run steps once and schedules a fresh task; once both flags are false the chain ends. If
     * both flags are set, the increment branch wins.
     */
    private final class RepeatTask implements Runnable {
        @Override
        public final void run() {
            if (incrementing) {
                increment(incrementStep);
                handler.postDelayed(new RepeatTask(), repeatDelay);
            } else if (decrementing) {
                decrement(decrementStep);
                handler.postDelayed(new RepeatTask(), repeatDelay);
            }
        }
    }
}
