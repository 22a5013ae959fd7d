/*
 * Screen for registering, changing or viewing one service provider entry, driven by the "type",
 * "id", "service_uuid", "isfinish" and "name" intent extras. For types "0" and "5" it asks
 * DataUtils.getNewServerDetail for the stored entry, and serviceDetailHandler fills the form:
 * editable for "0", locked for "5". The user sets price, visit count, a daily time window,
 * validity dates and weekdays; onResume rebuilds the weekday text from the application-wide
 * zhoutianList map. On submit, onClick and newedit/editSevice compare serviceIsOpen (the toggle)
 * with serviceIsOpenOrigin (the loaded state) and send addService, editService or ChangeOpen.
 * handlerForPMADD and handlerForChangeOpen then dismiss the progress bar and report the outcome.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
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

/**
 * 描述：服务登记 新增 编辑 指定
 *
 */
public class FWDJEditActivity extends BaseActivity implements OnClickListener {

    /**
     * Shows the on/off drawable matching serviceIsOpen; tapping it flips the flag locally, and
     * nothing is sent until submit.
     */
    private ImageView openIv;//是否启用
    private RelativeLayout headRl;//头布局
    /**
     * Visible only while the service is switched off, so the detail inputs are hidden whenever the
     * toggle is on.
     */
    private RelativeLayout detailRl;//服务详细布局
    private ImageView leftIv;//返回
    private TextView middleTv;//标题名称
    private RelativeLayout submitRl;//提交
    private TextView submitTv;
    private ZmkmProgressBar progressDialog;
    private ZMKMWYApplication zMKMWYApplication;//全局变量
    private EditText nameEt, fuwuPhoneEt, neirongEt;
    private RelativeLayout quanxianRl;
    private TextView quanxianTv;
    /**
     * Rebuilt from scratch in every onResume from zhoutianList, in Monday-to-Sunday order, with a
     * comma after each weekday name.
     */
    private StringBuffer quanxianStrSb = new StringBuffer();
    /**
     * Filled in onResume with the zhoutianList keys that are present, in the same weekday order as
     * quanxianStrSb.
     */
    private ArrayList<String> quanxianIdList = new ArrayList<>();//操作之后的全部选中项
    private ImageView minusIv, addIv;// 价格减、加
    private ImageView minustimesIv, addtimesIv;// 次数减、加
    private TextView plusTv;// 价格
    private int width;//屏幕宽度
    /**
     * Starts at 1 and is overwritten by the loaded price and by each +/- step; the minus button
     * only acts while this is above 1.
     */
    private float totalPrice = 1;// 总价
    /**
     * Re-read from timesTv on every +/- click, so the label, not this field, is the source of the
     * count.
     */
    private int totalTimes = 10;// 总次数
    /**
     * Taken from the "type" extra: "0" changes a loaded entry, "1" saves a new one, "5" shows a
     * loaded entry read-only, and any other value hides the submit button.
     */
    private String mType = "-1";//判断是编辑 新增 还是 指定
    /**
     * The "id" extra, used only to request the service detail.
     */
    private String mId = "-1";//服务器返回的id主键
    /**
     * The "service_uuid" extra, sent unchanged with every add, edit and open request.
     */
    private String mSeviceUuid = "";//服务uuid
    private TextView timeEt, time2Et;
    private TextView timesTv; // 次数
    private RadioButton nolimitRb, customlimitRb;// 无限制（长期有效）、自定义时效
    private RadioGroup limittimeRg;
    /**
     * The "isfinish" extra; newedit branches only on "0" and "1".
     */
    private String mIsFinish = "";
    /**
     * Current toggle state, changed by the openIv click and by the loaded detail.
     */
    private boolean serviceIsOpen = false;//判断服务开启没
    /**
     * State as loaded from the detail reply; it never changes afterwards, so comparing it with
     * serviceIsOpen tells whether the user toggled the service.
     */
    private boolean serviceIsOpenOrigin = false; //服务原真实状态
    private RelativeLayout limittimeSubRl;//选择自定义有效期后的子选项
    private TextView startDateTxt;
    private TextView endDateTxt;
    private DateTimePickerDialog startDateDialog, endDateDialog;//开始时间、结束时间
    private RelativeLayout contactNameRl, contactPhoneRl;
    private EditText contactNameEdt, contactPhoneEdt;
    private TextView nolimitTv;//提示不限制内容

    /**
     * Stays null until serviceDetailHandler gets a successful reply; newedit and editSevice read
     * it, so they rely on type "0" having loaded it first.
     */
    private ServiceDetail detail = null;
    private CustomDialog3 errorDialog;
    private CustomDialog3 comfirmDialog;

