/*
 * Loads the entries for one level with DataUtils, and mHandler rebuilds the list with a closing
 * "add" row. A tap on that row opens the content page for the same level and parents. Any
 * datahaschanged broadcast reloads the list.
 */
package com.elreza.zmkmwy.devicemanage.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.devicemanage.adapter.DeviceManageAddRecordAdapter;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 登记：列出这一级已登记的内容（0 分区，1 某分区下的楼栋单元，2 某楼栋单元下的房间），
 * 最后一行是新增，点击进入新建页面；新建成功后列表重新加载。
 */
public class DeviceManageAddRecordActivity extends BaseActivity implements View.OnClickListener {
    private ListView mRecordListView;
    private DeviceManageAddRecordAdapter mAdapter;
    private ArrayList<Project> mDataList = new ArrayList<>();
    /**
     * 登记的级别：0 分区，1 楼栋单元，2 房间
     */
    private int mPageType = 0;
    /**
     * Parent ids from the intent: the segment is needed for level 1 and the building for level 2;
     * either may be null at other levels.
     */
    private String mSegmentUuid, mBuildingUuid;
    private String mDataHasChangeAction = "com.elreza.zmkmwy.datahaschanged";

    /**
     * Any broadcast with this action reloads the list, also while another page is on top, so new
     * entries are present on return.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicemanage_addrecord);
        mPageType = getIntent().getIntExtra("pagetype", 0);
        mSegmentUuid = getIntent().getStringExtra("segmentuuid");
        mBuildingUuid = getIntent().getStringExtra("buildinguuid");

        RelativeLayout headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
        ImageView leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        TextView middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.gray1));
        middleTv.setText(R.string.devicemanage_list_dengji);

        mRecordListView = (ListView) findViewById(R.id.devicemanage_add_device_record_listview);
        mAdapter = new DeviceManageAddRecordAdapter(this);
        mAdapter.setData(mDataList);
        mRecordListView.setAdapter(mAdapter);
        mRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 只有最后一行（新增）可以点击
                if (position != mDataList.size() - 1) {
                    return;
                }
                Intent intent = new Intent(DeviceManageAddRecordActivity.this, DeviceManageAddContentActivity.class);
                intent.putExtra("pagetype", 0);
                // The content page gets this page's level as communitytype with pagetype 0, and
                // its title matches the add row's text.
                intent.putExtra("communitytype", mPageType);
                intent.putExtra("pagetitle", getAddName());
                intent.putExtra("segmentuuid", mSegmentUuid);
                intent.putExtra("buildinguuid", mBuildingUuid);
                startActivity(intent);
            }
        });

        registerReceiver(mReceiver, new IntentFilter(mDataHasChangeAction));
        requestData();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        // Pending replies are dropped so that none reach a destroyed page and touch its adapter.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    private String getAddName() {
        switch (mPageType) {
            case 1:
                return "新增楼栋单元";
            case 2:
                return "新增房间";
            default:
                return "新增分区";
        }
    }

    /**
     * 请求这一级已登记的内容
     */
    private void requestData() {
        showProgress("加载中");
        HashMap<String, String> map = new HashMap<>();
        map.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", this));
        String url;
        // Level 1 asks for buildings of a segment and level 2 for units of a building. Level 0,
        // and any other value, asks for the first page of up to 256 segments with an empty name
        // filter.
        if (mPageType == 1) {
            url = "building?";
            map.put("segmentUuid", mSegmentUuid);
        } else if (mPageType == 2) {
            url = "unit?";
            map.put("buildingUuid", mBuildingUuid);
        } else {
            url = "segment?";
            map.put("name", "");
            map.put("pageNum", "1");
            map.put("pageSize", "256");
        }
        DataUtils.HttpGetRequest(url, map, this, mHandler, new TypeToken<LinkedList<Project>>() {
        }.getType());
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or not, closes the dialog and rebuilds the list from empty, so
            // reloads never repeat rows.
            dismissProgress();
            mDataList.clear();
            // Only what 0 with a result fills the list; on anything else the list holds just the
            // add row, so the user can still add.
            if (msg.what == 0 && msg.obj != null) {
                mDataList.addAll((LinkedList<Project>) msg.obj);
            }
            // 最后一行为新增
            Project addProject = new Project();
            addProject.setName(getAddName());
            mDataList.add(addProject);
            // The same list instance that was given to the adapter in onCreate is refilled in
            // place before this refresh.
            mAdapter.notifyDataSetChanged();
        }
    };
}
