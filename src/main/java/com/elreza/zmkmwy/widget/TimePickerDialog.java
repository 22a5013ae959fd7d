/*
 * Wraps a TimePicker in an alert dialog. The picker's change callback copies each new hour and
 * minute into mHour and mMinute, and the positive button hands them to the OnDateTimeSetListener
 * as text.
 */
package com.elreza.zmkmwy.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * The callback used to indicate the user is done filling in
     * the date and time.
     */
    public interface OnDateTimeSetListener {
        void OnDateTimeSet(AlertDialog dialog, String time);
    }

    private Calendar mDate = Calendar.getInstance();
    /**
     * Both start at the current clock time the picker shows and follow the picker's changes.
     */
    private int mHour = mDate.get(Calendar.HOUR_OF_DAY);
    private int mMinute = mDate.get(Calendar.MINUTE);
    private TimePicker mDateTimePicker;
    private OnDateTimeSetListener mOnDateTimeSetListener;
    /**
     * tiemMillies is stored only in mDate; mHour and mMinute are already filled from the current
     * clock by their initialisers.
     */
    public TimePickerDialog(Context context, long tiemMillies) {
        super(context);
        mDateTimePicker = new TimePicker(context);
        setView(mDateTimePicker);
        mDateTimePicker.setOnDateTimeChangedListener(new TimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(TimePicker view, int year, int monthOfYear, int dayOfMonth,
                                          int hourOfDay, int minute) {
                setmHour(hourOfDay);
                setmMinute(minute);
            }
        });
        setButton("设置", this);
        // A null listener means the cancel button just closes the dialog without reaching onClick.
        setButton2("取消", (DialogInterface.OnClickListener) null);

        mDate.setTimeInMillis(tiemMillies);
    }

    public int getmHour() {
        return mHour;
    }

    public void setmHour(int mHour) {
        this.mHour = mHour;
    }

    public int getmMinute() {
        return mMinute;
    }

    public void setmMinute(int mMinute) {
        this.mMinute = mMinute;
    }
    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        mOnDateTimeSetListener = callBack;
    }

    /**
     * Only the set button reaches this. Hour and minute are joined without zero padding, so 9
     * hours and 5 minutes gives "9:5". With no listener set, the click just closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mOnDateTimeSetListener != null) {
            mOnDateTimeSetListener.OnDateTimeSet(this, getmHour() + ":" + getmMinute());
        }

    }
}
