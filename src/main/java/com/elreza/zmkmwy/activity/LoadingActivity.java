/*
 * Gates app startup. It first requires acceptance of a protocol dialog, remembered in preferences,
 * and then requests any missing runtime permissions. Next it asks the server for the published
 * version and may offer an update. With a stored auth token it logs in again with the saved phone
 * and password; otherwise it goes to LoginActivity. A successful login stores user and address
 * data, then chains handlerForSel, mSeviceHandler and handler2 by message before opening
 * MainActivity or LoginActivity. Several handlers return early once onDestroy has nulled
 * handlerForLogin, so replies that arrive after destruction are dropped.
 */
package com.elreza.zmkmwy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.Update;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.model.UserSafeInfo;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.OtherHelper;
import com.elreza.zmkmwy.utils.ProtocolCallback;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ProtocolDialog;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LoadingActivity extends BaseActivity {

    private ZmkmProgressBar progressDialog;
    private ZMKMWYApplication mApplication;//应用实例
    private CustomDialog3 updateDialog;
    /**
     * The four community uuids come from intent extras "a", "d", "e" and "f" in initData.
     * chooseCommunity and handler2 test them in that order, and the first non-empty one wins.
     */
    private String mCommunityUuidFromRecord;
    private String mCommunityUuidFromMessage;
    private String mCommunityUuidFromLivingCondition;
    private String mCommunityUuidFromWarn;


    /**
     * On API 23 and above each entry is checked separately, and any entry not yet granted is
     * queued in mRequestPermission for one combined request.
     */
    private String[] permissonArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,//SD 卡写入数据权限
            Manifest.permission.ACCESS_COARSE_LOCATION,//定位权限
            Manifest.permission.READ_PHONE_STATE , //读取手机信息权限
            Manifest.permission.CAMERA//照相权限
    };

    /**
     * onRequestPermissionsResult acts only on this code; results for other request codes are
     * ignored there.
     */
    private int PERMISSION_REQ = 10000;//权限请求码

    /**
     * requiresPermission fills this list, and granted results shrink it. Startup continues only
     * once it is empty.
     */
    private List<String> mRequestPermission = new ArrayList<>();//没有通过的权限数组


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        mApplication = (ZMKMWYApplication) getApplication();
        // Nothing else in the startup chain runs until the protocol check passes, either from a
        // stored agreement or from the dialog.
        initProtocol();
    }

    private void initData() {
        // Each extra is null when the activity was not launched with it; TextUtils.isEmpty treats
        // null and "" alike in later checks.
        mCommunityUuidFromRecord = getIntent().getStringExtra("a");
        mCommunityUuidFromMessage = getIntent().getStringExtra("d");
        mCommunityUuidFromLivingCondition = getIntent().getStringExtra("e");
        mCommunityUuidFromWarn = getIntent().getStringExtra("f");

        mApplication = (ZMKMWYApplication) getApplication();
        // The version check sends the stored token, even if it is empty. mHandlerForUpdate
        // receives the reply and either shows the update prompt or continues to login.
        DataUtils.publicUpdate(SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication), mHandlerForUpdate);
    }

    /**
     * 请求存储、定位、获取手机信息、相机等权限
     */
    private void requiresPermission() {
        // Below API 23 permissions are granted at install time, so startup goes straight to
        // initData.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String str : permissonArray) {
                // Checking with this process's own pid and uid reports this app's grant state for
                // the permission.
                int hasPermission = checkPermission(str, android.os.Process.myPid(), android.os.Process.myUid());
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    mRequestPermission.add(str);
                }
            }
            // Permissions still missing are requested in one call. The outcome arrives in
            // onRequestPermissionsResult, which then calls initData or finishes.
            if (!mRequestPermission.isEmpty()) {
                String[] permission = new String[mRequestPermission.size()];
                mRequestPermission.toArray(permission);
                requestPermissions(permission, PERMISSION_REQ);
            } else {
                initData();
            }
        } else {
            initData();
        }

    }

    /**
     * 检查更新的提示框
     *
     * @param downloadUrl
     * @param version
     */
    private void showUpdateDialog(final String downloadUrl, String version) {
        updateDialog = new CustomDialog3(this, 2);
        updateDialog.setTitle("升级提示");

        String str = "版本更新至：" + version + "\n";
        updateDialog.setTipMsg(str);
        updateDialog.setOKText("现在升级");
        updateDialog.setCancleText("暂不升级");
        // Touching outside does not close the dialog, so the user must choose one of the two
        // buttons to move on.
        updateDialog.setCanceledOnTouchOutside(false);

        updateDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This writes the same preference key that onResume checks and onDestroy clears.
                // Returning here after the download page therefore continues into login instead of
                // stalling.
                SharedPreferencesUtils.setSharedPreferences("", "1", mApplication);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The download URL is opened with ACTION_VIEW, so whichever installed app handles
                // that URL takes over.
                intent.setData(Uri.parse(downloadUrl));
                startActivity(intent);
                updateDialog.dismiss();
            }
        });


        updateDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // Declining the update takes the same path as having no update: with a stored
                // token the app logs in again with the saved phone and password, otherwise
                // handler1 opens the login screen.
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication))) {
                    progressDialog = ZmkmProgressBar.getInstance(LoadingActivity.this);
                    progressDialog.setMessage("加载中");
                    progressDialog.setSpinnerType((0));
                    progressDialog.show();
                    DataUtils.login(
                            SharedPreferencesUtils
                                    .getSharedPreferences(
                                            "phone", mApplication),
                            SharedPreferencesUtils
                                    .getSharedPreferences(
                                            "password", mApplication),
                            handlerForLogin
                    );
                } else {
                    handler1.sendEmptyMessage(0);
                }
            }
        });
        updateDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on a normal start. It acts only when the update button has written
        // its flag, and then resumes the login step that the update prompt interrupted.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("", mApplication))) {
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication))) {

                progressDialog = ZmkmProgressBar.getInstance(LoadingActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType((0));
                progressDialog.show();
                DataUtils.login(
                        SharedPreferencesUtils
                                .getSharedPreferences(
                                        "phone", mApplication),
                        SharedPreferencesUtils
                                .getSharedPreferences(
                                        "password", mApplication),
                        handlerForLogin
                );
            } else {
                handler1.sendEmptyMessage(0);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the update flag keeps the next launch from jumping into login from onResume
        // before the version check runs.
        SharedPreferencesUtils.setSharedPreferences("", "", mApplication);
        // Each handler has its queued messages removed and is then set to null. Handlers that test
        // handlerForLogin for null then ignore network replies that arrive after destruction.
        if (mSeviceHandler != null) {
            mSeviceHandler.removeCallbacksAndMessages(null);
            mSeviceHandler = null;
        }
        if (mGetPosHandler != null) {
            mGetPosHandler.removeCallbacksAndMessages(null);
            mGetPosHandler = null;
        }
        if (mHandlerForUpdate != null) {
            mHandlerForUpdate.removeCallbacksAndMessages(null);
            mHandlerForUpdate = null;
        }
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
            handler1 = null;
        }
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }
        if (handlerForLock != null) {
            handlerForLock.removeCallbacksAndMessages(null);
            handlerForLock = null;
        }
        if (handlerForSel != null) {
            handlerForSel.removeCallbacksAndMessages(null);
            handlerForSel = null;
        }
        if (handlerForLogin != null) {
            handlerForLogin.removeCallbacksAndMessages(null);
            handlerForLogin = null;
        }
    }


    //版本更新Handler
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handlerForLogin is null only after onDestroy, so a version reply for a destroyed
            // activity is dropped here.
            if (handlerForLogin == null) {
                return;
            }
            if (msg.what == 0) {
                Update update = (Update) msg.obj;
                // Both the server version and the installed version name go through
                // OtherHelper.loadClientVersion, and the prompt appears only when the server value
                // is strictly greater.
                if (OtherHelper.loadClientVersion(update.getVersion()) > OtherHelper.loadClientVersion(OtherHelper.getVersionName(mApplication))) {
                    //更新
                    showUpdateDialog(update.getDownloadUrl(), update.getVersion());
                } else {
                    if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication))) {
                        progressDialog = ZmkmProgressBar.getInstance(LoadingActivity.this);
                        progressDialog.setMessage("加载中");
                        progressDialog.setSpinnerType((0));
                        progressDialog.show();
                        DataUtils.login(
                                SharedPreferencesUtils
                                        .getSharedPreferences(
                                                "phone", mApplication),
                                SharedPreferencesUtils
                                        .getSharedPreferences(
                                                "password", mApplication),
                                handlerForLogin
                        );
                    } else {
                        handler1.sendEmptyMessage(0);
                    }
                }
            } else {
                // A failed version check (what other than 0) does not block startup; it continues
                // exactly as if no update were needed.
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication))) {
                    progressDialog = ZmkmProgressBar.getInstance(LoadingActivity.this);
                    progressDialog.setMessage("加载中");
                    progressDialog.setSpinnerType((0));
                    progressDialog.show();
                    DataUtils.login(
                            SharedPreferencesUtils
                                    .getSharedPreferences(
                                            "phone", mApplication),
                            SharedPreferencesUtils
                                    .getSharedPreferences(
                                            "password", mApplication),
                            handlerForLogin
                    );
                } else {
                    handler1.sendEmptyMessage(0);
                }
            }
        }
    };


    /**
     * This handler is used whenever no auth token is stored. It sets flow to "login", opens
     * LoginActivity with type 3 and finishes this activity.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(LoadingActivity.this,
                    LoginActivity.class);
            mApplication.flow = "login";
            intent.putExtra("type", 3);
            startActivity(intent);
            finish();
        }
    };


    //获得所有左侧菜单的数据
    @SuppressLint("HandlerLeak")
    private Handler handlerForSel = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (handlerForLogin == null) {
                return;
            }
            // The reply to pmAuth is saved as menu data only on success. Whatever the code, the
            // chain still moves on to the service menu request, so a failure here never halts
            // startup.
            if (msg.what == 0) {
                LinkedList list = (LinkedList) msg.obj;
                SharedPreferencesUtils.setMenuSharedPrefernces(list, mApplication);
            } else if (1 == msg.what) {
                //失败操作
            } else {
                //找不到
            }
            getHasGotMenuListRequest();
        }

    };

    //跳转到主页或登录页的handler
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When the saved selection index no longer matches an address, the user and local data
            // are wiped, the login screen opens and all activities are finished. Otherwise
            // MainActivity receives a "jpush" extra naming the first non-empty incoming extra, in
            // the same a, d, e, f order used by chooseCommunity.
            if (isCommunityHasClean()) {
                Intent intent = new Intent(LoadingActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                SharedPreferencesUtils.setUserSharedPreferences(null, mApplication);
                CommonUtils.clearLocalData(mApplication);
                CommonUtils.finishAllActivity();
            } else {
                Intent intent = new Intent(LoadingActivity.this,
                        MainActivity.class);
                if (!TextUtils.isEmpty(mCommunityUuidFromRecord)) {
                    intent.putExtra("jpush", "a");
                } else if (!TextUtils.isEmpty(mCommunityUuidFromMessage)) {
                    intent.putExtra("jpush", "d");
                } else if (!TextUtils.isEmpty(mCommunityUuidFromLivingCondition)) {
                    intent.putExtra("jpush", "e");
                } else if (!TextUtils.isEmpty(mCommunityUuidFromWarn)) {
                    intent.putExtra("jpush", "f");
                }
                startActivity(intent);
                finish();
            }

        }

    };

    //登录结果handler
    @SuppressLint("HandlerLeak")
    private Handler handlerForLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is dismissed before the null guard, so it is closed even when the reply
            // comes in after onDestroy.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (handlerForLogin == null) {
                return;
            }
            if (msg.what == 0) {//成功
                //存储信息
                User user = ((User) msg.obj);
                //保存本地
                SharedPreferencesUtils.setUserSharedPreferences(user, mApplication);
                // Every successful login refreshes the token and profile fields in preferences.
                // Later requests, such as pmAuth and the service menu request, read authtoken from
                // there.
                SharedPreferencesUtils.setSharedPreferences("authtoken", user.getAuthtoken(), mApplication);
                SharedPreferencesUtils.setSharedPreferences("imageServer", user.getImageServer(), mApplication);
                SharedPreferencesUtils.setSharedPreferences("photo", user.getPicurl(), mApplication);
                SharedPreferencesUtils.setSharedPreferences("issetpwdprotend", String.valueOf(user.getIsHasSecurityAnswer()), mApplication);
                SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime", CommonUtils.getDateTimeSecondStr(user.getLastTime()), mApplication);

                // The push alias is the saved phone number. When Constants.env is 1 it gets an "s"
                // prefix, for example "123" becomes "s123"; any other value leaves it unchanged.
                String alisa = SharedPreferencesUtils.getSharedPreferences("phone", LoadingActivity.this);
                if (Constants.env != 0) {
                    switch (Constants.env) {
                        case 1:
                            alisa = "s" + alisa;
                            break;
                        default:

                    }
                }
                //设置推送别名
                JPushInterface.setAlias(LoadingActivity.this, alisa, null);

                LinkedList<Address> addressList = user.getAddresses();
                if (addressList != null && addressList.size() > 0) {
                    // A community name is written only when none is stored yet, so an earlier
                    // choice survives a re-login.
                    if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("community", mApplication))) {
                        SharedPreferencesUtils.setSharedPreferences("community", addressList.get(0).getCommunityName(), mApplication);
                    }
                    // For each address index i this stores pmUuid i, pmName i, communityUuid i and
                    // "province city area" joined by spaces under address i. Two addresses, for
                    // example, produce pmUuid0 and pmUuid1.
                    for (int i = 0; i < addressList.size(); i++) {
                        SharedPreferencesUtils.setSharedPreferences("pmUuid" + i, addressList.get(i).getPmUuid(), mApplication);
                        SharedPreferencesUtils.setSharedPreferences("pmName" + i, addressList.get(i).getCommunityName(), mApplication);
                        SharedPreferencesUtils.setSharedPreferences("address" + i, addressList.get(i).getProvince()
                                + " " + user.getAddresses().get(i).getCity()
                                + " " + user.getAddresses().get(i).getArea(), mApplication);
                        SharedPreferencesUtils.setSharedPreferences("communityUuid" + i, addressList.get(i).getCommunityUuid(), mApplication);
                    }

                    // chooseCommunity reads the user saved just above and may change "sel". It has
                    // to run before "sel" is used to pick the indexed pmUuid, so that a pushed
                    // community is honoured.
                    chooseCommunity();
                    SharedPreferencesUtils.setSharedPreferences(
                            "pmUuid", SharedPreferencesUtils.getSharedPreferences(
                                    "pmUuid" + SharedPreferencesUtils.getSharedPreferences(
                                            "sel", mApplication), mApplication), mApplication);
                }
                // isIn is "0" when the address list is null or empty and "1" when it has at least
                // one entry.
                if (addressList == null) {//是否在小区
                    SharedPreferencesUtils.setSharedPreferences("isIn", "0", mApplication);
                } else if (addressList.size() == 0) {
                    SharedPreferencesUtils.setSharedPreferences("isIn", "0", mApplication);
                } else {
                    SharedPreferencesUtils.setSharedPreferences("isIn", "1", mApplication);
                    String sel = SharedPreferencesUtils.getSharedPreferences("sel", mApplication);
                    // When "sel" is empty the first address's pmUuid is used. Otherwise the
                    // indexed copy is used; for example, sel "1" reads pmUuid1.
                    SharedPreferencesUtils.setSharedPreferences("pmUuid", TextUtils.isEmpty(sel) ? user.getAddresses().get(0).getPmUuid()
                            : SharedPreferencesUtils.getSharedPreferences("pmUuid" + sel, mApplication), mApplication);
                }

                // The pmAuth request uses the selected pmUuid and the token, and its reply on
                // handlerForSel continues the chain.
                DataUtils.pmAuth(SharedPreferencesUtils.getSharedPreferences("pmUuid" + SharedPreferencesUtils.getSharedPreferences("sel", mApplication), mApplication),
                        SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication),
                        handlerForSel);
            } else if (1 == msg.what) {//失败操作
                // A failed login (what 1 or 2) is not retried here. handler2 then opens
                // MainActivity or, if the saved selection is out of range, the login screen.
                handler2.sendEmptyMessage(0);
            } else if (2 == msg.what) {
                handler2.sendEmptyMessage(0);
            }
        }

    };


    /**
     * Handles user safety info. A locked account (isLocked 1) wipes the user and local data and
     * opens LoginActivity with type 1. A non-empty last device that differs from this device id
     * clears local data and opens LoginActivity with type 0 and that device's details. Other
     * replies, and failure codes 1 and 2, log in again.
     */
    Handler handlerForLock = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                UserSafeInfo userSafeInfo = (UserSafeInfo) msg.obj;
                //修改本地的数据
                if (userSafeInfo != null) {
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked", String.valueOf(userSafeInfo.getIsLocked()), mApplication);
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lastdevice", userSafeInfo.getLastDevice(), mApplication);
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", userSafeInfo.getUuid(), mApplication);
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime", CommonUtils.getDateTimeSecondStr(userSafeInfo.getLastTime()), mApplication);
                    if (userSafeInfo.getIsLocked() == 1) {
                        //清除本地数据
                        SharedPreferencesUtils.setUserSharedPreferences(null, mApplication);
                        CommonUtils.clearLocalData(mApplication);
                        Intent intent = new Intent(LoadingActivity.this,
                                LoginActivity.class);
                        // For a locked account a fixed lastime of 1 and an empty device name are
                        // passed instead of the server's values.
                        intent.putExtra("lastime", 1L);
                        intent.putExtra("devicename", "");
                        intent.putExtra("type", 1);
                        mApplication.flow = "reLogin";
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(userSafeInfo.getLastDevice()) && !userSafeInfo.getLastDevice().equals(CommonUtils.getDeviceId(mApplication))) {
                        CommonUtils.clearLocalData(mApplication);
                        Intent intent = new Intent(LoadingActivity.this,
                                LoginActivity.class);
                        intent.putExtra("lastime", userSafeInfo.getLastTime());
                        intent.putExtra("devicename", userSafeInfo.getDeviceName());
                        intent.putExtra("type", 0);
                        mApplication.flow = "reLogin";
                        startActivity(intent);
                    } else {
                        progressDialog = ZmkmProgressBar.getInstance(LoadingActivity.this);
                        progressDialog.setMessage("加载中");
                        progressDialog.setSpinnerType((0));
                        progressDialog.show();
                        DataUtils.login(
                                SharedPreferencesUtils
                                        .getSharedPreferences(
                                                "phone", mApplication),
                                SharedPreferencesUtils
                                        .getSharedPreferences(
                                                "password", mApplication),
                                handlerForLogin
                        );
                    }

                }
            } else if (1 == msg.what || 2 == msg.what) {
                progressDialog = ZmkmProgressBar.getInstance(LoadingActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType((0));
                progressDialog.show();
                DataUtils.login(
                        SharedPreferencesUtils
                                .getSharedPreferences(
                                        "phone", mApplication),
                        SharedPreferencesUtils
                                .getSharedPreferences(
                                        "password", mApplication),
                        handlerForLogin
                );
            }
        }
    };
    /**
     * Whatever the reply code, this handler ends by opening MainActivity and finishing this
     * activity.
     */
    private Handler mGetPosHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List list = null;
            if (msg.what == 0) {
                list = (List) msg.obj;
            } else if (1 == msg.what) {
                //失败操作
            } else {
                //找不到
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            Intent intent = new Intent(LoadingActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mSeviceHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The same destruction guard as the other reply handlers, since handlerForLogin is
            // nulled in onDestroy.
            if (handlerForLogin == null) {
                return;
            }
            if (msg.what == 0) {
                LinkedList<MenuAuthorities> list = (LinkedList<MenuAuthorities>) msg.obj;
                SharedPreferencesUtils.setServiceMenuSharedPrefernces(list, mApplication);
            } else if (1 == msg.what) {//失败操作

            } else {
                //找不到
            }
            // The service menu is saved only on success, but handler2 is always triggered. This is
            // the last step of the login chain.
            handler2.sendEmptyMessage(0);
        }

    };

    private void getHasGotMenuListRequest() {

        // The token from preferences is sent as the Authorization header. The GET reply from
        // "pmmenu/community" is parsed as a LinkedList of MenuAuthorities and delivered to
        // mSeviceHandler.
        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication);
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Authorization", token);

        HttpUtils.HttpGetRequest_Asyn(mApplication,
                "pmmenu/community",
                headerParams,
                mSeviceHandler,
                new TypeToken<LinkedList<MenuAuthorities>>() {
                }.getType());
    }

    /**
     * 选中小区
     */
    private void chooseCommunity() {
        // The incoming extras are tried in the order a, d, e, f. If none is set, or there is no
        // saved user or address, "sel" stays as it was.
        String communityUuid = "";

        if (!TextUtils.isEmpty(mCommunityUuidFromRecord)) {
            communityUuid = mCommunityUuidFromRecord;
        } else if (!TextUtils.isEmpty(mCommunityUuidFromMessage)) {
            communityUuid = mCommunityUuidFromMessage;
        } else if (!TextUtils.isEmpty(mCommunityUuidFromLivingCondition)) {
            communityUuid = mCommunityUuidFromLivingCondition;
        } else if (!TextUtils.isEmpty(mCommunityUuidFromWarn)) {
            communityUuid = mCommunityUuidFromWarn;
        }

        if (TextUtils.isEmpty(communityUuid)) {
            return;
        }

        //判断当前的communityUuid是否存在
        User user = SharedPreferencesUtils.getUserSharedPreferences(mApplication);
        if (user == null) {
            return;
        }

        LinkedList<Address> addresses = user.getAddresses();
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        // The first address whose community uuid matches sets "sel" to its index; a match on the
        // third address, for example, stores "2". If nothing matches, "sel" is not changed.
        for (int i = 0; i < addresses.size(); i++) {
            if (communityUuid.equals(addresses.get(i).getCommunityUuid())) {
                SharedPreferencesUtils.setSharedPreferences("sel", String.valueOf(i), mApplication);
                return;
            }
        }
    }

    /**
     * 判断当前小区是否还存在
     *
     * @return
     */
    private boolean isCommunityHasClean() {
        // Returns true only when the saved index points past the addresses: any index of 0 or more
        // with no addresses, or an index at or beyond the address count. For example, sel "2" with
        // two addresses gives true and sel "1" gives false. An empty index, a negative index with
        // addresses present, or any exception such as an unparsable index gives false.
        String chooseIndex = SharedPreferencesUtils.getSharedPreferences("sel", mApplication);
        if (TextUtils.isEmpty(chooseIndex)) {
            return false;
        }
        try {
            int chooseIndexInt = Integer.parseInt(chooseIndex);
            User user = SharedPreferencesUtils.getUserSharedPreferences(mApplication);
            LinkedList<Address> addresses = user.getAddresses();
            if (addresses == null || addresses.isEmpty()) {
                if (chooseIndexInt >= 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (chooseIndexInt >= addresses.size()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runtime permission results exist only from API 23, matching the check in
        // requiresPermission.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (requestCode == PERMISSION_REQ) {
            // Each returned permission is matched against the requested set, and granted ones
            // leave mRequestPermission. If the request was interrupted, grantResults can be empty,
            // the list stays unchanged and the activity finishes.
            for (int i = 0; i < grantResults.length; i++) {
                for (String str : permissonArray) {
                    if (permissions[i].equals(str)) {
                        //说明授权了
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            mRequestPermission.remove(str);
                        }
                    }
                }
            }

            // Startup continues only when every missing permission was granted; any denial closes
            // the activity.
            if (mRequestPermission.isEmpty()) {
                initData();
            } else {
                finish();
            }
        }
    }

    private void initProtocol() {
        // Agreement is stored as "1" under zmkm_protocol_agree. With no stored value the protocol
        // dialog is shown; otherwise startup goes straight to the permission step.
        String agree = SharedPreferencesUtils.getSharedPreferences("zmkm_protocol_agree", getApplicationContext());

        if (TextUtils.isEmpty(agree)) {
            //说明用户没有同意，应该弹出框
            showProtocalDialog();
        } else {
            requiresPermission();
        }

    }

    private void showProtocalDialog() {
        // Denying finishes the activity. Agreeing stores the flag, so the dialog is not shown on
        // later launches, and continues to the permission request.
        ProtocolCallback callback = new ProtocolCallback() {
            @Override
            public void denyProtocol() {
                finish();
            }

            @Override
            public void agreeProtocol() {
                //说明用户同意了
                SharedPreferencesUtils.setSharedPreferences("zmkm_protocol_agree", "1", getApplicationContext());
                requiresPermission();
            }
        };

        ProtocolDialog dialog = ProtocolDialog.newInstance();
        dialog.setCallback(callback);
        // The dialog is shown as a fragment through the platform fragment manager under the tag
        // "protocol".
        dialog.show(getFragmentManager(), "protocol");
    }
}
