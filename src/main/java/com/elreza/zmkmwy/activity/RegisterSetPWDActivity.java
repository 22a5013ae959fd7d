/*
 * Runs the last step of registration and of password recovery: it checks that the two password
 * fields match and are long enough, sends the new password, then logs in with it. Each server
 * reply lands in a Handler that starts the next request, so the chain goes set password, login,
 * property-manager authorities, service menu, and finally navigation. The login step copies the
 * user's profile, token, password and communities into SharedPreferences for later screens. The
 * flow value on the application picks the hints on the fields and where the user ends up.
 * onDestroy clears and nulls every handler, and each handler checks the next one for null so that
 * late replies stop the chain.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 注册 -- 设置密码
 */
public class RegisterSetPWDActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private RelativeLayout submitRl;
    private EditText pwdEt, pwdAgainEt;
    private ZMKMWYApplication mApplication;

    /**
     * mPhone comes from the "phone" extra. mPwd is set only once validation passes, and it is
     * written to preferences after a successful login.
     */
    private String mPhone, mPwd;
    private CustomDialog3 mNoticeDialog;
    private ZmkmProgressBar progressDialog;

    /**
     * Gets the login reply. what 0 carries a User in msg.obj, 1 carries a message text, and 2
     * means a network failure, which matches the other handlers here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForLogin = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // handlerForSel is nulled in onDestroy, so a login reply that arrives after the screen
            // is gone saves nothing and starts no further request.
            if (handlerForSel == null) return;

            if (msg.what == 0) {

                User user = (User) msg.obj;

                // Writes the session to preferences before anything reads it back.
                // uploadLoginRecord and pmAuth below both take the authtoken from preferences, not
                // from the User.
                SharedPreferencesUtils.setUserSharedPreferences(user, mApplication);
                SharedPreferencesUtils.setSharedPreferences(
                        "authtoken", user.getAuthtoken(), mApplication);// authtoken
                SharedPreferencesUtils.setSharedPreferences("phone", mPhone, mApplication);
                SharedPreferencesUtils.setSharedPreferences("password", mPwd, mApplication);
                SharedPreferencesUtils.setSharedPreferences(
                        "imageServer", user.getImageServer(), mApplication);// imageServer
                SharedPreferencesUtils.setSharedPreferences("photo", user.getPicurl(), mApplication);

                SharedPreferencesUtils.setSharedPreferences(
                        "issetpwdprotend",
                        String.valueOf(user.getIsHasSecurityAnswer()),
                        mApplication);

                // lastTime is stored as a formatted date-time string, not as the raw value.
                SharedPreferencesUtils.setSharedPreferences(
                        "usersafeinfo_lasttime",
                        CommonUtils.getDateTimeSecondStr(user.getLastTime()),
                        mApplication);

                // This reads back the phone written just above, so it holds the same value as
                // mPhone.
                String phone = SharedPreferencesUtils.getSharedPreferences("phone", mApplication);

                // 设置极光推送设别别名
                String jpushAlias;
                // With env 1 the alias gets an "s" prefix, so phone "123" becomes "s123". Any
                // other env uses the bare phone number.
                if (Constants.env != 0 && Constants.env == 1) {
                    jpushAlias = new StringBuilder()
                            .append("s")
                            .append(phone)
                            .toString();
                } else {
                    jpushAlias = phone;
                }
                JPushInterface.setAlias(RegisterSetPWDActivity.this, jpushAlias, null);

                // 上传登陆记录
                uploadLoginRecord();

                // 将小区id 和姓名存入手机缓存中
                LinkedList<Address> addresses = user.getAddresses();
                // Only the first address seeds "community". The loop below stores every address
                // under keys that carry an index suffix.
                if (addresses != null && addresses.size() > 0) {
                    Address address0 = addresses.get(0);
                    String communityName = SharedPreferencesUtils.getSharedPreferences("community", mApplication);
                    // An existing "community" value is kept, so logging in again does not
                    // overwrite a community already chosen on this device.
                    if (TextUtils.isEmpty(communityName)) {
                        SharedPreferencesUtils.setSharedPreferences("community", address0.getCommunityName(), mApplication);
                    }

                    // For two addresses this writes pmUuid0, pmName0, address0, communityUuid0 and
                    // then the same keys with suffix 1. Each address value is province, city and
                    // area joined by single spaces, for example "P C A".
                    for (int i = 0; i < user.getAddresses().size(); i++) {
                        SharedPreferencesUtils.setSharedPreferences(
                                "pmUuid" + i, user.getAddresses().get(i).getPmUuid(), mApplication);
                        SharedPreferencesUtils.setSharedPreferences(
                                "pmName" + i, user.getAddresses().get(i).getCommunityName(), mApplication);
                        SharedPreferencesUtils.setSharedPreferences(
                                "address" + i,
                                user.getAddresses().get(i).getProvince() + " "
                                        + user.getAddresses().get(i).getCity() + " "
                                        + user.getAddresses().get(i).getArea(),
                                mApplication);
                        SharedPreferencesUtils.setSharedPreferences(
                                "communityUuid" + i,
                                user.getAddresses().get(i).getCommunityUuid(),
                                mApplication);
                    }
                    // 默认记录顺序从0 开始
                    SharedPreferencesUtils.setSharedPreferences("sel", "0", mApplication);
                }

                // 地址集合不存在 或为空 表示没有关联小区
                if (user.getAddresses() == null) {
                    // "isIn" is "0" when the address list is null or empty. Otherwise it is "1",
                    // and "pmUuid" (no suffix) holds the first address's value.
                    SharedPreferencesUtils.setSharedPreferences("isIn", "0", mApplication);
                }
                else {
                    if (user.getAddresses().size() == 0) {
                        // 没有关联小区
                        SharedPreferencesUtils.setSharedPreferences("isIn", "0", mApplication);
                    }
                    else {
                        // 已关联小区
                        SharedPreferencesUtils.setSharedPreferences("isIn", "1", mApplication);
                        SharedPreferencesUtils.setSharedPreferences("pmUuid", user.getAddresses().get(0).getPmUuid(), mApplication);
                    }
                }

                // Asks for property-manager authorities for the first community, pmUuid0, read
                // back from preferences. When the user has no addresses, this login does not write
                // pmUuid0.
                DataUtils.pmAuth(
                        SharedPreferencesUtils.getSharedPreferences("pmUuid0", mApplication),
                        SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication),
                        handlerForSel);
            }
            else if (1 == msg.what) {
                // what 1 shows the text the request placed in msg.obj.
                ToastWidget.newToast(msg.obj.toString(), RegisterSetPWDActivity.this);
            }
            else if (2 == msg.what) {
                ToastWidget.newToast(
                        getResources().getString(R.string.net_error), RegisterSetPWDActivity.this);
            }
        }
    };

    /**
     * 设置密码handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSetPWD = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Stops when onDestroy has already cleared the login handler.
            if (handlerForLogin == null) return;
            // After the password is saved, the new password is used to log in, so the login chain
            // above goes on to fill the session.
            if (msg.what == 0) {
                // 设置成功后用新密码登录
                DataUtils.login(mPhone, pwdEt.getText().toString(), handlerForLogin);
            }
            else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(), RegisterSetPWDActivity.this);
            }
            else if (2 == msg.what) {
                ToastWidget.newToast(
                        getResources().getString(R.string.net_error), RegisterSetPWDActivity.this);
            }
        }
    };

    /**
     * Gets the login-record upload result. Every outcome is ignored, so the upload never holds up
     * navigation.
     */
    public Handler uploadHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (msg.what == 0) {}
            else if (1 == msg.what) {}
            else if (2 == msg.what) {}
        }
    };

    /**
     * 获得用户权限handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSel = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Stops when onDestroy has cleared the next handler. Otherwise the service-menu
            // request is always made, whether the authority lookup worked or failed.
            if (mSeviceHandler == null) return;

            // On success the LinkedList of authorities is stored with setMenuSharedPrefernces.
            if (msg.what == 0) {// 成功
                SharedPreferencesUtils.setMenuSharedPrefernces(
                        (LinkedList) msg.obj, mApplication);
            }
            else if (1 == msg.what) {
            }
            else if (2 == msg.what) {
            }

            // 获取服务菜单权限
            getHasGotMenuListRequest();
        }
    };

    /**
     * 获取服务控制权限的handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mSeviceHandler = new Handler() {
        // Stores the service menu only on success, then always passes control to handler2 so the
        // user is never stuck on this screen.
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 0) {
                SharedPreferencesUtils.setServiceMenuSharedPrefernces(
                        (LinkedList) msg.obj, mApplication);
            }
            else if (1 == msg.what) {}
            else if (2 == msg.what) {}

            if (handler2 != null) {
                handler2.sendEmptyMessage(0);
            }
        };
    };

    /**
     * Final step of the chain. Only the "forgetPWD" and "register" flows show a toast and leave
     * the screen; any other flow value just dismisses the progress dialog.
     */
    private Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // It may already be hidden by handlerForLogin; the isShowing check makes the second
            // dismiss harmless.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if ("forgetPWD".equals(mApplication.flow)) {
                ToastWidget.newToast(
                        getResources().getString(R.string.forget_pwd_success),
                        RegisterSetPWDActivity.this);
                startActivity(new Intent(RegisterSetPWDActivity.this, LoginActivity.class));
                finish();
            } else if ("register".equals(mApplication.flow)) {
                ToastWidget.newToast(
                        getResources().getString(R.string.register_success),
                        RegisterSetPWDActivity.this);
                startActivity(new Intent(RegisterSetPWDActivity.this, MainActivity.class));
                finish();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        // The phone number comes from the previous screen. It is used for login, the push alias
        // and the stored "phone" key.
        mPhone = getIntent().getStringExtra("phone");
        mApplication = (ZMKMWYApplication) getApplication();
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(R.string.set_pwd);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
        submitRl.setOnClickListener(this);

        pwdEt = (EditText) findViewById(R.id.et_pwd);
        pwdAgainEt = (EditText) findViewById(R.id.et_pwd_again);

        // The same layout serves both flows; only the hint strings change.
        if ("forgetPWD".equals(mApplication.flow)) {
            pwdEt.setHint(R.string.enter_new_pwd);
            pwdAgainEt.setHint(R.string.enter_new_pwd_again);
        } else if ("register".equals(mApplication.flow)) {
            pwdEt.setHint(R.string.enter_pwd);
            pwdAgainEt.setHint(R.string.enter_pwd_again);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.rl_submit:
                String pwd = pwdEt.getText().toString();
                String pwdAgain = pwdAgainEt.getText().toString();
                // The checks run in order and stop at the first failure: empty password, fewer
                // than 6 characters (so "12345" fails and "123456" passes), empty confirmation,
                // then a mismatch.
                if (TextUtils.isEmpty(pwd)) {
                    ToastWidget.newToast(
                            getResources().getString(R.string.pwd_empty),
                            RegisterSetPWDActivity.this);
                    return;
                } else if (pwd.length() < 6) {
                    ToastWidget.newToast(
                            getResources().getString(R.string.pwd_error),
                            RegisterSetPWDActivity.this);
                    return;
                } else if (TextUtils.isEmpty(pwdAgain)) {
                    ToastWidget.newToast(
                            getResources().getString(R.string.pwd_again_empty),
                            RegisterSetPWDActivity.this);
                    return;
                } else if (!pwd.equals(pwdAgain)) {
                    ToastWidget.newToast(
                            getResources().getString(R.string.pwd_again_error),
                            RegisterSetPWDActivity.this);
                    return;
                }

                // The progress dialog stays up across the whole request chain and is dismissed in
                // handlerForLogin, handlerForSetPWD or handler2.
                progressDialog = ZmkmProgressBar.getInstance(RegisterSetPWDActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();

                mPwd = pwd;
                // The token that authorizes setting the password comes from the intent extra, not
                // from preferences; the stored token is written only after login.
                String authtoken = getIntent().getStringExtra("authtoken");
                DataUtils.setPassword(authtoken, pwd, handlerForSetPWD, mApplication);

                break;

            default:
                break;
        }
    }

    /**
     * Shows a one-button dialog whose confirm button closes it, opens LoginActivity and finishes
     * this screen.
     */
    @SuppressLint("RtlHardcoded")
    private void showRegisterTips () {
        mNoticeDialog = new CustomDialog3(RegisterSetPWDActivity.this, 1);
        mNoticeDialog.setConfirmText(getResources().getString(R.string.know));
        mNoticeDialog.setTipMsg(getResources().getString(R.string.register_tips));
        mNoticeDialog.setComfirmBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNoticeDialog.dismiss();
                startActivity(new Intent(RegisterSetPWDActivity.this, LoginActivity.class));
                finish();
            }
        });
        mNoticeDialog.show();
    }

    /**
     * 上传登陆记录
     */
    private void uploadLoginRecord() {
        String authtoken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        String phone = SharedPreferencesUtils.getSharedPreferences("phone", mApplication);
        // Sends the stored token and phone with this device's id and name. The reply goes to
        // uploadHandler, which ignores it.
        DataUtils.uploadLoginRecord(
                mApplication,
                authtoken,
                phone,
                CommonUtils.getDeviceId(mApplication),
                0, CommonUtils.getDeviceName(mApplication),
                uploadHandler);
    }

    /**
     * 获取服务菜单权限，完成后跳转
     */
    private void getHasGotMenuListRequest() {

        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication);

        // 获得服务权限信息
        HashMap<String, String> params = new HashMap<String, String>();
        // The stored authtoken is passed under the "Authorization" key in the request parameters.
        params.put("Authorization", authToken);
        // The reply is parsed as a LinkedList of MenuAuthorities and delivered to mSeviceHandler.
        HttpUtils.HttpGetRequest_Asyn(
                mApplication,
                "pmmenu/community",
                params,
                mSeviceHandler,
                new TypeToken<LinkedList<MenuAuthorities>>() {
                }.getType());
    }

    @Override
    protected void onDestroy() {
        // Each handler is emptied of pending messages and then nulled. The null checks at the top
        // of the handlers rely on this to stop the chain after the Activity is gone.
        if (mSeviceHandler != null) {
            mSeviceHandler.removeCallbacksAndMessages(null);
            mSeviceHandler = null;
        }

        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
            uploadHandler = null;
        }

        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }

        if (handlerForSel != null) {
            handlerForSel.removeCallbacksAndMessages(null);
            handlerForSel = null;
        }

        if (handlerForLogin != null) {
            handlerForLogin.removeCallbacksAndMessages(null);
            handlerForLogin = null;
        }

        if (handlerForSetPWD != null) {
            handlerForSetPWD.removeCallbacksAndMessages(null);
            handlerForSetPWD = null;
        }

        super.onDestroy();
    }
}
