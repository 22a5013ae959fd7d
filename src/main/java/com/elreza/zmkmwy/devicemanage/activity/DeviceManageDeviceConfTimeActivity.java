/*
 * Lets the user pick a start and end time of day and requests a time-limited code for them. Each
 * text view opens a 24-hour TimePickerDialog preset to the current time. Its listener shows HH:mm
 * in the view and stores a 12-character stamp in mRealStartTime or mRealEndTime. The use button
 * checks the shown text and passes both stamps to GetCodeActivity as type 6; each stamp stays null
 * until its listener has run.
 */
package com.elreza.zmkmwy.devicemanage.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.activity.GetCodeActivity;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceManageDeviceConfTimeActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBackImg;
    private TextView  mStartTxt,mEndTxt;
    private Button mUseBtn;
    private TextView mTitleTxt;
    private TimePickerDialog timePickerDialog ;
    private RelativeLayout mHeaderRl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicemanage_deviceconf_time);
        initView();
    }
    /**
     * Each stamp is the yyMMdd date of the moment the time was picked, then HHmm, then seconds
     * fixed at 00.
     */
    private String mRealStartTime ,mRealEndTime;
    TimePickerDialog.OnTimeSetListener startTimeSetting = new TimePickerDialog.OnTimeSetListener(){
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            String hour;
            // Pads single-digit values to two digits: 9 becomes 09, while 14 stays 14.
            if (String.valueOf(hourOfDay).length() == 1) {
                hour = "0" + hourOfDay;
            } else {
                hour = String.valueOf(hourOfDay);
            }
            String minuteStr;
            if (String.valueOf(minute).length() == 1) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = String.valueOf(minute);
            }
            // The date comes from the clock when the dialog is confirmed, not when the use button
            // is pressed, so a time picked before midnight keeps the earlier day.
            SimpleDateFormat formater=new SimpleDateFormat("yyMMdd");
            String date=formater.format(new Date(System.currentTimeMillis()));
            // For 7:05 this is the six-digit date followed by 070500.
            mRealStartTime = (date+hour+minuteStr+"00");
            mStartTxt.setText(""+hour+":"+minuteStr);
        }
    };
    TimePickerDialog.OnTimeSetListener endTimeSetting = new TimePickerDialog.OnTimeSetListener(){
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            String hour;
            if (String.valueOf(hourOfDay).length() == 1) {
                hour = "0" + hourOfDay;
            } else {
                hour = String.valueOf(hourOfDay);
            }
            String minuteStr;
            if (String.valueOf(minute).length() == 1) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = String.valueOf(minute);
            }
            if("00".equals(hour)&&"00".equals(minuteStr)){
                mEndTxt.setText("00:00");
            }else {
                mEndTxt.setText(hour+":"+minuteStr);
            }
            SimpleDateFormat formater=new SimpleDateFormat("yyMMdd");
            String date=formater.format(new Date(System.currentTimeMillis()));
            // Built the same way as the start stamp, from the date at the moment this dialog is
            // confirmed.
            mRealEndTime = (date+hour+minuteStr+"00");
        }
    };
    @Override
    public void onClick(View v) {
        // Read on every click, so each dialog opens at the current hour and minute; the final true
        // argument to the dialog selects 24-hour display.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        switch (v.getId()){
            case R.id.iv_left:{
                finish();
                break;
            }
            case R.id.devicemanage_deviceconf_start_time_txt:{
                timePickerDialog = new TimePickerDialog(this, startTimeSetting, hour, minute, true);
                timePickerDialog.show();
                break;
            }
            case R.id.devicemanage_deviceconf_end_time_txt:{
                timePickerDialog = new TimePickerDialog(this, endTimeSetting, hour, minute, true);
                timePickerDialog.show();
                break;
            }
            case R.id.devicemanage_deviceconf_use_btn:{
               // Validation reads the displayed text, not the stamp fields. Once it passes, the
               // stamps and type 6 go to GetCodeActivity and this screen closes.
               if(validateInput(mStartTxt.getText().toString(),mEndTxt.getText().toString())){
                   Intent intent = new Intent(this, GetCodeActivity.class);
                   intent.putExtra("type", "6");
                   intent.putExtra("pagetitle","时效配置码");
                   intent.putExtra("starttime", mRealStartTime);
                   intent.putExtra("endtime", mRealEndTime);
                   startActivity(intent);
                   finish();
               }
                break;
            }
            default:
                break;
        }
    }

    private void initView(){
       mHeaderRl= (RelativeLayout)  findViewById(R.id.rl_header);
        mHeaderRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));

        mBackImg = (ImageView) findViewById(R.id.iv_left);
        mBackImg.setBackgroundResource(R.drawable.fh);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(this);

        mTitleTxt = (TextView) findViewById(R.id.tv_middle);
        mTitleTxt.setVisibility(View.VISIBLE);
        mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));
        mTitleTxt.setText(getString(R.string.devicemanage_deviceconf_time));

        mStartTxt = (TextView) findViewById(R.id.devicemanage_deviceconf_start_time_txt);
        mEndTxt = (TextView) findViewById(R.id.devicemanage_deviceconf_end_time_txt);

        mUseBtn =  (Button) findViewById(R.id.devicemanage_deviceconf_use_btn);

        mStartTxt.setOnClickListener(this);
        mEndTxt.setOnClickListener(this);
        mUseBtn.setOnClickListener(this);
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike. When either time is missing, a
     * toast asks for both and the false result blocks the request.
     */
    private boolean validateInput(String startStr, String endStr) {
        if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr)) {
            ToastWidget.newToast("请选择开始和结束时间", this);
            return false;
        } else {
            return true;
        }
    }
}
