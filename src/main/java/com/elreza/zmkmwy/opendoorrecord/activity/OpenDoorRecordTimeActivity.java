/*
 * Lets the user pick a start and an end time of day with 24-hour TimePickerDialogs and shows each
 * as HH:mm. The use button checks that both are set and that the end is strictly later than the
 * start, then returns them as "starttime" and "endtime" extras and finishes. The result code comes
 * from the "pagetype" extra: 1 gives 101 and 2 gives 102. The picker listeners also store
 * yyMMddHHmm00 strings in mRealStartTime and mRealEndTime.
 */
package com.elreza.zmkmwy.opendoorrecord.activity;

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
import com.elreza.zmkmwy.widget.ToastWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>描述：设置开门时段</p>
 */
public class OpenDoorRecordTimeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mHeaderRl;
	private ImageView mBackImg;
	private TextView mTitleTxt;
	private TextView mStartTxt;
	private TextView mEndTxt;
	private Button mUseBtn;
    private TimePickerDialog timePickerDialog;
    private String mRealStartTime;
    private String mRealEndTime;
    /**
     * Set from the "pagetype" extra, which defaults to 1 when absent, and used only to choose the
     * result code.
     */
    private int mPageType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mPageType = this.getIntent().getIntExtra("pagetype", 1);

		setContentView(R.layout.activity_opendoortimeset);
		initView();
	}

	@Override
	public void onClick(View v) {
		// The current hour and minute are the initial values of both pickers.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.devicemanage_deviceconf_start_time_txt:
		    timePickerDialog = new TimePickerDialog(OpenDoorRecordTimeActivity.this, startTimeSetting, hour, minute, true);
		    timePickerDialog.show();
			break;
		case R.id.devicemanage_deviceconf_end_time_txt:
		    timePickerDialog = new TimePickerDialog(OpenDoorRecordTimeActivity.this, endTimeSetting, hour, minute, true);
		    timePickerDialog.show();
			break;
		case R.id.devicemanage_deviceconf_use_btn:
			String startTime = mStartTxt.getText().toString();
			String endTime = mEndTxt.getText().toString();
			
			// An empty field shows a toast and stops here. If the order check fails below, nothing
			// happens and the screen stays open.
			boolean validate = this.validateInput(startTime, endTime);
			if(!validate)
				return;
			// 判断结束时间是否大于开始时间
			boolean flag = timeIsCorrect(startTime, endTime);
			if(flag){
				Intent selectRightTimeIntent = new Intent();
				selectRightTimeIntent.putExtra("starttime", startTime);
				selectRightTimeIntent.putExtra("endtime", endTime);
				
					// For any other page type, no result is set before finishing.
					if(mPageType == 1)
						this.setResult(101, selectRightTimeIntent);
					else if(mPageType == 2)
						this.setResult(102, selectRightTimeIntent);
					
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		mHeaderRl = (RelativeLayout)findViewById(R.id.rl_header);
		mHeaderRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		mBackImg = (ImageView)findViewById(R.id.iv_left);
		mBackImg.setBackgroundResource(R.drawable.fh);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);
		mTitleTxt = (TextView)findViewById(R.id.tv_middle);
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));
		mTitleTxt.setText(getString(R.string.devicemanage_deviceconf_time));
		
		mStartTxt = (TextView)findViewById(R.id.devicemanage_deviceconf_start_time_txt);
		mEndTxt = (TextView)findViewById(R.id.devicemanage_deviceconf_end_time_txt);
		mUseBtn = (Button)findViewById(R.id.devicemanage_deviceconf_use_btn);
		
		mStartTxt.setOnClickListener(this);
		mEndTxt.setOnClickListener(this);
		mUseBtn.setOnClickListener(this);
	}
	
	// 判断用户输入的是否正确
	private boolean validateInput(String startTime,String endTime){
		if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
			ToastWidget.newToast("请选择开始和结束时间", OpenDoorRecordTimeActivity.this);
			return false;
		}
		return true;
	}
	
	// 判断时间的正确性
	private boolean timeIsCorrect(String str1,String str2){
		// Both strings are parsed as HH:mm on the same base day. The method returns true only when
		// the end is strictly later, so equal times or a parse failure give false. For example,
		// 08:00 to 08:00 gives false, and 08:00 to 23:59 gives true.
		boolean before = false;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			Date d1 = sdf.parse(str1);
		    Date d2 = sdf.parse(str2);
		    before = d2.after(d1);
		} catch (Exception e) {
		}
		return before;
	}
	
	TimePickerDialog.OnTimeSetListener startTimeSetting = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String realHourOfDay = null;
			String realMinute = null;
			
			// Pads single digits with a leading zero, so 7 becomes "07" and 12 stays "12", keeping
			// the HH:mm form that timeIsCorrect parses.
			if(String.valueOf(hourOfDay).length() == 1){
				realHourOfDay = "0" + hourOfDay;
			}else{
				realHourOfDay = String.valueOf(hourOfDay);
			}
			if(String.valueOf(minute).length() == 1){
				realMinute = "0" + minute;
			}else{
				realMinute = String.valueOf(minute);
			}
		    SimpleDateFormat dataformat = new SimpleDateFormat("yyMMdd");
		    Date data1 = new Date(System.currentTimeMillis());
		    String strdata1 = dataformat.format(data1);
		    // Today's date as yyMMdd is followed by HHmm and "00" seconds, so picking 9:05 ends
		    // the string with "090500".
		    mRealStartTime = strdata1+realHourOfDay+realMinute+"00";
			
		    mStartTxt.setText(realHourOfDay + ":"  + realMinute);
		}
	};
	
	TimePickerDialog.OnTimeSetListener endTimeSetting = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String realHourOfDay = null;
			String realMinute = null;
			
			if(String.valueOf(hourOfDay).length() == 1){
				realHourOfDay = "0" + hourOfDay;
			}else{
				realHourOfDay = String.valueOf(hourOfDay);
			}
			if(String.valueOf(minute).length() == 1){
				realMinute = "0" + minute;
			}else{
				realMinute = String.valueOf(minute);
			}
			// An end of midnight is shown as 23:59 so it can pass the end-after-start check.
			// mRealEndTime below is still built from the picked 00 and 00.
			if("00".equals(realHourOfDay) && "00".equals(realMinute)){ // 如果结束时间为00:00 添加为23:59
				 mEndTxt.setText("23:59");
			}else{
				 mEndTxt.setText(realHourOfDay + ":"  + realMinute);
			}
			
			SimpleDateFormat dataformat = new SimpleDateFormat("yyMMdd");
		    Date data1 = new Date(System.currentTimeMillis());
		    String strdata1 = dataformat.format(data1);
		    mRealEndTime = strdata1+realHourOfDay+realMinute+"00";
		}
	};
}
