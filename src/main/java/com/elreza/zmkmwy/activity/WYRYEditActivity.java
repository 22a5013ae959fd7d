/*
 * Screen for adding a property staff member, editing one, or showing one read-only, chosen by the
 * "type" intent extra. onCreate fills the fields from the shared selectList and from intent
 * extras, and seeds the shared quanxianList permission map from the member's MenuAuthorities.
 * onResume turns that map into the comma-joined permission text and into the id list sent to the
 * server. Submitting validates the fields, shows a progress bar and calls DataUtils.updatePM or
 * DataUtils.addPM, whose result arrives in handlerForPMADD. For types "0", "5" and "9", selectList
 * in ZMKMWYApplication must already hold the member before this screen starts.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.LinkedList;

/** 物业人员编辑 */
public class WYRYEditActivity extends BaseActivity implements View.OnClickListener {

    /** 共享的Application */
    private ZMKMWYApplication zMKMWYApplication;
    /** 名称 */
    private EditText nameEt;
    /** 职位 */
    private EditText jobEt;
    /** 职责 */
    private EditText zhizeEt;
    /** 身份证 */
    private EditText idEdt;
    /** 权限 */
    private TextView quanxianTv;
    /** 登记手机 */
    private EditText phoneEt;
    /** 权限的箭头 */
    private ImageView quanxianIv;
    /** 自定义标题布局 */
    private RelativeLayout headRl;
    /** 左上角的返回键 */
    private ImageView leftIv;
    /** 中间显示的标题 */
    private TextView middleTv;
    /** 提交 */
    private RelativeLayout submitRl;
    /** 登记成功提示的dialog */
    private CustomDialog3 cs = null;
    /** 选中的权限的字符串集合 */
    private StringBuffer quanxianStrSb = new StringBuffer();
    /** 选中的权限id */
    private ArrayList<String> quanxianIdList = new ArrayList<String>();
    /** 选择权限的布局 */
    private RelativeLayout quanxianRl;
    /** 进度条 */
    private ZmkmProgressBar progressDialog;
    /** 屏幕的宽 */
    private int width;

