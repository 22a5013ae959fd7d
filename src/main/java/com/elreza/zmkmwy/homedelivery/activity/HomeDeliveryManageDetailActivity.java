/*
 * Runs one screen for registering, editing or managing a home-delivery supplier entry, chosen by
 * the "pagetype" extra: 0 starts an empty form, 1 fills the form from an entity passed in the
 * intent, and 2 loads an entry by id and offers a slide-up panel for edit or cancel. At submit
 * time the field values are read back from the views and turned into request parameters: weekday
 * names become digits 1–7, times are joined as "start-end", and the 元 suffix is stripped from the
 * price. DataUtils sends each request and reports back through one of several Handlers. Each
 * Handler dismisses the shared progress bar, then shows a toast or dialog and often finishes the
 * screen. A successful add, update or cancel sends a broadcast action, and page type 2 listens for
 * it to reload in onResume. A second path, driven by the "type" and "isfinish" extras, fills the
 * form from a ServiceDetail and submits through addService, editService or ChangeOpen.
 */
package com.elreza.zmkmwy.homedelivery.activity;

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
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryDetailEntity;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryManageWeekEntity;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryTypeEntity;
import com.elreza.zmkmwy.model.ServiceDetail;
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

/**
 * Implements OnClickListener so that every clickable view registers this activity, and a single
 * switch in onClick dispatches on the view id.
 */
public class HomeDeliveryManageDetailActivity extends BaseActivity implements View.OnClickListener {
    // 数据改变的广播
    private String mDataHasChangeAction = "com.elreza.zmkmwy.homedelivery.datahaschanged";
    /**
     * Set by mReceiver when the change broadcast arrives, and read in onResume on page type 2,
     * which reloads once and clears it so later resumes do not fetch again.
     */
    private boolean mDataChanged = false;
    // 一来头部的逻辑
    private TextView mEditTxt, mLogoutTxt, mCancelTxt;
    /**
     * Panel holding the edit, cancel-service and close actions. The header button toggles it on
     * page type 2 by checking its visibility.
     */
    private LinearLayout mEditLayout;

    /**
     * Read in onCreate before initTitle and initView, both of which switch on it. When the extra
     * is missing the value is -1, which reaches only default branches: no title text is set and no
     * fields are enabled or disabled.
     */
    private int mPageType;
    /**
     * Reused builder for the comma-joined weekday text. fillView and onActivityResult empty it
     * before rebuilding, so an earlier selection never carries into the next one. The result
     * always ends with a comma, for example "周一,周三,".
     */
    private StringBuffer quanxianStrSb = new StringBuffer("");
    /**
     * These are compared with resultCode in onActivityResult, not with the request codes 10001 and
     * 10003 passed to startActivityForResult. The select screens must therefore return exactly
     * 10002 for a type and 10003 for a week list.
     */
    private int mTypeResultCode = 10002, mWeekResultCode = 10003;
    /**
     * Holds the last list returned by the week select screen, replaced as a whole each time rather
     * than merged.
     */
    private List<HomeDeliveryManageWeekEntity> mWeekList = new ArrayList<>();

    private ImageView mBackImg, mMinusIv, mAddIv, mMinustimesIv, mAddtimesIv;
    private TextView mTitleTxt, mRightTxt, mPriceTv, mTimesTv, mNolimitTv;
    private RelativeLayout mHeadRl;
    private EditText mNameEt, mContentEt, mPhoneEt;
    private EditText mContactNameEdt, mContactPhoneEdt;
    private TextView mTypeTxt, mServiceWeekTv, mStarttimeEt, mEndTimeEt;
    private TextView mStartDateTxt, mEndDateTxt;
    private RelativeLayout mDetailRl, mServiceWeekRl, mContactNameRl, mContactPhoneRl, mLimittimeSubRl;
    /**
     * Numeric mirror of the price text. It starts at 1 and is overwritten whenever a loaded price
     * is parsed. The minus button only acts while this value is above 1.
     */
    private float totalPrice = (float) 1;
    /**
     * Mirror of the times text. The minus button never lets the shown value fall below 10, and the
     * plus button has no upper limit.
     */
    private int totalTimes = 10;

    /**
     * initView overwrites this with the "type" extra, which is null when the extra is absent. On
     * submit, "0" routes to newedit and "1" routes to the open-or-add path; the two Handlers also
     * branch on it for their toast text.
     */
    private String mType = "-1";

    /**
     * Entry id taken from the "id" extra on pages 1 and 2. It is used for the detail request, for
     * the edit screen's extras and for the cancel request.
     */
    private String mId = "-1";

    private DateTimePickerDialog startDateDialog, endDateDialog;
    private CustomDialog3 mComfirmDialog;
    private CustomDialog3 comfirmDialog;

    /**
     * Both are passed into addService, editService and ChangeOpen. mIsFinish comes from the
     * "isfinish" extra, and newedit accepts only "0" or "1" to choose which flags it passes to
     * editSevice.
     */
    private String mSeviceUuid = "", mIsFinish = "";
    /**
     * serviceIsOpen is the state the user wants now, and serviceIsOpenOrigin is the state loaded
     * from the server. Submit compares the two: opening from closed calls ChangeOpen, staying open
     * only shows a toast, and closed states go through add or edit.
     */
    private boolean serviceIsOpen = false, serviceIsOpenOrigin = false;
    /**
     * Filled by serviceDetailHandler. newedit and editSevice read its user name and server id, so
     * a detail must have been loaded before either runs.
     */
    private ServiceDetail detail = null;// 开通查询与服务开通的bean

    /**
     * Set only when the type select screen returns. addData reads its commodity uuid, so on page 0
     * a type must be picked before submitting. The type-not-empty check in validateInput enforces
     * this because the type text is set from this result.
     */
    private HomeDeliveryTypeEntity mHomeDeliverType;
    /**
     * Comes from the intent on page 1 or from handlerForDetail on page 2. It is forwarded to the
     * edit screen, and updateData and delHomeDeliveryService read its fields.
     */
    private HomeDeliveryDetailEntity mDetailEntity;
    /**
     * Each request path creates it through getInstance and shows it; each Handler dismisses it
     * only if it is still showing, so a second dismissal is harmless.
     */
    private ZmkmProgressBar progressDialog;
    private RadioGroup mLimittimeRg;
    private RadioButton mNolimitRb, mCustomlimitRb;
    private CustomDialog3 errorDialog;

    /**
     * Shared application object. Its zhoutianList map is cleared in onCreate and filled from the
     * loaded cycle in serviceDetailHandler.
     */
    private ZMKMWYApplication mApplication;

