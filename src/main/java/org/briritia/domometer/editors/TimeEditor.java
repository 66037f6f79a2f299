/*
 * Editor for a time of day kept in a Calendar, shown and parsed as HH:mm, with an unset flag that
 * shows the placeholder instead. A DateTimeDialog with the date hidden edits it: OK marks the time
 * set and stores it, while the negative placeholder button clears it through TimeRefreshListener.
 */
package org.briritia.domometer.editors;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.briritia.domometer.dialog.DateTimeDialog;

public class TimeEditor extends EditorBase {
	protected Calendar calendar = Calendar.getInstance();
	/**
	 * True until a time is picked or parsed; while it is true the calendar's value is not
	 * displayed, though getTime still returns it.
	 */
	protected boolean unset = true;
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	public TimeEditor(Context context) {
		super(context);
		updateDisplay();
	}

	public TimeEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateDisplay();
	}

	@TargetApi(11)
	public TimeEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateDisplay();
	}

	private void updateDisplay() {
		txtValue.setText(unset? notSpecifiedText : timeFormat.format(calendar.getTime()));
	}

	public Date getTime() {
		return calendar.getTime();
	}

	public String getTimeString() {
		return timeFormat.format(getTime());
	}

	@Override
	public final void openDialog() {
		new DateTimeDialog(getContext())
				.setDate(getTime()).setMessage(dialogTitle)
				.setPositiveButton(okText, dialog -> {
					unset = false;
					setTime(dialog.getDate());
				})
				.setNegativeButton(placeholder, new TimeRefreshListener(this))
				.setNeutralButton(cancelText)
				.setTimeVisible(true)
				.hideDate()
				.show();
	}

	public void setTime(Date value) {
		calendar.setTime(value);
		updateDisplay();
		notifyValueChanged();
	}

	public void setTimeString(String value) {
		try {
			Date date = timeFormat.parse(value);
			unset = false;
			setTime(date);
		} catch(Exception e){
			unset = true;
			updateDisplay();
			notifyValueChanged();
		}
	}

	final void clearTime() {
		unset = true;
		setTimeString("");
	}
}
