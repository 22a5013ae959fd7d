/*
 * Shows the service categories that the server reports as unused for the selected community, and
 * returns the tapped one to the caller as a Serializable "data" extra with result code 10002.
 * onCreate sets up the title bar and the list, then initData requests the categories.
 * mHandlerForServiceType refills mResultList, which the adapter reads by reference. The "创建服务"
 * button opens a CustomDialog3 whose confirm listener posts new names to the server; a "创建成功"
 * reply calls initData again so the list reloads.
 */
package com.elreza.zmkmwy.service.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.service.adapter.ServiceTypeAdapter;
import com.elreza.zmkmwy.service.entity.ServiceTypeEntity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择服务类别列表
 */

public class ServiceTypeListActivity extends BaseActivity implements View.OnClickListener {

    // 请求码
    @SuppressWarnings("unused")
    private int mResultCode = 10001, mRequestCode = 10009;

    private RelativeLayout mHeadRl;// 头布局
    private ImageView mEmptyImg;
    private ImageView mLeftIv;// 左边按钮
    private TextView mEmptyTxt;
    private TextView mTitleTv;// 标题
    private TextView mRightTv;

    private RelativeLayout mEmptyView;

    private PullToRefreshListView mListView;// 列表对象
    private ServiceTypeAdapter mAdapter;

    private ZMKMWYApplication mApplication;

