/*
 * Collects a phone number and SMS verification code for registration, password recovery or
 * password change, with the mode taken from the "verifycode_type" extra. onCreate wires the views
 * and picks the title from the "type" extra or the application's flow field. onClick validates
 * input, shows the shared progress dialog and calls DataUtils with a result handler; requesting a
 * code also starts a one-second countdown Timer. Results come back on the main thread through
 * three Handlers, and a successful check forwards the returned token and phone to
 * RegisterSetPWDActivity. onDestroy cancels the timer and clears each handler's message queue.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView leftIv;
    private TextView middleTv;
    private RelativeLayout headRl;

    private EditText phoneEt, vercodeEt;
    private RelativeLayout vercodeBtnRl;
    private TextView mVercodeTv;
    private ZmkmProgressBar progressDialog;
    private ZMKMWYApplication zMKMApplication;

    /**
     * onCreate overwrites this default with the intent extra, so when the extra is absent the
     * field becomes null and none of the request branches in onClick runs.
     */
    private String verifycodeType = "0"; // 0：注册；1：忘记密码；2：修改密码

    private Timer mTime;
    /**
     * Seconds left in the resend countdown. It is decremented on the Timer thread, read on the
     * main thread through mHandler, and put back to 60 once it reaches zero.
     */
    private int mValue = 60;


    private RelativeLayout nextBtnRl;

    // 用户协议和隐私政策
    TextView protocolTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        verifycodeType = getIntent().getStringExtra("verifycode_type");
        zMKMApplication = (ZMKMWYApplication) this.getApplication();

        headRl = (RelativeLayout) this.findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) this.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) this.findViewById(R.id.tv_middle);

        String type = getIntent().getStringExtra("type");

        // A "00" type takes precedence over the application flow; if the flow matches neither
        // value, the title keeps whatever text the layout gives it.
        if ("00".equals(type)) {  //type为00时是修改密码
            middleTv.setText("修改密码");
        } else {
            if ("forgetPWD".equals(zMKMApplication.flow)) {
                middleTv.setText(R.string.find_pwd);
            } else if ("register".equals(zMKMApplication.flow)) {
                middleTv.setText(R.string.register);
            }
        }
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        nextBtnRl = (RelativeLayout) this.findViewById(R.id.rl_next_btn);
        nextBtnRl.setOnClickListener(this);

        // 获取验证码
        vercodeBtnRl = (RelativeLayout) this.findViewById(R.id.rl_btn_vercode);
        vercodeBtnRl.setOnClickListener(this);
        mVercodeTv = (TextView) this.findViewById(R.id.tv_vercode);

        phoneEt = (EditText) this.findViewById(R.id.et_phone);
        vercodeEt = (EditText) this.findViewById(R.id.et_vercode);

        // 用户协议和隐私政策
        protocolTv = (TextView) findViewById(R.id.protocol_tv);
        // The ClickableSpans built by getProtocolString only receive taps when the TextView uses
        // LinkMovementMethod.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(getProtocolString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_btn_vercode:
                //获取验证码
                String phone = phoneEt.getText().toString();
                // Local validation only checks that the field is not empty and is exactly 11
                // characters long; for example, a 10-digit entry shows the phone_error toast and
                // sends nothing.
                if (TextUtils.isEmpty(phone)) {
                    ToastWidget.newToast(getResources().getString(R.string.phone_empty), this);
                } else if (phone.length() != 11) {
                    ToastWidget.newToast(getResources().getString(R.string.phone_error), this);
                } else {
                    progressDialog = ZmkmProgressBar.getInstance(this);
                    progressDialog.setMessage("加载中");
                    progressDialog.setSpinnerType(0);
                    progressDialog.show();

                    //开启计时器
                    if (null != mTime) {
                        mTime.cancel();
                        mTime = null;
                    }
                    mTime = new Timer();
                    // Any earlier timer is cancelled first so only one countdown ticks. The first
                    // tick comes after 1000 ms, then one every second. TimerTask runs off the main
                    // thread, so it only changes mValue and posts message 0; the views are updated
                    // in mHandler.
                    mTime.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mValue--;
                            mHandler.sendEmptyMessage(0);
                        }
                    }, 1000, 1000);

                    // The numeric type passed to DataUtils matches the string code in
                    // verifycodeType.
                    if ("0".equals(verifycodeType)) {
                        //注册发送验证码
                        DataUtils.getVerifyCode(this, phone, 0, handlerForGetVerifyCode);
                    } else if ("1".equals(verifycodeType)) {
                        //忘记密码发送验证码
                        DataUtils.getVerifyCode(this, phone, 1, handlerForGetVerifyCode);
                    } else if ("2".equals(verifycodeType)) {
                        //修改密码发送验证码
                        DataUtils.getVerifyCode(this, phone, 2, handlerForGetVerifyCode);
                    }
                }
                break;
            case R.id.rl_next_btn:
                // The next step checks the phone again and requires a non-empty code. Whether the
                // code is correct is left to the server check.
                String nextPhone = phoneEt.getText().toString();
                String vercode = vercodeEt.getText().toString();
                if (TextUtils.isEmpty(nextPhone)) {
                    ToastWidget.newToast(getResources().getString(R.string.phone_empty), this);
                } else if (nextPhone.length() != 11) {
                    ToastWidget.newToast(getResources().getString(R.string.phone_error), this);
                } else if (TextUtils.isEmpty(vercode)) {
                    ToastWidget.newToast(getResources().getString(R.string.vercode_empty), this);
                } else {
                    //数据加载
                    progressDialog = ZmkmProgressBar.getInstance(this);
                    progressDialog.setMessage("加载中");
                    progressDialog.setSpinnerType(0);
                    progressDialog.show();

                    if ("0".equals(verifycodeType)) {
                        //注册检查验证码
                        DataUtils.checkVerifyCode(this, nextPhone, vercode, 0, handlerForCheckVerifyCode);
                    } else if ("1".equals(verifycodeType)) {
                        //忘记密码检查验证码
                        DataUtils.checkVerifyCode(this, nextPhone, vercode, 1, handlerForCheckVerifyCode);
                    } else if ("2".equals(verifycodeType)) {
                        //修改密码检查验证码
                        DataUtils.checkVerifyCode(this, nextPhone, vercode, 2, handlerForCheckVerifyCode);
                    }
                }
                break;
        }
    }

    /**
     * Handles countdown ticks on the main thread. Trace: mValue starts at 60, and the first tick
     * makes it 59, which disables the code button and shows the 59-second label. After the 60th
     * tick mValue is 0, so the button is enabled again, its label is restored, the timer is
     * cancelled and mValue is reset for the next request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mValue <= 0) {
                    vercodeBtnRl.setEnabled(true);
                    mVercodeTv.setText(getResources().getString(R.string.get_vercode));
                    mTime.cancel();
                    mTime = null;
                    mValue = 60;
                } else {
                    vercodeBtnRl.setEnabled(false);
                    mVercodeTv.setText("倒计时" + mValue + "秒");
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handlerForGetVerifyCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both requests share the progressDialog field, so the dialog is dismissed whichever
            // result arrives.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Result codes: 0 means the code was sent, 1 means the server answered with an error
            // whose text is in msg.obj, and 2 means the request failed. Any other value only
            // dismisses the dialog.
            if (msg.what == 0) {
                ToastWidget.newToast(RegisterActivity.this.getResources().getString(R.string.get_verify_code_success), RegisterActivity.this);
            } else if (1 == msg.what) {
                //请求成功，服务器异常
                ToastWidget.newToast(msg.obj.toString(), RegisterActivity.this);
            } else if (2 == msg.what) {
                //请求失败
                ToastWidget.newToast(RegisterActivity.this.getResources().getString(R.string.net_error), RegisterActivity.this);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handlerForCheckVerifyCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Uses the same codes as the send handler. On success, msg.obj carries the auth token
            // that the password-setting screen receives.
            if (msg.what == 0) {
                //检验成功
                ToastWidget.newToast(RegisterActivity.this.getResources().getString(R.string.check_verify_code_success), RegisterActivity.this);
                Intent intent = new Intent(RegisterActivity.this, RegisterSetPWDActivity.class);
                intent.putExtra("authtoken", msg.obj.toString());
                // The phone is read from the EditText when the result arrives, not when the
                // request was made.
                intent.putExtra("phone", phoneEt.getText().toString());
                startActivity(intent);
                // Finishing here takes this screen off the back stack, so Back from the password
                // screen does not return to it.
                RegisterActivity.this.finish();
            } else if (1 == msg.what) {
                //请求成功，服务器异常
                ToastWidget.newToast(msg.obj.toString(), RegisterActivity.this);
            } else if (2 == msg.what) {
                //请求失败
                ToastWidget.newToast(RegisterActivity.this.getResources().getString(R.string.net_error), RegisterActivity.this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The timer is stopped first so no further ticks are posted. Each handler's pending
        // messages are then removed before the field is cleared.
        if (mTime != null) {
            mTime.cancel();
            mTime = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (handlerForGetVerifyCode != null) {
            handlerForGetVerifyCode.removeCallbacksAndMessages(null);
            handlerForGetVerifyCode = null;
        }

        if (handlerForCheckVerifyCode != null) {
            handlerForCheckVerifyCode.removeCallbacksAndMessages(null);
            handlerForCheckVerifyCode = null;
        }

        super.onDestroy();
    }

    /**
     * 获取同意用户协议和隐私政策的spannString
     */
    public SpannableStringBuilder getProtocolString() {
        // Builds four pieces in order: the lead-in text, the clickable user-agreement title, the
        // connector and the clickable privacy-policy title. Every span covers its piece's full
        // length, so it carries over when the pieces are appended.
        SpannableString speechTitleStr = new SpannableString(" 我已阅读并同意");
        speechTitleStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),
                0, " 我已阅读并同意".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString protocolStr = new SpannableString("《用户协议》");
        // Tapping opens ProtocolActivity and passes the page address in the "url" extra. The
        // privacy-policy link below does the same with its own page.
        protocolStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterActivity.this,ProtocolActivity.class);
                intent.putExtra("url", "http://203.0.113.10/agreement/agreement_yh.html");
                startActivity(intent);
            }
        }, 0, protocolStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each link gets a color span over the same range as its ClickableSpan.
        protocolStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.backgroud_color)),
                0, protocolStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString messageStr = new SpannableString("和");
        speechTitleStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
                0, "和".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString protocolStr2 = new SpannableString("《隐私政策》");
        protocolStr2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterActivity.this,ProtocolActivity.class);
                intent.putExtra("url", "http://203.0.113.10/agreement/agreement_ys.html");
                startActivity(intent);
            }
        }, 0, protocolStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolStr2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.backgroud_color)),
                0, protocolStr2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appending SpannableStrings keeps their spans, so the returned builder holds both links
        // and all color settings for setText.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(speechTitleStr);
        builder.append(protocolStr);
        builder.append(messageStr);
        builder.append(protocolStr2);

        return builder;
    }
}
