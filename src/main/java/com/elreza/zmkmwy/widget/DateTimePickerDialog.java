/*
 * Wraps a DatePicker in an alert dialog: the constructor seeds year, month and day from the given
 * milliseconds, the picker's change callback overwrites them as the user scrolls, and the set
 * button builds the date string from those fields for the listener, if one is set.
 */
package com.elreza.zmkmwy.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * An alert dialog that hosts a DatePicker and hands back the chosen date as "yyyy-MM-dd" when the
 * set button is pressed.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateTimeSetListener {
        void OnDateTimeSet(AlertDialog dialog, String date);
    }

    private Calendar mDate = Calendar.getInstance();
    // 年、月(1-12)、日，按"设置"前没动过选择器时就是传入的日期
    private int mYear;
    private int mMonth;
    private int mDay;
    private DatePicker mDatePicker;
    private OnDateTimeSetListener mOnDateTimeSetListener;

    public DateTimePickerDialog(Context context, long tiemMillies) {
        super(context);
        mDate.setTimeInMillis(tiemMillies);
        mYear = mDate.get(Calendar.YEAR);
        // Calendar months count from 0, so the +1 gives the 1-12 month the string uses; March
        // gives 2 + 1 = 3.
        mMonth = mDate.get(Calendar.MONTH) + 1;
        mDay = mDate.get(Calendar.DAY_OF_MONTH);

        mDatePicker = new DatePicker(context);
        setView(mDatePicker);
        // Hour and minute from the picker are ignored; only the date parts are kept.
        mDatePicker.setOnDateTimeChangedListener(new DatePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DatePicker view, int year, int month, int dayOfMonth,
                                          int hourOfDay, int minute) {
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;
            }
        });
        // Only the set button uses this dialog as its listener; the cancel button has none and
        // just closes the dialog, so onClick runs only for "设置".
        setButton("设置", this);
        setButton2("取消", (DialogInterface.OnClickListener) null);
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        mOnDateTimeSetListener = callBack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mOnDateTimeSetListener != null) {
            // 月和日补齐两位，例如 2024-03-05
            mOnDateTimeSetListener.OnDateTimeSet(this,
                    mYear + "-" + mDatePicker.format(mMonth) + "-" + mDatePicker.format(mDay));
        }
    }
}
