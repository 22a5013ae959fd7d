/*
 * Screen for creating, editing or viewing one community home service, chosen by the "pagetype"
 * extra: 0 creates, 1 edits a passed-in ServiceDetaillEntity, and 2 loads the entity by id, shows
 * it read-only and offers a sliding edit/delete/cancel panel. Form state lives in the views
 * themselves, and the request builders read text back out of them. They turn shown weekday names
 * into digits, strip the 元 suffix from the price and join the two times with a dash. Requests go
 * through DataUtils with one of several Handlers, which branch on message codes 0, 1 and 2 and
 * then toast, send the mDataHasChangeAction broadcast or finish. A page-2 instance registers for
 * that broadcast, so an edit page it launches makes it reload the detail in onResume.
 */
package com.elreza.zmkmwy.service.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.homedelivery.activity.HomeDeliveryWeekSelectActivity;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryManageWeekEntity;
import com.elreza.zmkmwy.service.entity.ServiceDetaillEntity;
import com.elreza.zmkmwy.service.entity.ServiceTypeEntity;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.DateTimePickerDialog;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ServiceManageDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mHeadRl;
	// 标题右侧管理
	private TextView mRightTxt;
	private TextView mTitleTxt;
	private ImageView mBackImg;

	/**
	 * Page mode from the "pagetype" extra, default 0: 0 creates a service (right button "提交"), 1
	 * edits the passed entity ("更新"), 2 shows a fetched entity read-only ("管理"). Most methods here
	 * branch on it.
	 */
	private int mPageType;
	/**
	 * Overwritten in initView with the "type" extra, which may be null; handlerForPMADD reads that
	 * extra again itself rather than this field.
	 */
	private String mType = "-1";// 服务类型id
	/**
	 * The "isfinish" extra, compared with "0" and "1" in editService and updateRequest to pick
	 * between edit and add requests; page 2 passes its own value on to the edit page it opens.
	 */
	private String mIsFinished = "";
	private String mServiceId;
	/**
	 * Set only when the type picker returns result 10002, null until then. addService dereferences
	 * it, and addData and changeOpenRequest prefer its uuid over the loaded entity's.
	 */
	private ServiceTypeEntity mServiceType;
	/**
	 * Loaded entity: from the "data" extra in onCreate, or replaced by each code-0 detail reply in
	 * page 2. editService, editSevice, updateData and updateRequest read its name, uuid, serverId
	 * or flag, so they need it non-null.
	 */
	private ServiceDetaillEntity mServiceDetail;

	// 服务状态
	private RelativeLayout mStatusRl;
	private ImageView openIv;
	// 服务类型
	private TextView mTypeTxt;
	private RelativeLayout detailRl;
	// 服务商完善信息详情view关联实体
	private ImageView mMinusIv;
	private TextView mPriceTv;
	private ImageView mAddIv;
	/**
	 * Last price computed by the +/- buttons; each tap re-parses the shown text first, so this
	 * field never drives the display on its own.
	 */
	private float totalPrice = 1f;

	private ImageView mMinustimesIv;
	private TextView mTimesTv;
	private ImageView mAddtimesIv;
	/**
	 * Usage count from the times buttons; 10 is the floor the minus button enforces.
	 */
	private int totalTimes = 10;

	private EditText mNameEt;
	private EditText mContentEt;
	private EditText mPhoneEt;
	// 服务周天
	private RelativeLayout mServiceWeekRl;
	private TextView mServiceWeekTv;
	// 服务状态变化
	private boolean serviceIsOpen = false;
	/**
	 * Open state as loaded by fillView, kept unchanged while serviceIsOpen follows the switch;
	 * editService and addService compare the two to tell off→on, on→off and unchanged apart. Stays
	 * false whenever fillView never runs.
	 */
	private boolean serviceIsOpenOrigin = false;

	// 开始时间
	private TextView mStarttimeEt;
	// 结束时间
	private TextView mEndTimeEt;
	private RelativeLayout mDetailRl;

	private RadioGroup mLimittimeRg;
	private RadioButton mNolimitRb;
	private RadioButton mCustomlimitRb;

	private TextView mNolimitTv;

	// 时间限制
	private TextView mStartDateTxt;
	private TextView mEndDateTxt;

	// 时间限制
	private RelativeLayout mLimittimeSubRl;
	private DateTimePickerDialog startDateDialog;
	private DateTimePickerDialog endDateDialog;

	// 服务周天选择
	private StringBuffer quanxianStrSb = new StringBuffer("");
	/**
	 * Copy of the last weekday selection from the week picker; the requests send the shown text,
	 * not this list.
	 */
	private List<HomeDeliveryManageWeekEntity> mWeekList = new ArrayList<HomeDeliveryManageWeekEntity>();

	// 编辑、删除弹出按钮
	private LinearLayout mEditLayout;
	private TextView mEditTxt;
	private TextView mLogoutTxt;
	private TextView mCancelTxt;

	// 修改联系人和电话
	private RelativeLayout mContactNameRl;
	private RelativeLayout mContactPhoneRl;
	private EditText mContactNameEdt;
	private EditText mContactPhoneEdt;

	// 服务商详情请求
	private Handler mServiceDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 carries the parsed ServiceDetaillEntity from requestForServiceDetail, and it
			// replaces mServiceDetail before the form is refilled; codes 1 and 2 leave the page as
			// it is.
			if (msg.what == 0) {
				mServiceDetail = (ServiceDetaillEntity) msg.obj;
				if (mServiceDetail != null) {
					fillView(mServiceDetail);
				}
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		}
	};

	/**
	 * Reply handler for addData and updateData, which both pass it. Code 0 toasts and finishes;
	 * code 1 finishes with a change broadcast only when the text is exactly "创建服务成功", otherwise it
	 * only toasts and the page stays open; code 2 shows the network error and finishes.
	 */
	private Handler handlerForAdd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastWidget.newToast((String) msg.obj, ServiceManageDetailActivity.this);
				finish();
			} else if (1 == msg.what) {
				if ("创建服务成功".equals((String) msg.obj)) {
					// 发送广播通知主页面刷新
					Intent intent = new Intent(mDataHasChangeAction);
					sendBroadcast(intent);
					finish();
				} else {
					ToastWidget.newToast((String) msg.obj, ServiceManageDetailActivity.this);
				}
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), ServiceManageDetailActivity.this);
				finish();
			}
		}
	};

	/**
	 * Reply handler for DataUtils.addService and editService calls from editSevice and addService.
	 * It dismisses the progress bar those callers showed before any branch, so the spinner closes
	 * on every code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForPMADD = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				// Success text depends on the "type" extra: "0" shows the server text when the
				// switch is on and a fixed text when off; any other value, including null, shows
				// "指定成功". Every success broadcasts and finishes, while code 1 keeps the page and
				// shows the text in a dialog.
				if ("0".equals(getIntent().getStringExtra("type"))) {
					if (serviceIsOpen) {
						ToastWidget.newToast(msg.obj.toString(), ServiceManageDetailActivity.this);
					} else {
						ToastWidget.newToast("变更服务成功~", ServiceManageDetailActivity.this);
					}
				} else {
					ToastWidget.newToast("指定成功", ServiceManageDetailActivity.this);
				}
				Intent intent2 = new Intent(mDataHasChangeAction);
				sendBroadcast(intent2);
				finish();
			} else if (1 == msg.what) {
				showErrorDialog((String) msg.obj);
			} else if (2 == msg.what) {

			}
		}
	};

	/**
	 * Same shape as handlerForAdd but keyed to the success text "变更送货上门成功": only that text
	 * broadcasts and finishes, other code-1 texts just toast.
	 */
	private Handler handlerForUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastWidget.newToast((String) msg.obj, ServiceManageDetailActivity.this);
				finish();
			} else if (1 == msg.what) {
				if ("变更送货上门成功".equals((String) msg.obj)) {
					// 发送广播通知主页面刷新
					Intent intent = new Intent(mDataHasChangeAction);
					sendBroadcast(intent);
					finish();
				} else {
					ToastWidget.newToast((String) msg.obj, ServiceManageDetailActivity.this);
				}
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), ServiceManageDetailActivity.this);
				finish();
			}
		}
	};

	/**
	 * Reply handler for delData; every code closes the page. Code 1 always broadcasts the change
	 * action, and the exact text "取消服务成功" sends one extra broadcast before it.
	 */
	private Handler handlerForDel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastWidget.newToast((String) msg.obj, ServiceManageDetailActivity.this);
				finish();
			} else if (1 == msg.what) {
				if ("取消服务成功".equals((String) msg.obj)) {
					// 发送广播通知主页面刷新
					Intent intent1 = new Intent(mDataHasChangeAction);
					sendBroadcast(intent1);
				}
				Intent intent = new Intent(mDataHasChangeAction);
				sendBroadcast(intent);
				ToastWidget.newToast((String) msg.obj, ServiceManageDetailActivity.this);
				finish();
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), ServiceManageDetailActivity.this);
				finish();
			}
		}
	};

	/**
	 * Reply handler for the open-switch requests (changeOpenRequest and DataUtils.ChangeOpen). The
	 * success toast is "变更服务成功~" in page 1 and "指定成功" in other pages, followed by a change
	 * broadcast.
	 */
	private Handler handlerForChangeOpen = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				if (mPageType == 1) {
					ToastWidget.newToast("变更服务成功~", ServiceManageDetailActivity.this);
				} else {
					ToastWidget.newToast("指定成功", ServiceManageDetailActivity.this);
				}
				// 发送广播通知主页面刷新
				Intent intent = new Intent(mDataHasChangeAction);
				sendBroadcast(intent);
			} else if (1 == msg.what) {
				ToastWidget.newToast((String) msg.obj, ServiceManageDetailActivity.this);
			} else if (2 == msg.what) {
			}
			// Reached for every message code, so the page closes on failure as well as on success.
			finish();
		}
	};
	// 确认框
	private CustomDialog3 mComfirmDialog;
	private CustomDialog3 errorDialog;

	private ZMKMWYApplication mApplication;
	/**
	 * Shown before requests by editSevice and addService and dismissed in handlerForPMADD and
	 * handlerForChangeOpen; the null and isShowing checks there cover replies to paths that show
	 * no bar, such as changeOpenRequest.
	 */
	private ZmkmProgressBar progressDialog;
	// 商家完善信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicedetail);

		// Extras are read before initTitle and initView because both branch on mPageType, and page
		// 1 fills the form from the passed entity during initView.
		mPageType = getIntent().getIntExtra("pagetype", 0);
		mServiceId = getIntent().getStringExtra("serviceid");
		mServiceDetail = (ServiceDetaillEntity) getIntent().getSerializableExtra("data");
		mIsFinished = getIntent().getStringExtra("isfinish");
		
		initTitle();
		initView();
		
	}

	/**
	 * The right text button's label follows mPageType; any other value leaves it with its layout
	 * text while it is still made visible and clickable.
	 */
	private void initTitle() {
		mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(this.getResources().getColor(R.color.headbgcolor));

		mBackImg = (ImageView) findViewById(R.id.iv_left);
		mBackImg.setBackgroundResource(R.drawable.fh);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);

		mTitleTxt = (TextView) findViewById(R.id.tv_middle);
		mRightTxt = (TextView) findViewById(R.id.tv_right);

		if (mPageType == 0) {
			mTitleTxt.setText("服务到家");
			mRightTxt.setText("提交");
		} else if (mPageType == 1) {
			mTitleTxt.setText("服务到家");
			mRightTxt.setText("更新");
		} else if (mPageType == 2) {
			mTitleTxt.setText("服务到家");
			mRightTxt.setText("管理");
		}
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
		mRightTxt.setOnClickListener(this);
	}

	/**
	 * Binds every view, then applies the page mode: page 0 hides the status and detail rows until
	 * a type is chosen, page 1 fills from the passed entity, page 2 fetches by id and listens for
	 * change broadcasts. initViewEnable runs last, after all views are bound.
	 */
	private void initView() {
		// 服务类型
		mTypeTxt = (TextView) findViewById(R.id.et_type);
		mTypeTxt.setOnClickListener(this);

		mDetailRl = (RelativeLayout) findViewById(R.id.rl_detail);
		// 服务状态
		mStatusRl = (RelativeLayout) findViewById(R.id.rl_servicestatus);
		openIv = (ImageView) findViewById(R.id.img_service);
		openIv.setOnClickListener(this);
		// 服务名称
		mNameEt = (EditText) findViewById(R.id.et_name);
		// 服务内容
		mContentEt = (EditText) findViewById(R.id.et_fuwuneirong);
		// 服务周天选择
		mServiceWeekTv = (TextView) findViewById(R.id.tv_quanxian2);
		// 服务电话
		mPhoneEt = (EditText) findViewById(R.id.et_fuwuphone);
		mServiceWeekRl = (RelativeLayout) findViewById(R.id.rl_quanxian);
		mServiceWeekRl.setOnClickListener(this);

		// 服务时间
		mStarttimeEt = (TextView) findViewById(R.id.et_time);
		mStarttimeEt.setOnClickListener(this);
		mEndTimeEt = (TextView) findViewById(R.id.et_time2);
		mEndTimeEt.setOnClickListener(this);

		// 服务价格
		mMinusIv = (ImageView) findViewById(R.id.iv_price_minus);
		mMinusIv.setOnClickListener(this);
		mAddIv = (ImageView) findViewById(R.id.iv_price_add);
		mAddIv.setOnClickListener(this);
		mPriceTv = (TextView) findViewById(R.id.tv_price_plus);

		mMinustimesIv = (ImageView) findViewById(R.id.iv_times_minus);
		mMinustimesIv.setOnClickListener(this);
		mAddtimesIv = (ImageView) findViewById(R.id.iv_times_add);
		mAddtimesIv.setOnClickListener(this);
		mTimesTv = (TextView) findViewById(R.id.tv_times_plus);

		// 时间限制
		mNolimitTv = (TextView) findViewById(R.id.tv_nolimit);
		mLimittimeRg = (RadioGroup) findViewById(R.id.radiogroup_timelimit);
		mNolimitRb = (RadioButton) findViewById(R.id.rb_nolimit);
		// Checked before the group listener is attached, so this default does not run the
		// listener.
		mNolimitRb.setChecked(true);
		mStartDateTxt = (TextView) findViewById(R.id.et_timelimit_start);
		mEndDateTxt = (TextView) findViewById(R.id.et_timelimit_end);
		mStartDateTxt.setOnClickListener(this);
		mEndDateTxt.setOnClickListener(this);

		mType = getIntent().getStringExtra("type");

		mCustomlimitRb = (RadioButton) findViewById(R.id.rb_customlimit);
		mLimittimeSubRl = (RelativeLayout) findViewById(R.id.rl_timelimit_sub_layout);
		mLimittimeSubRl.setVisibility(View.GONE);
		// 时间限制
		mLimittimeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mNolimitRb.getId()) {
					// 无时间限制
					mLimittimeSubRl.setVisibility(View.GONE);
				} else if (checkedId == mCustomlimitRb.getId()) {
					// 限制时间限制
					mLimittimeSubRl.setVisibility(View.VISIBLE);
					// Picking the custom limit resets both dates to today, replacing any dates
					// already shown; fillView relies on writing its dates after it checks this
					// button.
					mStartDateTxt.setText(CommonUtils.getDateStr(Long.valueOf(System.currentTimeMillis())));
					mEndDateTxt.setText(CommonUtils.getDateStr(Long.valueOf(System.currentTimeMillis())));
				}
			}
		});

		// 编辑、删除弹出控件
		mEditLayout = (LinearLayout) findViewById(R.id.service_manage_edit_layout);
		mEditTxt = (TextView) findViewById(R.id.service_manage_edit_txt);
		mLogoutTxt = (TextView) findViewById(R.id.service_manage_logout_txt);
		mCancelTxt = (TextView) findViewById(R.id.service_manage_cancel_txt);
		mEditTxt.setOnClickListener(this);
		mLogoutTxt.setOnClickListener(this);
		mCancelTxt.setOnClickListener(this);

		mContactNameRl = (RelativeLayout) findViewById(R.id.rl_contactname);
		mContactPhoneRl = (RelativeLayout) findViewById(R.id.rl_contactphone);
		mContactNameEdt = (EditText) findViewById(R.id.et_contactname);
		mContactPhoneEdt = (EditText) findViewById(R.id.et_contactphone);
		
		// Values outside 0-2 skip all three setups, and initViewEnable then changes no enabling
		// either.
		switch (mPageType) {
		case 0:
			// 隐藏服务状态、和详情
			mDetailRl.setVisibility(View.GONE);
			mStatusRl.setVisibility(View.GONE);
			break;
		case 1:
			if (mServiceDetail != null) {
				fillView(mServiceDetail);
			}
			break;
		case 2:
			// 不能操作
			requestForServiceDetail();
			// 广播，只针对编辑页面
			IntentFilter filter = new IntentFilter();
			// Only page 2 registers, and onDestroy unregisters under the same page check. The
			// broadcast comes from the handlers of any instance of this screen, including the
			// page-1 edit screen started from here, and only sets mDataChanged for onResume.
			filter.addAction(mDataHasChangeAction);
			registerReceiver(mReceiver, filter);
			break;
		}
		initViewEnable();
	}
	
	/**
	 * Slides the panel from one panel-height below its place up to rest over 300 ms; it is made
	 * visible first so the animation is drawn.
	 */
	private void managerLayoutShow() {
		mEditLayout.setVisibility(View.VISIBLE);
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(300);
		mEditLayout.startAnimation(mShowAction);
	}

	private void managerLayoutDismiss() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(300);
		mEditLayout.startAnimation(mHiddenAction);
		// Visibility switches to GONE right after the slide-down starts, in the same call.
		mEditLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Fills the form from an entity. Open services ("1") hide the detail block and only show the
	 * type name; any other flag shows the block and copies every field. Both flags are set here,
	 * so serviceIsOpenOrigin records the loaded state each time the form is filled.
	 */
	private void fillView(ServiceDetaillEntity serviceDetail) {
		String openFalg = serviceDetail.getOpenFalg();
		// getOpenFalg must not return null, since equals is called on it.
		if (openFalg.equals("1")) {
			serviceIsOpen = true;
			serviceIsOpenOrigin = true;
			mDetailRl.setVisibility(View.GONE);
			openIv.setImageResource(R.drawable.on);
			mTypeTxt.setText(serviceDetail.getServiceName());
		} else {
			serviceIsOpen = false;
			serviceIsOpenOrigin = false;
			mDetailRl.setVisibility(View.VISIBLE);
			openIv.setImageResource(R.drawable.off);
			mTypeTxt.setText(serviceDetail.getServiceName());
			mNameEt.setText(serviceDetail.getUserName());
			mContentEt.setText(serviceDetail.getServiceContent());
			mPhoneEt.setText(serviceDetail.getPhone());
			mServiceWeekTv.setText("");
			mStarttimeEt.setText(serviceDetail.getStartTime());
			mEndTimeEt.setText(serviceDetail.getEndTime());
			mPriceTv.setText(serviceDetail.getPrice());
			mTimesTv.setText(serviceDetail.getAmount());
			// Contact name and phone rows appear only on page 2.
			if (mPageType == 2) {
				mContactNameRl.setVisibility(View.VISIBLE);
				mContactPhoneRl.setVisibility(View.VISIBLE);
				mContactNameEdt.setText(serviceDetail.getContactorName());
				mContactPhoneEdt.setText(serviceDetail.getContactorPhone());
			}
			// The buffer is shared with onActivityResult, so it is emptied before rebuilding.
			if (quanxianStrSb.length() > 0) {
				quanxianStrSb.delete(0, quanxianStrSb.length());
			}
			// Each digit 1-7 found anywhere in the cycle adds one weekday name and a comma, always
			// in Monday-to-Sunday order: "3,1" gives "周一,周三,". A null cycle throws on contains.
			String cycle = serviceDetail.getCycle();
			if (cycle.contains("1")) {
				quanxianStrSb.append("周一" + ",");
			}
			if (cycle.contains("2")) {
				quanxianStrSb.append("周二" + ",");
			}
			if (cycle.contains("3")) {
				quanxianStrSb.append("周三" + ",");
			}
			if (cycle.contains("4")) {
				quanxianStrSb.append("周四" + ",");
			}
			if (cycle.contains("5")) {
				quanxianStrSb.append("周五" + ",");
			}
			if (cycle.contains("6")) {
				quanxianStrSb.append("周六" + ",");
			}
			if (cycle.contains("7")) {
				quanxianStrSb.append("周日" + ",");
			}
			mServiceWeekTv.setText(quanxianStrSb.toString());
			if ("0".equals(serviceDetail.getIstime())) {
				mNolimitRb.setChecked(true);
				mLimittimeSubRl.setVisibility(View.GONE);
			} else if ("1".equals(serviceDetail.getIstime())) {
				// setChecked here runs the group listener, which writes today into both date
				// fields, so the two setText calls must stay after it or the loaded dates are
				// overwritten. Istime values other than "0" and "1" leave the radio state and date
				// row as they were.
				mCustomlimitRb.setChecked(true);
				mLimittimeSubRl.setVisibility(View.VISIBLE);
				mStartDateTxt.setText(serviceDetail.getStartDate());
				mEndDateTxt.setText(serviceDetail.getEndDate());
			}
		}
	}

	/**
	 * Page 0 enables every listed input, page 1 locks only the type and drops its compound
	 * drawables, and page 2 locks every listed input, leaving the header button's panel as the way
	 * to act.
	 */
	private void initViewEnable() {
		switch (mPageType) {
			case 0:
				openIv.setEnabled(true);
				mTypeTxt.setEnabled(true);
				mNameEt.setEnabled(true);
				mContentEt.setEnabled(true);
				mPhoneEt.setEnabled(true);
				mServiceWeekRl.setEnabled(true);
				mStarttimeEt.setEnabled(true);
				mEndTimeEt.setEnabled(true);
				mMinusIv.setEnabled(true);
				mAddIv.setEnabled(true);
				mMinustimesIv.setEnabled(true);
				mAddtimesIv.setEnabled(true);
				mNolimitRb.setEnabled(true);
				mCustomlimitRb.setEnabled(true);
				mStartDateTxt.setEnabled(true);
				mEndDateTxt.setEnabled(true);
				break;
			case 1:
				openIv.setEnabled(true);
				mTypeTxt.setEnabled(false);
				mTypeTxt.setCompoundDrawables(null, null, null, null);
				mNameEt.setEnabled(true);
				mContentEt.setEnabled(true);
				mPhoneEt.setEnabled(true);
				mServiceWeekRl.setEnabled(true);
				mStarttimeEt.setEnabled(true);
				mEndTimeEt.setEnabled(true);
				mMinusIv.setEnabled(true);
				mAddIv.setEnabled(true);
				mMinustimesIv.setEnabled(true);
				mAddtimesIv.setEnabled(true);
				mNolimitRb.setEnabled(true);
				mCustomlimitRb.setEnabled(true);
				mStartDateTxt.setEnabled(true);
				mEndDateTxt.setEnabled(true);
				break;
			case 2:
				openIv.setEnabled(false);
				mTypeTxt.setEnabled(false);
				mTypeTxt.setCompoundDrawables(null, null, null, null);
				mNameEt.setEnabled(false);
				mContentEt.setEnabled(false);
				mPhoneEt.setEnabled(false);
				mServiceWeekRl.setEnabled(false);
				mStarttimeEt.setEnabled(false);
				mEndTimeEt.setEnabled(false);
				mMinusIv.setEnabled(false);
				mAddIv.setEnabled(false);
				mMinustimesIv.setEnabled(false);
				mAddtimesIv.setEnabled(false);
				mNolimitRb.setEnabled(false);
				mCustomlimitRb.setEnabled(false);
				mStartDateTxt.setEnabled(false);
				mEndDateTxt.setEnabled(false);
				break;
		}
	}
	
	/**
	 * Fetches one service by mServiceId, and the reply reaches mServiceDetailHandler, which stores
	 * and shows it. It is called from initView and from onResume after a change broadcast, both
	 * only in page 2.
	 */
	private void requestForServiceDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", mServiceId);
		DataUtils.HttpGetRequestShsm("app/android/server/communityServiceDetail.jsp?", params, this, mServiceDetailHandler, new TypeToken<ServiceDetaillEntity>() {
		}.getType(), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches by result code only; the request codes 10001 and 10003 are not checked. data
		// must be non-null in both branches.
		if (resultCode == 10002) {
			mServiceType = (ServiceTypeEntity) data.getSerializableExtra("data");
			// The status and detail rows were hidden for page 0 in initView, and a picked type
			// reveals them.
			if (mServiceType != null) {
				mTypeTxt.setText(mServiceType.getServiceName());
				// 显示开关,信息
				mStatusRl.setVisibility(View.VISIBLE);
				mDetailRl.setVisibility(View.VISIBLE);
			}
		} else if (resultCode == 10003) {
			List<HomeDeliveryManageWeekEntity> list = (List<HomeDeliveryManageWeekEntity>) data.getSerializableExtra("data");
			mWeekList.clear();
			mWeekList.addAll(list);

			// The text becomes each picked week name followed by a comma, in list order; an empty
			// list leaves an empty text, which validateInput rejects.
			if (quanxianStrSb.length() > 0) {
				quanxianStrSb.delete(0, quanxianStrSb.length());
			}
			for (HomeDeliveryManageWeekEntity item : list) {
				quanxianStrSb.append(item.getWeekName() + ",");
			}
			mServiceWeekTv.setText(quanxianStrSb.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; only the branches that start activities fill it.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.tv_right:
				String name = mNameEt.getEditableText().toString();
				String content = mContentEt.getEditableText().toString();
				String cycle = mServiceWeekTv.getText().toString();
				String phone = mPhoneEt.getEditableText().toString();
	
				switch (mPageType) {
					case 0:
						addService();
						break;
					case 1:
						editService();
						break;
					case 2:
						// The panel's own visibility is the toggle state, so a second tap hides
						// what the first one showed.
						if (mEditLayout.getVisibility() == View.VISIBLE) {
							managerLayoutDismiss();
						} else {
							managerLayoutShow();
						}
						break;
				}
				break;
			case R.id.et_type:
				intent.setClass(this, ServiceTypeListActivity.class);
				// onActivityResult treats result code 10002 as the picked type.
				startActivityForResult(intent, 10001);
				break;
			case R.id.img_service:
				// Toggles only local state and views, and nothing is sent until the right button
				// is pressed. Switching on hides the detail block and switching off shows it.
				if (serviceIsOpen) {
					serviceIsOpen = false;
					openIv.setImageResource(R.drawable.off);
					mDetailRl.setVisibility(View.VISIBLE);
				} else {
					serviceIsOpen = true;
					openIv.setImageResource(R.drawable.on);
					mDetailRl.setVisibility(View.GONE);
				}
				break;
			// 价格减少
			case R.id.iv_price_minus:
				String priceStr = mPriceTv.getText().toString();
				String price[] = priceStr.split("元");
				// Text like "3.5元" splits to "3.5", and text without 元 parses whole. The step only
				// happens above 1, e.g. 1.5 → 1.4; at 1.0 or below nothing changes, while a value
				// like 1.05 still steps to 0.95.
				totalPrice = Float.parseFloat(price[0]);
				if (totalPrice > 1) {
					// The guard reads the shown text, parsed into the field just above. The field
					// follows the shown price here and in the add button. BigDecimal of a float holds its
					// exact binary value, so rounding to two places is needed. For example, 1.0 +
					// 0.1f is 1.10000002…, which is stored as 1.1 and shown as "1.1元".
					totalPrice = totalPrice - 0.1f;
					BigDecimal bd = new BigDecimal(totalPrice);
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					totalPrice = bd.floatValue();
					mPriceTv.setText(totalPrice + "元");
				}

				break;
			// 价格增加
			case R.id.iv_price_add:
				String priceStr1 = mPriceTv.getText().toString();
				String price1[] = priceStr1.split("元");
				// No upper bound; each tap adds 0.1 to the parsed text and rounds the same way as
				// the minus button, e.g. "2.3元" → 2.4000001 → 2.40 → "2.4元".
				totalPrice = Float.parseFloat(price1[0]) + 0.1f;
				BigDecimal bd = new BigDecimal(totalPrice);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				totalPrice = bd.floatValue();
				mPriceTv.setText(totalPrice + "元");
				break;
			case R.id.iv_times_minus:
				String timesStr = mTimesTv.getText().toString();
				// Minus never goes below 10: "12" → 11 shown, "10" → 9 which is reset to 10, and
				// any shown value under 10 also becomes 10.
				totalTimes = Integer.parseInt(timesStr) - 1;
				if (totalTimes > 10) {
					mTimesTv.setText(String.valueOf(totalTimes));
				} else {
					totalTimes = 10;
					mTimesTv.setText(String.valueOf(totalTimes));
				}
				break;
			case R.id.iv_times_add:
				String timesStr1 = mTimesTv.getText().toString();
				// Plus has no cap, and non-numeric text throws from parseInt.
				totalTimes = Integer.parseInt(timesStr1) + 1;
				mTimesTv.setText(String.valueOf(totalTimes));
				break;
	
			case R.id.et_time:
				Calendar mcalendar = Calendar.getInstance();
				int hour = mcalendar.get(Calendar.HOUR_OF_DAY);// 小时
				int minute = mcalendar.get(Calendar.MINUTE);// 分
				// Opens a 24-hour picker at the current time; the choice lands in mStarttimeEt
				// through setting.
				new TimePickerDialog(this, setting, hour, minute, true).show();
				break;
			case R.id.et_time2:
				Calendar mcalendar2 = Calendar.getInstance();
				int hour2 = mcalendar2.get(Calendar.HOUR_OF_DAY);// 小时
				int minute2 = mcalendar2.get(Calendar.MINUTE);// 分
				new TimePickerDialog(this, setting2, hour2, minute2, true).show();
				break;
			case R.id.rl_quanxian:
				// The week picker gets the loaded entity's cycle string as "weekdata", or "" when
				// no entity was passed; its reply is read under result code 10003.
				if(mServiceDetail==null){
					intent.putExtra("weekdata", "");
				}else{
					intent.putExtra("weekdata", mServiceDetail.getCycle());
				}
				intent.setClass(this, HomeDeliveryWeekSelectActivity.class);
				startActivityForResult(intent, 10003);
				break;
			case R.id.et_timelimit_start:
				// A new dialog starts at the current time on each tap, not at the shown date.
				startDateDialog = new DateTimePickerDialog(this, System.currentTimeMillis());
				startDateDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void OnDateTimeSet(AlertDialog dialog, String date) {
						mStartDateTxt.setText(date);
					}
				});
				startDateDialog.show();
				break;
			case R.id.et_timelimit_end:
				endDateDialog = new DateTimePickerDialog(this, System.currentTimeMillis());
				endDateDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void OnDateTimeSet(AlertDialog dialog, String date) {
						mEndDateTxt.setText(date);
					}
				});
				endDateDialog.show();
				break;
			// 编辑、退单、取消
			case R.id.service_manage_edit_txt:
				// Opens another instance of this screen in page 1 with the loaded entity and
				// flags; this instance stays below it, and the edit page's change broadcast makes
				// this one reload in onResume.
				intent.setClass(this, ServiceManageDetailActivity.class);
				intent.putExtra("pagetype", 1);
				intent.putExtra("serviceid", mServiceId);
				intent.putExtra("isfinish", mIsFinished);
				intent.putExtra("data", mServiceDetail);
				startActivity(intent);
				managerLayoutDismiss();
				break;
			case R.id.service_manage_logout_txt:
				// The panel slides away at once while the confirmation dialog stays up.
				delServiceDialog();
				managerLayoutDismiss();
				break;
			case R.id.service_manage_cancel_txt:
				managerLayoutDismiss();
				break;
		}
	}

	/**
	 * Writes the start time as zero-padded HH:mm, e.g. 9 and 5 → "09:05".
	 */
	TimePickerDialog.OnTimeSetListener setting = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String hour = String.valueOf(hourOfDay);
			if (hour.length() == 1) {
				hour = "0" + hour;
			}
			String minu = String.valueOf(minute);
			if (minu.length() == 1) {
				minu = "0" + minu;
			}
			mStarttimeEt.setText(hour + ":" + minu);
		}
	};

	TimePickerDialog.OnTimeSetListener setting2 = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String hour = String.valueOf(hourOfDay);
			if (hour.length() == 1) {
				hour = "0" + hour;
			}
			String minu = String.valueOf(minute);
			if (minu.length() == 1) {
				minu = "0" + minu;
			}
			// Only the end picker maps 00:00 to "24:00"; the start picker keeps "00:00".
			if ("00".equals(hour) && "00".equals(minu)) {
				mEndTimeEt.setText("24" + ":" + "00");
			} else {
				mEndTimeEt.setText(hour + ":" + minu);
			}
		}
	};

	/**
	 * Set by mReceiver and cleared in onResume after the reload starts.
	 */
	private boolean mDataChanged = false;
	/**
	 * Action sent by every success path here and listened for by page 2; sender and receiver both
	 * use this one string.
	 */
	private String mDataHasChangeAction = "com.elreza.zmkmwy.service.datahaschanged";
	/**
	 * Only flags the change; the reload waits for onResume, so it runs when this page is back in
	 * front.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mDataChanged = true;
		}
	};
	
	/**
	 * On the first resume the flag is still false, so the fetch already started in initView is not
	 * repeated.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mPageType == 2) {
			if (mDataChanged) {
				requestForServiceDetail();
				mDataChanged = false;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			// Only page 2 registered, and unregistering a receiver that was never registered
			// throws IllegalArgumentException, so the same page check guards it.
			if (mPageType == 2) {
				unregisterReceiver(mReceiver);
			}
			mReceiver = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 验证输入框：服务类别、商户名称、服务内容、服务电话、服务周天不为空
	 */
	private boolean validateInput(String type, String name, String content, String cycle, String phone) {
		// 输入验证
		if (TextUtils.isEmpty(type)) {
			// Checks run in the order type, name, content, phone, cycle; the first empty one
			// toasts and returns false, so only one message shows per tap.
			ToastWidget.newToast("请选择服务类别~", this);
			return false;
		} else if (TextUtils.isEmpty(name)) {
			ToastWidget.newToast("商户名称不能为空", this);
			return false;
		} else if (TextUtils.isEmpty(content)) {
			ToastWidget.newToast("服务内容不能为空", this);
			return false;
		} else if (TextUtils.isEmpty(phone)) {
			ToastWidget.newToast("服务电话不能为空", this);
			return false;
		} else if (TextUtils.isEmpty(cycle)) {
			ToastWidget.newToast("服务周天不能为空", this);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Maps each digit 1-7 to its weekday name and leaves other characters, e.g. "1,3" → "周一,周三".
	 */
	private String replaceCycleString(String week) {
		week = week.replace("1", "周一");
		week = week.replace("2", "周二");
		week = week.replace("3", "周三");
		week = week.replace("4", "周四");
		week = week.replace("5", "周五");
		week = week.replace("6", "周六");
		week = week.replace("7", "周日");
		return week;
	}

	/**
	 * 添加服务请求
	 */
	private void addData(){

		// communityUuid is stored under "communityUuid" followed by the stored "sel" value, so the
		// key changes with that value; the stored "phone" value is sent as operUserName.
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, ServiceManageDetailActivity.this);
		String loginPhone = SharedPreferencesUtils.getSharedPreferences("phone", ServiceManageDetailActivity.this);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", mNameEt.getEditableText().toString());
		// The picked type's uuid wins; without a pick it falls back to the loaded entity, which
		// then must be non-null.
		params.put("serviceUuid", mServiceType == null ? mServiceDetail.getService_uuid() : mServiceType.getService_uuid());
		// All whitespace is removed, not only the ends: " a b\nc " → "abc".
		params.put("content", mContentEt.getEditableText().toString().trim().replaceAll("\\s*", ""));
		params.put("phone", mPhoneEt.getEditableText().toString());
		params.put("directoryId1", "0and" + communityUuid);
		// Turns the shown names back into digits while keeping the commas, e.g. "周一,周三," → "1,3,".
		params.put("cycle", mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2").replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6").replace("周日", "7"));
		String starttime = mStarttimeEt.getText().toString();
		// Only empty or one-character texts get a leading 0: "" → "0", "5" → "05"; "09:00" stays
		// as is, so times is e.g. "09:00-24:00".
		if (starttime.length() <= 1) {
			starttime = "0" + starttime;
		}
		String endtime = mEndTimeEt.getText().toString();
		if (endtime.length() <= 1) {
			endtime = "0" + endtime;
		}
		String time = starttime + "-" + endtime;
		params.put("times", time);
		String startdate = mStartDateTxt.getText().toString();
		String enddate = mEndDateTxt.getText().toString();
		String amount = mTimesTv.getText().toString();
		params.put("startDate", startdate);
		params.put("endDate", enddate);
		params.put("amount", amount);
		String istime = mNolimitRb.isChecked() ? "0" : "1";
		params.put("istime", istime);
		// Strips every 元, so "3.5元" sends "3.5"; text without 元 goes as is.
		String priceStr = mPriceTv.getText().toString().contains("元") ? mPriceTv.getText().toString().replace("元", "") : mPriceTv.getText().toString();
		params.put("price", priceStr);
		params.put("communityUuid", communityUuid);
		// These requests always send openFalg "0"; opening goes through changeOpenRequest or
		// DataUtils.ChangeOpen instead.
		params.put("openFalg", "0");
		params.put("operUserName", loginPhone);
		// The String reply is handled by handlerForAdd.
		DataUtils.HttpGetRequestShsm("app/android/server/add.jsp?", params, this, handlerForAdd, new TypeToken<String>() {
		}.getType(), false);
	}
	
	/**
	 * 编辑服务请求
	 */
	private void updateData() {
		// Same fields as addData plus the service id, except that serviceUuid comes only from the
		// loaded entity. Its reply also goes to handlerForAdd.
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, ServiceManageDetailActivity.this);
		String loginPhone = SharedPreferencesUtils.getSharedPreferences("phone", ServiceManageDetailActivity.this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", mServiceId);
		params.put("userName", mNameEt.getEditableText().toString());
		params.put("serviceUuid", mServiceDetail.getService_uuid());
		params.put("content", mContentEt.getEditableText().toString().replaceAll("\\s*", ""));
		params.put("phone", mPhoneEt.getEditableText().toString());
		params.put("directoryId1", "0and" + communityUuid);
		params.put("cycle", mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2").replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6").replace("周日", "7"));
		String starttime = mStarttimeEt.getText().toString();
		if (starttime.length() <= 1) {
			starttime = "0" + starttime;
		}
		String endtime = mEndTimeEt.getText().toString();
		if (endtime.length() <= 1) {
			endtime = "0" + endtime;
		}
		String time = starttime + "-" + endtime;
		params.put("times", time);
		String startdate = mStartDateTxt.getText().toString();
		String enddate = mEndDateTxt.getText().toString();
		String amount = mTimesTv.getText().toString();
		params.put("startDate", startdate);
		params.put("endDate", enddate);
		params.put("amount", amount);
		String istime = mNolimitRb.isChecked() ? "0" : "1";
		params.put("istime", istime);
		String priceStr = mPriceTv.getText().toString().contains("元") ? mPriceTv.getText().toString().replace("元", "") : mPriceTv.getText().toString();
		params.put("price", priceStr);
		params.put("communityUuid", communityUuid);
		params.put("openFalg", "0");
		params.put("operUserName", loginPhone);
		DataUtils.HttpGetRequestShsm("app/android/server/edit.jsp?", params, this, handlerForAdd, new TypeToken<String>() {
		}.getType(), false);
	}
	
	/**
	 * 删除服务弹出框
	 */
	private void delServiceDialog() {
		// Confirmation before delData. OK starts the request without closing the dialog, and the
		// page closes from handlerForDel on codes 0-2.
		mComfirmDialog = new CustomDialog3(this, 2);
		mComfirmDialog.setTipMsg("确定要取消指定该服务吗？");
		mComfirmDialog.setOKText(getResources().getString(R.string.confirm));
		mComfirmDialog.setCancleText(getResources().getString(R.string.cancel));
		mComfirmDialog.setCanceledOnTouchOutside(false);
		mComfirmDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delData();
			}
		});
		mComfirmDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mComfirmDialog.dismiss();
			}
		});
		mComfirmDialog.show();
	}
	
	// 删除服务请求
	private void delData() {
		// Sends only the service id and the stored phone, and the reply goes to handlerForDel.
		String loginPhone = SharedPreferencesUtils.getSharedPreferences("phone", ServiceManageDetailActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", mServiceId);
		params.put("operUserName", loginPhone);
		DataUtils.HttpGetRequestShsm("app/android/server/delCommunityService.jsp?", params, this, handlerForDel, new TypeToken<String>() {
		}.getType(), false);
	}
	
	/**
	 * Chooses a request from the switch and flags: on with loaded flag "1" sends nothing, on with
	 * any other loaded flag sends changeOpenRequest; off sends addData when mIsFinished is "1",
	 * else updateData. Needs mServiceDetail non-null.
	 */
	private void updateRequest() {
		String openFalg = mServiceDetail.getOpenFalg();
		if (serviceIsOpen) {
			if ("1".equals(openFalg)) {
				// 不做任何操作
			} else {
				// 修改新服务状态
				changeOpenRequest();
			}
		} else {
			if ("1".equals(mIsFinished)) {
				addData();
			} else {
				updateData();
			}
		}
	}
	
	/**
	 * Sends openFalg "1" with mServiceId as serverId, and shows no progress bar before the
	 * request.
	 */
	private void changeOpenRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, ServiceManageDetailActivity.this);
		String loginPhone = SharedPreferencesUtils.getSharedPreferences("phone", ServiceManageDetailActivity.this);
		
		params.put("serverId", mServiceId);
		params.put("serviceUuid", mServiceType == null ? mServiceDetail.getService_uuid() : mServiceType.getService_uuid());
		params.put("communityUuid", communityUuid);
		params.put("openFalg", "1");
		params.put("operUserName", loginPhone);
		DataUtils.HttpGetRequestShsm("app/android/server/changeOpen.jsp?", params, this, handlerForChangeOpen, new TypeToken<String>() {
		}.getType(), true);
	}
	
	/**
	 * Decision for page 1's right button, driven by the current switch against the loaded state,
	 * then by mIsFinished.
	 */
	private void editService() {
		// Off and originally off: with mIsFinished "0" an unchanged name edits with the old
		// serverId and a changed name re-adds with the old serverId; "1" always re-adds with no
		// serverId. Other mIsFinished values send nothing.
		if (!serviceIsOpen && !serviceIsOpenOrigin) {
			// 如果名称没有变更
			if (mServiceDetail.getUserName().equals(mNameEt.getText().toString())) {
				if (mIsFinished.equals("0")) {
					editSevice(false, true);
				} else if (mIsFinished.equals("1")) {
					editSevice(true, false);
				}
			} else {
				// 如果名称有变更
				if (mIsFinished.equals("0")) {
					editSevice(true, true);
				} else if (mIsFinished.equals("1")) {
					editSevice(true, false);
				}
			}
		} else if (!serviceIsOpen && serviceIsOpenOrigin) {
			// Switched from on to off: re-add with no serverId, after validation.
			editSevice(true, false);
		} else if (serviceIsOpen) {
			// Switch is on; only an off→on change sends a request, while on→on just toasts.
			String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
			String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, ServiceManageDetailActivity.this);
			String operUserName = SharedPreferencesUtils.getSharedPreferences("phone", ServiceManageDetailActivity.this);
			
			// 关 -》开
			if (!serviceIsOpenOrigin) {
				// Both mIsFinished values make the same ChangeOpen call with openFalg "1", and any
				// other value sends nothing. No progress bar is shown on this path.
				if (mIsFinished.equals("0")) {
					DataUtils.ChangeOpen(this, mServiceDetail.getServerId(), mServiceDetail.getService_uuid(), communityUuid, "1", operUserName, handlerForChangeOpen);
				} else if (mIsFinished.equals("1")) {
					DataUtils.ChangeOpen(this, mServiceDetail.getServerId(), mServiceDetail.getService_uuid(), communityUuid, "1", operUserName, handlerForChangeOpen);
				}
			} else {
				ToastWidget.newToast("服务未做任何变动，请直接返回", this);
			}
		}
	}
	
	/**
	 * isAdd true calls addService, but only after validateInput passes. isAdd false calls
	 * editService with no validation, and only while the name still equals the loaded one; every
	 * caller passing false has already checked that. serverIdBool true sends the loaded serverId,
	 * false sends "".
	 */
	private void editSevice(boolean isAdd, boolean serverIdBool) {
		String name = mNameEt.getEditableText().toString();
		// Content loses all whitespace; the weekday text is converted to digits inline at each
		// call below, the same way addData does.
		String content = mContentEt.getEditableText().toString().replaceAll("\\s*", "");
		String cycle = mServiceWeekTv.getText().toString();
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, ServiceManageDetailActivity.this);
		String operUserName = SharedPreferencesUtils.getSharedPreferences("phone", ServiceManageDetailActivity.this);
		String phone = mPhoneEt.getEditableText().toString();
		String starttime = mStarttimeEt.getText().toString();
		if (starttime.length() <= 1) {
			starttime = "0" + starttime;
		}
		String endtime = mEndTimeEt.getText().toString();
		if (endtime.length() <= 1) {
			endtime = "0" + endtime;
		}
		String time = starttime + "-" + endtime;
		String startdate = mStartDateTxt.getText().toString();
		String enddate = mEndDateTxt.getText().toString();
		String amount = mTimesTv.getText().toString();
		String istime = mNolimitRb.isChecked() ? "0" : "1";
		String priceStr = mPriceTv.getText().toString().contains("元") ? mPriceTv.getText().toString().replace("元", "") : mPriceTv.getText().toString();

		if (isAdd) {
			// 输入验证
			if (validateInput(mTypeTxt.getText().toString(), name, content, cycle, phone)) {
				// The bar shows only once validation passes, so a rejected form leaves no spinner
				// up.
				progressDialog = ZmkmProgressBar.getInstance(this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				// serverIdBool为真时带上原来的serverId
				if (serverIdBool) {
					DataUtils.addService(mServiceDetail.getServerId(), name, mServiceDetail.getService_uuid(), content, phone, "0and" + communityUuid, mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2").replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6").replace("周日", "7"), time, startdate, enddate, amount, istime, priceStr, communityUuid,
							serviceIsOpen ? "1" : "0", operUserName, handlerForPMADD, ServiceManageDetailActivity.this);
				} else {
					DataUtils.addService("", name, mServiceDetail.getService_uuid(), content, phone, "0and" + communityUuid, mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2").replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6").replace("周日", "7"), time, startdate, enddate, amount, istime, priceStr, communityUuid,
							serviceIsOpen ? "1" : "0", operUserName, handlerForPMADD, ServiceManageDetailActivity.this);
				}
			}
		} else {
			progressDialog = ZmkmProgressBar.getInstance(this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			if (mServiceDetail.getUserName().equals(name)) {
				// serverIdBool为真时带上原来的serverId
				if (serverIdBool) {
					DataUtils.editService(mServiceDetail.getServerId(), name, mServiceDetail.getService_uuid(), content, phone, "0and" + communityUuid, mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2").replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6").replace("周日", "7"), time, startdate, enddate, amount, istime, priceStr, communityUuid,
							serviceIsOpen ? "1" : "0", operUserName, handlerForPMADD, ServiceManageDetailActivity.this);
				} else {
					DataUtils.editService("", name, mServiceDetail.getService_uuid(), content, phone, "0and" + communityUuid, mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2").replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6").replace("周日", "7"), time, startdate, enddate, amount, istime, priceStr, communityUuid,
							serviceIsOpen ? "1" : "0", operUserName, handlerForPMADD, ServiceManageDetailActivity.this);
				}
			}
		}
	}
	
	/**
	 * Page 0 submit. With the switch on it only opens the picked type; with it off it validates
	 * and adds a new service with an empty serverId and openFalg "0".
	 */
	private void addService() {
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, ServiceManageDetailActivity.this);
		String operUserName = SharedPreferencesUtils.getSharedPreferences("phone", ServiceManageDetailActivity.this);
		if (serviceIsOpen) {
			// 原本已开启
			if (serviceIsOpenOrigin) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastWidget.newToast("变更成功", this);
			} else {
				progressDialog = ZmkmProgressBar.getInstance(this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				// Needs mServiceType, so a type must have been picked; no validation runs on this
				// path.
				DataUtils.ChangeOpen(this, "", mServiceType.getService_uuid(), communityUuid, "1", operUserName, handlerForChangeOpen);
			}
		} else {
			String name = mNameEt.getEditableText().toString();
			String content = mContentEt.getEditableText().toString().replaceAll("\\s*", "");
			String cycle = mServiceWeekTv.getText().toString();
			String phone = mPhoneEt.getEditableText().toString();
			String starttime = mStarttimeEt.getText().toString();
			if (starttime.length() <= 1) {
				starttime = "0" + starttime;
			}
			String endtime = mEndTimeEt.getText().toString();
			if (endtime.length() <= 1) {
				endtime = "0" + endtime;
			}
			String time = starttime + "-" + endtime;
			String startdate = mStartDateTxt.getText().toString();
			String enddate = mEndDateTxt.getText().toString();
			String amount = mTimesTv.getText().toString();
			String istime = mNolimitRb.isChecked() ? "0" : "1";
			String priceStr = mPriceTv.getText().toString().contains("元") ? mPriceTv.getText().toString().replace("元", "") : mPriceTv.getText().toString();
			// 输入验证
			if (validateInput(mTypeTxt.getText().toString(), name, content, cycle, phone)) {
				// The request below reads mServiceType, set only by the type picker, while
				// validation checks the shown type text, not that field.
				progressDialog = ZmkmProgressBar.getInstance(this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				DataUtils.addService("", name, mServiceType.getService_uuid(), content, phone, "0and" + communityUuid, mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2").replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6").replace("周日", "7"), time, startdate, enddate, amount, istime, priceStr, communityUuid,
						serviceIsOpen ? "1" : "0", operUserName, handlerForPMADD, ServiceManageDetailActivity.this);
			}
		}
	}
	
	// 错误提示弹出框
	private void showErrorDialog(String msg) {
		// One-button dialog for handlerForPMADD's code-1 text; closing it keeps the page open so
		// the form can be submitted again.
		errorDialog = new CustomDialog3(this, 1);
		errorDialog.setTipMsg(msg);
		errorDialog.setConfirmText("确定");
		errorDialog.setComfirmBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
			}
		});
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.show();
	}
}
