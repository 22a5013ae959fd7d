/*
 * Checks an ID-card number the user types against the account uuid stored in shared preferences,
 * as one step of account security. Submit sends the number through DataUtils.ValidateIdNumber, and
 * the result goes to validateidnumberHandler. On success the stored lock flag decides the next
 * step. "0" asks DataUtils.lockAccount to lock the account and reports to lockAccountHandler,
 * while "1" moves on to SendMmsActivity with the phone number this screen received.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;

/**
 * 验证身份证号码
 *
 */
public class VercationIdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;// 左上角的返回箭头
    private TextView middleTxt;// 中间的标题文字
    private TextView rightTxt;// 右边的文字
    private EditText idnumberEdt;
    private String phone;// 电话
    private String uuid;
    private String islock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_idvercation);
        // Phone number passed in by the caller; it is only forwarded to SendMmsActivity.
        phone = getIntent().getStringExtra("phone");
        View headView = findViewById(R.id.header_layout);
        backImg = (ImageView) headView.findViewById(R.id.iv_left);
        middleTxt = (TextView) headView.findViewById(R.id.tv_middle);
        rightTxt = (TextView) headView.findViewById(R.id.tv_right);
        backImg.setVisibility(View.VISIBLE);
        middleTxt.setVisibility(View.VISIBLE);
        rightTxt.setVisibility(View.VISIBLE);
        backImg.setImageResource(R.drawable.fh);
        middleTxt.setText(getResources().getString(R.string.id_verication_title));
        middleTxt.setTextColor(getResources().getColor(R.color.gray1));
        rightTxt.setText(getResources().getString(R.string.submit));
        rightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
        idnumberEdt = (EditText) findViewById(R.id.idvercation_edt);
        // Both values come from shared preferences; if islock is neither "0" nor "1", a successful
        // check leads nowhere.
        uuid = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_uuid", this);
        islock = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_islocked", this);

    }

    private void initEvent() {
        backImg.setOnClickListener(this);
        rightTxt.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                String idnumber = idnumberEdt.getEditableText().toString();
                // Whitespace-only input is refused with a toast; otherwise the untrimmed text is
                // sent.
                if (TextUtils.isEmpty(idnumber.trim())) {
                    ToastWidget.newToast(getResources().getString(R.string.validateidnumber_blank_tips), this);
                    return;
                }
                DataUtils.ValidateIdNumber(uuid, idnumber, validateidnumberHandler, this);
                break;
        }

    }

    private Handler validateidnumberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 means the number matched; what 1 shows the ID error tip and what 2 shows the
            // network error string.
            if (msg.what == 0) {
                if ("0".equals(islock)) {
                    DataUtils.lockAccount(VercationIdActivity.this, uuid, lockAccountHandler);
                } else if ("1".equals(islock) && !VercationIdActivity.this.isFinishing()) {
                    Intent intent = new Intent(VercationIdActivity.this, SendMmsActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    VercationIdActivity.this.finish();
                    // The SafeVercationActivity screen that led here is finished and its static
                    // reference cleared, so back navigation skips it.
                    if (SafeVercationActivity.instance != null) {
                        SafeVercationActivity.instance.finish();
                        SafeVercationActivity.instance = null;
                    }
                }
            } else if (msg.what == 1) {
                ToastWidget.newToast(getResources().getString(R.string.pwdprotend_vericationid_error_tips), VercationIdActivity.this);
            } else if (msg.what == 2) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), VercationIdActivity.this);
            }
        }

    };

    private Handler lockAccountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After a successful lock the confirmation dialog appears and SafeVercationActivity is
            // closed. A lock failure reuses the ID error tip, so the user sees the same message
            // for a rejected number and a rejected lock.
            if (msg.what == 0) {
                //锁定成功
                lockAccountSuccessDialog();
                if (SafeVercationActivity.instance != null) {
                    SafeVercationActivity.instance.finish();
                    SafeVercationActivity.instance = null;
                }
            } else if (msg.what == 1) {
                ToastWidget.newToast(getResources().getString(R.string.pwdprotend_vericationid_error_tips), VercationIdActivity.this);
            } else if (msg.what == 2) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), VercationIdActivity.this);
            }
        }
    };

    /**
     * Confirming dismisses the dialog and finishes this screen.
     */
    private void lockAccountSuccessDialog() {
        final CustomDialog3 dialog = new CustomDialog3(this, 1);
        dialog.setTipMsg(getResources().getString(R.string.lockaccount_success_tip));
        dialog.setConfirmText(getResources().getString(R.string.comfirm));
        dialog.setComfirmBtnListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
