/*
 * Shows the commodity types that the commodityNoUsed request returns for the current community and
 * sends the picked one back to the caller. The same screen can create new types through a dialog.
 * onCreate builds the title bar and list, then initData fills mResultList through
 * mHandlerForHomeDeliveryType. The title bar's right button opens the dialog, and its listener
 * sends an add request. mHandlerForAddServiceType handles the reply and, on success, fetches the
 * list again. Tapping a row sets result 10002 with that entity under "data" and finishes.
 */
package com.elreza.zmkmwy.homedelivery.activity;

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
import com.elreza.zmkmwy.homedelivery.adapter.HomeDeliveryTypeSelectAdapter;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryTypeEntity;
import com.elreza.zmkmwy.model.Address;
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

public class HomeDeliveryManageSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 初始化一些基本数据
     */
    private PullToRefreshListView mListView;
    private HomeDeliveryTypeSelectAdapter mAdapter;
    private int mResultCode = 10001;//返回结果页状态码
    private int mRequestCode = 10009;//请求结果页状态码
    private RelativeLayout mEmptyView, mHeadRl;
    private ImageView mEmptyImg, mLeftIv;
    private TextView mEmptyTxt, mRightTv, mTitleTv;
    private ZmkmProgressBar progressDialog;
    private CustomDialog3 mCustomDialog = null;
    private List<HomeDeliveryTypeEntity> mResultList = new ArrayList<HomeDeliveryTypeEntity>();
    private ZMKMWYApplication mApplication;

    /**
     * Handles each list response, from the first load and from reloads after a successful create.
     */
    private Handler mHandlerForHomeDeliveryType = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Ends any pull-to-refresh spinner before the list is changed.
            mListView.onRefreshComplete();
            mListView.setEmptyView(mEmptyView);
            // Clearing before the switch means any code other than 0 leaves the list empty once
            // the adapter is notified.
            mResultList.clear();
            switch(msg.what){
                case 0:
                    List<HomeDeliveryTypeEntity> deviceSelects = (List<HomeDeliveryTypeEntity>)msg.obj;
                    mResultList.addAll(deviceSelects);
                    if (mResultList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    break;
            }
            // mResultList is refilled in place rather than replaced, so the list handed to the
            // adapter in initMainView is the one that changed.
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 创建服务类别请求handler
     */
    private Handler mHandlerForAddServiceType = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            switch(msg.what){
                case 0:
                    mCustomDialog.dismiss();
                    break;
                case 1:
                    // Only this exact text refreshes the list and closes the dialog. Any other
                    // message is toasted while the dialog stays open, so the input can be edited
                    // and sent again.
                    if(("创建成功").equals((String)msg.obj)){//创建成功，做列表刷新,dialog消失
                        initData();
                        mCustomDialog.dismiss();
                    }
                    ToastWidget.newToast((String)msg.obj, HomeDeliveryManageSelectActivity.this);
                    break;
                case 2:
                    mCustomDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homedelivery_manageselect);
        mEmptyView = (RelativeLayout)findViewById(R.id.empty);
        mEmptyImg = (ImageView)mEmptyView.findViewById(R.id.blank_text_icon_img);
        mEmptyTxt = (TextView)mEmptyView.findViewById(R.id.blank_tip_text);
        mEmptyImg.setVisibility(View.GONE);
        mEmptyTxt.setVisibility(View.VISIBLE);
        mEmptyTxt.setText("所有服务类别都已指定~");
        mApplication = (ZMKMWYApplication) getApplication();
        initTitle();
        initMainView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                addDialogShow();
                break;
        }
    }

    private void initTitle(){
        mHeadRl = (RelativeLayout)findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        mLeftIv =(ImageView)findViewById(R.id.iv_left);
        mLeftIv.setBackgroundResource(R.drawable.title_close_img);
        mLeftIv.setVisibility(View.VISIBLE);
        mLeftIv.setOnClickListener(this);
        mTitleTv = (TextView)findViewById(R.id.tv_middle);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(Color.parseColor("#454545"));
        mTitleTv.setText("选择送货类别");
        mRightTv = (TextView) findViewById(R.id.tv_right);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        mRightTv.setText("创建服务");
        mRightTv.setOnClickListener(this);
    }

    private void initMainView(){
        mListView = (PullToRefreshListView) findViewById(R.id.devicemanage_deviceselect_listview);//listView
        mAdapter = new HomeDeliveryTypeSelectAdapter(this);
        mAdapter.setData(mResultList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position is shifted by one because the pull-to-refresh list counts its own
                // header row at position 0. For example, tapping the first entity arrives as
                // position 1 and reads index 0.
                intent.putExtra("data", (Serializable) mResultList.get(position - 1));
                setResult(10002, intent);
                finish();
            }
        });
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The uuid comes from a preference key made of "communityUuid" plus the selection value.
        // For example, selection "2" reads "communityUuid2". getPmuuid, by contrast, resolves its
        // value through the stored address list.
        String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + SharedPreferencesUtils.getSharedPreferences("sel", HomeDeliveryManageSelectActivity.this), HomeDeliveryManageSelectActivity.this);
        params.put("communityUuid", communityUuid);
        DataUtils.HttpGetRequestShsm("app/android/delivery/commodityNoUsed.jsp?", params, this, mHandlerForHomeDeliveryType, new TypeToken<List<HomeDeliveryTypeEntity>>() {
        }.getType(), true);
    }

    /**
     * The name string arrives already URL-encoded from UploadClickerListener. The reply is parsed
     * as a String and handled by mHandlerForAddServiceType.
     */
    private void addHomeDeliveryTypeRequest(String serviceName){
        HashMap<String, String> params = new HashMap<String, String>();
        String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + SharedPreferencesUtils.getSharedPreferences("sel", HomeDeliveryManageSelectActivity.this), HomeDeliveryManageSelectActivity.this);
        params.put("communityUuid", communityUuid);
        params.put("commodityNames", serviceName.replaceAll("\\s*",""));
        params.put("pmUuid",getPmuuid());
        DataUtils.HttpGetRequestShsm("app/android/delivery/commodityAdd.jsp?", params,this, mHandlerForAddServiceType, new TypeToken<String>(){}.getType(), true);
    }

    /**
     * 显示创建服务类别对话框
     */
    private void addDialogShow(){
        // A new dialog is built on each tap and replaces the field, so the handlers always dismiss
        // the most recent one.
        mCustomDialog = new CustomDialog3(this,3);
        UploadClickerListener addClickListener = new UploadClickerListener();
        mCustomDialog.setUploadIdentity(addClickListener);
        mCustomDialog.setEditTipTxt(getResources().getString(R.string.create_service_type_tips));
        mCustomDialog.show();
    }
    public class UploadClickerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String str = mCustomDialog.getEditStr();
            // Empty input only shows a tip; no request is sent and the dialog stays open.
            if(TextUtils.isEmpty(str)){
                ToastWidget.newToast(getResources().getString(R.string.create_service_blank_tips), HomeDeliveryManageSelectActivity.this);
            }else{
                // The progress bar shown here is dismissed in mHandlerForAddServiceType when the
                // reply arrives.
                progressDialog = ZmkmProgressBar.getInstance(HomeDeliveryManageSelectActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                // Full-width commas become ASCII commas, so names can be separated with either.
                // For example, "A，B" is sent as "A,B" before encoding.
                if(str.contains("，")){
                    str = str.replace("，",",");
                }
                addHomeDeliveryTypeRequest(URLEncoder.encode(str));
            }
        }
    }
    /**
     * An empty selection means address index 0. A non-numeric selection, an out-of-range index or
     * any other failure is swallowed and yields "".
     */
    private String getPmuuid(){
        String sel = SharedPreferencesUtils.getSharedPreferences("sel",HomeDeliveryManageSelectActivity.this);
        sel = TextUtils.isEmpty(sel)?"0":sel;
        int communityPos;
        String pmUuid = "";
        try{
            communityPos = Integer.parseInt(sel);
            Address address = (Address) SharedPreferencesUtils.getUserSharedPreferences(HomeDeliveryManageSelectActivity.this).getAddresses().get(communityPos);
            pmUuid = address.getPmUuid();
        }catch (Exception e){
        }
        return pmUuid;
    }
}