    /**
     * Receives the reply to addService/editService: what 0 means success and what 1 means failure,
     * with the message text in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForPMADD = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Dismissed first, whatever the outcome, because every submit path shows the progress
            // bar before sending.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (msg.what == 0) {
                // 变更
                if ("0".equals(getIntent().getStringExtra("type"))) {
                    // When the service is switched on, the reply's own message is shown instead of
                    // the fixed success text.
                    if (serviceIsOpen) {
                        ToastWidget.newToast(msg.obj.toString(), FWDJEditActivity.this);
                    } else {
                        ToastWidget.newToast("变更服务成功~", FWDJEditActivity.this);
                    }
                } else {
                    ToastWidget.newToast("指定成功", FWDJEditActivity.this);
                }
                // The screen closes only on success; on failure the error dialog appears and the
                // form stays, so the user can retry.
                finish();

            } else if (1 == msg.what) {
                // 通信不成功
                showErrorDialog((String) msg.obj);
            } else {
            }

        }
    };


    /**
     * Receives the reply to getNewServerDetail: what 0 carries a ServiceDetail in obj, and what 1
     * carries an error message.
     */
    private Handler serviceDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (msg.what == 0) {

                detail = (ServiceDetail) msg.obj;

                // An open flag of "0" means off and any other value means on; both flags are set
                // together, so no change is seen until the user toggles.
                if (detail.getOpenFalg().equals("0")) {
                    // off
                    serviceIsOpen = false;
                    serviceIsOpenOrigin = false;
                    detailRl.setVisibility(View.VISIBLE);
                    openIv.setImageResource(R.drawable.off);
                } else {
                    // on
                    serviceIsOpen = true;
                    serviceIsOpenOrigin = true;
                    detailRl.setVisibility(View.GONE);
                    openIv.setImageResource(R.drawable.on);
                }

                // Type "0": fills the editable form with the loaded values.
                if ("0".equals(mType)) {

                    nameEt.setText(detail.getUserName());
                    fuwuPhoneEt.setText(detail.getPhone());
                    // Parsed so that the price +/- steps and the price guard start from the stored
                    // price; a price that is not numeric makes parseFloat throw.
                    totalPrice = Float.parseFloat(detail.getPrice());
                    plusTv.setText(detail.getPrice() + "元");
                    timeEt.setText(detail.getStartTime());
                    time2Et.setText(detail.getEndTime());
                    neirongEt.setText(detail.getServiceContent());
                    // Turns cycle digits into weekday names, e.g. "1,3" becomes "周一,周三".
                    quanxianTv.setText(replaceCycleString(detail.getCycle()));
                    timesTv.setText(detail.getAmount());

                    // Each weekday digit found in cycle seeds its key in zhoutianList, so a later
                    // onResume (e.g. after returning from FWDJQXActivity) rebuilds the same text
                    // instead of leaving it blank; contains matches the digit anywhere in the
                    // string.
                    if (detail.getCycle().contains("1")) {
                        if (!zMKMWYApplication.zhoutianList.containsKey("zhouyi")) {
                            zMKMWYApplication.zhoutianList.put("zhouyi", "周一");
                        }
                    }
                    if (detail.getCycle().contains("2")) {
                        if (!zMKMWYApplication.zhoutianList.containsKey("zhouer")) {
                            zMKMWYApplication.zhoutianList.put("zhouer", "周二");
                        }
                    }
                    if (detail.getCycle().contains("3")) {
                        if (!zMKMWYApplication.zhoutianList.containsKey("zhousan")) {
                            zMKMWYApplication.zhoutianList.put("zhousan", "周三");
                        }
                    }
                    if (detail.getCycle().contains("4")) {
                        if (!zMKMWYApplication.zhoutianList.containsKey("zhousi")) {
                            zMKMWYApplication.zhoutianList.put("zhousi", "周四");
                        }
                    }
                    if (detail.getCycle().contains("5")) {
                        if (!zMKMWYApplication.zhoutianList.containsKey("zhouwu")) {
                            zMKMWYApplication.zhoutianList.put("zhouwu", "周五");
                        }
                    }
                    if (detail.getCycle().contains("6")) {
                        if (!zMKMWYApplication.zhoutianList.containsKey("zhouliu")) {
                            zMKMWYApplication.zhoutianList.put("zhouliu", "周六");
                        }
                    }
                    if (detail.getCycle().contains("7")) {
                        if (!zMKMWYApplication.zhoutianList.containsKey("zhouri")) {
                            zMKMWYApplication.zhoutianList.put("zhouri", "周日");
                        }
                    }

                    // "1" means a custom validity period and "0" means unlimited; any other value
                    // keeps initView's default (unlimited checked, dates hidden).
                    if (detail.getIstime().equals("1")) {
                        limittimeRg.setVisibility(View.VISIBLE);
                        // Checking this fires the group listener, which writes today's date into
                        // both date fields, so the setText calls below must come after it for the
                        // stored dates to win.
                        customlimitRb.setChecked(true);
                        limittimeSubRl.setVisibility(View.VISIBLE);
                        startDateTxt.setText(detail.getStartDate());
                        endDateTxt.setText(detail.getEndDate());
                    } else if (detail.getIstime().equals("0")) {
                        limittimeRg.setVisibility(View.VISIBLE);
                        nolimitRb.setChecked(true);
                        limittimeSubRl.setVisibility(View.GONE);
                    }
                } else if ("5".equals(getIntent().getStringExtra("type"))) {


                    // Type "5" shows the same data read-only: the fields are disabled and the
                    // click listeners are removed, because every edit action goes through onClick.
                    nameEt.setText(detail.getUserName());
                    nameEt.setEnabled(false);
                    fuwuPhoneEt.setText(detail.getPhone());
                    fuwuPhoneEt.setEnabled(false);
                    // With the listeners cleared, the price, count, time and weekday controls no
                    // longer react to taps.
                    minusIv.setOnClickListener(null);
                    addIv.setOnClickListener(null);
                    timeEt.setOnClickListener(null);
                    time2Et.setOnClickListener(null);
                    quanxianRl.setOnClickListener(null);
                    minustimesIv.setOnClickListener(null);
                    addtimesIv.setOnClickListener(null);

                    totalPrice = Float.parseFloat(detail.getPrice());
                    timesTv.setText(detail.getAmount());

                    plusTv.setText(detail.getPrice() + "元");
                    timeEt.setText(detail.getStartTime());
                    time2Et.setText(detail.getEndTime());
                    neirongEt.setText(detail.getServiceContent());
                    quanxianTv.setText(replaceCycleString(detail.getCycle()));

                    // The toggle is frozen too, so serviceIsOpen keeps the loaded value.
                    openIv.setOnClickListener(null);
                    neirongEt.setEnabled(false);
                    limittimeRg.setEnabled(false);
                    // The listener is removed before customlimitRb is checked below, so in this
                    // mode checking it does not overwrite the dates with today's date.
                    limittimeRg.setOnCheckedChangeListener(null);
                    nolimitRb.setEnabled(false);
                    customlimitRb.setEnabled(false);
                    startDateTxt.setOnClickListener(null);
                    endDateTxt.setOnClickListener(null);


                    if (detail.getIstime().equals("1")) {

                        limittimeRg.setVisibility(View.VISIBLE);
                        customlimitRb.setChecked(true);
                        limittimeSubRl.setVisibility(View.VISIBLE);
                        startDateTxt.setText(detail.getStartDate());
                        endDateTxt.setText(detail.getEndDate());

                    } else if (detail.getIstime().equals("0")) {

                        // Here the unlimited case hides the radio group completely and shows the
                        // nolimitTv hint instead.
                        limittimeRg.setVisibility(View.GONE);
                        nolimitRb.setChecked(true);
                        limittimeSubRl.setVisibility(View.GONE);
                        nolimitTv.setVisibility(View.VISIBLE);

                    }

                    // Contact rows are revealed only in read-only mode.
                    contactNameRl.setVisibility(View.VISIBLE);
                    contactPhoneRl.setVisibility(View.VISIBLE);
                    contactNameEdt.setText(detail.getContactorName());
                    contactPhoneEdt.setText(detail.getContactorPhone());

                }

            } else if (1 == msg.what) {
                // 通信不成功
                showErrorDialog((String) msg.obj);
            } else {
            }

        }
    };

    /**
     * Loads the layout, resets the shared weekday map, reads the screen width and then builds the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwdj_edit);
        zMKMWYApplication = (ZMKMWYApplication) getApplication();
        // Clears the weekday map shared through the application before initView can start the
        // detail request, whose handler seeds it; otherwise days left by an earlier screen would
        // show up here.
        zMKMWYApplication.zhoutianList.clear();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 屏幕宽度（像素）
        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Binds the views, sets the button label from the type, attaches listeners and, for types
        // "0" and "5", starts the detail request.
        detailRl = (RelativeLayout) findViewById(R.id.rl_detail);
        openIv = (ImageView) findViewById(R.id.img_service);
        nameEt = (EditText) this.findViewById(R.id.et_name);
        quanxianTv = (TextView) findViewById(R.id.tv_quanxian2);
        fuwuPhoneEt = (EditText) this.findViewById(R.id.et_fuwuphone);
        headRl = (RelativeLayout) this.findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) this.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) this.findViewById(R.id.tv_middle);
        // The title comes straight from the "name" extra.
        middleTv.setText(getIntent().getStringExtra("name"));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        submitRl = (RelativeLayout) this.findViewById(R.id.rl_submit);
        submitRl.setOnClickListener(this);
        submitTv = (TextView) findViewById(R.id.tv_submit);
        // Set before any request goes out, so both handlers and onClick see the final type.
        mType = getIntent().getStringExtra("type");
        mIsFinish = getIntent().getStringExtra("isfinish");
        // Only types "0" and "1" get a submit button; type "5" and unknown types have it hidden.
        if ("0".equals(mType)) {
            submitTv.setText("变更");
        } else if ("1".equals(mType)) {
            submitTv.setText("保存");
        } else {
            submitRl.setVisibility(View.GONE);
        }

        // 选择权限
        quanxianRl = (RelativeLayout) findViewById(R.id.rl_quanxian);
        quanxianRl.setOnClickListener(this);

        openIv.setOnClickListener(this);

        // 价格
        minusIv = (ImageView) this.findViewById(R.id.iv_price_minus);
        minusIv.setOnClickListener(this);
        addIv = (ImageView) this.findViewById(R.id.iv_price_add);
        addIv.setOnClickListener(this);
        plusTv = (TextView) this.findViewById(R.id.tv_price_plus);

        // 时间
        timeEt = (TextView) this.findViewById(R.id.et_phone);
        timeEt.setOnClickListener(this);
        time2Et = (TextView) this.findViewById(R.id.et_phone2);
        time2Et.setOnClickListener(this);

        neirongEt = (EditText) this.findViewById(R.id.et_fuwuneirong);

        // 次数
        minustimesIv = (ImageView) this
                .findViewById(R.id.iv_times_minus);
        minustimesIv.setOnClickListener(this);
        addtimesIv = (ImageView) this.findViewById(R.id.iv_times_add);
        addtimesIv.setOnClickListener(this);
        timesTv = (TextView) this.findViewById(R.id.tv_times_plus);

        nolimitTv = (TextView) findViewById(R.id.tv_nolimit);
        // 长期有效
        limittimeRg = (RadioGroup) this.findViewById(R.id.radiogroup_timelimit);
        nolimitRb = (RadioButton) this.findViewById(R.id.rb_nolimit);
        // Checked before the group listener is attached at the next step, so this default does not
        // reset the dates.
        nolimitRb.setChecked(true);
        customlimitRb = (RadioButton) findViewById(R.id.rb_customlimit);
        // 服务有效期
        limittimeSubRl = (RelativeLayout) this.findViewById(R.id.rl_timelimit_sub_layout);
        limittimeSubRl.setVisibility(View.GONE);
        startDateTxt = (TextView) this.findViewById(R.id.et_timelimit_start);
        endDateTxt = (TextView) this.findViewById(R.id.et_timelimit_end);
        startDateTxt.setOnClickListener(this);
        endDateTxt.setOnClickListener(this);

        // Choosing custom reveals the date row and resets both dates to today via
        // CommonUtils.getDateStr; choosing unlimited only hides the row and keeps the text.
        limittimeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == nolimitRb.getId()) {
                    limittimeSubRl.setVisibility(View.GONE);
                } else if (checkedId == customlimitRb.getId()) {
                    limittimeSubRl.setVisibility(View.VISIBLE);
                    startDateTxt.setText(CommonUtils.getDateStr(System
                            .currentTimeMillis()));
                    endDateTxt.setText(CommonUtils.getDateStr(System
                            .currentTimeMillis()));
                }
            }
        });

        contactNameRl = (RelativeLayout) this.findViewById(R.id.rl_contactname);
        contactPhoneRl = (RelativeLayout) this.findViewById(R.id.rl_contactphone);
        contactNameEdt = (EditText) this.findViewById(R.id.et_contactname);
        contactPhoneEdt = (EditText) this.findViewById(R.id.et_contactphone);

        // Read here and sent once in the detail request below.
        mId = getIntent().getStringExtra("id");
        mSeviceUuid = getIntent().getStringExtra("service_uuid");

        // Type "1" makes no request, so detail stays null for a new entry.
        if ("0".equals(mType) || "5".equals(mType)) {

            // 获取服务详情
            DataUtils.getNewServerDetail(this, mId, serviceDetailHandler);

        }

    }

    /**
     * Rebuilds the weekday text from zhoutianList each time the screen returns, including after
     * FWDJQXActivity closes.
     */
    @Override
    protected void onResume() {

        super.onResume();

        // A fresh buffer and a cleared list on each resume stop repeated resumes from appending
        // the days twice.
        quanxianStrSb = new StringBuffer();
        quanxianIdList.clear();
        // Checked in a fixed order, so the text is always Monday first, e.g. keys zhouyi and
        // zhousan give "周一,周三,".
        if (zMKMWYApplication.zhoutianList.containsKey("zhouyi")) {
            quanxianStrSb.append(zMKMWYApplication.zhoutianList.get("zhouyi")).append(",");
            quanxianIdList.add("zhouyi");
        }
        if (zMKMWYApplication.zhoutianList.containsKey("zhouer")) {
            quanxianStrSb.append(zMKMWYApplication.zhoutianList.get("zhouer")).append(",");
            quanxianIdList.add("zhouer");
        }
        if (zMKMWYApplication.zhoutianList.containsKey("zhousan")) {
            quanxianStrSb.append(zMKMWYApplication.zhoutianList.get("zhousan")).append(",");
            quanxianIdList.add("zhousan");
        }
        if (zMKMWYApplication.zhoutianList.containsKey("zhousi")) {
            quanxianStrSb.append(zMKMWYApplication.zhoutianList.get("zhousi")).append(",");
            quanxianIdList.add("zhousi");
        }
        if (zMKMWYApplication.zhoutianList.containsKey("zhouwu")) {
            quanxianStrSb.append(zMKMWYApplication.zhoutianList.get("zhouwu")).append(",");
            quanxianIdList.add("zhouwu");
        }
        if (zMKMWYApplication.zhoutianList.containsKey("zhouliu")) {
            quanxianStrSb.append(zMKMWYApplication.zhoutianList.get("zhouliu")).append(",");
            quanxianIdList.add("zhouliu");
        }
        if (zMKMWYApplication.zhoutianList.containsKey("zhouri")) {
            quanxianStrSb.append(zMKMWYApplication.zhoutianList.get("zhouri")).append(",");
            quanxianIdList.add("zhouri");
        }

        // When the map is empty the label is left as it is, keeping whatever the layout or the
        // detail handler put there.
        if (zMKMWYApplication.zhoutianList.size() != 0) {
            quanxianTv.setText(quanxianStrSb.toString());
        }
    }

    /**
     * Handles every tap: submit, back, weekday picker, open toggle, price and count steppers, time
     * pickers and date pickers.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 提交
            case R.id.rl_submit:

                // 变更
                if ("0".equals(mType)) {
                    // Type "0" goes through newedit, which chooses the request from the toggle,
                    // the original state, the name and isfinish.
                    newedit();
                } else if ("1".equals(mType)) {

                    // The community key is built from the stored "sel" value, e.g. sel "2" reads
                    // the preference "communityUuid2".
                    String communityStr = SharedPreferencesUtils
                            .getSharedPreferences("communityUuid"
                                            + SharedPreferencesUtils.getSharedPreferences(
                                            "sel",
                                            this),
                                    this);
                    String phoneStr = SharedPreferencesUtils
                            .getSharedPreferences("phone", this);

                    // For a new entry with the service off, the whole form is validated and sent
                    // as a new record with an empty server id.
                    if (!serviceIsOpen) {
                        String nameStr = nameEt.getText().toString();
                        String fuwuContentStr = neirongEt.getText().toString().trim();
                        String fuwuPhoneStr = fuwuPhoneEt.getText().toString();
                        String quanxianStr = quanxianTv.getText().toString();
                        // Weekday names go back to digits, e.g. "周一,周三," becomes "1,3,"; the
                        // trailing comma is kept.
                        String cycleStr = quanxianStr.replace("周一", "1")
                                .replace("周二", "2").replace("周三", "3")
                                .replace("周四", "4").replace("周五", "5")
                                .replace("周六", "6").replace("周日", "7");

                        String starTime = timeEt.getText().toString();
                        // Pads a time text of at most one character with "0"; picker values such
                        // as "08:00" are long enough and pass through unchanged.
                        if (starTime.length() <= 1) {
                            starTime = "0" + starTime;
                        }
                        String endTime = time2Et.getText().toString();
                        if (endTime.length() <= 1) {
                            endTime = "0" + endTime;
                        }

                        // Sent as one range string, e.g. "08:00-24:00".
                        String date = starTime + "-" + endTime;

                        String startDate = startDateTxt.getText().toString();
                        String endDate = endDateTxt.getText().toString();
                        String timesStr = timesTv.getText().toString();
                        if (validateInput(nameStr, fuwuContentStr,
                                quanxianStr, fuwuPhoneStr)) {
                            progressDialog = ZmkmProgressBar
                                    .getInstance(FWDJEditActivity.this);
                            progressDialog.setMessage("加载中");
                            progressDialog.setSpinnerType(0);
                            progressDialog.show();
                            // 提交服务
                            String priceStr = plusTv.getText().toString()
                                    .split("元")[0];

                            // The price is taken from the label by cutting at "元" ("12.5元" becomes
                            // "12.5"); the validity flag is "0" for unlimited and "1" for custom,
                            // and the open flag is "1" or "0".
                            DataUtils.addService(
                                    "", nameStr, mSeviceUuid, fuwuContentStr,
                                    fuwuPhoneStr, "0" + "and" + communityStr,
                                    cycleStr, date, startDate, endDate,
                                    timesStr, nolimitRb.isChecked() ? "0" : "1",
                                    priceStr, communityStr,
                                    serviceIsOpen ? "1" : "0", phoneStr,
                                    handlerForPMADD,
                                    FWDJEditActivity.this);

                        }
                    } else {
                        // Turning a new entry on sends only ChangeOpen with an empty server id and
                        // skips validation of the form.
                        if (!serviceIsOpenOrigin) {
                            progressDialog = ZmkmProgressBar.getInstance(FWDJEditActivity.this);
                            progressDialog.setMessage("加载中");
                            progressDialog.setSpinnerType(0);
                            progressDialog.show();
                            DataUtils.ChangeOpen(this, "", mSeviceUuid, communityStr, "1", phoneStr, handlerForChangeOpen);
                        } else {
                            // Already on: no request is sent; the screen only shows a toast and
                            // stays open.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastWidget.newToast("变更成功", this);
                        }
                    }
                }
                break;

            // 返回
            case R.id.iv_left:

                finish();

                break;

            // 选择权限
            case R.id.rl_quanxian:

                // Opens the weekday picker; its effect on the label is picked up in onResume when
                // this screen returns.
                startActivity(new Intent(FWDJEditActivity.this,
                        FWDJQXActivity.class));

                break;

            // 服务启用、禁用
            case R.id.img_service:

                // Only the local flag, the image and the visibility of the detail row change here.
                if (serviceIsOpen) {
                    serviceIsOpen = false;
                    openIv.setImageResource(R.drawable.off);
                    detailRl.setVisibility(View.VISIBLE);
                } else {
                    serviceIsOpen = true;
                    openIv.setImageResource(R.drawable.on);
                    detailRl.setVisibility(View.GONE);
                }
                break;

            // 价格+
            case R.id.iv_price_add:

                // Adds 0.1 to the label value and rounds half-up to two places to drop float
                // noise: 1.0f + 0.1f is about 1.10000002, which rounds to 1.10, and the label
                // shows "1.1元".
                String priceStr_add = plusTv.getText().toString().split("元")[0];
                float priceFloat_add = Float.parseFloat(priceStr_add) + 0.1f;
                // 四舍五入保留两位小数
                BigDecimal bg_add = new BigDecimal(priceFloat_add).setScale(2,
                        BigDecimal.ROUND_HALF_UP);
                totalPrice = bg_add.floatValue();
                plusTv.setText(totalPrice + "元");

                break;

            // 价格-
            case R.id.iv_price_minus:

                String priceStr_minus = plusTv.getText().toString()
                        .split("元")[0];
                // The guard tests totalPrice while the new value comes from the label; they match
                // because both are set together. A price of 1.05 can still drop to 0.95, after
                // which further presses do nothing.
                if (totalPrice > 1) {
                    float priceFloat_minus = Float.parseFloat(priceStr_minus) - 0.1f;
                    // 四舍五入保留两位小数
                    BigDecimal sc_minus = new BigDecimal(priceFloat_minus).setScale(
                            2, BigDecimal.ROUND_HALF_UP);
                    totalPrice = sc_minus.floatValue();
                    plusTv.setText(totalPrice + "元");
                }
                break;

            // 次数+
            case R.id.iv_times_add:

                String timesStr_add = timesTv.getText().toString();
                // Parsed from the label each time, so a loaded amount that is not an integer makes
                // parseInt throw.
                totalTimes = Integer.parseInt(timesStr_add);
                totalTimes++;
                timesTv.setText(String.valueOf(totalTimes));

                break;

            // 次数-，最少10次
            case R.id.iv_times_minus:

                String timesStr_minus = timesTv.getText().toString();
                totalTimes = Integer.parseInt(timesStr_minus);
                totalTimes--;
                // Floor of 10: pressing at 10 gives 9, which is reset to 10, and 11 goes to 10.
                if (totalTimes <= 10) {
                    totalTimes = 10;
                    timesTv.setText(String.valueOf(totalTimes));
                } else {
                    timesTv.setText(String.valueOf(totalTimes));
                }

                break;

            case R.id.et_phone:

                // The picker opens at the current time in 24-hour mode, and the result goes
                // through the setting listener.
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY); //获取的是24小时制的当前小时
                int minute = c.get(Calendar.MINUTE); //获取当前分钟
                //true表示是否是24小时制。
                TimePickerDialog timeSetting = new TimePickerDialog(this, setting, hour, minute, true);
                // The start-time dialog writes into timeEt through the setting listener.
                timeSetting.show();
                break;
            case R.id.et_phone2:

                Calendar c2 = Calendar.getInstance();
                int hour2 = c2.get(Calendar.HOUR_OF_DAY); //获取的是24小时制的当前小时
                int minute2 = c2.get(Calendar.MINUTE); //获取当前分钟
                //true表示是否是24小时制。
                TimePickerDialog timeSetting2 = new TimePickerDialog(this, setting2, hour2, minute2, true);
                timeSetting2.show();
                break;

            case R.id.et_timelimit_start:
                // A new date picker is built each time, starting at the current moment; its
                // callback writes the formatted date into the start field.
                startDateDialog = new DateTimePickerDialog(this, System.currentTimeMillis());
                startDateDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
                    public void OnDateTimeSet(AlertDialog dialog, String date) {
                        startDateTxt.setText(date);
                    }
                });
                startDateDialog.show();
                break;

            case R.id.et_timelimit_end:
                // Same as the start picker but writes into the end field.
                endDateDialog = new DateTimePickerDialog(this, System.currentTimeMillis());
                endDateDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
                    public void OnDateTimeSet(AlertDialog dialog, String date) {
                        endDateTxt.setText(date);
                    }
                });
                endDateDialog.show();
                break;

            default:
                break;
        }

    }

    /**
     * Receives the reply to ChangeOpen; unlike handlerForPMADD, it closes the screen on both
     * success and failure and reports failure with a toast instead of a dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForChangeOpen = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The success text depends on mType: "0" shows the change message and any other type
            // shows the assignment message.
            if (msg.what == 0) {
                if (mType.equals("0")) {
                    ToastWidget.newToast("变更服务成功~", FWDJEditActivity.this);
                } else {
                    ToastWidget.newToast("指定成功", FWDJEditActivity.this);
                }
            } else if (1 == msg.what) {
                //通信不成功
                ToastWidget.newToast((String) msg.obj, FWDJEditActivity.this);
            } else {
            }
            // Reached on every reply code, so the screen never stays open after an open request.
            finish();
        }

        ;
    };

    /**
     * Two-button confirmation dialog; OK runs newedit and then dismisses, and cancel only
     * dismisses.
     */
    @SuppressLint("RtlHardcoded")
    private void showGestureForgetPWDTips() {
        comfirmDialog = new CustomDialog3(FWDJEditActivity.this, 2);
        comfirmDialog.setTitle("提示");
        comfirmDialog.setTipMsg("提交变更后，将替换现有服务供应商，确定要变更吗？");
        comfirmDialog.setOKText(getResources().getString(R.string.confirm));
        comfirmDialog.setCancleText(getResources().getString(R.string.cancel));
        // Taps outside do not close it, so the user must choose one of the two buttons.
        comfirmDialog.setCanceledOnTouchOutside(false);
        comfirmDialog.setOkBtnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                newedit();
                comfirmDialog.dismiss();
            }
        });
        comfirmDialog.setCancelBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                comfirmDialog.dismiss();
            }
        });
        comfirmDialog.show();
    }


    /**
     * 显示错误提示框
     *
     * @param msg
     */
    private void showErrorDialog(String msg) {

        // A new single-button dialog is built for each error and shows the given message until the
        // user confirms.
        errorDialog = new CustomDialog3(FWDJEditActivity.this, 1);
        errorDialog.setTipMsg(msg);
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
     * Checks name, content, phone and weekdays in that order; the first empty one gets a toast and
     * false is returned. TextUtils.isEmpty counts null and "" as empty, and only the content is
     * trimmed by the callers.
     */
    private boolean validateInput(String nameStr, String fuwuContentStr,
                                  String quanxianStr, String fuwuPhoneStr) {

        if (TextUtils.isEmpty(nameStr)) {
            ToastWidget.newToast("供应商名称不能为空", FWDJEditActivity.this);
            return false;
        } else if (TextUtils.isEmpty(fuwuContentStr)) {
            ToastWidget.newToast("服务内容不能为空", FWDJEditActivity.this);
            return false;
        } else if (TextUtils.isEmpty(fuwuPhoneStr)) {
            ToastWidget.newToast("服务电话不能为空", FWDJEditActivity.this);
            return false;
        } else if (TextUtils.isEmpty(quanxianStr)) {
            ToastWidget.newToast("服务周天不能为空", FWDJEditActivity.this);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Reads the form like editSevice, then decides from the two open flags: on after off sends
     * ChangeOpen with the server id; on after on only shows a toast; off after on adds a new
     * record; off after off edits when the name matches the loaded one and adds a new record
     * otherwise.
     */
    private void editService() {

        String nameStr = nameEt.getText().toString();
        String quanxianStr = quanxianTv.getText().toString();
        String fuwuPhoneStr = fuwuPhoneEt.getText().toString();
        String contentStr = neirongEt.getText().toString().trim();
        String communityStr = SharedPreferencesUtils
                .getSharedPreferences("communityUuid"
                        + SharedPreferencesUtils.getSharedPreferences("sel", this), this);
        String phoneStr = SharedPreferencesUtils.getSharedPreferences("phone", this);
        String moneyStr = plusTv.getText().toString().split("元")[0];
        String cycleStr = quanxianStr.replace("周一", "1").replace("周二", "2")
                .replace("周三", "3").replace("周四", "4").replace("周五", "5")
                .replace("周六", "6").replace("周日", "7");

        // Same one-character padding as in onClick, so both paths send the same time format.
        String timeStart = timeEt.getText().toString();
        if (timeStart.length() <= 1) {
            timeStart = "0" + timeStart;
        }

        String timeEnd = time2Et.getText().toString();
        if (timeEnd.length() <= 1) {
            timeEnd = "0" + timeEnd;
        }
        String date = timeStart + "-" + timeEnd;

        String startDateStr = startDateTxt.getText().toString();
        String endDateStr = endDateTxt.getText().toString();
        String timesStr = timesTv.getText().toString();

        // Switched on: only the open state is sent and the form is not validated.
        if (serviceIsOpen) {
            if (!serviceIsOpenOrigin) {
                progressDialog = ZmkmProgressBar.getInstance(this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                DataUtils.ChangeOpen(this, detail.getServerId(), mSeviceUuid, communityStr, "1", phoneStr, handlerForChangeOpen);

            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastWidget.newToast("变更成功", this);
            }

        } else {
            // Was on and is now off: the form is sent as a new record with an empty server id.
            if (serviceIsOpenOrigin) {
                if (validateInput(nameStr, contentStr, quanxianStr, fuwuPhoneStr)) {
                    progressDialog = ZmkmProgressBar
                            .getInstance(FWDJEditActivity.this);
                    progressDialog.setMessage("加载中");
                    progressDialog
                            .setSpinnerType(0);
                    progressDialog.show();

                    DataUtils
                            .addService(
                                    "",
                                    nameStr,
                                    mSeviceUuid,
                                    contentStr,
                                    fuwuPhoneStr,
                                    "0" + "and" + communityStr,
                                    cycleStr,
                                    date,
                                    startDateStr,
                                    endDateStr,
                                    timesStr,
                                    nolimitRb.isChecked() ? "0" : "1",
                                    moneyStr,
                                    communityStr,
                                    serviceIsOpen ? "1" : "0",
                                    phoneStr,
                                    handlerForPMADD, FWDJEditActivity.this);
                }
            } else {
                // Validation here gets the digit string, which is empty only when the weekday text
                // is empty.
                if (validateInput(nameStr, contentStr, cycleStr, fuwuPhoneStr)) {
                    progressDialog = ZmkmProgressBar
                            .getInstance(FWDJEditActivity.this);
                    progressDialog.setMessage("加载中");
                    progressDialog
                            .setSpinnerType(0);
                    progressDialog.show();
                    // An unchanged provider name edits the existing record by its server id; a
                    // changed name creates a new record.
                    if (detail.getUserName().equals(nameStr)) {
                        DataUtils
                                .editService(
                                        detail.getServerId(),
                                        nameStr,
                                        mSeviceUuid,
                                        contentStr,
                                        fuwuPhoneStr,
                                        "0" + "and" + communityStr,
                                        cycleStr,
                                        date,
                                        startDateStr,
                                        endDateStr,
                                        timesStr,
                                        nolimitRb.isChecked() ? "0" : "1",
                                        moneyStr,
                                        communityStr,
                                        serviceIsOpen ? "1" : "0",
                                        phoneStr,
                                        handlerForPMADD, FWDJEditActivity.this);
                    } else {
                        DataUtils.addService(
                                "", nameStr, mSeviceUuid, contentStr, fuwuPhoneStr,
                                "0" + "and" + communityStr, cycleStr, date,
                                startDateStr, endDateStr, timesStr,
                                nolimitRb.isChecked() ? "0" : "1", moneyStr,
                                communityStr, serviceIsOpen ? "1" : "0", phoneStr,
                                handlerForPMADD,
                                FWDJEditActivity.this);
                    }
                }
            }

        }

    }

    /**
     * Replaces each digit 1-7 with its weekday name and leaves separators alone, e.g. "2,7"
     * becomes "周二,周日"; the names contain no digits, so the order of replacements does not matter.
     */
    private String replaceCycleString(String result) {
        return result.replace("1", "周一").replace("2", "周二")
                .replace("3", "周三").replace("4", "周四").replace("5", "周五")
                .replace("6", "周六").replace("7", "周日");
    }

    /**
     * Zero-pads hour and minute, e.g. 9 and 5 become "09:05", so the start time is always written
     * in HH:mm form.
     */
    TimePickerDialog.OnTimeSetListener setting = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // A single-digit hour gets a leading "0"; the minute is padded the same way below.
            String hour = String.valueOf(hourOfDay);
            if (hour.length() == 1) {
                hour = "0" + hourOfDay;
            }
            String min = String.valueOf(minute);
            if (min.length() == 1) {
                min = "0" + minute;
            }
            timeEt.setText(hour + ":" + min);//把选择的时间赋予我们的TextView
        }
    };

    /**
     * Pads like the start listener, but an end time of midnight is written as "24:00", so a window
     * can run to the end of the day.
     */
    TimePickerDialog.OnTimeSetListener setting2 = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {


            String hour = String.valueOf(hourOfDay);
            if (hour.length() == 1) {
                hour = "0" + hourOfDay;
            } else {
                hour = String.valueOf(hourOfDay);
            }

            String min = String.valueOf(minute);
            if (min.length() == 1) {
                min = "0" + minute;
            } else {
                min = String.valueOf(minute);
            }

            // Only exactly 00:00 is rewritten; 00:30 stays "00:30".
            if ("00".equals(hour) && "00".equals(min)) {
                time2Et.setText("24:00");
            } else {
                time2Et.setText(hour + ":" + min);
            }

        }

    };

    /**
     * Chooses the change request: off after off depends on the name and on isfinish ("0" edits or
     * changes, "1" always adds a new record); off after on adds a new record; on after off sends
     * ChangeOpen with the server id; on after on only shows a "nothing changed" toast.
     */
    private void newedit() {

        //服务状态禁用
        if (!serviceIsOpen) {

            //服务原状态是禁用
            if (!serviceIsOpenOrigin) {

                // Compared with the loaded name to decide between editing in place and changing
                // the provider.
                String name = nameEt.getText().toString();

                //名称有无变动
                if (detail.getUserName().equals(name)) {
                    //名称没有改动
                    if (mIsFinish.equals("0")) {
                        // Same name and isfinish "0": editSevice(false, true) edits the record in
                        // place through editService.
                        editSevice(false, true);//修改
                    } else if (mIsFinish.equals("1")) {
                        editSevice(true, false);
                    }
                } else {
                    //名称有改动

                    if (mIsFinish.equals("0")) {
                        // New name and isfinish "0": editSevice(true, true) validates and sends
                        // addService with the existing server id.
                        editSevice(true, true);//变更
                    } else if (mIsFinish.equals("1")) {
                        editSevice(true, false);
                    }
                }
            } else {
                //原状态开启 变更

                editSevice(true, false);
            }

        } else {

            //开启

            String communityStr = SharedPreferencesUtils
                    .getSharedPreferences("communityUuid"
                                    + SharedPreferencesUtils.getSharedPreferences("sel",
                                    this),
                            this);
            // Both ChangeOpen branches below send the same request; no progress bar is shown on
            // this path, and handlerForChangeOpen dismisses one only if it is showing.
            String phoneStr = SharedPreferencesUtils.getSharedPreferences("phone", this);

            //服务原状态是禁用
            if (!serviceIsOpenOrigin) {

                // Values of isfinish other than "0" and "1" send nothing here.
                if (mIsFinish.equals("0")) {

                    DataUtils.ChangeOpen(this, detail.getServerId(), mSeviceUuid, communityStr, "1", phoneStr, handlerForChangeOpen);

                } else if (mIsFinish.equals("1")) {

                    DataUtils.ChangeOpen(this, detail.getServerId(), mSeviceUuid, communityStr, "1", phoneStr, handlerForChangeOpen);

                }

            } else {

                // The service was already on and is still on, so the user is told there is nothing
                // to submit and the screen stays open.
                ToastWidget.newToast("服务未做任何变动，请直接返回", this);
            }


        }

    }

    /**
     * @param isChange 判断是否为变更
     * @param isEdit   判断是否为编辑，false 为新增
     */
    private void editSevice(boolean isChange, boolean isEdit) {

        // Collects the form in the same format as onClick (digit cycle, padded times, price
        // without "元", community from the "sel" key) before choosing addService or editService.
        String nameStr = nameEt.getText().toString();
        String quanxianStr = quanxianTv.getText().toString();
        String fuwuPhoneStr = fuwuPhoneEt.getText().toString();
        String contentStr = neirongEt.getText().toString().trim();
        String communityStr = SharedPreferencesUtils
                .getSharedPreferences("communityUuid"
                        + SharedPreferencesUtils.getSharedPreferences("sel", this), this);
        String phoneStr = SharedPreferencesUtils.getSharedPreferences("phone", this);
        String moneyStr = plusTv.getText().toString().split("元")[0];
        String cycleStr = quanxianStr.replace("周一", "1").replace("周二", "2")
                .replace("周三", "3").replace("周四", "4").replace("周五", "5")
                .replace("周六", "6").replace("周日", "7");

        String timeStart = timeEt.getText().toString();
        if (timeStart.length() <= 1) {
            timeStart = "0" + timeStart;
        }

        String timeEnd = time2Et.getText().toString();
        if (timeEnd.length() <= 1) {
            timeEnd = "0" + timeEnd;
        }
        String date = timeStart + "-" + timeEnd;

        String startDateStr = startDateTxt.getText().toString();
        String endDateStr = endDateTxt.getText().toString();
        String timesStr = timesTv.getText().toString();

        //变更（新增）
        if (isChange) {

            // Only the change path validates; the editing path below sends without validating.
            if (validateInput(nameStr, contentStr, quanxianStr, fuwuPhoneStr)) {
                progressDialog = ZmkmProgressBar
                        .getInstance(FWDJEditActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog
                        .setSpinnerType(0);
                progressDialog.show();

                // isEdit passes the loaded server id to addService, and otherwise an empty id is
                // sent.
                if (isEdit) {
                    //修改
                    DataUtils.addService(
                            detail.getServerId(), nameStr, mSeviceUuid, contentStr, fuwuPhoneStr,
                            "0" + "and" + communityStr, cycleStr, date,
                            startDateStr, endDateStr, timesStr,
                            nolimitRb.isChecked() ? "0" : "1", moneyStr,
                            communityStr, serviceIsOpen ? "1" : "0", phoneStr,
                            handlerForPMADD,
                            FWDJEditActivity.this);
                } else {
                    //全新

                    DataUtils.addService(
                            "", nameStr, mSeviceUuid, contentStr, fuwuPhoneStr,
                            "0" + "and" + communityStr, cycleStr, date,
                            startDateStr, endDateStr, timesStr,
                            nolimitRb.isChecked() ? "0" : "1", moneyStr,
                            communityStr, serviceIsOpen ? "1" : "0", phoneStr,
                            handlerForPMADD,
                            FWDJEditActivity.this);
                }
            }


        } else {

            // The editing path shows the progress bar before checking the name; handlerForPMADD
            // dismisses it when the reply comes.
            progressDialog = ZmkmProgressBar
                    .getInstance(FWDJEditActivity.this);
            progressDialog.setMessage("加载中");
            progressDialog
                    .setSpinnerType(0);
            progressDialog.show();
            // editService is sent when the name matches the loaded one, with the server id if
            // isEdit and an empty id otherwise.
            if (detail.getUserName().equals(nameStr)) {

                if (isEdit) {
                    //修改
                    DataUtils.editService(
                            detail.getServerId(), nameStr, mSeviceUuid, contentStr, fuwuPhoneStr,
                            "0" + "and" + communityStr, cycleStr, date,
                            startDateStr, endDateStr, timesStr,
                            nolimitRb.isChecked() ? "0" : "1", moneyStr,
                            communityStr, serviceIsOpen ? "1" : "0", phoneStr,
                            handlerForPMADD,
                            FWDJEditActivity.this);
                } else {
                    DataUtils.editService(
                            "", nameStr, mSeviceUuid, contentStr, fuwuPhoneStr,
                            "0" + "and" + communityStr, cycleStr, date,
                            startDateStr, endDateStr, timesStr,
                            nolimitRb.isChecked() ? "0" : "1", moneyStr,
                            communityStr, serviceIsOpen ? "1" : "0", phoneStr,
                            handlerForPMADD,
                            FWDJEditActivity.this);
                }

            }

        }
    }


}