    /**
     * Receives the result of addService and editService. what 0 means success and what 1 carries
     * an error text.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForPMADD = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // On success the toast depends on the "type" extra and on serviceIsOpen, and the
            // screen always finishes afterwards.
            if (msg.what == 0) {
                if ("0".equals(getIntent().getStringExtra("type"))) {
                    if (serviceIsOpen) {
                        ToastWidget.newToast(msg.obj.toString(),
                                HomeDeliveryManageDetailActivity.this);
                    } else {
                        ToastWidget.newToast("变更服务成功~", HomeDeliveryManageDetailActivity.this);
                    }
                } else {
                    ToastWidget.newToast("指定成功", HomeDeliveryManageDetailActivity.this);
                }
                finish();
            } else if (1 == msg.what) {
                // On failure the screen stays open behind a modal dialog so the user can correct
                // the form and submit again.
                showErrorDialog((String) msg.obj);
            }
        }

    };

    /**
     * Applies a loaded ServiceDetail to the form: an editable fill when mType is "0" and a
     * read-only fill when the "type" extra is "5". Any other value only updates the open state and
     * the detail section.
     */
    private Handler serviceDetailHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (msg.what == 0) {
                detail = (ServiceDetail) msg.obj;
                // An open flag of "0" marks the service as not open. Both flags are set equal, so
                // submit treats the form as unchanged until the user toggles it, and the detail
                // section is shown only while closed.
                if (detail.getOpenFalg().equals("0")) {
                    serviceIsOpen = false;
                    serviceIsOpenOrigin = false;
                    mDetailRl.setVisibility(View.VISIBLE);
                } else {
                    serviceIsOpen = true;
                    serviceIsOpenOrigin = true;
                    mDetailRl.setVisibility(View.GONE);
                }

                if ("0".equals(mType)) {
                    mNameEt.setText(detail.getUserName());
                    mPhoneEt.setText(detail.getPhone());
                    // The price text from the server must parse as a float; otherwise
                    // Float.parseFloat throws a NumberFormatException here.
                    totalPrice = Float.parseFloat(detail.getPrice());
                    mPriceTv.setText(detail.getPrice() + "元");
                    mStarttimeEt.setText(detail.getStartTime());
                    mEndTimeEt.setText(detail.getEndTime());
                    mContentEt.setText(detail.getServiceContent());
                    mServiceWeekTv.setText(replaceCycleString(detail.getCycle()));
                    mTimesTv.setText(detail.getAmount());

                    // Each weekday digit found anywhere in the cycle adds its map entry only if
                    // the key is absent, so loading the same detail again never overwrites an
                    // entry. For example, the cycle "135" adds zhouyi, zhousan and zhouwu.
                    if (detail.getCycle().contains("1") && !mApplication.zhoutianList.containsKey("zhouyi")) {
                        mApplication.zhoutianList.put("zhouyi", "周一");
                    }
                    if (detail.getCycle().contains("2") && !mApplication.zhoutianList.containsKey("zhouer")) {
                        mApplication.zhoutianList.put("zhouer", "周二");
                    }
                    if (detail.getCycle().contains("3") && !mApplication.zhoutianList.containsKey("zhousan")) {
                        mApplication.zhoutianList.put("zhousan", "周三");
                    }
                    if (detail.getCycle().contains("4") && !mApplication.zhoutianList.containsKey("zhousi")) {
                        mApplication.zhoutianList.put("zhousi", "周四");
                    }
                    if (detail.getCycle().contains("5") && !mApplication.zhoutianList.containsKey("zhouwu")) {
                        mApplication.zhoutianList.put("zhouwu", "周五");
                    }
                    if (detail.getCycle().contains("6") && !mApplication.zhoutianList.containsKey("zhouliu")) {
                        mApplication.zhoutianList.put("zhouliu", "周六");
                    }
                    if (detail.getCycle().contains("7") && !mApplication.zhoutianList.containsKey("zhouri")) {
                        mApplication.zhoutianList.put("zhouri", "周日");
                    }

                    // The order matters here. Checking the custom radio fires the group listener,
                    // which fills both dates with today. The setText calls after it then replace
                    // those dates with the loaded ones. An istime other than "0" or "1" leaves the
                    // radios as initView set them.
                    if (detail.getIstime().equals("1")) {
                        mLimittimeRg.setVisibility(View.VISIBLE);
                        mCustomlimitRb.setChecked(true);
                        mLimittimeSubRl.setVisibility(View.VISIBLE);
                        mStartDateTxt.setText(detail.getStartDate());
                        mEndDateTxt.setText(detail.getEndDate());
                    } else if (detail.getIstime().equals("0")) {
                        // 不限时
                        mLimittimeRg.setVisibility(View.VISIBLE);
                        mNolimitRb.setChecked(true);
                        mLimittimeSubRl.setVisibility(View.GONE);
                    }
                } else if ("5".equals(getIntent().getStringExtra("type"))) {
                    // Read-only view: the name and phone fields are disabled, and the click
                    // listeners on every adjuster and picker are removed, so taps on them never
                    // reach onClick.
                    mNameEt.setText(detail.getUserName());
                    mNameEt.setEnabled(false);
                    mPhoneEt.setText(detail.getPhone());
                    mPhoneEt.setEnabled(false);

                    mMinusIv.setOnClickListener(null);
                    mAddIv.setOnClickListener(null);
                    mStarttimeEt.setOnClickListener(null);
                    mEndTimeEt.setOnClickListener(null);
                    mServiceWeekRl.setOnClickListener(null);
                    // set on null
                    mMinustimesIv.setOnClickListener(null);
                    mAddtimesIv.setOnClickListener(null);

                    totalPrice = Float.parseFloat(detail.getPrice());
                    mTimesTv.setText(detail.getAmount());
                    mPriceTv.setText(detail.getPrice() + "元");
                    mStarttimeEt.setText(detail.getStartTime());
                    mEndTimeEt.setText(detail.getEndTime());
                    mContentEt.setText(detail.getServiceContent());
                    mServiceWeekTv.setText(replaceCycleString(detail.getCycle()));

                    mContentEt.setEnabled(false);

                    // The group listener is removed before setChecked, so checking the custom
                    // radio here does not overwrite the loaded dates with today's date.
                    mLimittimeRg.setEnabled(false);
                    mLimittimeRg.setOnCheckedChangeListener(null);
                    mNolimitRb.setEnabled(false);
                    mCustomlimitRb.setEnabled(false);
                    mStartDateTxt.setOnClickListener(null);
                    mEndDateTxt.setOnClickListener(null);

                    if (detail.getIstime().equals("1")) {
                        mLimittimeRg.setVisibility(View.VISIBLE);
                        mCustomlimitRb.setChecked(true);
                        mLimittimeSubRl.setVisibility(View.VISIBLE);
                        mStartDateTxt.setText(detail.getStartDate());
                        mEndDateTxt.setText(detail.getEndDate());
                    } else if (detail.getIstime().equals("0")) {
                        // When there is no time limit the radio group is hidden entirely, and the
                        // separate no-limit label is shown in its place.
                        mLimittimeRg.setVisibility(View.GONE);
                        mNolimitRb.setChecked(true);
                        mLimittimeSubRl.setVisibility(View.GONE);
                        mNolimitTv.setVisibility(View.VISIBLE);

                    }
                }

            } else if (1 == msg.what) {

                showErrorDialog((String) msg.obj);

            }
        }
    };

    /**
     * Receives the ChangeOpen result. Whatever the outcome, it finishes the screen; a failure
     * appears only as a toast, not as a dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForChangeOpen = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Chooses the toast text by mType, with "0" giving the change message and any other
            // value the assign message.
            if (msg.what == 0) {
                if (mType.equals("0")) {
                    ToastWidget.newToast("变更服务成功~", HomeDeliveryManageDetailActivity.this);
                } else {
                    ToastWidget.newToast("指定成功", HomeDeliveryManageDetailActivity.this);
                }
            } else if (1 == msg.what) {
                ToastWidget.newToast((String) msg.obj, HomeDeliveryManageDetailActivity.this);
            }
            finish();
        }

    };

    /**
     * Receives the detail for page type 2. Only a non-null entity with what 0 fills the form. A
     * null entity, a server message (what 1) or a network error (what 2) closes the screen,
     * because the manage view has nothing to show.
     */
    private Handler handlerForDetail = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (msg.what == 0) {
                mDetailEntity = (HomeDeliveryDetailEntity) msg.obj;
                if (null == mDetailEntity) {
                    ToastWidget.newToast(getResources().getString(R.string.net_error),
                            HomeDeliveryManageDetailActivity.this);
                    finish();
                } else {
                    fillView(mDetailEntity);
                }
            } else if (1 == msg.what) {
                ToastWidget.newToast((String) msg.obj, HomeDeliveryManageDetailActivity.this);
                finish();
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error),
                        HomeDeliveryManageDetailActivity.this);
                finish();
            }
        }

    };

    /**
     * Receives the add result. what 0 toasts the text and closes, and what 2 toasts the network
     * error and closes.
     */
    private Handler handlerForAdd = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (msg.what == 0) {
                ToastWidget.newToast((String) msg.obj, HomeDeliveryManageDetailActivity.this);
                finish();
            } else if (1 == msg.what) {
                // Only this exact server text counts as a success. It sends the change broadcast
                // and closes without a toast. Any other text is shown as a toast and the form
                // stays open for another attempt.
                if ("创建送货上门成功".equals((String) msg.obj)) {
                    // 发送数据已改变
                    sendBroadcast(new Intent(mDataHasChangeAction));
                    finish();
                } else {
                    ToastWidget.newToast((String) msg.obj, HomeDeliveryManageDetailActivity.this);
                }
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error),
                        HomeDeliveryManageDetailActivity.this);
                finish();
            }
        }

    };

    /**
     * Receives the update result and branches the same way as handlerForAdd. The broadcast on
     * success makes the page-type-2 screen beneath this one reload when it resumes.
     */
    private Handler handlerForUpdate = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (msg.what == 0) {
                ToastWidget.newToast((String) msg.obj, HomeDeliveryManageDetailActivity.this);
                finish();
            } else if (1 == msg.what) {
                // Success is recognised only by this exact text; any other message keeps the edit
                // form open.
                if ("变更送货上门成功".equals((String) msg.obj)) {
                    // 发送数据已改变
                    sendBroadcast(new Intent(mDataHasChangeAction));
                    finish();
                } else {
                    ToastWidget.newToast((String) msg.obj, HomeDeliveryManageDetailActivity.this);
                }
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error),
                        HomeDeliveryManageDetailActivity.this);
                finish();
            }
        }

    };

    /**
     * Receives the cancel-service result. Unlike the add and update handlers, what 1 closes the
     * screen whatever the text says.
     */
    private Handler handlerForDel = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (msg.what == 0) {
                ToastWidget.newToast((String) msg.obj, HomeDeliveryManageDetailActivity.this);
                finish();
            } else if (1 == msg.what) {
                // The broadcast is sent only for the exact success text, but the message is shown
                // as a toast in both cases.
                if ("取消服务成功".equals((String) msg.obj)) {
                    // 发送数据已改变
                    sendBroadcast(new Intent(mDataHasChangeAction));
                }
                ToastWidget.newToast((String) msg.obj, HomeDeliveryManageDetailActivity.this);
                finish();
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error),
                        HomeDeliveryManageDetailActivity.this);
                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and initView look up their views. The page type
        // is read just before those calls because both of them branch on it.
        setContentView(R.layout.activity_homedelivery_detail);

        mApplication = (ZMKMWYApplication) getApplication();
        // Clearing here keeps weekday entries from an earlier use of the shared map out of this
        // screen.
        mApplication.zhoutianList.clear();
        // 0 表示新增页面，1表示编辑页面，2表示管理页面
        mPageType = getIntent().getIntExtra("pagetype", -1);

        // 初始化头部
        initTitle();
        // 初始化控件
        initView();

        if (mPageType == 1) {
            mId = getIntent().getStringExtra("id");

            // The edit page uses the entity handed over by the manage screen and does not fetch
            // again. If the extra is missing, the form stays at its defaults.
            mDetailEntity = (HomeDeliveryDetailEntity) getIntent().getSerializableExtra("data");

            if (null != mDetailEntity) {
                fillView(mDetailEntity);
            }
        } else if (mPageType == 2) {
            mId = getIntent().getStringExtra("id");
            // Only the manage page fetches by id and registers the receiver. onDestroy checks the
            // same page type before unregistering.
            requestData(mId);

            IntentFilter filter = new IntentFilter();
            filter.addAction(mDataHasChangeAction);
            registerReceiver(mReceiver, filter);
        }

    }

    /**
     * Sends a GET with the entry id and parses the response into a HomeDeliveryDetailEntity
     * through the TypeToken. The result goes to handlerForDetail.
     */
    private void requestData(String deliveryId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", deliveryId);
        DataUtils.HttpGetRequestShsm("app/android/delivery/communityDeliveryDetail.jsp?", params, this,
                handlerForDetail, new TypeToken<HomeDeliveryDetailEntity>() {
                }.getType(), false);
    }

    private void initView() {
        mTypeTxt = (TextView) findViewById(R.id.et_type);
        mTypeTxt.setOnClickListener(this);

        // 经销商信息详情rl
        mDetailRl = (RelativeLayout) findViewById(R.id.rl_detail);

        mNameEt = (EditText) findViewById(R.id.et_name);
        mContentEt = (EditText) findViewById(R.id.et_fuwuneirong);
        mServiceWeekTv = (TextView) findViewById(R.id.tv_quanxian2);
        mPhoneEt = (EditText) findViewById(R.id.et_fuwuphone);
        mServiceWeekRl = (RelativeLayout) findViewById(R.id.rl_quanxian);
        mServiceWeekRl.setOnClickListener(this);
        mStarttimeEt = (TextView) findViewById(R.id.et_time);
        mStarttimeEt.setOnClickListener(this);
        mEndTimeEt = (TextView) findViewById(R.id.et_time2);
        mEndTimeEt.setOnClickListener(this);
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

        mNolimitTv = (TextView) findViewById(R.id.tv_nolimit);

        mLimittimeRg = (RadioGroup) findViewById(R.id.radiogroup_timelimit);
        mNolimitRb = (RadioButton) findViewById(R.id.rb_nolimit);
        // The no-limit radio is checked before the group listener is attached at 472, so this
        // first check does not fire the listener or fill any dates.
        mNolimitRb.setChecked(true);
        mStartDateTxt = (TextView) findViewById(R.id.et_timelimit_start);
        mEndDateTxt = (TextView) findViewById(R.id.et_timelimit_end);
        mStartDateTxt.setOnClickListener(this);
        mEndDateTxt.setOnClickListener(this);

        // mType and mIsFinish are read here, so every later handler and submit path can rely on
        // them after onCreate.
        mType = getIntent().getStringExtra("type");
        mIsFinish = getIntent().getStringExtra("isfinish");

        mCustomlimitRb = (RadioButton) findViewById(R.id.rb_customlimit);
        mLimittimeSubRl = (RelativeLayout) findViewById(R.id.rl_timelimit_sub_layout);
        // Hidden to match the default no-limit choice; the date row appears only while the custom
        // radio is checked.
        mLimittimeSubRl.setVisibility(View.GONE);
        mLimittimeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing no limit only hides the date row and leaves its text in place. Submits
                // still send both dates, paired with istime "0".
                if (checkedId == mNolimitRb.getId()) {
                    mLimittimeSubRl.setVisibility(View.GONE);
                } else if (checkedId == mCustomlimitRb.getId()) {
                    // Choosing a custom limit fills both dates with today's date as a default,
                    // which the date pickers can then change.
                    mLimittimeSubRl.setVisibility(View.VISIBLE);
                    mStartDateTxt.setText(CommonUtils.getDateStr(System.currentTimeMillis()));
                    mEndDateTxt.setText(CommonUtils.getDateStr(System.currentTimeMillis()));
                }

            }
        });

        // 管理
        mEditLayout = (LinearLayout) this.findViewById(R.id.homedelivery_manage_edit_layout);
        mEditTxt = (TextView) this.findViewById(R.id.homedelivery_manage_edit_txt);
        mLogoutTxt = (TextView) this.findViewById(R.id.homedelivery_manage_logout_txt);
        mCancelTxt = (TextView) this.findViewById(R.id.homedelivery_manage_cancel_txt);
        mEditTxt.setOnClickListener(this);
        mLogoutTxt.setOnClickListener(this);
        mCancelTxt.setOnClickListener(this);

        // On page 0 the detail section stays hidden until a type is picked; onActivityResult shows
        // it again.
        if (mPageType == 0) {
            // 将经销商信息的详情布局隐藏
            mDetailRl.setVisibility(View.GONE);
        }
        // 联系人的姓名、电话
        mContactNameRl = (RelativeLayout) findViewById(R.id.rl_contactname);
        mContactPhoneRl = (RelativeLayout) findViewById(R.id.rl_contactphone);
        mContactNameEdt = (EditText) findViewById(R.id.et_contactname);
        mContactPhoneEdt = (EditText) findViewById(R.id.et_contactphone);

        // Must run last, because it enables or disables views that are looked up above.
        initViewEnable();
    }

    /**
     * Sets the header texts by page type. The right-hand text is the button the tv_right case
     * handles, either as submit or as the manage toggle.
     */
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
                mTitleTxt.setText("送货上门登记");
                mRightTxt.setText("提交");
                break;
            case 1:
                mTitleTxt.setText("送货上门编辑");
                mRightTxt.setText("提交");
                break;
            case 2:
                mTitleTxt.setText("送货上门");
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a broadcast arrived while the screen was away, then clears the flag so
        // the next resume does not fetch again.
        if (mPageType == 2 && mDataChanged) {
            requestData(mId);
            mDataChanged = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only on page type 2, so it is unregistered only in that case.
        // Setting the field to null lets the check skip any repeated call.
        if (mReceiver != null) {
            if (mPageType == 2) {
                unregisterReceiver(mReceiver);
            }
            mReceiver = null;
        }
    }

    @Override
    public void onClick(View view) {
        // One Intent is shared by every branch; only the branches that launch another screen fill
        // it in.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.et_time: {// 开始时间
                Calendar mCal = Calendar.getInstance();
                int hour = mCal.get(Calendar.HOUR_OF_DAY);
                int min = mCal.get(Calendar.MINUTE);
                // Opens a 24-hour picker seeded with the current time. The chosen value comes back
                // through the setting listener.
                TimePickerDialog mTime = new TimePickerDialog(this, setting, hour, min, true);
                mTime.show();
                break;
            }
            case R.id.et_time2: {// 结束时间
                Calendar mCa2 = Calendar.getInstance();
                int hour2 = mCa2.get(Calendar.HOUR_OF_DAY);
                int min2 = mCa2.get(Calendar.MINUTE);
                // Uses setting2, which writes midnight as 24:00 for the end time.
                TimePickerDialog mTime2 = new TimePickerDialog(this, setting2, hour2, min2, true);
                mTime2.show();
                break;
            }
            case R.id.et_timelimit_end:// 限时的结束时间

                // Seeds the date picker with the current time, and the listener writes the
                // returned date string into the field unchanged.
                endDateDialog = new DateTimePickerDialog(this, System.currentTimeMillis());
                endDateDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

                    @Override
                    public void OnDateTimeSet(AlertDialog dialog, String date) {
                        mEndDateTxt.setText(date);
                    }
                });
                endDateDialog.show();

                break;
            case R.id.et_timelimit_start:// 限时的开始时间

                startDateDialog = new DateTimePickerDialog(this, System.currentTimeMillis());
                startDateDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

                    @Override
                    public void OnDateTimeSet(AlertDialog dialog, String date) {
                        mStartDateTxt.setText(date);
                    }
                });
                startDateDialog.show();

                break;
            case R.id.et_type:// 服务类型
                intent.setClass(this, HomeDeliveryManageSelectActivity.class);
                // Uses request code 10001, but onActivityResult dispatches only on resultCode.
                startActivityForResult(intent, 10001);
                break;
            case R.id.homedelivery_manage_cancel_txt:// 取消
                managerLayoutDismiss();
                break;
            case R.id.homedelivery_manage_edit_txt:// 编辑
                // Opens another instance of this activity in edit mode with the loaded entity.
                // This manage screen stays underneath and reloads when the edit sends its change
                // broadcast.
                intent.setClass(this, HomeDeliveryManageDetailActivity.class);
                intent.putExtra("pagetype", 1);
                intent.putExtra("id", mId);
                intent.putExtra("data", mDetailEntity);
                startActivity(intent);
                managerLayoutDismiss();
                break;
            case R.id.homedelivery_manage_logout_txt:// 注销
                // Shows the confirmation dialog and slides the panel away whether or not the
                // cancellation is confirmed.
                delHomeDeliveryDialog();
                managerLayoutDismiss();
                break;
            case R.id.img_service:// 开通
                // Toggles the wanted open state, and the detail section is shown only while the
                // service is not open.
                if (serviceIsOpen) {
                    serviceIsOpen = false;
                    mDetailRl.setVisibility(View.VISIBLE);
                } else {
                    serviceIsOpen = true;
                    mDetailRl.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_price_add:
                // The price is parsed from the text before 元, raised by 0.1, and rounded half-up
                // to two places, because the float sum is not exact. For example, "1.2元" becomes
                // 1.2 plus 0.1f, rounded to 1.3, and is shown as "1.3元".
                totalPrice = Float.parseFloat((mPriceTv.getText().toString().split("元")[0])) + 0.1f;
                totalPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                mPriceTv.setText(totalPrice + "元");
                break;
            case R.id.iv_price_minus: {
                String priceStr = mPriceTv.getText().toString();
                String[] priceArr = priceStr.split("元");
                // The guard checks the field while the new value comes from the text; each branch
                // writes both, so they stay equal. For example, 1.5 becomes 1.4, and once the
                // value is 1 or less further taps do nothing.
                if (totalPrice > 1) {
                    totalPrice = Float.parseFloat(priceArr[0]) - 0.1f;
                    totalPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    mPriceTv.setText(totalPrice + "元");
                }
                break;
            }
            case R.id.iv_times_add:
                // Parses the shown count, so the text must hold an integer. There is no upper
                // limit.
                totalTimes = Integer.parseInt(mTimesTv.getText().toString()) + 1;
                mTimesTv.setText(String.valueOf(totalTimes));
                break;

            case R.id.iv_times_minus:
                totalTimes = Integer.parseInt(mTimesTv.getText().toString()) - 1;
                // Floor of 10. For example, 11 becomes 10 and is shown, while 10 would become 9
                // and is reset to 10.
                if (totalTimes > 10) {
                    mTimesTv.setText(String.valueOf(totalTimes));
                } else {
                    totalTimes = 10;
                    mTimesTv.setText(String.valueOf(totalTimes));
                }
                break;

            case R.id.rl_quanxian:// 选择周天
                // The week select screen receives the current cycle, or an empty string for a new
                // entry, and returns its list under result code 10003.
                if (mDetailEntity == null) {
                    intent.putExtra("weekdata", "");
                } else {
                    intent.putExtra("weekdata", mDetailEntity.getCycle());
                }
                intent.setClass(this, HomeDeliveryWeekSelectActivity.class);
                startActivityForResult(intent, 10003);
                break;
            case R.id.rl_submit:
                // Submit row for the ServiceDetail path: mType "0" goes to newedit; "1" either
                // opens the service or adds a new one.
                if ("0".equals(mType)) {
                    newedit();
                } else if ("1".equals(mType)) {
                    String permissions = SharedPreferencesUtils.getSharedPreferences("communityUuid"
                            + SharedPreferencesUtils.getSharedPreferences("sel", this), this);
                    String oper = SharedPreferencesUtils.getSharedPreferences("phone", this);
                    // Opening a service that was already open sends nothing and only shows a
                    // toast. Opening one that was closed calls ChangeOpen with "1".
                    if (serviceIsOpen) {// 若是开通
                        if (serviceIsOpenOrigin) {// 如果原来已开通
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastWidget.newToast("变更成功", this);
                        } else {
                            // 若原来未开通，执行开通

                            progressDialog = ZmkmProgressBar.getInstance(this);
                            progressDialog.setMessage("加载中");
                            progressDialog.setSpinnerType(0);
                            progressDialog.show();

                            DataUtils.ChangeOpen(this, "", mSeviceUuid, permissions, "1", oper,
                                    handlerForChangeOpen);
                        }
                    } else {
                        String name = mNameEt.getText().toString();
                        String week = mServiceWeekTv.getText().toString();
                        String phone = mPhoneEt.getText().toString();
                        String content = mContentEt.getText().toString().trim();
                        // Maps weekday names back to digits, the reverse of replaceCycleString,
                        // and keeps the commas. For example, "周一,周三," becomes "1,3,".
                        week = week.replace("周一", "1");
                        week = week.replace("周二", "2");
                        week = week.replace("周三", "3");
                        week = week.replace("周四", "4");
                        week = week.replace("周五", "5");
                        week = week.replace("周六", "6");
                        week = week.replace("周日", "7");

                        String time = mStarttimeEt.getText().toString();
                        // A text of one character or less gets a leading zero: "" becomes "0" and
                        // "9" becomes "09". Texts from the time pickers are already in HH:mm form.
                        time = time.length() <= 1 ? "0" + time : time;
                        String time2 = mEndTimeEt.getText().toString();
                        time2 = time2.length() <= 1 ? "0" + time2 : time2;
                        String timesString = time + "-" + time2;

                        String startDateString = mStartDateTxt.getText().toString();
                        String endDateString = mEndDateTxt.getText().toString();
                        String timesNo = mTimesTv.getText().toString();

                        if (validateInput(mTypeTxt.getText().toString(), name, content, week, phone)) {
                            progressDialog = ZmkmProgressBar.getInstance(this);
                            progressDialog.setMessage("加载中");
                            progressDialog.setSpinnerType(0);
                            progressDialog.show();
                            String price = mPriceTv.getText().toString().split("元")[0];
                            // The permissions value is sent twice, once with the "0and" prefix.
                            // The time-limit flag is "0" when the no-limit radio is checked, and
                            // the open flag follows serviceIsOpen, which is false on this branch.
                            DataUtils.addService("", name, mSeviceUuid, content, phone, "0and" + permissions, week, timesString,
                                    startDateString, endDateString, timesNo, mNolimitRb.isChecked() ? "0" : "1", price,
                                    permissions, serviceIsOpen ? "1" : "0", oper, handlerForPMADD, this);
                        }

                    }
                }
                break;

            case R.id.tv_right:// 头部按钮
                // Reads the form once; page type 0 adds and page type 1 updates, both only after
                // validateInput passes.
                String name = mNameEt.getEditableText().toString();
                String content = mContentEt.getEditableText().toString();
                String week = mServiceWeekTv.getText().toString();
                String phone = mPhoneEt.getEditableText().toString();
                switch (mPageType) {
                    case 0:// 新增（提交）
                        if (validateInput(mTypeTxt.getText().toString(), name, content, week, phone)) {
                            addData();
                        }
                        break;
                    case 1:// 编辑（提交)
                        if (validateInput(mTypeTxt.getText().toString(), name, content, week, phone)) {
                            updateData();
                        }
                        break;
                    case 2:// 管理
                        // Uses the panel's visibility as its state, so repeated taps alternate
                        // between show and hide.
                        if (mEditLayout.getVisibility() == View.VISIBLE) {
                            managerLayoutDismiss();
                        } else {
                            managerLayoutShow();
                        }
                        break;
                    default:
                        break;
                }

                break;
        }
    }

    private void showErrorDialog(String error) {

        // Each call builds a new single-button dialog and replaces the field. Touches outside are
        // ignored, so the user must tap confirm.
        errorDialog = new CustomDialog3(this, 1);
        errorDialog.setTipMsg(error);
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

    // //用于校验表单
    private boolean validateInput(String type, String name, String content, String week,
                                  String phone) {
        // Checks the type, name, content, phone and week fields in that order. The first empty one
        // gets a toast and the method returns false; later fields are not checked.
        if (TextUtils.isEmpty(type)) {
            ToastWidget.newToast("请选择送货类别~", this);
            return false;
        } else if (TextUtils.isEmpty(name)) {
            ToastWidget.newToast("商户名称不能为空", this);
            return false;
        } else if (TextUtils.isEmpty(content)) {
            ToastWidget.newToast("送货内容不能为空", this);
            return false;
        } else if (TextUtils.isEmpty(phone)) {
            ToastWidget.newToast("送货电话不能为空", this);
            return false;
        } else if (TextUtils.isEmpty(week)) {
            ToastWidget.newToast("送货周天不能为空", this);
            return false;
        }
        return true;

    }

    // 将数字转换为周一、周日这种文本
    private String replaceCycleString(String cycle) {
        // Replaces each digit wherever it appears and leaves all other characters as they are. For
        // example, "1,3,5" becomes "周一,周三,周五". The order of the replacements is safe because none
        // of the names contains a digit.
        cycle = cycle.replace("1", "周一");
        cycle = cycle.replace("2", "周二");
        cycle = cycle.replace("3", "周三");
        cycle = cycle.replace("4", "周四");
        cycle = cycle.replace("5", "周五");
        cycle = cycle.replace("6", "周六");
        cycle = cycle.replace("7", "周日");
        return cycle;
    }

    /**
     * Decision table while the service stays closed. If it was also closed at load time and the
     * name is unchanged, isfinish "0" edits using the existing server id and "1" adds a new entry
     * with no id. If the name changed, "0" adds with the existing server id and "1" adds with no
     * id. A service that was open and is now closed always adds with no id.
     */
    private void newedit() {
        if (!serviceIsOpen) {
            if (!serviceIsOpenOrigin) {
                // Compares against the name loaded into detail, so detail must be set before this
                // runs.
                if (detail.getUserName().equals(mNameEt.getText().toString())) {
                    if (mIsFinish.equals("0")) {
                        editSevice(false, true);
                    } else if (mIsFinish.equals("1")) {
                        editSevice(true, false);
                    }
                } else {
                    if (mIsFinish.equals("0")) {
                        editSevice(true, true);
                    } else if (mIsFinish.equals("1")) {
                        editSevice(true, false);
                    }
                }
            } else {
                editSevice(true, false);
            }
        } else {
            String permissions = SharedPreferencesUtils.getSharedPreferences("communityUuid"
                    + SharedPreferencesUtils.getSharedPreferences("sel", this), this);
            String oper = SharedPreferencesUtils.getSharedPreferences("phone", this);
            // Opening from closed calls ChangeOpen with the loaded server id; both isfinish values
            // make the same call. Any other isfinish value sends nothing.
            if (!serviceIsOpenOrigin) {
                if (mIsFinish.equals("0")) {
                    DataUtils.ChangeOpen(this, detail.getServerId(), mSeviceUuid, permissions, "1", oper,
                            handlerForChangeOpen);
                } else if (mIsFinish.equals("1")) {

                    DataUtils.ChangeOpen(this, detail.getServerId(), mSeviceUuid, permissions, "1", oper,
                            handlerForChangeOpen);
                }
            } else {
                ToastWidget.newToast("服务未做任何变动，请直接返回", this);
            }
        }
    }

    /**
     * @param ishasserverId      为true时校验后新增服务，否则编辑服务
     * @param deleteExistService 为true时传入原serverId，否则传空
     */
    private void editSevice(boolean ishasserverId, boolean deleteExistService) {
        // Collects every field up front so the add and edit paths below send identical values.
        String name = mNameEt.getText().toString();
        String week = mServiceWeekTv.getText().toString();
        String phone = mPhoneEt.getText().toString();
        String content = mContentEt.getText().toString().trim();
        String permissions = SharedPreferencesUtils.getSharedPreferences("communityUuid"
                + SharedPreferencesUtils.getSharedPreferences("sel", this), this);
        String oper = SharedPreferencesUtils.getSharedPreferences("phone", this);
        String price = mPriceTv.getText().toString().split("元")[0];
        week = week.replace("周一", "1");
        week = week.replace("周二", "2");
        week = week.replace("周三", "3");
        week = week.replace("周四", "4");
        week = week.replace("周五", "5");
        week = week.replace("周六", "6");
        week = week.replace("周日", "7");
        String time = mStarttimeEt.getText().toString();
        time = time.length() <= 1 ? "0" + time : time;
        String time2 = mEndTimeEt.getText().toString();
        time2 = time2.length() <= 1 ? "0" + time2 : time2;
        String timesString = time + "-" + time2;

        String startDateString = mStartDateTxt.getText().toString();
        String endDateString = mEndDateTxt.getText().toString();
        String timesNo = mTimesTv.getText().toString();

        // The add path validates first. The flag then decides whether the loaded server id is
        // passed or left empty.
        if (ishasserverId) {// 新增加
            if (validateInput(mTypeTxt.getText().toString(), name, content, week, phone)) {
                progressDialog = ZmkmProgressBar.getInstance(this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                if (deleteExistService) {
                    DataUtils.addService(detail.getServerId(), name, mSeviceUuid, content, phone, "0and" + permissions, week,
                            timesString, startDateString, endDateString, timesNo, mNolimitRb.isChecked() ? "0" : "1",
                            price, permissions, serviceIsOpen ? "1" : "0", oper, handlerForPMADD, this);
                } else {
                    DataUtils.addService("", name, mSeviceUuid, content, phone, "0and" + permissions, week, timesString,
                            startDateString, endDateString, timesNo, mNolimitRb.isChecked() ? "0" : "1", price,
                            permissions, serviceIsOpen ? "1" : "0", oper, handlerForPMADD, this);
                }

            }

        } else {// 不是新增加
            // The edit path shows the progress bar and skips validateInput. It sends a request
            // only when the name still matches the loaded one.
            progressDialog = ZmkmProgressBar.getInstance(this);
            progressDialog.setMessage("加载中");
            progressDialog.setSpinnerType(0);
            progressDialog.show();

            if (detail.getUserName().equals(name)) {
                if (deleteExistService) {
                    DataUtils.editService(detail.getServerId(), name, mSeviceUuid, content, phone, "0and" + permissions, week,
                            timesString, startDateString, endDateString, timesNo, mNolimitRb.isChecked() ? "0" : "1",
                            price, permissions, serviceIsOpen ? "1" : "0", oper, handlerForPMADD, this);
                } else {
                    DataUtils.editService("", name, mSeviceUuid, content, phone, "0and" + permissions, week, timesString,
                            startDateString, endDateString, timesNo, mNolimitRb.isChecked() ? "0" : "1", price,
                            permissions, serviceIsOpen ? "1" : "0", oper, handlerForPMADD, this);
                }

            }
        }

    }

    TimePickerDialog.OnTimeSetListener setting = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String hour = String.valueOf(hourOfDay);
            String mi = String.valueOf(minute);
            // Pads both parts to two digits: 9 and 5 become "09:05".
            hour = hour.length() == 1 ? "0" + hour : hour;
            mi = mi.length() == 1 ? "0" + mi : mi;

            mStarttimeEt.setText(hour + ":" + mi);
        }
    };

    TimePickerDialog.OnTimeSetListener setting2 = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String hour = String.valueOf(hourOfDay).length() == 1 ? "0" + hourOfDay : String
                    .valueOf(hourOfDay);
            String mi = String.valueOf(minute).length() == 1 ? "0" + minute : String
                    .valueOf(minute);
            // An end time of 00:00 is written as 24:00, so the pair reads, for example,
            // "08:00-24:00".
            if ("00".equals(hour) && "00".equals(mi)) {
                mEndTimeEt.setText("24:00");
            } else {
                mEndTimeEt.setText(hour + ":" + mi);
            }
        }
    };

    /**
     * Sends a GET to the add endpoint with parameters built from the form. The plain-text reply
     * goes to handlerForAdd.
     */
    private void addData() {
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", mNameEt.getEditableText().toString());
        // Throws if no type was picked; the submit path reaches this only after validateInput
        // confirms that the type text is set.
        params.put("commodityUuid", mHomeDeliverType.getCommodityUuid());
        // The pattern \s* removes every whitespace character, so "a b\nc" is sent as "abc".
        params.put("content", mContentEt.getEditableText().toString().replaceAll("\\s*", ""));
        params.put("phone", mPhoneEt.getEditableText().toString());

        params.put("cycle", mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2")
                .replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6")
                .replace("周日", "7"));

        String time = mStarttimeEt.getText().toString();
        time = time.length() <= 1 ? "0" + time : time;
        String time2 = mEndTimeEt.getText().toString();
        time2 = time2.length() <= 1 ? "0" + time2 : time2;
        String timesString = time + "-" + time2;
        params.put("times", timesString);

        String startDateString = mStartDateTxt.getText().toString();
        String endDateString = mEndDateTxt.getText().toString();
        String timesNo = mTimesTv.getText().toString();
        params.put("startDate", startDateString);
        params.put("endDate", endDateString);
        params.put("amount", timesNo);
        params.put("istime", mNolimitRb.isChecked() ? "0" : "1");
        // Strips the 元 suffix when it is present, so "1.5元" is sent as "1.5" and "1.5" is sent
        // unchanged.
        params.put("price", mPriceTv.getText().toString().contains("元") ? mPriceTv.getText().toString().replace("元", "") : mPriceTv.getText().toString());
        // The community uuid preference key is built by appending the stored "sel" value to
        // "communityUuid".
        params.put("communityUuid", SharedPreferencesUtils.getSharedPreferences("communityUuid"
                + SharedPreferencesUtils.getSharedPreferences("sel", this), this));
        // New entries are always sent as not open, and the operator is read from the stored phone.
        params.put("openFalg", "0");
        params.put("operUserName", SharedPreferencesUtils.getSharedPreferences("phone", this));
        DataUtils.HttpGetRequestShsm("app/android/delivery/add.jsp?", params, this, handlerForAdd,
                new TypeToken<String>() {
                }.getType(), false);

    }

    /**
     * Sends a GET to the edit endpoint with the form values and the loaded entity's ids and flags.
     * The reply goes to handlerForUpdate.
     */
    private void updateData() {
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        // A newly picked type takes priority; otherwise the loaded entity's commodity is kept. On
        // page 1 the type field is disabled, so usually the loaded one is sent.
        if (mHomeDeliverType != null) {
            params.put("commodityUuid", mHomeDeliverType.getCommodityUuid());
        } else {
            params.put("commodityUuid", mDetailEntity.getCommodityUuid());
        }
        params.put("deliveryId", mDetailEntity.getDeliveryId());
        params.put("userName", mNameEt.getEditableText().toString());
        params.put("content", mContentEt.getEditableText().toString().replaceAll("\\s*", ""));
        params.put("phone", mPhoneEt.getEditableText().toString());

        params.put("cycle", mServiceWeekTv.getText().toString().replace("周一", "1").replace("周二", "2")
                .replace("周三", "3").replace("周四", "4").replace("周五", "5").replace("周六", "6")
                .replace("周日", "7"));
        String time = mStarttimeEt.getText().toString();
        time = time.length() <= 1 ? "0" + time : time;
        String time2 = mEndTimeEt.getText().toString();
        time2 = time2.length() <= 1 ? "0" + time2 : time2;
        String timesString = time + "-" + time2;
        params.put("times", timesString);

        String startDateString = mStartDateTxt.getText().toString();
        String endDateString = mEndDateTxt.getText().toString();
        String timesNo = mTimesTv.getText().toString();
        params.put("startDate", startDateString);
        params.put("endDate", endDateString);
        params.put("amount", timesNo);
        params.put("istime", mNolimitRb.isChecked() ? "0" : "1");
        params.put("price", mPriceTv.getText().toString().contains("元") ? mPriceTv.getText().toString().replace("元", "") : mPriceTv.getText().toString());
        params.put("communityUuid", SharedPreferencesUtils.getSharedPreferences("communityUuid"
                + SharedPreferencesUtils.getSharedPreferences("sel", this), this));
        // The open and close flags and the operator come from the loaded entity, unlike addData,
        // which uses fixed and stored values.
        params.put("openFalg", mDetailEntity.getOpenFalg());
        params.put("operUserName", mDetailEntity.getContactorPhone());
        params.put("isclose", mDetailEntity.getIsclose());
        DataUtils.HttpGetRequestShsm("app/android/delivery/edit.jsp?", params, this, handlerForUpdate,
                new TypeToken<String>() {
                }.getType(), false);
    }

    private void delHomeDeliveryService() {
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", mId);
        // The request sends the entry id and the loaded contact phone as the operator; the reply
        // goes to handlerForDel.
        params.put("operUserName", mDetailEntity.getContactorPhone());
        DataUtils.HttpGetRequestShsm("app/android/delivery/delCommunityDelivery.jsp?", params, this, handlerForDel,
                new TypeToken<String>() {
                }.getType(), false);
    }

    private void fillView(HomeDeliveryDetailEntity detailEntity) {
        mTypeTxt.setText(detailEntity.getCommodityName());
        mNameEt.setText(detailEntity.getUserName());
        mContentEt.setText(detailEntity.getDeliveryContent());
        mPhoneEt.setText(detailEntity.getPhone());
        // The week text is cleared first and rebuilt below from the cycle digits.
        mServiceWeekTv.setText("");
        mStarttimeEt.setText(detailEntity.getStartTime());
        mEndTimeEt.setText(detailEntity.getEndTime());
        totalPrice = Float.parseFloat(detailEntity.getPrice());
        // The price is shown here without 元. split("元")[0] returns the whole string when the
        // suffix is absent, so the adjusters still parse it, for example "2.5".
        mPriceTv.setText(detailEntity.getPrice());
        mTimesTv.setText(detailEntity.getAmount());

        // The contact rows are shown and filled only on the manage page.
        if (mPageType == 2) {
            mContactNameRl.setVisibility(View.VISIBLE);
            mContactPhoneRl.setVisibility(View.VISIBLE);
            mContactNameEdt.setText(detailEntity.getContactorName());
            mContactPhoneEdt.setText(detailEntity.getContactorPhone());
        }

        if (quanxianStrSb.length() > 0) {
            quanxianStrSb.delete(0, quanxianStrSb.length());
        }

        // Checks only whether each digit is present, so the output is always in Monday-to-Sunday
        // order with no repeats. For example, "3,1,1" gives "周一,周三,".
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

        if ("0".equals(detailEntity.getIstime())) {
            mNolimitRb.setChecked(true);
            mLimittimeSubRl.setVisibility(View.GONE);
        } else if ("1".equals(detailEntity.getIstime())) {
            // Checking the custom radio fires the group listener, which fills today's dates. The
            // setText calls after it must stay below it so the loaded dates win.
            mCustomlimitRb.setChecked(true);
            mLimittimeSubRl.setVisibility(View.VISIBLE);
            mStartDateTxt.setText(detailEntity.getStartDate());
            mEndDateTxt.setText(detailEntity.getEndDate());
        }

    }

    /**
     * Enables the controls by page type: everything is editable on page 0, everything except the
     * type on page 1, and nothing on page 2. Disabled views do not dispatch clicks, so their
     * onClick cases are not reached.
     */
    private void initViewEnable() {
        switch (mPageType) {
            case 0:// 新增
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
            case 1:// 编辑
                mTypeTxt.setEnabled(false);
                // Removes the type field's drawables along with disabling it, showing that the
                // type cannot be changed while editing.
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
            case 2:// 管理
                mTypeTxt.setEnabled(false);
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
            default:
                break;
        }

    }

    private void managerLayoutShow() {
        mEditLayout.setVisibility(View.VISIBLE);
        // Makes the panel visible first, then slides it up from one panel height below its place
        // over 300 ms.
        Animation showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(300);
        mEditLayout.startAnimation(showAnimation);
    }

    /**
     * Starts a 300 ms slide down by one panel height and sets the panel to GONE straight away in
     * the same call.
     */
    private void managerLayoutDismiss() {
        Animation dismissAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        dismissAnimation.setDuration(300);
        mEditLayout.startAnimation(dismissAnimation);
        mEditLayout.setVisibility(View.GONE);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flag; the reload waits for onResume, so it happens when this screen is
            // back in front.
            mDataChanged = true;
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on resultCode alone and ignores requestCode. The intent must carry the "data"
        // extra for either branch.
        if (resultCode == mTypeResultCode) {
            mHomeDeliverType = (HomeDeliveryTypeEntity) data.getSerializableExtra("data");
            mTypeTxt.setText(mHomeDeliverType.getCommodityName());
            // On page 0, picking a type reveals the detail section that initView hid.
            if (mPageType == 0) {
                mDetailRl.setVisibility(View.VISIBLE);
            }
        } else if (resultCode == mWeekResultCode) {
            // Copies the returned list into mWeekList and rebuilds the text with a comma after
            // each name. For example, the list 周二 and 周四 gives "周二,周四,".
            List<HomeDeliveryManageWeekEntity> weekList = (List<HomeDeliveryManageWeekEntity>) data.getSerializableExtra("data");
            mWeekList.clear();
            mWeekList.addAll(weekList);
            if (quanxianStrSb.length() > 0) {
                quanxianStrSb.delete(0, quanxianStrSb.length());
            }
            for (HomeDeliveryManageWeekEntity entity : weekList) {
                quanxianStrSb.append(entity.getWeekName() + ",");
            }
            mServiceWeekTv.setText(quanxianStrSb.toString());
        }
    }

    /**
     * 删除确认对话框
     */
    private void delHomeDeliveryDialog() {
        // Two-button confirmation dialog with touches outside ignored. OK starts the cancel
        // request, whose handler then closes the screen.
        mComfirmDialog = new CustomDialog3(this, 2);
        mComfirmDialog.setTipMsg("确定要取消指定该类别的送货供应商吗？");
        mComfirmDialog.setOKText(getResources().getString(R.string.confirm));
        mComfirmDialog.setCancleText(getResources().getString(R.string.cancel));
        mComfirmDialog.setCanceledOnTouchOutside(false);
        mComfirmDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delHomeDeliveryService();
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
}
