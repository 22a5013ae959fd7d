/*
 * A year-month-day chooser made of three NumberPickers from the datepick_dialog layout, starting
 * at today's date. Each picker's change listener updates its cached field and then calls
 * onDateTimeChanged. That method narrows the day picker's range to the selected month and year,
 * then reports year, month and day to the registered listener with hour and minute fixed at 0.
 * Months are 1-based here, unlike in Calendar.
 */
package com.elreza.zmkmwy.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.elreza.zmkmwy.R;

import java.util.Calendar;

public class DatePicker extends FrameLayout {
    private final NumberPicker mDateSpinner; // 年
    private final NumberPicker mMonthSpinner; // 月
    private final NumberPicker mDaySpinner; // 日

    /**
     * Only year changes are applied to this calendar; month and day picks are not.
     */
    private Calendar mDate; // 当前日期
    private int mYear; // 当前年
    private int mMonth; // 当前月
    private int mDay; // 当前天

    private OnDateTimeChangedListener mOnDateTimeChangedListener;

    public interface OnDateTimeChangedListener { // 时间监听器接口
        void onDateTimeChanged(DatePicker view, int year, int month,
                               int dayOfMonth, int hourOfDay, int minute);
    }

    private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() { // 年份发生改变后触发
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The change between the old and new year values is added to mDate as years, and
            // mYear takes the new year that the listener reports.
            mDate.add(Calendar.YEAR, newVal - oldVal); // 在YEAR上加(newVal -
            // oldVal)
            mYear = newVal;
            updateDateControl(); // 更新控件内容
            onDateTimeChanged(); // 具体的触发接口
        }
    };

    /**
     * Attached to the month picker; it caches the picker's current value.
     */
    private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() { // 月份发生改变时触发
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mMonth = mMonthSpinner.getValue();
            onDateTimeChanged();
        }
    };

    /**
     * Attached to the day picker; it caches the picker's current value.
     */
    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() { // 日发生改变时触发
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mDay = mDaySpinner.getValue();
            onDateTimeChanged();
        }
    };

    public DatePicker(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.datepick_dialog, this,
                true);

        mDate = Calendar.getInstance(); // 获取当前日期并写放在这几个编辑框中
        mYear = mDate.get(Calendar.YEAR);
        mMonth = mDate.get(Calendar.MONTH) + 1;// 月份是从0开始的
        mDay = mDate.get(Calendar.DAY_OF_MONTH);

        mDateSpinner = (NumberPicker) findViewById(R.id.np_year);
        mDateSpinner.setMinValue(1965); // 最小值
        mDateSpinner.setMaxValue(2065); // 最大值
        mDateSpinner.setValue(mYear);
        mDateSpinner.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                String text = String.valueOf(value);
                if (value < 10) {
                    text = "0" + text;
                }
                return text;
            }
        });

        updateDateControl();
        mDateSpinner.setOnValueChangedListener(mOnDateChangedListener); // 添加一个回调接口

        mMonthSpinner = (NumberPicker) findViewById(R.id.np_month);
        mMonthSpinner.setMaxValue(12);
        mMonthSpinner.setMinValue(1);
        mMonthSpinner.setValue(mMonth);
        mMonthSpinner.setOnValueChangedListener(mOnHourChangedListener);

        mDaySpinner = (NumberPicker) findViewById(R.id.np_day);
        // Starts with 31 days whatever the current month; the range is only narrowed after the
        // first change.
        mDaySpinner.setMaxValue(31);
        mDaySpinner.setMinValue(1);
        mDaySpinner.setValue(mDay);
        mDaySpinner.setOnValueChangedListener(mOnMinuteChangedListener);
    }

    /**
     * Pads a single-digit value with a leading zero, so 7 gives "07" and 12 stays "12".
     */
    public String format(int value) {

        String tmpStr = String.valueOf(value);

        if (value < 10) {

            tmpStr = "0" + tmpStr;

        }

        return tmpStr;

    }


    private void updateDateControl() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mDate.getTimeInMillis());

        mDateSpinner.invalidate();

    }

    /**
     * 设置日期的监听器
     */

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callBack) {
        mOnDateTimeChangedListener = callBack;
    }

    /**
     * Does nothing, not even the day range update, while no listener is registered. Otherwise it
     * sets the day maximum from the month picker: 31 or 30 days, or for February 29 in leap years
     * (divisible by 4 but not by 100, or by 400) and 28 otherwise. So 2000 and 2024 get 29, while
     * 1900 and 2023 get 28.
     */
    private void onDateTimeChanged() {
        if (mOnDateTimeChangedListener != null) {
            switch (mMonthSpinner.getValue()) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    mDaySpinner.setMaxValue(31);
                    mDaySpinner.setMinValue(1);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    mDaySpinner.setMaxValue(30);
                    mDaySpinner.setMinValue(1);
                    break;
                case 2:
                    int year = mDateSpinner.getValue();
                    if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                        mDaySpinner.setMaxValue(29);
                        mDaySpinner.setMinValue(1);
                    } else {
                        mDaySpinner.setMaxValue(28);
                        mDaySpinner.setMinValue(1);
                    }
                    break;
            }

            // Read back after the range change because NumberPicker lowers a value above the new
            // maximum, so day 31 becomes 28 when February 2023 is picked.
            mDay = mDaySpinner.getValue();

            // Hour and minute are always reported as 0, since this picker has no time fields.
            mOnDateTimeChangedListener.onDateTimeChanged(this, mYear, mMonth,
                    mDay, 0, 0);
        }
    }

}
