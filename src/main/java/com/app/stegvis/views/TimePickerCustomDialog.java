/*
 * Keeps a time picker's choice between two bounds. On each picker change, the new hour and minute
 * go into a shared static calendar, which is compared with the bound calendars. If it falls
 * outside them, the picker is set back to that bound. setLowerAndUpperBounds must be called before
 * the first change, since the bounds start null.
 */
package com.app.stegvis.views;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.GregorianCalendar;

public class TimePickerCustomDialog extends TimePickerDialog {
	/**
	 * Only hour and minute are overwritten here, so its date and seconds stay from creation and
	 * also count in the comparison with the bounds.
	 */
	public static GregorianCalendar selectedCalender = new GregorianCalendar();
	private GregorianCalendar lowerBoundCalender, upperBoundCalendar;
	public TimePickerCustomDialog(Context context,
			TimePickerDialog.OnTimeSetListener callBack, int hourOfDay,
			int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}

	public TimePickerCustomDialog(Context context, int theme,
			TimePickerDialog.OnTimeSetListener callBack, int hourOfDay,
			int minuteOfHour, boolean is24HourView) {
		super(context, theme, callBack, hourOfDay, minuteOfHour, is24HourView);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		selectedCalender.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
		selectedCalender.set(GregorianCalendar.MINUTE, minute);
		int lbHour = lowerBoundCalender.get(GregorianCalendar.HOUR_OF_DAY);
		int ubHour = upperBoundCalendar.get(GregorianCalendar.HOUR_OF_DAY);
		int lbMin = lowerBoundCalender.get(GregorianCalendar.MINUTE);
		int ubMin = upperBoundCalendar.get(GregorianCalendar.MINUTE);
		// Snap the picker back into the allowed range
		if (selectedCalender.before(lowerBoundCalender)) {
			// Example, with bounds on the same date: bounds 09:30–17:00 and picker moved to 08:15,
			// which is before the lower bound, so the picker becomes 09:30.
			view.setCurrentHour(lbHour);
			view.setCurrentMinute(lbMin);
		} else if (selectedCalender.after(upperBoundCalendar)) {
			view.setCurrentMinute(ubMin);
			view.setCurrentHour(ubHour);
		}
	}

	public void setLowerAndUpperBounds(GregorianCalendar lowerBoundCalender,
			GregorianCalendar upperBoundCalendar) {
		this.lowerBoundCalender = lowerBoundCalender;
		this.upperBoundCalendar = upperBoundCalendar;
	}

}
