/*
 * Drives phone-and-password sign-in. The login button checks the input, shows a progress bar and
 * calls DataUtils.login, and the reply then passes through a chain of handlers. handlerForLogin
 * saves the user, token and address data to shared preferences and sends the authority request,
 * whose reply reaches handlerForSel. handlerForSel stores the menu and fires the pmmenu/community
 * request, answered by mSeviceHandler, which finally signals handler2 to open MainActivity and
 * finish. The application's flow string, read in onCreate and onResume, decides whether the saved
 * phone and avatar are prefilled, and onDestroy nulls the handlers so the forwarding handlers stop
 * early.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText phoneEt;
    private EditText passwordEt;
    private RelativeLayout loginBtnRl;
    private ImageView headIv;
    private TextView registerTv;
    private TextView forgetPWDTv;
    private TextView FrozenTv;
    private TextView phoneTv;
    /**
     * Lock or freeze time taken from the launching intent's "lastime" extra; it is formatted into
     * the type-0 lock dialog and is 0 when the extra is absent.
     */
    private long lastime;

    private String devicename;
    /**
     * Read from the "type" extra. Only 0 and 1 raise the lock dialog, so the default 3 shows none.
     */
    private int dialogtype = 3;

    // 手机号右侧清除按钮
    private ImageView mPhoneClearImg;
    // 密码右侧清除按钮
    private ImageView mPwdClearImg;

    /**
     * Created on each login tap that passes validation, and closed by handler2 or by the failure
     * branches of handlerForLogin.
     */
    private ZmkmProgressBar progressDialog;

    /**
     * Holds the shared flow string that onCreate, onResume and onClick read and write.
     */
    private ZMKMWYApplication mApplication;

    TextView protocolTv;

    /**
     * 获取自定义左侧菜单权限
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSel = new Handler() {
        // Receives the DataUtils.pmAuth reply. On what 0 the menu list is saved, and other results
        // are ignored. In every case getHasGotMenuListRequest runs next, so a failed authority
        // request still lets login continue. The handler returns early once onDestroy has nulled
        // mSeviceHandler, the handler that would receive the next reply.
        public void handleMessage(Message msg) {
            if (mSeviceHandler == null) return;
            LinkedList<MenuAuthorities> resultList = null;

            if (0 == msg.what) {
                resultList = (LinkedList<MenuAuthorities>) msg.obj;
                SharedPreferencesUtils.setMenuSharedPrefernces(resultList,
                        LoginActivity.this);
            } else if (1 == msg.what) {
            } else {
            }
            getHasGotMenuListRequest();
        }
    };
    /**
     * 跳转到主界面
     * */
    private Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Last step of the chain, triggered only by mSeviceHandler; the message content is not
            // read.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastWidget.newToast(getResources().getString(R.string.login_success),
                    LoginActivity.this);
            Intent intent = new Intent(LoginActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * 成功获取到数据
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops when onDestroy has nulled handlerForSel, the handler that the pmAuth request
            // below reports to.
            if (handlerForSel == null) return;
            User result = null;
            // what 0 carries the parsed User, 1 carries a server message shown as a toast, and 2
            // means a network failure; any other value does nothing.
            if (0 == msg.what) {
                result = (User) msg.obj;
                SharedPreferencesUtils.setUserSharedPreferences(result, LoginActivity.this);
                SharedPreferencesUtils.setSharedPreferences("authtoken", result.getAuthtoken(), LoginActivity.this);
                // Phone and password are saved from the input fields, not from the reply.
                SharedPreferencesUtils.setSharedPreferences("phone", phoneEt.getText().toString(), LoginActivity.this);
                SharedPreferencesUtils.setSharedPreferences("password", passwordEt.getText().toString(), LoginActivity.this);
                SharedPreferencesUtils.setSharedPreferences("imageServer", result.getImageServer(), LoginActivity.this);//图片服务器地址
                SharedPreferencesUtils.setSharedPreferences("photo", result.getPicurl(), LoginActivity.this);
                SharedPreferencesUtils.setSharedPreferences("issetpwdprotend", String.valueOf(result.getIsHasSecurityAnswer()), LoginActivity.this);
                SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime", CommonUtils.getDateTimeSecondStr(result.getLastTime()), LoginActivity.this);

                String phone = SharedPreferencesUtils.getSharedPreferences("phone", LoginActivity.this);
                String aliasForPhone = phone;

                // With env 1 the push alias is the phone with a leading "s"; every other env value
                // uses the bare phone.
                if (Constants.env != 0) {
                    if (Constants.env == 1) {
                        aliasForPhone = "s" + phone;
                    }
                }
                //JPush推送手机号唯一标识符
                JPushInterface.setAlias(LoginActivity.this, aliasForPhone, null);

                // The upload reads the authtoken and phone saved just above, so this call must
                // stay after those writes.
                uploadLoginRecord();
                LinkedList<Address> addresses = result.getAddresses();
                if (addresses != null && addresses.size() > 0) {
                    // The loop breaks after its first pass, so only the first address is used. Its
                    // community name is written under "community" only when that key is empty, and
                    // an existing value is left in place.
                    for (int i = 0; i < addresses.size(); i++) {
                        Address tempAddress = addresses.get(i);
                        if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("community",
                                LoginActivity.this))) {
                            SharedPreferencesUtils.setSharedPreferences("community", tempAddress.getCommunityName(),
                                    LoginActivity.this);
                        }
                        break;
                    }
                    //保存小区ID和名称,地址
                    for (int i = 0; i < result.getAddresses().size(); i++) {
                        // Writes index-suffixed keys for each address. For example, two addresses
                        // give pmUuid0, pmName0, address0 and communityUuid0, then the same four
                        // keys with 1. The address value is province, city and area joined by
                        // single spaces.
                        SharedPreferencesUtils.setSharedPreferences("pmUuid" + i, result.getAddresses().get(i).getPmUuid(), LoginActivity.this);
                        SharedPreferencesUtils.setSharedPreferences("pmName" + i, result.getAddresses().get(i).getCommunityName(), LoginActivity.this);
                        SharedPreferencesUtils.setSharedPreferences("address" + i, result.getAddresses().get(i).getProvince() + " " + result.getAddresses().get(i).getCity() + " " + result.getAddresses().get(i).getArea(), LoginActivity.this);
                        SharedPreferencesUtils.setSharedPreferences("communityUuid" + i, result.getAddresses().get(i).getCommunityUuid(), LoginActivity.this);
                    }
                    // Written only when at least one address was saved.
                    SharedPreferencesUtils.setSharedPreferences("sel", "0", LoginActivity.this);
                }
                // isIn becomes "0" for a null or empty address list; otherwise it becomes "1" and
                // the plain pmUuid key gets the first address's pmUuid.
                if (null == result.getAddresses()) {
                    SharedPreferencesUtils.setSharedPreferences("isIn", "0", LoginActivity.this);//添加是否绑定了小区
                } else if (result.getAddresses().size() == 0) {
                    SharedPreferencesUtils.setSharedPreferences("isIn", "0", LoginActivity.this);//添加是否绑定了小区
                } else {
                    SharedPreferencesUtils.setSharedPreferences("isIn", "1", LoginActivity.this);//绑定了小区
                    SharedPreferencesUtils.setSharedPreferences("pmUuid", result.getAddresses().get(0).getPmUuid(), LoginActivity.this);
                }

                // The authority request uses pmUuid0 as read back from preferences, and its reply
                // goes to handlerForSel to continue the chain. The progress bar stays open until
                // handler2 runs.
                DataUtils.pmAuth(SharedPreferencesUtils.getSharedPreferences("pmUuid0", LoginActivity.this),
                        SharedPreferencesUtils.getSharedPreferences("authtoken", LoginActivity.this), handlerForSel);
            } else if (1 == msg.what) {
                // Closing the progress bar on a server-reported failure lets the user edit the
                // fields and tap login again.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastWidget.newToast(msg.obj.toString(), LoginActivity.this);
            } else if (2 == msg.what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastWidget.newToast(getResources().getString(R.string.net_error), LoginActivity.this);
            }
        }
    };

    /**
     * Plain Handler given to the login-record upload; it has no handleMessage override, so
     * messages it receives cause no action.
     */
    public Handler uploadHandler = new Handler();
    private Handler mGetPosHandler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            List resultList = null;
            if (msg.what == 0) {
                resultList = (List) msg.obj;
            } else if (1 == msg.what) {
            } else {
            }

            if (resultList == null) {
                resultList = new ArrayList();
            }

            if ("reLogin".equals(mApplication.flow)) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
            } else if ("login".equals(mApplication.flow)) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
            }
            ToastWidget.newToast(getResources().getString(R.string.login_success), LoginActivity.this);
            finish();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mSeviceHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Answers the pmmenu/community request. On what 0 the service menu is stored through
            // the application context. handler2 is then always signalled, so a failed menu fetch
            // still completes login. Returns early once handler2 has been nulled.
            if (handler2 == null) return;
            LinkedList<MenuAuthorities> resultList = null;
            if (0 == msg.what) {
                resultList = (LinkedList<MenuAuthorities>) msg.obj;
                SharedPreferencesUtils.setServiceMenuSharedPrefernces(resultList,
                        mApplication);
            } else if (1 == msg.what) {
            } else {
            }
            handler2.sendEmptyMessage(0);
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The application object carries the flow string used below and is the context for the
        // preference reads.
        mApplication = (ZMKMWYApplication) getApplication();
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        passwordEt = (EditText) findViewById(R.id.et_password);
        mPhoneClearImg = (ImageView) findViewById(R.id.et_phone_clear_img);
        mPwdClearImg = (ImageView) findViewById(R.id.et_pwd_clear_img);
        mPhoneClearImg.setOnClickListener(this);
        mPwdClearImg.setOnClickListener(this);
        initEdtStatus();

        //try lock and frozen
        lastime = getIntent().getLongExtra("lastime", 0L);
        devicename = getIntent().getStringExtra("devicename");
        dialogtype = getIntent().getIntExtra("type", 3);
        headIv = (ImageView) findViewById(R.id.iv_head);
        // Shows the lock dialog only for types 0 and 1 from the intent.
        if (dialogtype == 1 || dialogtype == 0) {
            AccoutLockDialog(lastime, devicename, dialogtype);
        }

        // Each time this page is created, the stored user dictionary and local data are cleared
        // and all other activities are finished. The phone and avatar reads below still use
        // whatever those keys hold afterwards.
        SharedPreferencesUtils.setUserSharedPreferences(null, mApplication);//注销时将字典清空
        //需要清空用户相关的个人数据
        CommonUtils.clearLocalData(mApplication);
        CommonUtils.finishAllActivity();

        // In the reLogin flow, the saved phone is prefilled and the saved avatar is loaded.
        if ("reLogin".equals(mApplication.flow)) {
            phoneEt.setVisibility(View.VISIBLE);
            phoneEt.setText(SharedPreferencesUtils.getSharedPreferences("phone", mApplication));
            phoneEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The avatar is shown only while the field holds exactly the saved
                    // 11-character phone. Any other text, such as one digit removed, blanks the
                    // image.
                    if (phoneEt.getText().length() == 11 && phoneEt.getText().toString().equals(SharedPreferencesUtils.getSharedPreferences("phone", mApplication))) {
                        Glide.with(LoginActivity.this).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mApplication) + SharedPreferencesUtils.getSharedPreferences("photo", mApplication)).centerCrop().transform(new GlideCircleTransform(LoginActivity.this)).error(R.drawable.default_head).into(headIv);

                    } else {
                        headIv.setImageBitmap(null);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The initial avatar URL is imageServer and photo concatenated; default_head is shown
            // if the load fails.
            Glide.with(this).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mApplication) + SharedPreferencesUtils.getSharedPreferences("photo", mApplication)).centerCrop().transform(new GlideCircleTransform(this)).error(R.drawable.default_head).into(headIv);
        } else if ("login".equals(mApplication.flow)) {

            // In the login flow, prefilling happens only when a phone is stored; otherwise phoneTv
            // is hidden and the empty field is shown.
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("phone", mApplication))) {

                phoneEt.setVisibility(View.VISIBLE);
                phoneEt.setText(SharedPreferencesUtils.getSharedPreferences("phone", mApplication));

                phoneEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Same avatar rule as the reLogin watcher above.
                        if (phoneEt.getText().length() == 11 && phoneEt.getText().toString().equals(SharedPreferencesUtils.getSharedPreferences("phone", mApplication))) {
                            Glide.with(LoginActivity.this).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mApplication) + SharedPreferencesUtils.getSharedPreferences("photo", mApplication)).centerCrop().transform(new GlideCircleTransform(LoginActivity.this)).error(R.drawable.default_head).into(headIv);
                        } else {
                            headIv.setImageBitmap(null);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                Glide.with(this).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mApplication) + SharedPreferencesUtils.getSharedPreferences("photo", mApplication)).centerCrop().transform(new GlideCircleTransform(this)).error(R.drawable.default_head).into(headIv);

            } else {
                phoneTv.setVisibility(View.GONE);
                phoneEt.setVisibility(View.VISIBLE);

            }
        }

        loginBtnRl = (RelativeLayout) findViewById(R.id.rl_login_btn);
        loginBtnRl.setOnClickListener(this);
        registerTv = (TextView) findViewById(R.id.tv_register);
        registerTv.setOnClickListener(this);
        forgetPWDTv = (TextView) findViewById(R.id.tv_forget_pwd);
        forgetPWDTv.setOnClickListener(this);
        FrozenTv = (TextView) findViewById(R.id.tv_frozen);
        FrozenTv.setOnClickListener(this);

        protocolTv = (TextView) findViewById(R.id.protocol_tv);
        // LinkMovementMethod is needed for the ClickableSpans in the protocol text to receive
        // taps.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());

        protocolTv.setText(getProtocolString());
    }

    @Override
    protected void onResume() {
        //登录页面跳转到首页,需要清除手势密码流程标记
        if ("gesture" == mApplication.flow) {
            finish();
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
        // Any flow other than the reLogin instance is reset to "login". A "register" or
        // "forgetPWD" value set in onClick is therefore replaced when the user returns here.
        if ("reLogin" != mApplication.flow) {
            mApplication.flow = "login";
        }

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_phone_clear_img:// 点击清除手机号按钮
                phoneEt.setText("");
                // Hides the icon at once; the text watcher would also hide it when the text
                // becomes empty.
                mPhoneClearImg.setVisibility(View.GONE);
                break;
            case R.id.et_pwd_clear_img:// 点击清除密码按钮
                passwordEt.setText("");
                mPwdClearImg.setVisibility(View.GONE);
                break;
            case R.id.rl_login_btn:// 点击登录按钮
                String phone = phoneEt.getText().toString();
                String password = passwordEt.getText().toString();
                // Checks run in order: empty phone, then a length other than 11 (for example 10
                // characters gives phone_error), then empty password. Each failure shows a toast
                // and stops before any network call.
                if (TextUtils.isEmpty(phone)) {
                    ToastWidget.newToast(getResources().getString(R.string.phone_empty), LoginActivity.this);
                    break;
                }
                if (phone.length() != 11) {
                    ToastWidget.newToast(getResources().getString(R.string.phone_error), LoginActivity.this);
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastWidget.newToast(getResources().getString(R.string.password_empty), LoginActivity.this);
                    break;
                }

                // The progress bar is shown before the request and closed later by handler2 or by
                // a failure branch of handlerForLogin.
                progressDialog = ZmkmProgressBar.getInstance(LoginActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                DataUtils.login(phone, password, handlerForLogin);
                break;
            case R.id.tv_register:
                Intent intentRegisteredRegister = new Intent(LoginActivity.this, RegisterActivity.class);
                // Register and forgot-password both open RegisterActivity; the flow value and
                // verifycode_type "0" or "1" tell the two apart.
                mApplication.flow = "register";
                intentRegisteredRegister.putExtra("verifycode_type", "0");
                startActivity(intentRegisteredRegister);
                break;
            case R.id.tv_forget_pwd:
                Intent intentRegisteredForgetPWD = new Intent(LoginActivity.this, RegisterActivity.class);
                mApplication.flow = "forgetPWD";
                intentRegisteredForgetPWD.putExtra("verifycode_type", "1");
                startActivity(intentRegisteredForgetPWD);
                break;
            case R.id.tv_frozen:
                startActivity(new Intent(this, AccountVericationActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 登陸記錄上傳
     */
    private void uploadLoginRecord() {
        // Token and phone are read from preferences, so this call only has data after
        // handlerForLogin has saved them. Device id, the constant 0 and device name are sent, and
        // results go to uploadHandler.
        DataUtils.uploadLoginRecord(LoginActivity.this, SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication),
                SharedPreferencesUtils.getSharedPreferences("phone", mApplication),
                CommonUtils.getDeviceId(mApplication), 0, CommonUtils.getDeviceName(mApplication), uploadHandler);
    }

    /**
     * 账号锁定/冻结
     *
     * @param lasttime      //锁定/冻结时间
     * @param devicename    //设备名称
     * @param dialogtype    //弹窗类型
     */
    private void AccoutLockDialog(long lasttime, String devicename, int dialogtype) {
        // Type 0 formats the lock time and device name into accoutlock_tips, and type 1 uses the
        // fixed accountlock_tips text. Other types leave the message unset. The confirm button
        // only dismisses the dialog.
        final CustomDialog3 customDialog = new CustomDialog3(this, 1);
        customDialog.setConfirmText(getResources().getString(R.string.comfirm));
        if (dialogtype == 0)
            customDialog.setTipMsg(String.format(getResources().getString(R.string.accoutlock_tips), CommonUtils.getDateTimeSecondStr(lasttime), devicename));
        else if (dialogtype == 1)
            customDialog.setTipMsg(getResources().getString(R.string.accountlock_tips));
        customDialog.setComfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * 初始化输入框状态
     */
    private void initEdtStatus() {
        // 手机号输入框焦点监听器
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On a focus change, the clear icon is visible only when the field is focused and
                // not empty.
                if (!hasFocus) {
                    mPhoneClearImg.setVisibility(View.GONE);
                } else if (phoneEt.getText().length() > 0) {
                    mPhoneClearImg.setVisibility(View.VISIBLE);
                } else {
                    mPhoneClearImg.setVisibility(View.GONE);
                }
            }
        });
        // 密码输入框焦点监听器
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mPwdClearImg.setVisibility(View.GONE);
                } else if (passwordEt.getText().length() > 0) {
                    mPwdClearImg.setVisibility(View.VISIBLE);
                } else {
                    mPwdClearImg.setVisibility(View.GONE);
                }
            }
        });
        // 手机号输入框
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text watcher toggles the icon on content alone, so typing shows it even
                // before a focus change has run.
                if (phoneEt.getText().length() > 0) {
                    mPhoneClearImg.setVisibility(View.VISIBLE);
                } else {
                    mPhoneClearImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 密码输入框
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same content rule for the password clear icon.
                if (passwordEt.getText().length() > 0) {
                    mPwdClearImg.setVisibility(View.VISIBLE);
                } else {
                    mPwdClearImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getHasGotMenuListRequest() {
        // The token is sent unchanged as the Authorization header. The TypeToken makes the reply
        // parse into a LinkedList of MenuAuthorities, which reaches mSeviceHandler.
        String authtoken = SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication);
        Type type = new TypeToken<LinkedList<MenuAuthorities>>() {
        }.getType();
        HashMap<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Authorization", authtoken);
        HttpUtils.HttpGetRequest_Asyn(LoginActivity.this, "pmmenu/community",
                headersMap, mSeviceHandler, type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each handler's pending messages are removed before the field is nulled. The null checks
        // at the top of the forwarding handlers read these fields to stop the chain.
        if (null != mSeviceHandler) {
            mSeviceHandler.removeCallbacksAndMessages(null);
            mSeviceHandler = null;
        }
        if (null != mGetPosHandler) {
            mGetPosHandler.removeCallbacksAndMessages(null);
            mGetPosHandler = null;
        }
        if (null != handler2) {
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }
        if (null != handlerForSel) {
            handlerForSel.removeCallbacksAndMessages(null);
            handlerForSel = null;
        }
        if (null != handlerForLogin) {
            handlerForLogin.removeCallbacksAndMessages(null);
            handlerForLogin = null;
        }
    }

    /**
     * Builds the agreement line from four pieces appended in order: the black lead text, the
     * user-agreement link, the joining character and the privacy link. Each span covers its own
     * piece's full length with exclusive bounds, so it stays on that piece after appending.
     */
    public SpannableStringBuilder getProtocolString() {
        SpannableString tempShangpuProtocol = new SpannableString(" 我已阅读并同意");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
        tempShangpuProtocol.setSpan(colorSpan, 0, tempShangpuProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString tempUserProtocol = new SpannableString("《用户协议》");
        tempUserProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both links open ProtocolActivity with a page address in the "url" extra; only
                // that address differs between them.
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
                intent.putExtra("url", "http://203.0.113.10/agreement/agreement_yh.html");
                startActivity(intent);
            }
        }, 0, tempUserProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colours the user-agreement link with backgroud_color; the privacy link below gets the
        // same colour.
        tempUserProtocol.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.backgroud_color)), 0, tempUserProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString tempJoin = new SpannableString("和");
        ForegroundColorSpan colorSpan_3 = new ForegroundColorSpan(getResources().getColor(R.color.white));
        tempShangpuProtocol.setSpan(colorSpan_3, 0, tempJoin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString tempPrivatePolicy = new SpannableString("《隐私政策》");
        tempPrivatePolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
                intent.putExtra("url", "http://203.0.113.10/agreement/agreement_ys.html");
                startActivity(intent);
            }
        }, 0, tempPrivatePolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempPrivatePolicy.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.backgroud_color)), 0, tempPrivatePolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Append order fixes the displayed order of the four pieces.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(tempShangpuProtocol);
        spannableStringBuilder.append(tempUserProtocol);
        spannableStringBuilder.append(tempJoin);
        spannableStringBuilder.append(tempPrivatePolicy);
        return spannableStringBuilder;
    }
}
