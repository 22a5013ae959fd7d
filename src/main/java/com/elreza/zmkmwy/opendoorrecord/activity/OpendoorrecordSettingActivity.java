/*
 * Edits two notification settings for one address of the stored user: record messages and notices,
 * each with an on/off switch and a time window. initView loads the user and the "sel" index from
 * shared preferences, then binds the views and shows each time row only when its setting is on. A
 * switch tap or a window picked in OpenDoorRecordTimeActivity updates the screen first and then
 * sends a PUT request. Each request gets its own handler, which writes the new state into the
 * address at mPos and saves the user. The visibility of each time row is the live on/off flag,
 * read by both the request builders and the handlers.
 */
package com.elreza.zmkmwy.opendoorrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

public class OpendoorrecordSettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mHeadRl;
	private ImageView mBackImg;
	private TextView mTitleTxt;
	private RelativeLayout mSubLayout;
	private RelativeLayout mWarnSubLayout;
	private ImageView mOpenImg;
	private ImageView mWarnOpenImg;
	private TextView mTimeTxt;
	private TextView mWarnTimeTxt;
	private ZMKMWYApplication mApplication;
	private User user;
	/**
	 * Index into the user's address list, parsed from the "sel" preference; it falls back to 0
	 * when that value is not a number.
	 */
	private int mPos = 0;
	/**
	 * Record message flag, 1 for on and 0 for off; the handler recomputes it from row visibility
	 * instead of trusting this value.
	 */
	private int isRecMsg = 0;
	private int isRecWarnMsg = 0;

	/**
	 * Windows are stored as HH:mm:ss; these full-day defaults are also what turning a switch on
	 * resets to.
	 */
	private String mStartTime = "00:00:00";
	private String mEndTime = "23:59:00";
	private String mWarnStartTime = "00:00:00";
	private String mWarnEndTime = "23:59:00";
	private ZmkmProgressBar progressDialog;

	/**
	 * These values serve both as request codes and as the result codes checked in
	 * onActivityResult, so the picker must return the same number as its result code.
	 */
	private int mResultCode = 101;
	private int mWarnResultCode = 102;

	/**
	 * Receives the reply to updateTimeSetRequest; what 0 is handled as success and what 1 reloads
	 * the screen from storage.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:  //获取成功
				//更新user信息，是否接收提醒消息和提醒时段
				LinkedList<Address> add = user.getAddresses();
				for (int i = 0; i < add.size(); i++) {
					if(i == mPos){
						// Visibility is read here because switchStatus changes only the row, not
						// isRecMsg.
						if(mSubLayout.getVisibility() == View.VISIBLE){
							isRecMsg  = 1;
						}else{
							isRecMsg = 0;
						}
						add.get(i).setIsRecMsg(isRecMsg);
						add.get(i).setRecStartTime(mStartTime);
						add.get(i).setRecEndTime(mEndTime);
					}
				}
				// Saving afterwards persists the edited address, so the state survives the next
				// initView.
				user.setAddresses(add);
				SharedPreferencesUtils.setUserSharedPreferences(user, getApplicationContext());
				ToastWidget.newToast("设置成功", OpendoorrecordSettingActivity.this);
				break;
			case 1:
				initView();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Same flow as mHandler for the notice setting, writing is_receive_notice and the notice
	 * window instead.
	 */
	private Handler mWarnHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:  //获取成功
				//更新user信息，是否接收提醒消息和提醒时段
				LinkedList<Address> add = user.getAddresses();
				for (int i = 0; i < add.size(); i++) {
					if(i == mPos){
						// As in mHandler, the notice row's visibility is the source of the on/off
						// value.
						if(mWarnSubLayout.getVisibility() == View.VISIBLE){
							isRecWarnMsg = 1;
						}else{
							isRecWarnMsg = 0;
						}
						add.get(i).setIs_receive_notice(isRecWarnMsg);
						add.get(i).setStartTime(mWarnStartTime);
						add.get(i).setEndTime(mWarnEndTime);
					}
				}
				SharedPreferencesUtils.setUserSharedPreferences(user, OpendoorrecordSettingActivity.this);
				ToastWidget.newToast("设置成功", OpendoorrecordSettingActivity.this);
				break;
			case 1:
				initView();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opendoorrecord_setting);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.opendoorrecord_setting_open_img:
			switchStatus();
			break;
		case R.id.opendoorrecord_setting_time_layout:  //提醒时段
			Intent timeIntent = new Intent(OpendoorrecordSettingActivity.this, OpenDoorRecordTimeActivity.class);
			timeIntent.putExtra("pagetype", 1);
			startActivityForResult(timeIntent, mResultCode);
			break;
		case R.id.opendoorrecord_setting_warnopen_img:
			switchWarnStatus();
			break;
		case R.id.opendoorrecord_setting_warntime_layout:  //通知时段
			Intent warntimeIntent = new Intent(OpendoorrecordSettingActivity.this, OpenDoorRecordTimeActivity.class);
			warntimeIntent.putExtra("pagetype", 2);
			startActivityForResult(warntimeIntent, mWarnResultCode);
			break;
		}
	}

	private void initView(){
		mApplication = (ZMKMWYApplication) getApplication();
		// Reloaded on every call, so a what 1 reply discards unsaved edits to the fields.
		user = SharedPreferencesUtils.getUserSharedPreferences(OpendoorrecordSettingActivity.this);
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", OpendoorrecordSettingActivity.this);
		// finish() only schedules closing, so the view binding below still runs when no address is
		// selected.
		if(TextUtils.isEmpty(sel)){
			finish();
		}else{
			try {
				mPos = Integer.parseInt(sel);
			} catch (Exception e) {
				mPos = 0;
			}
			// Any failure here, such as a missing user or an index past the list end, turns both
			// settings off.
			try {
				isRecMsg = user.getAddresses().get(mPos).getIsRecMsg();
				isRecWarnMsg = user.getAddresses().get(mPos).getIs_receive_notice();
			} catch (Exception e) {
				isRecMsg = 0;
				isRecWarnMsg = 0;
			}
			// On failure all four times fall back together to "0:00" and "24:00", which lack the
			// seconds part the defaults carry.
			try {
				mStartTime = user.getAddresses().get(mPos).getRecStartTime();
				mEndTime = user.getAddresses().get(mPos).getRecEndTime();
				mWarnStartTime = user.getAddresses().get(mPos).getStartTime();
				mWarnEndTime = user.getAddresses().get(mPos).getEndTime();
			} catch (Exception e) {
				mStartTime = "0:00";
				mEndTime = "24:00";
				mWarnStartTime = "0:00";
				mWarnEndTime = "24:00";
			}
		}
		mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		mBackImg = (ImageView) findViewById(R.id.iv_left);
		mBackImg.setBackgroundResource(R.drawable.fh);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.tv_middle);
		mTitleTxt.setText(getResources().getString(R.string.mine_setting));
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));

		mOpenImg = (ImageView) findViewById(R.id.opendoorrecord_setting_open_img);
		mOpenImg.setOnClickListener(this);
		
		mWarnOpenImg = (ImageView) findViewById(R.id.opendoorrecord_setting_warnopen_img);
		mWarnOpenImg.setOnClickListener(this);
		
		mSubLayout = (RelativeLayout) findViewById(R.id.opendoorrecord_setting_time_layout);
		mSubLayout.setOnClickListener(this);
		
		mWarnSubLayout = (RelativeLayout) findViewById(R.id.opendoorrecord_setting_warntime_layout);
		mWarnSubLayout.setOnClickListener(this);

		mTimeTxt = (TextView) findViewById(R.id.opendoorrecord_setting_time_text);
		
		mWarnTimeTxt = (TextView) findViewById(R.id.opendoorrecord_setting_warntime_text);

		// The window text is filled only when the setting is on; while off the row is hidden.
		if(isRecMsg == 1){  //接收
			mSubLayout.setVisibility(View.VISIBLE);
			mOpenImg.setImageResource(R.drawable.on);
			mTimeTxt.setText(mStartTime+"-"+mEndTime);
		}else{
			mSubLayout.setVisibility(View.GONE);
			mOpenImg.setImageResource(R.drawable.off);
		}
		
		if(isRecWarnMsg == 1){  //接收
			mWarnSubLayout.setVisibility(View.VISIBLE);
			mWarnOpenImg.setImageResource(R.drawable.on);
			mWarnTimeTxt.setText(mWarnStartTime+"-"+mWarnEndTime);
		}else{
			mWarnSubLayout.setVisibility(View.GONE);
			mWarnOpenImg.setImageResource(R.drawable.off);
		}
	}

	//更新提醒消息时段
	private void updateTimeSetRequest(){
		// A new progress dialog is made for each request and dismissed by whichever handler gets
		// the reply.
		progressDialog = new ZmkmProgressBar(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		String token = SharedPreferencesUtils.getSharedPreferences("authtoken", OpendoorrecordSettingActivity.this);
		HashMap<String, String> headMap = new HashMap<String, String>();
		// The token and all settings go as request headers; the body argument is null.
		headMap.put("Authorization", token);
		//1 是；0否
		if(mSubLayout.getVisibility() == View.VISIBLE){
			headMap.put("isRecMsg", "1");
		}else{
			headMap.put("isRecMsg", "0");
		}
		// The window is sent even when the setting is off, keeping the last chosen times.
		headMap.put("recStartTime", mStartTime);
		headMap.put("recEndTime", mEndTime);
		DataUtils.HttpPutRequest("pm/updatePmRecMsg", headMap, null, mHandler, OpendoorrecordSettingActivity.this);
	}
	
	//更新通知消息时段
	private void updateWarnTimeSetRequest(){
		// Mirrors updateTimeSetRequest with the notice header names and endpoint, replying to
		// mWarnHandler.
		progressDialog = new ZmkmProgressBar(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		String token = SharedPreferencesUtils.getSharedPreferences("authtoken", OpendoorrecordSettingActivity.this);
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("Authorization", token);
		//1 是；0否
		if(mWarnSubLayout.getVisibility() == View.VISIBLE){
			headMap.put("is_receive_notice", "1");
		}else{
			headMap.put("is_receive_notice", "0");
		}
		headMap.put("startTime", mWarnStartTime);
		headMap.put("endTime", mWarnEndTime);
		DataUtils.HttpPutRequest("pm/updateReceviceNotice", headMap, null, mWarnHandler, OpendoorrecordSettingActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code, not the request code, selects which window changed.
		if(resultCode == mResultCode){
			// The picker returns hours and minutes only, so ":00" is appended; "08:30" becomes
			// "08:30:00".
			mStartTime = data.getStringExtra("starttime") + ":00";
			mEndTime = data.getStringExtra("endtime") + ":00";
			mTimeTxt.setText(mStartTime+"-"+mEndTime);
			updateTimeSetRequest();
		}else if(resultCode == mWarnResultCode){
			mWarnStartTime = data.getStringExtra("starttime") + ":00";
			mWarnEndTime = data.getStringExtra("endtime") + ":00";
			mWarnTimeTxt.setText(mWarnStartTime+"-"+mWarnEndTime);
			updateWarnTimeSetRequest();
		}
	}

	//开启关闭状态
	private void switchStatus(){
		// Turning off keeps the current window and sends it; turning on resets it to
		// 00:00:00-23:59:00 before sending.
		if(mSubLayout.getVisibility() == View.VISIBLE){  //接收---改为不接收
			mOpenImg.setImageResource(R.drawable.off);
			mSubLayout.setVisibility(View.GONE);
			updateTimeSetRequest();
		}else{
			mOpenImg.setImageResource(R.drawable.on);
			mSubLayout.setVisibility(View.VISIBLE);
			mStartTime = "00:00:00";
			mEndTime = "23:59:00";
			mTimeTxt.setText(mStartTime+"-"+mEndTime);
			updateTimeSetRequest();
		}
	}
	
	//开启关闭状态
	private void switchWarnStatus(){
		// Same toggle logic as switchStatus, applied to the notice row and its window.
		if(mWarnSubLayout.getVisibility() == View.VISIBLE){  //接收---改为不接收
			mWarnOpenImg.setImageResource(R.drawable.off);
			mWarnSubLayout.setVisibility(View.GONE);
			updateWarnTimeSetRequest();
		}else{
			mWarnOpenImg.setImageResource(R.drawable.on);
			mWarnSubLayout.setVisibility(View.VISIBLE);
			mWarnStartTime = "00:00:00";
			mWarnEndTime = "23:59:00";
			mWarnTimeTxt.setText(mWarnStartTime+"-"+mWarnEndTime);
			updateWarnTimeSetRequest();
		}
	}
}
