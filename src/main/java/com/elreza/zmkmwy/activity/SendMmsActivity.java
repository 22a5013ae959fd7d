/*
 * Verification step before ResetPwdActivity. On opening, it sends an SMS code to the "phone"
 * extra, shows the number masked, and locks the resend button through a 60-second countdown.
 * "Next" checks the typed code with the server, and a correct code opens ResetPwdActivity with it
 * in the "verify" extra and closes this screen. A Timer ticks once a second off the main thread,
 * decrementing the shared `time` field and posting to refreshHandler. refreshHandler updates the
 * button text and, at zero, re-enables the button, resets `time` and cancels the timer.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.UserSafeInfo;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.util.Timer;
import java.util.TimerTask;

public class SendMmsActivity extends BaseActivity implements View.OnClickListener {

    private TextView rightTxt, middleTxt, sendmmstitleTxt;
    private ImageView backImg;
    private EditText validateEdt;
    private Button resendBtn;
    private String phone;
    private Timer timer;

    /**
     * On what 0 with non-null UserSafeInfo, saves the lock flag, last device, uuid and formatted
     * last time under "usersafeinfo_" keys, then opens ResetPwdActivity without extras. what 1 and
     * 2 are ignored.
     */
    private Handler handlerForValidatecode = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                UserSafeInfo userSafeInfo = (UserSafeInfo)msg.obj;
                if(userSafeInfo!=null){
                    //将账号安全信息保存到本地
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked", String.valueOf(userSafeInfo.getIsLocked()), SendMmsActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lastdevice", userSafeInfo.getLastDevice(), SendMmsActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", userSafeInfo.getUuid(), SendMmsActivity.this);

                    String dateTimeStr = CommonUtils.getDateTimeSecondStr(userSafeInfo.getLastTime());
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime", dateTimeStr, SendMmsActivity.this);

                    //跳到ResetPwdActivity
                    startActivity(new Intent(SendMmsActivity.this, ResetPwdActivity.class));
                }
            }else if(1==msg.what){

            }else if(2==msg.what){

            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler handlerForGetVerifyCode = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries a server message shown as is; what 2 shows the network error string.
            if(msg.what==0){
                ToastWidget.newToast(SendMmsActivity.this.getResources().getString(R.string.get_verify_code_success), SendMmsActivity.this); //获取验证码成功
            }else if(1==msg.what){
                ToastWidget.newToast(msg.obj.toString(), SendMmsActivity.this);
            }else if(2==msg.what){
                ToastWidget.newToast(SendMmsActivity.this.getResources().getString(R.string.net_error), SendMmsActivity.this);
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler handlerForCheckVerifyCode = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                // The code is read from the field when the reply arrives, not when the request was
                // sent, so an edit made in between is what gets passed on.
                final String verifyCode = validateEdt.getEditableText().toString();
                String isSuccess = (String)msg.obj;
                // Only this exact reply string counts as a wrong code; any other string with what
                // 0 is treated as success.
                if("验证码错误".equals(isSuccess)){
                    //验证码错误
                    ToastWidget.newToast(isSuccess, SendMmsActivity.this);
                }else{
                    //验证码验证成功
                    //跳到ResetPwdActivity
                    Intent intent = new Intent(SendMmsActivity.this, ResetPwdActivity.class);
                    intent.putExtra("verify", verifyCode);
                    startActivity(intent);

                    SendMmsActivity.this.finish();
                }
            }else if(1==msg.what){
                ToastWidget.newToast(msg.obj.toString(), SendMmsActivity.this);
            }else if(2==msg.what){
                ToastWidget.newToast(SendMmsActivity.this.getResources().getString(R.string.net_error), SendMmsActivity.this);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();

        // Requests the first code as soon as the screen opens, which also starts the countdown.
        sendverifycode();
    }


    private void initView() {
        setContentView(R.layout.activity_sendmms);

        phone = getIntent().getStringExtra("phone");

        View headerView = findViewById(R.id.header_layout);

        backImg = (ImageView)headerView.findViewById(R.id.iv_left);
        middleTxt = (TextView)headerView.findViewById(R.id.tv_middle);
        rightTxt = (TextView)headerView.findViewById(R.id.tv_right);

        backImg.setVisibility(View.VISIBLE);
        middleTxt.setVisibility(View.VISIBLE);
        rightTxt.setVisibility(View.VISIBLE);

        backImg.setImageResource(R.drawable.fh);
        middleTxt.setText(getResources().getString(R.string.sendmms_validatecode_title));
        middleTxt.setTextColor(getResources().getColor(R.color.gray1));
        rightTxt.setText(getResources().getString(R.string.next));    //下一步
        rightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));

        validateEdt = (EditText)findViewById(R.id.sendmms_validatecode_edt);

        // The tip text gets the masked number from getStarString.
        String tips = String.format(getResources().getString(R.string.sendmms_tips), getStarString(phone));
        sendmmstitleTxt = (TextView)findViewById(R.id.sendmms_title_txt);
        sendmmstitleTxt.setText(tips);

        resendBtn = (Button)findViewById(R.id.sendmms_resendvalidatecode_btn);

    }

    private void sendverifycode(){
        // The button stays disabled and grey until refreshHandler sees the countdown reach zero.
        resendBtn.setEnabled(false);
        resendBtn.setBackgroundResource(R.drawable.button2);
        resendBtn.setTextColor(getResources().getColor(R.color.gray1));

        //获取短信验证码
        DataUtils.getVerifyCode(SendMmsActivity.this, phone, 2, handlerForGetVerifyCode);

        if(timer==null){
            timer = new Timer();
        }
        // The first tick comes after one second, then one per second. The task runs on the Timer
        // thread, so it only changes `time` and posts; button changes happen in refreshHandler on
        // the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time--;
                Message msg = Message.obtain();
                msg.what = 1;
                refreshHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Seconds left in the countdown. For example, the first tick shows "59秒后重发", and the sixtieth
     * tick reaches 0 and re-enables the button.
     */
    private int time = 60;
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (time <= 0) {
                        resendBtn.setEnabled(true);
                        resendBtn.setBackgroundResource(R.drawable.bg_background);
                        resendBtn.setTextColor(SendMmsActivity.this.getResources().getColor(R.color.white));
                        resendBtn.setText(SendMmsActivity.this.getResources().getString(R.string.sendmms_resendvalidatecode_txt));
                        // Reset so the next countdown starts again from 60.
                        time = 60;

                        // A cancelled Timer accepts no new tasks, which is why the resend branch
                        // creates a fresh one.
                        timer.cancel();
                    } else {
                        resendBtn.setText(String.valueOf(time) + "秒后重发");
                    }
                    break;
            }
        }
    };

    private void initEvent() {
        backImg.setOnClickListener(this);
        rightTxt.setOnClickListener(this);
        resendBtn.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so no more messages are posted after the screen is gone.
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_left:          //返回
                finish();
                break;
            case R.id.tv_right:         //下一步
                //检测验证码
                String verifyCode = validateEdt.getEditableText().toString();
                // An empty code shows a tip without contacting the server.
                if(TextUtils.isEmpty(verifyCode)){
                    ToastWidget.newToast(getResources().getString(R.string.sendmms_error_tips), SendMmsActivity.this);
                }else{
                    DataUtils.checkVerifyCode(SendMmsActivity.this, phone, verifyCode, 1, handlerForCheckVerifyCode);
                }

                break;
            case R.id.sendmms_resendvalidatecode_btn:   //重发
                resendBtn.setEnabled(false);
                resendBtn.setBackgroundResource(R.drawable.button2);
                resendBtn.setTextColor(getResources().getColor(R.color.gray1));

                DataUtils.getVerifyCode(SendMmsActivity.this, phone, 2, handlerForGetVerifyCode);

                // Because the timer is cancelled when the countdown ends, a new Timer is made
                // whenever one already exists.
                if(timer!=null){
                    timer = new Timer();
                }
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        time--;
                        Message msg = Message.obtain();
                        msg.what = 1;
                        refreshHandler.sendMessage(msg);
                    }
                }, 1000, 1000);
                break;
        }
    }

    /**
     * Replaces four middle characters with stars. An 11-character number keeps the first 3 and
     * last 4, so "12345678901" becomes "123****8901". A 12-character number keeps the first 4 and
     * last 4, and any other length gives an empty string.
     */
    private String getStarString(String phone){
        String phoneStr = "";
        if(phone.length()==11){
            phoneStr = phone.substring(0, 3)+"****"+phone.substring(7);
        }else if(phone.length()==12){
            phoneStr = phone.substring(0, 4)+"****"+phone.substring(8);
        }

        return phoneStr;
    }

}
