/*
 * Loads door-control entries using the stored auth token, shows them in a pull-to-refresh list,
 * and returns the entries the user has checked to the calling screen. initData sends a GET
 * request, and the reply arrives in mGetDeviceListHandler. The handler clears and refills
 * mResultList, which is the list handed to the adapter in initMainView, and then notifies the
 * adapter. The "确定" title button filters that same list, puts the result in a Bundle under "data",
 * sets mResultCode and finishes.
 */
package com.elreza.zmkmwy.devicemanage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.authoritymanange.entity.DoorControlEntity;
import com.elreza.zmkmwy.devicemanage.adapter.DeviceManageDeviceSelectAdapter;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备管理-录入设备 -选择设备
 */
public class DeviceManageDeviceSelectActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mHeadRl;
    private ImageView mLeftIv;
    private TextView mTitleTv;
    private TextView mRightTv;
    private PullToRefreshListView mDeviceListView; // 设备列表
    private DeviceManageDeviceSelectAdapter mAdapter;
    private RelativeLayout mEmptyView;
    /**
     * Result code sent back with the selection. It is not RESULT_OK, so the caller's
     * onActivityResult must compare against this value.
     */
    private int mResultCode = 10001;
    private int mRequestCode = 10009;

    /**
     * Holds the latest server reply. It is rebuilt from scratch on every reply and is the list the
     * confirm button filters.
     */
    private List<DoorControlEntity> mResultList = new ArrayList<>();

    private Handler mGetDeviceListHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Runs for every reply whatever msg.what is, so the pull-to-refresh indicator stops
            // even when the load fails.
            mDeviceListView.onRefreshComplete();
            mDeviceListView.setEmptyView(mEmptyView);
            // Cleared before checking the outcome, so a non-zero msg.what leaves the list empty
            // and the empty view shows instead of stale entries.
            mResultList.clear();
            if (msg.what == 0) {
                // Relies on Gson building an ArrayList for the List type token passed in initData.
                ArrayList<DoorControlEntity> list = (ArrayList<DoorControlEntity>) msg.obj;
                mResultList.addAll(list);
            } else if (1 == msg.what) {
            } else {
            }
            mAdapter.notifyDataSetChanged();
        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_deviceselect);
        mEmptyView = (RelativeLayout)findViewById(R.id.empty);
        initTitle();
        initMainView();
        // Runs last because the reply handler uses mDeviceListView and mAdapter, which
        // initMainView creates.
        initData();
    }

    @Override
    public void onClick(View arg0) {
      if (arg0.getId() == R.id.iv_left) {
        finish();
      }
    }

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
        mTitleTv.setText("选择设备");
        mRightTv = (TextView) findViewById(R.id.tv_right);
        mRightTv.setText("确定");
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        mRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                List<DoorControlEntity> list = new ArrayList<>();
                for (DoorControlEntity entity : mResultList) {
                    // An entry must be both checked and have a positive device count. For example,
                    // a checked entry with getDeviceSum() of 0 is dropped, while one with 3 is
                    // kept.
                    if (entity.isDeviceIsChecked() && entity.getDeviceSum() > 0) {
                        list.add(entity);
                    }
                }
                Bundle bundle = new Bundle();
                // The cast holds because ArrayList is Serializable, and the entities must be
                // serializable too for the bundle to be written.
                bundle.putSerializable("data", (Serializable)list);
                intent.putExtras(bundle);
                // The result is set before finish() so the caller receives it together with
                // mResultCode.
                setResult(mResultCode, intent);
                finish();
            }
        });
    }

    private void initMainView() {
        mDeviceListView = (PullToRefreshListView) findViewById(R.id.devicemanage_deviceselect_listview);
        mAdapter = new DeviceManageDeviceSelectAdapter(this);
        mAdapter.setData(mResultList);
        mDeviceListView.setAdapter(mAdapter);
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                
            }
        });
    }
    
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        // The token saved under "authtoken" in shared preferences is sent as the Authorization
        // parameter.
        params.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", this));
        DataUtils.HttpGetRequest("doorControl", params, this, mGetDeviceListHandler, new TypeToken<List<DoorControlEntity>>(){}.getType());
    }
}