    /** 添加/更新人员结果的处理 */
    @SuppressLint("HandlerLeak")
    private Handler handlerForPMADD = new Handler() {
        // Receives the add/update result posted by DataUtils: what 0 means success, and what 1
        // means failure with its text in obj. The progress bar is dismissed before any branching,
        // so it closes for every message, including ones with other what values.
        public void handleMessage(android.os.Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                // An update is recognised by exactly one selected member plus type "0" or "5", the
                // same test onClick used to choose updatePM. Updates close the screen with result
                // code 101 for the caller, while adds keep it open behind the success dialog.
                if (zMKMWYApplication.selectList.size() == 1 && "0".equals(getIntent().getStringExtra("type"))) {
                    ToastWidget.newToast("更新成功", WYRYEditActivity.this);
                    setResult(101);
                    finish();
                } else if (zMKMWYApplication.selectList.size() == 1 && "5".equals(getIntent().getStringExtra("type"))) {
                    ToastWidget.newToast("更新成功", WYRYEditActivity.this);
                    setResult(101);
                    finish();
                } else {
                    // After an add, the dialog's confirm button finishes the activity, and it does
                    // so without setting a result code.
                    showRegisterTips(phoneEt.getText().toString());
                    ToastWidget.newToast("添加成功", WYRYEditActivity.this);
                }

            } else if (1 == msg.what) {
                // Failure messages must carry their text in obj, which is shown as is.
                ToastWidget.newToast(msg.obj.toString(), WYRYEditActivity.this);
            }
        }
    };

    /**
     * Steps run in a fixed order: title by type, then preload from selectList, then the read-only
     * overrides. Later steps therefore overwrite text set by earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyry_edit);
        // The application object holds selectList and quanxianList, which are shared with other
        // screens; most of the setup below reads or writes them.
        zMKMWYApplication = (ZMKMWYApplication) getApplication();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        nameEt = (EditText) findViewById(R.id.et_name);
        jobEt = (EditText) findViewById(R.id.et_job);
        zhizeEt = (EditText) findViewById(R.id.et_zheze);
        idEdt = (EditText) findViewById(R.id.et_idnumber);
        quanxianTv = (TextView) findViewById(R.id.tv_quanxian2);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        quanxianIv = (ImageView) findViewById(R.id.iv_quanxian);

        // 自定义标题布局
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        // The title depends on type: "wyry" gets the add title, "0" and "9" get the details title,
        // and anything else gets the edit title. Every type except "9" clears the shared
        // quanxianList, so no permission entries left from before carry over; "9" clears and
        // refills it further down.
        if ("wyry".equals(getIntent().getStringExtra("type"))) {
            middleTv.setText(R.string.qxgl_addmanager);
            zMKMWYApplication.quanxianList.clear();
        } else if ("0".equals(getIntent().getStringExtra("type"))) {
            middleTv.setText("管理人员详情");
            zMKMWYApplication.quanxianList.clear();
        } else if ("9".equals(getIntent().getStringExtra("type"))) {
            middleTv.setText("管理人员详情");
        } else {
            middleTv.setText(R.string.wyry_edit);
            zMKMWYApplication.quanxianList.clear();
        }
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
        submitRl.setOnClickListener(this);
        quanxianRl = (RelativeLayout) findViewById(R.id.rl_quanxian);
        quanxianRl.setOnClickListener(this);
        // For type "0" with one selected member, the fields and the permission map come from that
        // member. The map is keyed by permission uuid with the permission name as value, which is
        // the shape onResume reads back.
        if (zMKMWYApplication.selectList.size() == 1 && "0".equals(getIntent().getStringExtra("type"))) {
            nameEt.setText(zMKMWYApplication.selectList.get(0).getName());
            jobEt.setText(zMKMWYApplication.selectList.get(0).getJob());
            zhizeEt.setText(zMKMWYApplication.selectList.get(0).getDuty());
            idEdt.setText(zMKMWYApplication.selectList.get(0).getIdCard());
            phoneEt.setText(zMKMWYApplication.selectList.get(0).getPhone());
            phoneEt.setEnabled(false);

            LinkedList<MenuAuthorities> menuAuthorities = zMKMWYApplication.selectList.get(0).getMenuAuthorities();
            zMKMWYApplication.quanxianList.clear();
            for (int i = 0; i < menuAuthorities.size(); i++) {
                zMKMWYApplication.quanxianList.put(menuAuthorities.get(i).getUuid(), menuAuthorities.get(i).getName());
            }
        }

        // Types "5" and "9" load the same data without the size check, so for them selectList must
        // hold at least one member. In every preload the phone field is disabled.
        if ("5".equals(getIntent().getStringExtra("type")) || "9".equals(getIntent().getStringExtra("type"))) {
            nameEt.setText(zMKMWYApplication.selectList.get(0).getName());
            jobEt.setText(zMKMWYApplication.selectList.get(0).getJob());
            zhizeEt.setText(zMKMWYApplication.selectList.get(0).getDuty());
            idEdt.setText(zMKMWYApplication.selectList.get(0).getIdCard());
            phoneEt.setText(zMKMWYApplication.selectList.get(0).getPhone());
            phoneEt.setEnabled(false);

            LinkedList<MenuAuthorities> menuAuthorities = zMKMWYApplication.selectList.get(0).getMenuAuthorities();
            zMKMWYApplication.quanxianList.clear();
            for (int i = 0; i < menuAuthorities.size(); i++) {
                zMKMWYApplication.quanxianList.put(menuAuthorities.get(i).getUuid(), menuAuthorities.get(i).getName());
            }
        }
        // Type "0" is read-only: the fields are disabled, the permission row loses its click
        // listener, and submit and the arrow are hidden. The text values are then replaced by
        // intent extras, which take precedence over what selectList supplied.
        if ("0".equals(getIntent().getStringExtra("type"))) {
            nameEt.setEnabled(false);
            jobEt.setEnabled(false);
            zhizeEt.setEnabled(false);
            phoneEt.setEnabled(false);
            idEdt.setEnabled(false);
            quanxianRl.setOnClickListener(null);
            submitRl.setVisibility(View.GONE);
            quanxianIv.setVisibility(View.GONE);
            nameEt.setText(getIntent().getStringExtra("name"));
            jobEt.setText(getIntent().getStringExtra("job"));
            zhizeEt.setText(getIntent().getStringExtra("zhize"));
            idEdt.setText(getIntent().getStringExtra("idnumber"));
            phoneEt.setText(getIntent().getStringExtra("phone"));
            nameEt.setText(getIntent().getStringExtra("name"));
            // quanxianStrSb is still empty here. The permission text appears when onResume, which
            // runs after onCreate, rebuilds it from quanxianList.
            quanxianTv.setText(quanxianStrSb.toString());
        }
        // Type "9" is read-only too, but it takes only idnumber and phone from the intent, so
        // name, job and duty keep the values from selectList.
        if ("9".equals(getIntent().getStringExtra("type"))) {
            nameEt.setEnabled(false);
            jobEt.setEnabled(false);
            zhizeEt.setEnabled(false);
            phoneEt.setEnabled(false);
            idEdt.setEnabled(false);
            quanxianRl.setOnClickListener(null);
            submitRl.setVisibility(View.GONE);
            quanxianIv.setVisibility(View.GONE);
            idEdt.setText(getIntent().getStringExtra("idnumber"));
            phoneEt.setText(getIntent().getStringExtra("phone"));
            quanxianTv.setText(quanxianStrSb.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The display text and the id list are rebuilt from scratch on every resume, including
        // return from the permission screen. Changes to the shared quanxianList are picked up and
        // no entry is appended twice.
        quanxianStrSb = new StringBuffer();
        quanxianIdList.clear();

        // Only the ten ids tested below are ever shown or submitted, in this fixed order rather
        // than map order, and any other key in quanxianList is ignored. Each hit appends "name,",
        // so the text ends in a comma: hits named A and B give "A,B,".
        if (zMKMWYApplication.quanxianList.containsKey("0877b406-34cf-4c76-9323-4f7f690d5c70")) {
            quanxianStrSb.append(zMKMWYApplication.quanxianList.get("0877b406-34cf-4c76-9323-4f7f690d5c70") + ",");
            quanxianIdList.add("0877b406-34cf-4c76-9323-4f7f690d5c70");
        }
        if (zMKMWYApplication.quanxianList.containsKey("72919b10-d5c6-4c28-817e-e053c9fe3335")) {
            quanxianStrSb.append(zMKMWYApplication.quanxianList.get("72919b10-d5c6-4c28-817e-e053c9fe3335") + ",");
            quanxianIdList.add("72919b10-d5c6-4c28-817e-e053c9fe3335");
        }

        if (zMKMWYApplication.quanxianList.containsKey("751b714f-410d-4ae4-8021-7bf967b66dd7")) {
            quanxianStrSb.append(zMKMWYApplication.quanxianList.get("751b714f-410d-4ae4-8021-7bf967b66dd7") + ",");
            quanxianIdList.add("751b714f-410d-4ae4-8021-7bf967b66dd7");
        }

        if (zMKMWYApplication.quanxianList.containsKey("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0")) {
            quanxianStrSb.append(zMKMWYApplication.quanxianList.get("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0") + ",");
            quanxianIdList.add("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0");
        }

        if (zMKMWYApplication.quanxianList.containsKey("529a2a72-fbf5-4e4a-9ad7-ef22612267bd")) {
            quanxianStrSb.append(zMKMWYApplication.quanxianList.get("529a2a72-fbf5-4e4a-9ad7-ef22612267bd") + ",");
            quanxianIdList.add("529a2a72-fbf5-4e4a-9ad7-ef22612267bd");
        }

        if (zMKMWYApplication.quanxianList.containsKey("3c66cea2-ea34-4531-b807-ece87446e655")) {
            quanxianStrSb.append(zMKMWYApplication.quanxianList.get("3c66cea2-ea34-4531-b807-ece87446e655") + ",");
            quanxianIdList.add("3c66cea2-ea34-4531-b807-ece87446e655");
        }

        if (zMKMWYApplication.quanxianList.containsKey("4f075f4d-937d-474f-868f-6f795f8fcaed")) {
            quanxianStrSb.append(zMKMWYApplication.quanxianList.get("4f075f4d-937d-474f-868f-6f795f8fcaed") + ",");
            quanxianIdList.add("4f075f4d-937d-474f-868f-6f795f8fcaed");
        }

        if (zMKMWYApplication.quanxianList.containsKey("2038f986-e57d-4262-93d0-69e81bf4e393")) {
            quanxianStrSb.append(zMKMWYApplication.quanxianList.get("2038f986-e57d-4262-93d0-69e81bf4e393") + ",");
            quanxianIdList.add("2038f986-e57d-4262-93d0-69e81bf4e393");
        }

        if (zMKMWYApplication.quanxianList.containsKey("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad")) {
            quanxianStrSb.append(zMKMWYApplication.quanxianList.get("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad") + ",");
            quanxianIdList.add("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad");
        }

        quanxianTv.setText(quanxianStrSb.toString());

        // This id is tested after the first text update; the text is set again below, so the final
        // display includes it.
        if (zMKMWYApplication.quanxianList.containsKey("1038f986-e57d-4262-93d0-69e81bf4e42y")) {
            quanxianStrSb.append(zMKMWYApplication.quanxianList.get("1038f986-e57d-4262-93d0-69e81bf4e42y") + ",");
            quanxianIdList.add("1038f986-e57d-4262-93d0-69e81bf4e42y");
        }
        quanxianTv.setText(quanxianStrSb.toString());

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left:// 返回
                finish();
                break;
            case R.id.rl_quanxian:// 管理权限
                // Nothing comes back through an activity result. This screen re-reads the shared
                // quanxianList in onResume when it returns to the front.
                startActivity(new Intent(this, WYRYQXActivity.class));
                break;
            case R.id.rl_submit:// 提交
                String name = nameEt.getText().toString();
                String job = jobEt.getText().toString();
                String zhize = zhizeEt.getText().toString();
                String phone = phoneEt.getText().toString();
                // Whether any permission is set is judged from the displayed text, not from
                // quanxianIdList. The check passes whenever onResume matched at least one of its
                // listed ids.
                String quanxian = quanxianTv.getText().toString();
                String idnumber = idEdt.getText().toString();
                // Checks run in this order and only the first failure is shown. For example, a
                // valid phone with an empty duty reports only the duty error, and a 10-digit phone
                // such as "1380013800" fails the length test before CommonUtils.idIsCorrect checks
                // the id number.
                if (TextUtils.isEmpty(name)) {
                    ToastWidget.newToast("姓名不能为空", this);
                } else if (TextUtils.isEmpty(job)) {
                    ToastWidget.newToast("职位不能为空", this);
                } else if (TextUtils.isEmpty(zhize)) {
                    ToastWidget.newToast("职责不能为空", this);
                } else if (TextUtils.isEmpty(idnumber)) {
                    ToastWidget.newToast("身份证号不能为空", this);
                } else if (TextUtils.isEmpty(quanxian)) {
                    ToastWidget.newToast("权限不能为空", this);
                } else if (TextUtils.isEmpty(phone)) {
                    ToastWidget.newToast("电话不能为空", this);
                } else if (phone.length() != 11) {
                    ToastWidget.newToast("电话必须为11位", this);
                } else if (!CommonUtils.idIsCorrect(idnumber)) {
                    ToastWidget.newToast("请输入正确的身份证号码", this);
                } else {
                    // The progress bar stays up until handlerForPMADD receives a message and
                    // dismisses it.
                    progressDialog = ZmkmProgressBar.getInstance(this);
                    progressDialog.setMessage("加载中");
                    progressDialog.setSpinnerType(0);
                    progressDialog.show();
                    // 执行修改或添加操作
                    if (zMKMWYApplication.selectList.size() == 1 && "0".equals(getIntent().getStringExtra("type"))) {
                        // updatePM takes the member uuid first and idnumber right after name,
                        // while addPM below takes idnumber last, so each call's argument order
                        // must be kept when editing it. Both read the auth token from shared
                        // preferences under "authtoken".
                        DataUtils.updatePM(zMKMWYApplication.selectList.get(0).getUuid(), SharedPreferencesUtils.getSharedPreferences("authtoken", this), name, idnumber, job, zhize, phone, quanxianIdList,
                                handlerForPMADD, this);
                    } else if (zMKMWYApplication.selectList.size() == 1 && "5".equals(getIntent().getStringExtra("type"))) {
                        DataUtils.updatePM(zMKMWYApplication.selectList.get(0).getUuid(), SharedPreferencesUtils.getSharedPreferences("authtoken", this), name, idnumber, job, zhize, phone, quanxianIdList,
                                handlerForPMADD, this);
                    } else {
                        // Any other combination, including type "wyry" or a selectList whose size
                        // is not one, is sent as a new member.
                        DataUtils.addPM(SharedPreferencesUtils.getSharedPreferences("authtoken", this), name, job, zhize, phone, quanxianIdList, idnumber, handlerForPMADD, this);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Shows the success dialog with the phone number the success text names. Touching outside does
     * not close it, and its confirm button dismisses the dialog and finishes the activity.
     */
    @SuppressLint("RtlHardcoded")
    private void showRegisterTips(String phone) {
        cs = new CustomDialog3(this, 1);
        cs.setTipMsg("登记成功，系统已向" + phone + "发送授权短信");
        cs.setConfirmText("确定");
        cs.setComfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cs.dismiss();
                finish();
            }
        });
        cs.setCanceledOnTouchOutside(false);
        cs.show();
    }

}