    /**
     * The adapter is given this same list object in initMainView, so it is only changed in place
     * with clear and addAll; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<ServiceTypeEntity> mResultList = new ArrayList<ServiceTypeEntity>();
    private ZmkmProgressBar progressDialog;

    /**
     * A new dialog is assigned on each create-service click; mHandlerForAddServiceType dismisses
     * whichever instance is stored here when a reply arrives.
     */
    private CustomDialog3 mCustomDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propservice_seviceselect);

        // The hint text is set here, but the view is attached as the list's empty view only when
        // the first response reaches mHandlerForServiceType.
        mEmptyView = (RelativeLayout) findViewById(R.id.empty);
        mEmptyImg = (ImageView) mEmptyView.findViewById(R.id.blank_text_icon_img);
        mEmptyTxt = (TextView) mEmptyView.findViewById(R.id.blank_tip_text);
        mEmptyImg.setVisibility(View.GONE);
        mEmptyTxt.setVisibility(View.VISIBLE);
        mEmptyTxt.setText("所有服务类别都已指定~");

        mApplication = (ZMKMWYApplication) getApplication();

        // initMainView must run before initData, because the list response handler uses mListView,
        // mAdapter and mEmptyView.
        initTitle();
        initMainView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the two title views registered in initTitle reach this switch; the close button
        // finishes without setting a result.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                addDialogShow();
                break;
        }
    }

    // 初始化标题
    private void initTitle() {
        mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        mLeftIv = (ImageView) findViewById(R.id.iv_left);
        mLeftIv.setBackgroundResource(R.drawable.title_close_img);
        mLeftIv.setVisibility(View.VISIBLE);
        mLeftIv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(Color.parseColor("#454545"));
        mTitleTv.setText("选择服务类别");

        // The right-hand title text serves as the create-service button and is routed to onClick.
        mRightTv = (TextView) findViewById(R.id.tv_right);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        mRightTv.setText("创建服务");
        mRightTv.setOnClickListener(this);
    }

    private void initMainView() {
        mListView = (PullToRefreshListView) findViewById(R.id.devicemanage_deviceselect_listview);
        mAdapter = new ServiceTypeAdapter(this);
        mAdapter.setData(mResultList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the header offset, a tap at list position 1 returns mResultList index 0.
                Intent intent = new Intent();
                // 列表有头部，位置需减一
                intent.putExtra("data", (Serializable) mResultList.get(position - 1));

                setResult(10002, intent);
                finish();
            }
        });
    }

    /**
     * Handles the reply to initData; what 0 carries the parsed List<ServiceTypeEntity> in obj. The
     * list is cleared for every message, so any other what leaves it empty when
     * notifyDataSetChanged runs.
     */
    private Handler mHandlerForServiceType = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            List<ServiceTypeEntity> result;

            // Stops the pull-to-refresh indicator whatever the outcome.
            mListView.onRefreshComplete();

            mListView.setEmptyView(mEmptyView);

            mResultList.clear();

            if (msg.what == 0) {
                result = (List<ServiceTypeEntity>) msg.obj;
                // 设置模型数据
                mResultList.addAll(result);

                // When every category is already assigned, the reply is empty and the
                // "所有服务类别都已指定~" hint is shown.
                if (mResultList.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else if (msg.what == 1) {
            } else {
            }
            mAdapter.notifyDataSetChanged();

        }
    };

    /**
     * The community key is built in two steps: the "sel" value, the same one getPmuuid parses as
     * an address index, is appended to "communityUuid". For example, sel "2" reads the key
     * "communityUuid2". The reply is parsed with a List<ServiceTypeEntity> TypeToken and delivered
     * to mHandlerForServiceType.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("communityUuid",
                SharedPreferencesUtils.getSharedPreferences("communityUuid" +
                        SharedPreferencesUtils.getSharedPreferences("sel", ServiceTypeListActivity.this),
                        ServiceTypeListActivity.this));
        DataUtils.HttpGetRequestShsm(
                "app/android/server/communityServiceNoUse.jsp?",
                params, ServiceTypeListActivity.this, mHandlerForServiceType,
                new TypeToken<List<ServiceTypeEntity>>() {}.getType(),
                true);
    }

    // 添加服务
    private Handler mHandlerForAddServiceType = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the progress bar that UploadClickerListener showed, before any branch runs.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // what 0 and what 2 only close the dialog. For what 1 the server's message is always
            // toasted, but only the exact text "创建成功" reloads the list and closes the dialog; any
            // other text leaves the dialog open so the input can be corrected.
            if (msg.what == 0) {
                mCustomDialog.dismiss();

            } else if (1 == msg.what) {
                String message = (String) msg.obj;

                if ("创建成功".equals(message)) {
                    initData();
                    mCustomDialog.dismiss();
                }
                ToastWidget.newToast(message, ServiceTypeListActivity.this);
            } else if (2 == msg.what) {

                mCustomDialog.dismiss();
            }
        }
    };

    /**
     * Expects the names to be URL-encoded already by UploadClickerListener. It sends the same
     * communityUuid lookup as initData plus the pmUuid from getPmuuid, and parses the reply as a
     * String.
     */
    private void addServiceTypeRequest(String name) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(
                "communityUuid",
                SharedPreferencesUtils.getSharedPreferences("communityUuid"
                        +
                        SharedPreferencesUtils.getSharedPreferences("sel",
                                this),
                        this));
        params.put("serverServiceNames", name);
        params.put("pmUuid", getPmuuid());

        DataUtils.HttpGetRequestShsm(
                "app/android/server/serverServiceAdd.jsp?",
                params, this, mHandlerForAddServiceType, new TypeToken<String>() {
                }.getType(),
                true);

    }

    /**
     * A fresh dialog is built on every click; both UploadClickerListener and
     * mHandlerForAddServiceType read it through mCustomDialog.
     */
    private void addDialogShow() {
        mCustomDialog = new CustomDialog3(this, 3);

        mCustomDialog.setUploadIdentity(new UploadClickerListener());
        mCustomDialog.setEditTipTxt(getResources()
                .getString(R.string.create_service_type_tips));
        mCustomDialog.show();
    }

    // 创建服务确认点击事件
    public class UploadClickerListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String temp = mCustomDialog.getEditStr();
            // Blank input only shows a toast and keeps the dialog open; no request is sent and no
            // progress bar appears.
            if (TextUtils.isEmpty(temp)) {
                ToastWidget.newToast(
                        getResources().getString(R.string.create_service_blank_tips),
                        ServiceTypeListActivity.this);
                return;
            }

            progressDialog = ZmkmProgressBar.getInstance(ServiceTypeListActivity.this);
            progressDialog.setMessage("加载中");
            progressDialog.setSpinnerType(0);
            progressDialog.show();
            // Full-width commas are replaced with ASCII commas before encoding, so "维修，保洁" is sent
            // as "维修,保洁".
            if (temp.contains("，")) {
                temp = temp.replace("，", ",");
            }
            // The one-argument URLEncoder.encode uses the platform default charset.
            addServiceTypeRequest(URLEncoder.encode(temp));
        }

    }

    /**
     * "sel" defaults to "0" when it is empty and is used as an index into the user's stored
     * addresses. A non-numeric value, an out-of-range index, or any other exception yields ""
     * instead of failing; for example, sel "5" with three addresses returns "".
     */
    private String getPmuuid() {
        String si = "0";
        String temp = SharedPreferencesUtils.getSharedPreferences("sel", this);
        if (!TextUtils.isEmpty(temp)) {
            si = temp;
        }
        String pmUuid = "";
        try {
            int selection = Integer.parseInt(si);
            pmUuid = ((Address) SharedPreferencesUtils.getUserSharedPreferences(this).getAddresses()
                    .get(selection))
                    .getPmUuid();
        }
        catch (Exception e) {
        }

        return pmUuid;
    }

}
