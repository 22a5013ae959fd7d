package com.elreza.zmkmwy.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.elreza.zmkmwy.R;

import java.util.Calendar;

/**
 * An hour and minute spinner pair. It reports the date held in mDate together with the spinner
 * values.
 */
public class TimePicker extends FrameLayout {
    private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {

        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Moves the date by the spinner difference. Calendar.add carries into month and year,
            // so 31 January plus 1 gives 1 February.
            TimePicker.this.mDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
            TimePicker.this.updateDateControl();
            TimePicker.this.onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            TimePicker.this.mHour = TimePicker.this.mHourSpinner.getValue();
            TimePicker.this.onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            TimePicker.this.mMinute = TimePicker.this.mMinuteSpinner.getValue();
            TimePicker.this.onDateTimeChanged();
        }
    };

    private Calendar mDate = Calendar.getInstance();
    private final NumberPicker mHourSpinner;
    private final NumberPicker mMinuteSpinner;

    /**
     * Callback invoked when the date or time is changed.
     */
    public interface OnDateTimeChangedListener {
        /**
         * Called upon a date or time change.
         *
         * @param view       The view associated with this listener.
         * @param year       The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                   with {@link Calendar}.
         * @param dayOfMonth The day of the month that was set.
         * @param hourOfDay  The hour that was set.
         * @param minute     The minute that was set.
         */
        void onDateTimeChanged(TimePicker view, int year, int monthOfYear,
                               int dayOfMonth, int hourOfDay, int minute);
    }

    /**
     * These must stay below the mDate declaration, because field initializers run in order and
     * mDate has to exist first.
     */
    private int mHour = mDate.get(Calendar.HOUR_OF_DAY);
    private int mMinute = mDate.get(Calendar.MINUTE);

    /**
     * The callback used to indicate the user changes \ the date.
     */

    private OnDateTimeChangedListener mOnDateTimeChangedListener;

    public TimePicker(Context context) {
        super(context);

        inflate(context, R.layout.timepick_dialog, this);

        mHourSpinner = (NumberPicker) findViewById(R.id.np_hour);
        // The range is set before setValue, because NumberPicker clamps the value to its current
        // range.
        mHourSpinner.setMinValue(0);
        mHourSpinner.setMaxValue(23);
        mHourSpinner.setValue(mHour);
        updateDateControl();
        // The listener is attached after the initial setValue, so setup fires no change callback.
        mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);
        mMinuteSpinner = (NumberPicker) findViewById(R.id.np_minute);
        mMinuteSpinner.setMaxValue(59);
        mMinuteSpinner.setMinValue(0);
        mMinuteSpinner.setValue(mMinute);
        mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);


    }
    private void updateDateControl() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mDate.getTimeInMillis());
    }
    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callBack) {
        mOnDateTimeChangedListener = callBack;
    }

    private void onDateTimeChanged() {
        if (mOnDateTimeChangedListener != null) {
            // Reads the spinners directly rather than the mHour and mMinute fields.
            int hour = mHourSpinner.getValue();
            int minute = mMinuteSpinner.getValue();
            // The month is passed 0-11 as Calendar returns it.
            mOnDateTimeChangedListener.onDateTimeChanged(this,
                    mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
                    mDate.get(Calendar.DATE), hour, minute);
        }
    }

}
