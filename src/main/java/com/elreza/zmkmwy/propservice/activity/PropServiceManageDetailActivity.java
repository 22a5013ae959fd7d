/*
 * Shows one property-service entry as a form in one of three modes, chosen by the "pagetype"
 * extra: 0 creates a service, 1 edits an entry passed in as a serialized entity, and 2 shows a
 * read-only entry fetched from the server, with a slide-up panel to edit or cancel it. The right
 * header button either validates the fields and sends an add or edit request, or toggles that
 * panel. Each request goes through DataUtils.HttpGetRequestShsm to its own Handler, which hides
 * the shared progress bar, shows a toast and usually closes the screen. In mode 2 a broadcast
 * receiver marks the data as stale, so onResume fetches it again after an edit screen reports
 * success. mPageType must be read before the title and views are built, because both branch on it.
 */
package com.elreza.zmkmwy.propservice.activity;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.homedelivery.activity.HomeDeliveryWeekSelectActivity;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryManageWeekEntity;
import com.elreza.zmkmwy.model.ServiceDetail;
import com.elreza.zmkmwy.propservice.entity.PropServiceDetailEntity;
import com.elreza.zmkmwy.propservice.entity.PropServiceEntity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.DateTimePickerDialog;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PropServiceManageDetailActivity extends BaseActivity implements
		OnClickListener {
	private RelativeLayout mHeadRl;
	private ImageView mBackImg;
	private TextView mTitleTxt;
	private TextView mRightTxt;

	private EditText mContentEt;
	private EditText mPhoneEt;
	private TextView mStarttimeEt;
	private TextView mEndTimeEt;
	private TextView mTypeTxt;

	private TextView mServiceWeekTv;
	private RelativeLayout mServiceWeekRl;
	private RelativeLayout mDetailRl;

	private ZmkmProgressBar progressDialog;
	private ZMKMWYApplication mApplication;
	/**
	 * Filled from the "type" extra in initView; the request-building code below does not read it.
	 */
	private String mType = "-1";
	/**
	 * Screen mode from the "pagetype" extra: 0 create, 1 edit, 2 detail; -1 when the extra is
	 * missing, which leaves the title empty and no fields disabled.
	 */
	private int mPageType;
	/**
	 * Server id of the entry, read from the "id" extra in modes 1 and 2 and used for the detail
	 * fetch and the delete request.
	 */
	private String mId = "-1";
	private String mSeviceUuid = "";
	private String mIsFinish = "";
	/**
	 * Entry shown in modes 1 and 2; updateData takes the category uuid and service id from it, and
	 * the weekday picker is seeded from its cycle.
	 */
	private PropServiceDetailEntity mDetailEntity;
	/**
	 * Category chosen in the type picker; addData reads its uuid, so in mode 0 a type must be
	 * picked before submitting.
	 */
	private PropServiceEntity mPropServiceType;
	private TextView mEditTxt;
	private TextView mLogoutTxt;
	private TextView mCancelTxt;
	private LinearLayout mEditLayout;
	private boolean serviceIsOpen=false;
	private boolean serviceIsOpenOrigin=false;
	private ServiceDetail detail=null;
	private CustomDialog3 comfirmDialog;

	/**
	 * Action broadcast after a successful add, update or delete; only a mode-2 screen listens for
	 * it.
	 */
	private String mDataHasChangeAction = "com.elreza.zmkmwy.propservice.datahaschanged"; 
	private boolean mDataChanged=false;
	private CustomDialog3 mComfirmDialog;
	/**
	 * Reused buffer for the comma-joined weekday label; it is emptied before each rebuild, so the
	 * old text never carries over.
	 */
	private StringBuffer quanxianStrSb=new StringBuffer("");

	private DateTimePickerDialog startDateDialog;
	private DateTimePickerDialog endDateDialog;
	private CustomDialog3 errorDialog;
	
	/**
	 * Result codes the picker screens return; onActivityResult matches on these, not on the
	 * request codes 10001 and 10003.
	 */
	private int mTypeResultCode=10002;
	private int mWeekResultCode=10003;
	private List<HomeDeliveryManageWeekEntity> mWeekList=new ArrayList<HomeDeliveryManageWeekEntity>();
	
	/**
	 * Reply to the detail fetch: what 0 carries the parsed entity, which is null when parsing
	 * failed; what 1 carries a server message; what 2 means a network failure. In every case
	 * except a usable entity, the screen closes.
	 */
	private Handler handlerForDetail = new Handler() {
		public void handleMessage(Message msg) {

			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				mDetailEntity=(PropServiceDetailEntity) msg.obj;
				if (mDetailEntity==null) {
					ToastWidget.newToast(getResources().getString(R.string.net_error), PropServiceManageDetailActivity.this);
					finish();
				}else {
					fillView(mDetailEntity);
				}
				

			} else if ( 1 == msg.what) {
				ToastWidget.newToast((String)msg.obj, PropServiceManageDetailActivity.this);
				finish();
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), PropServiceManageDetailActivity.this);
				finish();
			}
		}
	};

	/**
	 * Reply to the add request; the screen closes and the list is told to refresh only when the
	 * message equals the exact success text, so any other server message stays on screen and the
	 * form can be corrected.
	 */
	private Handler handlerForAdd = new Handler() {
		public void handleMessage(Message msg) {

			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				ToastWidget.newToast((String)msg.obj, PropServiceManageDetailActivity.this);
				finish();

			} else if ( 1 == msg.what) {
				if ("创建服务成功".equals((String)msg.obj)) {
					sendBroadcast(new Intent(mDataHasChangeAction));
					ToastWidget.newToast((String)msg.obj, PropServiceManageDetailActivity.this);
					finish();
				}else {
					ToastWidget.newToast((String)msg.obj, PropServiceManageDetailActivity.this);
				}
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), PropServiceManageDetailActivity.this);
				finish();
			}
		}
	};

	/**
	 * Reply to the edit request: on the exact success text it broadcasts and closes without a
	 * toast; on any other text it only toasts and keeps the form open.
	 */
	private Handler handlerForUpdate = new Handler() {
		public void handleMessage(Message msg) {

			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				ToastWidget.newToast((String)msg.obj, PropServiceManageDetailActivity.this);
				finish();
			} else if ( 1 == msg.what) {
				if ("变更服务成功".equals((String)msg.obj)) {
					sendBroadcast(new Intent(mDataHasChangeAction));
					finish();
				}else {
					ToastWidget.newToast((String)msg.obj, PropServiceManageDetailActivity.this);
				}
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), PropServiceManageDetailActivity.this);
				finish();
			}
		}
	};
	/**
	 * Reply to the delete request; the change broadcast goes out only on the exact success text,
	 * but the screen closes after any what-1 message.
	 */
	private Handler handlerForDel = new Handler() {
		public void handleMessage(Message msg) {

			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				ToastWidget.newToast((String)msg.obj, PropServiceManageDetailActivity.this);
				finish();
			} else if ( 1 == msg.what) {
				if ("取消服务成功".equals((String)msg.obj)) {
					sendBroadcast(new Intent(mDataHasChangeAction));
				}
				ToastWidget.newToast((String)msg.obj, PropServiceManageDetailActivity.this);
				finish();

			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), PropServiceManageDetailActivity.this);
				finish();
			}
		}
	};



	

	/**
	 * Writes the chosen start time as zero-padded "HH:mm", e.g. hour 9 and minute 5 give "09:05".
	 */
	TimePickerDialog.OnTimeSetListener setting = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String hour = null;
			if (String.valueOf(hourOfDay).length() == 1) {
				hour = 0 + "" + hourOfDay;
			} else {
				hour = String.valueOf(hourOfDay);
			}
			String min = null;
			if (String.valueOf(minute).length() == 1) {
				min = 0 + "" + minute;
			} else {
				min = String.valueOf(minute);
			}
			mStarttimeEt.setText(hour + ":" + min);
		}
	};
	
	/**
	 * Same padding for the end time, except that 00:00 is shown as "24:00", so a service can run
	 * until the end of the day (e.g. "08:00-24:00") instead of ending at midnight at the start.
	 */
	TimePickerDialog.OnTimeSetListener setting2 = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String hour = null;
			if (String.valueOf(hourOfDay).length() == 1) {
				hour = 0 + "" + hourOfDay;
			} else {
				hour = String.valueOf(hourOfDay);
			}
			String min = null;
			if (String.valueOf(minute).length() == 1) {
				min = 0 + "" + minute;
			} else {
				min = String.valueOf(minute);
			}
			if ("00".equals(hour) && "00".equals(min)) {
				mEndTimeEt.setText("24" + ":" + "00");
			}else {
				mEndTimeEt.setText(hour + ":" + min);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propservice_detail);
		mApplication=(ZMKMWYApplication) getApplication();
		// Clears the application-wide list before this form is used.
		mApplication.zhoutianList.clear();
		
		mPageType = getIntent().getIntExtra("pagetype", -1);
		
		initTitle();
		initView();
		
		// Mode 1 fills the form straight from the entity passed in, with no request; mode 2
		// fetches it by id.
		if (mPageType==1) {
			mId=getIntent().getStringExtra("id");
			mDetailEntity=(PropServiceDetailEntity) getIntent().getSerializableExtra("data");
			if (mDetailEntity!=null) {
				fillView(mDetailEntity);
			}
			
		}else if (mPageType==2) {
			mId=getIntent().getStringExtra("id");
			requestData(mId);
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(mDataHasChangeAction);
			// Registered only in mode 2; onDestroy checks the same mode before unregistering,
			// since unregistering a receiver that was never registered throws.
			this.registerReceiver(this.mReceiver, filter); 
		}

	}


	private void initView() {
		mTypeTxt = (TextView) findViewById(R.id.et_type);
		mTypeTxt.setOnClickListener(this);
		mDetailRl=(RelativeLayout) findViewById(R.id.rl_detail);
		mContentEt = (EditText) findViewById(R.id.et_fuwuneirong);
		mServiceWeekTv = (TextView) findViewById(R.id.tv_quanxian2);
		mPhoneEt = (EditText) findViewById(R.id.et_fuwuphone);
		mServiceWeekRl=(RelativeLayout) findViewById(R.id.rl_quanxian);
		mServiceWeekRl.setOnClickListener(this);
		mStarttimeEt=(TextView) findViewById(R.id.et_time);
		mStarttimeEt.setOnClickListener(this);
		mEndTimeEt=(TextView) findViewById(R.id.et_time2);
		mEndTimeEt.setOnClickListener(this);

		mType = getIntent().getStringExtra("type");
		mIsFinish = getIntent().getStringExtra("isfinish");
		
		mEditLayout = (LinearLayout) findViewById(R.id.homedelivery_manage_edit_layout);
		mEditTxt = (TextView) findViewById(R.id.homedelivery_manage_edit_txt);
		mLogoutTxt = (TextView) findViewById(R.id.homedelivery_manage_logout_txt);
		mCancelTxt = (TextView) findViewById(R.id.homedelivery_manage_cancel_txt);
		mEditTxt.setOnClickListener(this);
		mLogoutTxt.setOnClickListener(this);
		mCancelTxt.setOnClickListener(this);
		
		// In create mode the details section stays hidden until a service type is picked in
		// onActivityResult.
		if (mPageType==0) {
			mDetailRl.setVisibility(View.GONE);
		}
		
		
		initViewEnable();
		
	}

	private void initTitle() {
		mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		mBackImg = (ImageView) findViewById(R.id.iv_left);
		mBackImg.setBackgroundResource(R.drawable.fh);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.tv_middle);
		mRightTxt = (TextView) findViewById(R.id.tv_right);


		
		switch (mPageType) {
		case 0:
			mTitleTxt.setText("服务登记");
			mRightTxt.setText("提交");
			break;
		case 1:
			mTitleTxt.setText("物业管家编辑");
			mRightTxt.setText("提交");
			break;
		case 2:
			mTitleTxt.setText("物业管家详情");
			mRightTxt.setText("管理");
			break;
		default:
			break;
		}
		
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
		mRightTxt.setOnClickListener(this);
		

	}

	/**
	 * Refetches once when a change broadcast arrived while this detail screen was in the
	 * background, e.g. after the edit screen it launched saved.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mPageType==2 && mDataChanged) {
			requestData(mId);
			mDataChanged=false;
		}
	};
	
	
	/**
	 * Only sets a flag; the reload is deferred to onResume so it runs when the screen is visible
	 * again.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			
			mDataChanged=true;
		}
	};
	
    protected void onDestroy() {
    	super.onDestroy();
    	if (mReceiver != null) {
    		if (mPageType==2) {
				unregisterReceiver(mReceiver);
			}
        	mReceiver = null;
    	}
    }

	
	/**
	 * Routes every click on the header, the form fields and the manage panel; the right header
	 * button's action depends on mPageType.
	 */
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			String content = mContentEt.getEditableText().toString();
			String week=mServiceWeekTv.getText().toString();
			String phone = mPhoneEt.getEditableText().toString();
			switch (mPageType) {
			case 0:
				// Create and edit differ only in the request sent; both need all four fields to be
				// non-empty first.
				if (validateInput(mTypeTxt.getText().toString(),content,week,phone)) {
					addData();
				}
				break;
			case 1:
				if (validateInput(mTypeTxt.getText().toString(),content,week,phone)) {
					updateData();
				}
				
				break;
			case 2:
				// In detail mode the right button toggles the edit/cancel panel by its current
				// visibility.
				if (mEditLayout.getVisibility()==View.VISIBLE) {
					managerLayoutDismiss();
				}else {
					managerLayoutShow();
				}
				
				break;

			default:
				break;
			}
			
			
			break;

		case R.id.et_time:
			// Both time pickers open at the current time in 24-hour mode; the listeners write back
			// the formatted value.
			Calendar c = Calendar.getInstance();
			int mHour = c.get(Calendar.HOUR_OF_DAY);
			int mMinute = c.get(Calendar.MINUTE);
			new TimePickerDialog(this, setting, mHour, mMinute,true).show();
			break;
		case R.id.et_time2:
			c = Calendar.getInstance();
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
			new TimePickerDialog(this, setting2, mHour, mMinute,true).show();
			break;
		case R.id.et_type:
			intent.setClass(this, PropServiceManageSelectActivity.class);
			// The chosen category returns through onActivityResult with result code
			// mTypeResultCode.
			startActivityForResult(intent, 10001);
			break;
		case R.id.rl_quanxian:
			// Passes the stored cycle so the picker can pre-select the current days; in create
			// mode there is no entity, so an empty string is sent.
			if (mDetailEntity==null) {
				intent.putExtra("weekdata", "");
			}else {
				intent.putExtra("weekdata", mDetailEntity.getCycle());
			}
			intent.setClass(this, HomeDeliveryWeekSelectActivity.class);
			startActivityForResult(intent, 10003);
			break;
		case R.id.homedelivery_manage_edit_txt:
			// Opens a second copy of this screen in edit mode with the same entity; when it saves,
			// its broadcast makes this screen refetch on resume.
			intent.setClass(this, PropServiceManageDetailActivity.class);
			intent.putExtra("pagetype", 1);
			intent.putExtra("id", mId);
			intent.putExtra("data", mDetailEntity);
			startActivity(intent);
			managerLayoutDismiss();
			break;
		case R.id.homedelivery_manage_logout_txt:
			delHomeDeliveryDialog();
			managerLayoutDismiss();
			break;
		case R.id.homedelivery_manage_cancel_txt:
			managerLayoutDismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a one-button dialog that can only be closed with its confirm button.
	 */
	private void showErrorDialog(final String text) {
		errorDialog=new CustomDialog3(this, 1);
		errorDialog.setTipMsg(text);
		errorDialog.setConfirmText("确定");
		errorDialog.setComfirmBtnListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
			}
		});
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.show();
	}

	
	/**
	 * Checks the fields in order: type, content, phone, weekdays; only the first empty one is
	 * reported by a toast, and true is returned only when all four have text.
	 */
	private boolean validateInput(String type,String servicecontent,String weekString,String phone) {
		if (TextUtils.isEmpty(type)) {
			ToastWidget.newToast("请选择服务类别~", this);
		}else if (TextUtils.isEmpty(servicecontent)) {
			ToastWidget.newToast("请填写服务内容~", this);
		}else if (TextUtils.isEmpty(phone)) {
			ToastWidget.newToast("请填写服务电话~", this);
		}else if (TextUtils.isEmpty(weekString)) {
			ToastWidget.newToast("请选择服务周天~", this);
		}else {
			return true;
		}
		return false;
		
	}

	/**
	 * Maps each digit 1 to 7 to its weekday label, e.g. "135" becomes "周一周三周五".
	 */
	private String replaceCycleString(String cycleString){ 
		
		cycleString=cycleString.replace("1", "周一");
		cycleString=cycleString.replace("2", "周二");
		cycleString=cycleString.replace("3", "周三");
		cycleString=cycleString.replace("4", "周四");
		cycleString=cycleString.replace("5", "周五");
		cycleString=cycleString.replace("6", "周六");
		cycleString=cycleString.replace("7", "周日");
		
		return cycleString;
	}
	
	/**
	 * Fetches the detail by id; no progress bar is shown here, so the handler's dismiss step is
	 * skipped when the bar is not showing.
	 */
	private void requestData(String id) {
		HashMap<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("publicServiceType", "0");

		DataUtils.HttpGetRequestShsm("app/android/publicService/communityPublicServiceDetail.jsp?", params, this,
				this.handlerForDetail,
				new TypeToken<PropServiceDetailEntity>() {
		}.getType(), false);
	}
	
	private void addData(){
		// The progress bar is shared by all three write requests and dismissed by whichever
		// handler receives the reply.
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		
		HashMap<String, String> params = new HashMap<>();
		params.put("publicServiceType", "0");
		params.put("userName", "exampleservice");
		params.put("serviceCategoryUuid", mPropServiceType.getServiceCategoryUuid());
		// The regex strips every whitespace character, so "fix  the door" is sent as "fixthedoor".
		params.put("content", mContentEt.getEditableText().toString().replaceAll("\\s*", ""));
		params.put("phone", mPhoneEt.getEditableText().toString());
		
		String week=mServiceWeekTv.getText().toString();
		week=week.replace("周一", "1");
		week=week.replace("周二", "2");
		week=week.replace("周三", "3");
		week=week.replace("周四", "4");
		week=week.replace("周五", "5");
		week=week.replace("周六", "6");
		week=week.replace("周日", "7");
		
		// Turns the weekday labels back into digits for the server while keeping the commas, e.g.
		// "周一,周三" becomes "1,3".
		params.put("cycle", mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2")
				.replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6").replace("周日", "7"));
		
		
		
		String startTime = mStarttimeEt.getText().toString();
		// A time of zero or one character gets a leading "0"; an empty field is sent as "0", so
		// the pair reads e.g. "0-24:00".
		if (startTime.length() <= 1) {startTime = 0 + startTime;}
		String endTime = mEndTimeEt.getText().toString();
		if (endTime.length() <= 1) {endTime = 0 + endTime;}
		
		
		String time=startTime+"-"+endTime;
		params.put("times", time);
		// The community uuid is stored under a key built from the selected community, e.g. a
		// stored "sel" of "2" reads key "communityUuid2".
		params.put("communityUuid", SharedPreferencesUtils.getSharedPreferences("communityUuid"+SharedPreferencesUtils.getSharedPreferences("sel", this), this));
		params.put("openFalg", "0");
		
		params.put("operUserName", SharedPreferencesUtils.getSharedPreferences("phone", this));
		
		DataUtils.HttpGetRequestShsm("app/android/publicService/add.jsp?", params, this,
				this.handlerForAdd,
				new TypeToken<String>() {
		}.getType(), false);
	}
	

	private void updateData() {
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		
		HashMap<String, String> params = new HashMap<>();
		// Category and id come from the loaded entity, not the picker, because the type field is
		// disabled in edit mode.
		if (mDetailEntity!=null) {
			params.put("serviceCategoryUuid", mDetailEntity.getServiceCategoryUuid());
		}else {
			params.put("serviceCategoryUuid", mDetailEntity.getServiceCategoryUuid());
		}
		params.put("publicServiceId", mDetailEntity.getPublicServiceId());
		params.put("publicServiceType", "0");
		params.put("userName", "exampleservice");
		params.put("content", mContentEt.getEditableText().toString().replaceAll("\\s*", ""));
		params.put("phone", mPhoneEt.getEditableText().toString());
		
		params.put("cycle", mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2")
				.replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6").replace("周日", "7"));

		String startTime = mStarttimeEt.getText().toString();
		if (startTime.length() <= 1) {startTime = 0 + startTime;}
		String endTime = mEndTimeEt.getText().toString();
		if (endTime.length() <= 1) {endTime = 0 + endTime;}
		
		
		String time=startTime+"-"+endTime;
		params.put("times", time);
		params.put("communityUuid", SharedPreferencesUtils.getSharedPreferences("communityUuid"+SharedPreferencesUtils.getSharedPreferences("sel", this), this));
		params.put("openFalg", "0");
		
		params.put("operUserName", SharedPreferencesUtils.getSharedPreferences("phone", this));
		// Same fields as addData plus the service id and a close flag fixed at "0".
		params.put("isclose", "0");
		DataUtils.HttpGetRequestShsm("app/android/publicService/edit.jsp?", params, this,
				this.handlerForUpdate,
				new TypeToken<String>() {
		}.getType(), false);

	}
	
	/**
	 * Delete needs only the entry id and the operating user's phone; it runs only after the
	 * confirm dialog's OK.
	 */
	private void delHomeDeliveryService() {
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		
		HashMap<String, String> params = new HashMap<>();
		params.put("id", mId);
		
		params.put("operUserName", SharedPreferencesUtils.getSharedPreferences("phone", this));
		DataUtils.HttpGetRequestShsm("app/android/publicService/delCommunityPublicService.jsp?", params, this,
				this.handlerForDel,
				new TypeToken<String>() {
		}.getType(), false);
	}
	

	/**
	 * Copies the entity into the form; the weekday text is rebuilt from the cycle digits instead
	 * of being shown raw.
	 */
	private void fillView(PropServiceDetailEntity detailEntity) {
		mTypeTxt.setText(detailEntity.getServiceCategoryName());
		mContentEt.setText(detailEntity.getPublicServiceContent());
		mPhoneEt.setText(detailEntity.getPhone());
		mServiceWeekTv.setText("");
		mStarttimeEt.setText(detailEntity.getStartTime());
		mEndTimeEt.setText(detailEntity.getEndTime());
		
		
		
		
		if (quanxianStrSb.length()>0) {
			quanxianStrSb.delete(0, quanxianStrSb.length());
		}
		
		// Each digit is tested with contains, so the labels always come out Monday to Sunday
		// whatever the stored order, each followed by a comma: cycle "3,1" gives "周一,周三,".
		if (detailEntity.getCycle().contains("1")) {
			quanxianStrSb.append("周一,");
		}
		if (detailEntity.getCycle().contains("2")) {
			quanxianStrSb.append("周二,");
		}
		if (detailEntity.getCycle().contains("3")) {
			quanxianStrSb.append("周三,");
		}
		if (detailEntity.getCycle().contains("4")) {
			quanxianStrSb.append("周四,");
		}
		if (detailEntity.getCycle().contains("5")) {
			quanxianStrSb.append("周五,");
		}
		if (detailEntity.getCycle().contains("6")) {
			quanxianStrSb.append("周六,");
		}
		if (detailEntity.getCycle().contains("7")) {
			quanxianStrSb.append("周日,");
		}
		
		mServiceWeekTv.setText(quanxianStrSb.toString());
		
	}

	
	/**
	 * Create and edit leave every field editable; edit then locks the category and removes its
	 * drawables; detail mode locks all fields, including the weekday row, so no picker can open.
	 */
	private void initViewEnable() {
		if (mPageType==0 || mPageType==1) {
			mTypeTxt.setEnabled(true);
			mContentEt.setEnabled(true);
			mPhoneEt.setEnabled(true);
			mServiceWeekRl.setEnabled(true);
			mStarttimeEt.setEnabled(true);
			mEndTimeEt.setEnabled(true);
		}
		
		if (mPageType==1) {
			mTypeTxt.setEnabled(false);
			mTypeTxt.setCompoundDrawables(null, null, null, null);
		}
	
		
		if (mPageType==2) {
			mTypeTxt.setEnabled(false);
			mContentEt.setEnabled(false);
			mPhoneEt.setEnabled(false);
			mServiceWeekRl.setEnabled(false);
			mStarttimeEt.setEnabled(false);
			mEndTimeEt.setEnabled(false);
		}
	}
	
	/**
	 * Slides the panel up from one full height below its place into position over 300 ms.
	 */
	private void managerLayoutShow(){
		mEditLayout.setVisibility(View.VISIBLE);
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(300);
		mEditLayout.startAnimation(mShowAction);
	}
	
	/**
	 * The panel is set to GONE right after the slide-down starts, so the layout is hidden at once
	 * and the toggle in onClick sees the new state immediately.
	 */
	private void managerLayoutDismiss(){
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(300);
		mEditLayout.startAnimation(mHiddenAction);
		mEditLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Dispatches on resultCode, so each picker must return its own code; data is dereferenced
	 * without a check, so a picker returning one of these codes must also return the "data" extra.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (resultCode==mTypeResultCode) {
			mPropServiceType = (PropServiceEntity) data.getSerializableExtra("data");
			mTypeTxt.setText(mPropServiceType.getServiceCategoryName());
			    // Only create mode hid the details section, so only there is it shown once a type
			    // exists.
			    if (mPageType==0) {
				  mDetailRl.setVisibility(View.VISIBLE);
			    }
			
		}else if (resultCode==mWeekResultCode) { 
			List<HomeDeliveryManageWeekEntity> selectDateList = (List<HomeDeliveryManageWeekEntity>) data.getSerializableExtra("data");
			mWeekList.clear();
			// Keeps a copy of the picked days alongside the label built below.
			mWeekList.addAll(selectDateList);
			
			
			
			if (quanxianStrSb.length()>0) {
				quanxianStrSb.delete(0, quanxianStrSb.length());
			}
			// Puts a comma between names and none after the last, e.g. [周一, 周三] gives "周一,周三".
			for (HomeDeliveryManageWeekEntity entity : selectDateList) {
				if (selectDateList.indexOf(entity)!= selectDateList.size()-1) {
					quanxianStrSb.append(entity.getWeekName()+",");
				}else {
					quanxianStrSb.append(entity.getWeekName());
				}
			}
			mServiceWeekTv.setText(quanxianStrSb.toString());
		}
	}
	
	/**
	 * Asks for confirmation before cancelling; OK starts the delete request and then closes the
	 * dialog, and the reply arrives in handlerForDel.
	 */
	private void delHomeDeliveryDialog() {
		mComfirmDialog = new CustomDialog3(this,
				2);
		mComfirmDialog.setTipMsg("确定要取消指定该类别服务吗？");
		mComfirmDialog.setOKText(this.getResources().getString(R.string.confirm));
		mComfirmDialog.setCancleText(this.getResources().getString(R.string.cancel));
		mComfirmDialog.setCanceledOnTouchOutside(false);
		mComfirmDialog.setOkBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delHomeDeliveryService();
				mComfirmDialog.dismiss();
			}
		});
		mComfirmDialog.setCancelBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mComfirmDialog.dismiss();
			}
		});

		mComfirmDialog.show();
	}
}
