/*
 * Keeps a date picker dialog within a range. Every date change is copied into a shared calendar
 * and compared with the bounds; a date past a bound is snapped back to that bound through
 * updateDate. setLowerAndUpperBounds has to run before the first change, since onDateChanged reads
 * both bound calendars.
 */
package com.app.stegvis.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerCustomDialog extends DatePickerDialog {

    private boolean mAlreadyUpdated = false;

    /**
     * Static, so all instances and any other class share this one calendar and see the last date
     * picked in any dialog.
     */
    public static GregorianCalendar selectedCalender = new GregorianCalendar();
    private GregorianCalendar lowerBoundCalender, upperBoundCalendar;

    public DatePickerCustomDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    public DatePickerCustomDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date fields change, and the time of day stays whatever it was when the calendar
        // was created. before and after compare whole instants, so the bounds' time of day also
        // counts.
        selectedCalender.set(Calendar.YEAR, year);
        selectedCalender.set(Calendar.MONTH, monthOfYear);
        selectedCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        int lowerBoundYear = lowerBoundCalender.get(Calendar.YEAR);
        int upperBoundYear = upperBoundCalendar.get(Calendar.YEAR);
        int lowerBoundMonth = lowerBoundCalender.get(Calendar.MONTH);
        int upperBoundMonth = upperBoundCalendar.get(Calendar.MONTH);
        int lowerBoundDay = lowerBoundCalender.get(Calendar.DAY_OF_MONTH);
        int upperBoundDay = upperBoundCalendar.get(Calendar.DAY_OF_MONTH);

        // updateDate fires onDateChanged again. The flag makes the next out-of-range callback skip
        // updating and clear itself, so updates cannot recurse endlessly; an in-range callback
        // clears it too, so a later out-of-range date snaps back again.
        if (selectedCalender.before(lowerBoundCalender)) {
            if (!mAlreadyUpdated) {
                mAlreadyUpdated = true;
                view.updateDate(lowerBoundYear, lowerBoundMonth, lowerBoundDay);
            } else
                mAlreadyUpdated = false;
        } else if (selectedCalender.after(upperBoundCalendar)) {
            if (!mAlreadyUpdated) {
                mAlreadyUpdated = true;
                view.updateDate(upperBoundYear, upperBoundMonth, upperBoundDay);
            } else
                mAlreadyUpdated = false;
        } else
            mAlreadyUpdated = false;

    }

    /**
     * Both calendars are stored by reference, so later changes to them shift the range without
     * another call.
     */
    public void setLowerAndUpperBounds(GregorianCalendar lowerBoundCalendar, GregorianCalendar upperBoundCalendar) {
        this.lowerBoundCalender = lowerBoundCalendar;
        this.upperBoundCalendar = upperBoundCalendar;
    }
}
