/*
 * Shows a drill-down of segments, buildings and rooms. The current level is kept in mCommunityType
 * (0, 1 or 2) and its parent id in mUuid. onResume picks the request for the current level. Each
 * request clears projectList, sets the level on the adapter and sends a GET whose result reaches
 * handlerForProjectList on the main thread. When a level comes back as a single placeholder entry,
 * the handler stores it in mBlankPrj, makes it the parent and fetches the next level at once. The
 * search box filters projectList by name, and a broadcast from other screens can change the level
 * and parent before the next onResume reload.
 */
package com.elreza.zmkmwy.devicemanage.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.devicemanage.adapter.DeviceManageListAdapter;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 房间管理主页面
 */
public class DeviceManageMainActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private RelativeLayout headRl;
    private ImageView leftIv;
    private PullToRefreshListView mSegmentListView;
    private TextView middleTv, rightTv;//右按钮
    private ZmkmProgressBar progressDialog;
    private DeviceManageListAdapter mAdapter;
    /**
     * Full result of the latest request for the current level; searches build a separate filtered
     * list and leave this one intact.
     */
    private LinkedList<Project> projectList = new LinkedList<Project>();

    private EditText mSearchEdt;
    private int page = 1;//页码--只需要请求第一页
    private int mCommunityType = 0;//0 分区 1 楼宇 2 房间
    private String mPageTitle = "";
    /**
     * Also replaced by a placeholder's uuid or by a broadcast. It is sent as segmentUuid when
     * loading buildings and as buildingUuid when loading rooms.
     */
    private String mUuid = "";//父级 id
    private boolean mDataHasChange = false;
    private int mGuidePos = 0;
    private RelativeLayout emptyRl;//暂无房间
    private TextView mEmptyMainTv, mEmptySubTv;
    private ImageView mEmptyIv;
    /**
     * DeviceManageReAddRecordActivity listens for the same action to close itself, so one
     * broadcast both updates this list's state and closes that screen.
     */
    private String mDataHasChangeAction = "com.elreza.zmkmwy.datahaschanged";
    /**
     * Set only when a level returns a lone placeholder and never cleared in this class. Once set,
     * the record button passes its uuid instead of mUuid.
     */
    private Project mBlankPrj = null;

    /**
     * Only restores state and wires views; no data is requested here, because onResume loads the
     * list every time the screen comes to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicemanagelist);
        if (null != savedInstanceState) {
            // A bundle without these keys keeps the current level, title and parent.
            mCommunityType = savedInstanceState.getInt("communitytype", mCommunityType);
            mPageTitle = savedInstanceState.getString("pagetitle", mPageTitle);
            mUuid = savedInstanceState.getString("uuid", mUuid);//是分区的id或楼宇的id
        }
        // Must follow the restore above, because the title text and the record button depend on
        // the restored level.
        initTitle();
        IntentFilter mInterFilter = new IntentFilter(mDataHasChangeAction);
        // Stays registered for the whole life of the activity and is unregistered in onDestroy.
        registerReceiver(mReceiver, mInterFilter);
        mSearchEdt = (EditText) findViewById(R.id.et_search);
        mSearchEdt.addTextChangedListener(this);
        mSegmentListView = (PullToRefreshListView) findViewById(R.id.page_list);
        emptyRl = (RelativeLayout) findViewById(R.id.empty_layout);

        mEmptyMainTv = (TextView) findViewById(R.id.empty_main_tv);
        mEmptySubTv = (TextView) findViewById(R.id.empty_sub_tv);
        mEmptyIv = (ImageView) findViewById(R.id.empty_main_iv);


        // The adapter starts empty and is filled by the handler once the first response arrives.
        mAdapter = new DeviceManageListAdapter(this);

        mSegmentListView.setAdapter(mAdapter);

        mSegmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(DeviceManageMainActivity.this, DeviceManageAddContentActivity.class);
                // The first row of the pull-to-refresh list is not a project, so one is subtracted
                // and position 1 maps to index 0 of projectList.
                intent.putExtra("data", projectList.get(position - 1));
                intent.putExtra("pagetype", 2);
                intent.putExtra("communitytype", mCommunityType);
                intent.putExtra("pagetitle", projectList.get(position - 1).getName());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化头部信息
     */
    private void initTitle() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText(R.string.devicemanage_list_dengji);//登记

        // initTitle runs only from onCreate, so when the handler later skips from level 0 to 1 or
        // 2, the title stays "房间管理" and the record button stays visible.
        if (mCommunityType == 0) {
            middleTv.setText("房间管理");
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            rightTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mCommunityType is read at click time, so after an automatic skip it matches
                    // the level actually shown. With a placeholder remembered, level 1 passes it
                    // as the segment and level 2 passes it as the building. Without one,
                    // level 0 sends no uuid.
                    Intent intent = new Intent(DeviceManageMainActivity.this, DeviceManageAddRecordActivity.class);
                    if (null != mBlankPrj) {
                        intent.putExtra("pagetype", mCommunityType);
                        if (mCommunityType == 1) {
                            intent.putExtra("segmentuuid", mBlankPrj.getUuid());
                        } else if (mCommunityType == 2) {
                            intent.putExtra("buildinguuid", mBlankPrj.getUuid());
                        }
                    } else {
                        if (mCommunityType == 1) {
                            intent.putExtra("segmentuuid", mUuid);
                        } else if (mCommunityType == 2) {
                            intent.putExtra("buildinguuid", mUuid);
                        }
                        intent.putExtra("pagetype", mCommunityType);
                    }
                    startActivity(intent);
                }
            });
        } else if (mCommunityType == 1) {
            middleTv.setText(mPageTitle);
        } else if (mCommunityType == 2) {
            middleTv.setText(mPageTitle);
        }

    }

    /**
     * 获取所有分区数据
     */
    private void requestSegmentData() {
        // Any progress bar still showing is dismissed before a new one is created, so back-to-back
        // requests do not leave an older one on screen.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ZmkmProgressBar(DeviceManageMainActivity.this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        page = 1;
        projectList.clear();
        // The level is set before the request, so the handler's placeholder check and the next
        // onResume both see level 0.
        mCommunityType = 0;
        mAdapter.setType(mCommunityType);
        HashMap<String, String> headers = new HashMap<>();
        // Every request carries the auth token read from shared preferences. The paging values ask
        // for the first page of up to 256 segments in one call.
        headers.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", DeviceManageMainActivity.this));
        headers.put("name", "");
        headers.put("pageNum", "1");
        headers.put("pageSize", "256");
        String url = "segment?";


        // The anonymous TypeToken carries the generic type LinkedList<Project>, which is the type
        // the handler casts msg.obj to.
        DataUtils.HttpGetRequest(url, headers, this, handlerForProjectList, new TypeToken<LinkedList<Project>>() {
        }.getType());
    }

    /**
     * 获取楼宇
     */
    private void requestBuildUnitData() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ZmkmProgressBar(DeviceManageMainActivity.this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        page = 1;
        projectList.clear();
        mCommunityType = 1;
        mAdapter.setType(mCommunityType);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", DeviceManageMainActivity.this));
        // Lists buildings under the parent in mUuid, which comes from the saved bundle, a
        // broadcast or a placeholder's uuid. No paging values are sent.
        headers.put("segmentUuid", mUuid);
        String url = "building?";
        DataUtils.HttpGetRequest(url, headers, this, handlerForProjectList, new TypeToken<LinkedList<Project>>() {
        }.getType());
    }

    /**
     * 获取房间
     */
    private void requestRoomData() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ZmkmProgressBar(DeviceManageMainActivity.this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        projectList.clear();
        HashMap<String, String> headers = new HashMap<>();
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", DeviceManageMainActivity.this);
        // Level 2 is set before the request goes out, so the response is shown as rooms and the
        // next onResume reloads rooms.
        mCommunityType = 2;
        mAdapter.setType(mCommunityType);
        headers.put("Authorization", authToken);
        headers.put("buildingUuid", mUuid);
        String url = "unit?";
        DataUtils.HttpGetRequest(url, headers, this, handlerForProjectList, new TypeToken<LinkedList<Project>>() {
        }.getType());
    }

    /**
     * Only the back arrow uses this listener; the record button has its own listener in initTitle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The null check and the reset keep the receiver from being unregistered more than once.
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Drops responses still queued for the handler, so none reach the views after the activity
        // is gone.
        handlerForProjectList.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles every response from the three loaders. A what of 0 carries a parsed list, while any
     * other value only closes the progress bar and ends the refresh.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            mSegmentListView.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    LinkedList<Project> projects = (LinkedList<Project>) msg.obj;
                    if (projects != null && projects.size() > 0) {
                        // Example: the segment call returns one entry named "无分区" with uuid A, so
                        // it is stored, A becomes the parent and the buildings of A are fetched.
                        // If that returns only "无楼栋单元" with uuid B, the rooms of B are fetched. A
                        // single entry with any other name is shown as usual.
                        if (projects.size() == 1) {
                            if ("无分区".equals(projects.get(0).getName())) {
                                mBlankPrj = projects.get(0);
                                mUuid = mBlankPrj.getUuid();
                                // The loader clears projectList, so isShowEmptyLayout below shows
                                // the empty panel until the next response replaces it.
                                requestBuildUnitData();
                            } else if ("无楼栋单元".equals(projects.get(0).getName())) {
                                mBlankPrj = projects.get(0);
                                mUuid = mBlankPrj.getUuid();
                                requestRoomData();
                            } else {
                                projectList.addAll(projects);
                                mAdapter.setData(projectList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            projectList.addAll(projects);
                            mAdapter.setData(projectList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // Also runs for empty or null results, so an empty level shows the empty panel
                    // instead of the list.
                    isShowEmptyLayout();
                    // Reapplies any text already in the search box, so the reloaded list stays
                    // filtered.
                    if (!TextUtils.isEmpty(mSearchEdt.getText())) {
                        searchByEdit(mSearchEdt.getText().toString());
                    }
                    break;
                case 1:
                    break;
            }
        }

    };

    /**
     * Other screens announce changes with this broadcast. It only records state, and the next
     * onResume reloads from it. A missing level (-1) or an empty uuid keeps the current value, and
     * the title is not updated.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mDataHasChange = true;
            int communityType = intent.getIntExtra("communitytype", -1);
            String uuid = intent.getStringExtra("uuid");
            if (!TextUtils.isEmpty(uuid)) {
                mUuid = uuid;
            }
            if (communityType != -1) {
                mCommunityType = communityType;
            }
        }
    };

    /**
     * With text, keeps the projects whose name contains it as a case-sensitive substring; for "3",
     * both "3栋" and "13栋" stay. The filtered list gets its own click listener, so a tapped
     * position maps into resultList rather than projectList. Empty text restores the full list and
     * reruns the empty-panel check.
     */
    private void searchByEdit(String text) {
        if (!TextUtils.isEmpty(text)) {
            final LinkedList<Project> resultList = new LinkedList<>();
            for (Project project : projectList) {
                if (project.getName().contains(text)) {
                    resultList.add(project);
                }
            }
            mAdapter.setData(resultList);
            // No empty view is set while filtering, so a search with no matches shows a blank list
            // rather than the empty panel.
            mSegmentListView.setEmptyView(null);
            // Setting the adapter again makes the list rebuild its rows from the data just set.
            mSegmentListView.setAdapter(mAdapter);
            mSegmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceManageMainActivity.this, DeviceManageAddContentActivity.class);
                    intent.putExtra("data", resultList.get(position - 1));
                    intent.putExtra("pagetype", 2);
                    intent.putExtra("communitytype", mCommunityType);
                    intent.putExtra("pagetitle", resultList.get(position - 1).getName());
                    startActivity(intent);
                }
            });
        } else {
            mAdapter.setData(projectList);
            isShowEmptyLayout();
            mSegmentListView.setAdapter(mAdapter);
            mSegmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceManageMainActivity.this, DeviceManageAddContentActivity.class);
                    intent.putExtra("data", projectList.get(position - 1));
                    intent.putExtra("pagetype", 2);
                    intent.putExtra("communitytype", mCommunityType);
                    intent.putExtra("pagetitle", projectList.get(position - 1).getName());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit filters at once, with no delay.
     */
    @Override
    public void afterTextChanged(Editable s) {
        searchByEdit(s.toString());
    }

    /**
     * Reloads on every return to this screen, so changes made on the add and edit screens show up.
     * The level may have been changed by the broadcast receiver, and a value outside 0 to 2 sends
     * no request.
     */
    @Override
    public void onResume() {
        super.onResume();
        switch (mCommunityType) {
            case 0:
                requestSegmentData();
                break;
            case 1:
                requestBuildUnitData();
                break;
            case 2:
                requestRoomData();
                break;
        }

    }

    /**
     * Swaps the empty panel and the list based on projectList alone, regardless of any active
     * search filter.
     */
    private void isShowEmptyLayout() {
        if (null == projectList || projectList.isEmpty()) {
            emptyRl.setVisibility(View.VISIBLE);
            mSegmentListView.setVisibility(View.GONE);
            mEmptyMainTv.setText(getResources().getString(R.string.empty_fjgl_main));
            mEmptySubTv.setText(getResources().getString(R.string.empty_fjgl_sub));
            mEmptyIv.setImageResource(R.drawable.fjgl_empty);
        } else {
            emptyRl.setVisibility(View.GONE);
            mSegmentListView.setVisibility(View.VISIBLE);
        }
    }
}
