/*
 * Drives a three-level drill-down of segments (type 0), buildings (1) and units (2). Each level is
 * fetched by GET with the stored token into handlerForProjectList and can be filtered locally by
 * the search box. mCommunityType and mUuid are shared state: each request method sets the level on
 * itself and the adapter, and requestBuildUnitData and requestRoomData read mUuid as the parent
 * id. When a reply holds only a placeholder item, the handler jumps one level down and keeps that
 * item in mBlankPrj. A broadcast on mDataHasChangeAction marks the data stale and may change the
 * level or uuid, so onResume reloads that level. Tapping an item opens
 * DeviceManageAddContentActivity.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 房间管理
 * 
 */
public class DeviceManageListActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView rightTv;
    private EditText mSearchEdt;
    private PullToRefreshListView mSegmentListView;
    private DeviceManageListAdapter mAdapter;
    /**
     * Cleared by each request method before a new GET and appended to by the handler. The
     * unfiltered click listeners index into it.
     */
    private LinkedList<Project> projectList = new LinkedList<Project>();
    private int page = 1;
    private ZmkmProgressBar progressDialog;
    private int mCommunityType = 0;
    private String mPageTitle = "";
    private String mUuid = "";
    private RelativeLayout mEmptyView;
    private ImageView mEmptyImg;
    /**
     * Set by the broadcast receiver and consumed once in onResume, which reloads the data and then
     * resets it.
     */
    private boolean mDataHasChange = false;
    private int mGuidePos = 0;
    private String mDataHasChangeAction = "com.elreza.zmkmwy.datahaschanged";
    /**
     * The lone placeholder item found at the current level. The register button sends its uuid,
     * and onResume clears it after reloading.
     */
    private Project mBlankPrj = null;  // 空白间
    
    /**
     * A value of -1 means the extra was absent. Only other values are pushed into the adapter
     * together with bfrString.
     */
    private int mBfr = -1;
    /** 返回的string */
    private String bfrString = "";
    
    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler() {
        public void handleMessage(android.os.Message msg) {
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          mSegmentListView.onRefreshComplete();
          if (msg.what == 0) {
            LinkedList<Project> s = (LinkedList<Project>) msg.obj;
            if (s != null && s.size() > 0) {
                
                // When the reply holds one item, it may be a placeholder. For example, a segment
                // reply holding only "无分区" makes that item's uuid the new mUuid and requests its
                // buildings, so the handler runs again with the building list and the placeholder
                // level is skipped.
                if (s.size()==1) {
                    if ("无分区".equals(s.get(0).getName())) {
                        mBlankPrj = s.get(0);  // 保持小区状态下“无分区”的uuid
                        mUuid = mBlankPrj.getUuid();
                        requestBuildUnitData();
                    } else if ("无楼栋单元".equals(s.get(0).getName())) {  // 楼栋信息下“无楼栋单元”的问题
                        mBlankPrj = s.get(0);  // 保持楼栋单元状态下“无楼栋单元”的uuid
                        mUuid = mBlankPrj.getUuid();
                        requestRoomData();
                    } else {
                        // 分区，楼栋单元下是显示后台返回的正常数据，后台返回什么，就显示什么
                        projectList.addAll(s);
                        mAdapter.setData(projectList);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {  // 分区，楼栋单元下是显示后台返回的正常数据，后台返回什么，就显示什么
                    projectList.addAll(s);
                    mAdapter.setData(projectList);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // The empty view is used only at the segment level; deeper levels show nothing when
            // their list is empty.
            if (mCommunityType == 0) {
              mSegmentListView.setEmptyView(mEmptyView);
            } else {
              mSegmentListView.setEmptyView(null);
            }
            // Reapplies any text already in the search box, so the new data is shown filtered the
            // same way.
            if (!TextUtils.isEmpty(mSearchEdt.getText())) {
              searchByEdit(mSearchEdt.getText().toString());
            }

          } else if (1 == msg.what) {

          } else {

          }
        };
    };
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only flags the change; the reload waits for onResume, so it happens when the user
            // returns to this screen.
            mDataHasChange = true;
            // -1 is the default when the sender gives no level, and it leaves the current level
            // unchanged.
            int type = intent.getIntExtra("communitytype", -1);  // 目录的级别
            String uuid = intent.getStringExtra("uuid");  // 楼栋Uuid
            if (!TextUtils.isEmpty(uuid)) {
                mUuid = uuid;
            }
            if (type != -1) {
                mCommunityType = type;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicemanagelist);
        
        // 初始化广播接收器
        IntentFilter filter = new IntentFilter(mDataHasChangeAction);
        // Registered here and unregistered in onDestroy.
        registerReceiver(mReceiver, filter);
        
        // The level picks the first request in the switch below. A missing or unknown value sends
        // no request, and initTitle sets no title text for it.
        mCommunityType = getIntent().getIntExtra("communitytype", -1);
        mPageTitle = getIntent().getStringExtra("pagetitle");
        mBfr = getIntent().getIntExtra("bfr", -1);
        bfrString = getIntent().getStringExtra("bfrstring");
        Log.e("DeviceManageList", "bfrString >>  " + bfrString);
        mUuid = getIntent().getStringExtra("uuid");
        
        // 初始化头部
        initTitle();
        
        // 分区查询编辑框
        mSearchEdt = (EditText) findViewById(R.id.et_search);
        mSearchEdt.addTextChangedListener(this);
        mSegmentListView = (PullToRefreshListView) findViewById(R.id.page_list);
        mEmptyView = (RelativeLayout) findViewById(R.id.empty);
        mEmptyImg = (ImageView) mEmptyView.findViewById(R.id.blank_text_icon_img);
        mEmptyImg.setImageResource(R.drawable.devicemanage_list_blank_tip_img);
        mAdapter = new DeviceManageListAdapter(this);
        if (mBfr != -1) {
            mAdapter.setBfr(mBfr);
            mAdapter.setBfrString(bfrString);
        }
        mSegmentListView.setAdapter(mAdapter);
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

        // 小区列表事件处理
        mSegmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(DeviceManageListActivity.this, DeviceManageAddContentActivity.class);
                // 设置下一个类型的页面（小区-分区，间-楼房拦） 下一个页面显示的title
                // 统一传值
                intent.putExtra("data", (Serializable) projectList.get(i - 1));
                // Every item tap opens the next screen with pagetype 2; the current level is sent
                // separately as communitytype.
                intent.putExtra("pagetype", 2);
                intent.putExtra("communitytype", mCommunityType);
                intent.putExtra("bfr", mBfr);
                intent.putExtra("pagetitle", projectList.get(i - 1).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            this.finish();
        }
    }

    private void initTitle() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(DeviceManageListActivity.this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText(R.string.devicemanage_list_dengji);

        // The register button exists only when the screen starts at the segment level. Deeper
        // levels instead show the title passed in by the caller.
        if (mCommunityType == 0) {
          middleTv.setText("房间管理");
          rightTv.setVisibility(View.VISIBLE);
          rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
          rightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceManageListActivity.this, DeviceManageAddRecordActivity.class);
                // mCommunityType is read at click time, so it reflects any placeholder jump. For
                // example, after a "无分区" skip the level is 1 and the placeholder's uuid is sent as
                // segmentuuid.
                if (null != mBlankPrj) {
                    intent.putExtra("pagetype", mCommunityType);
                    if (mCommunityType == 1) {  // 1 分区
                        intent.putExtra("segmentuuid", mBlankPrj.getUuid());
                    } else {  // 2 楼栋单元
                        intent.putExtra("buildinguuid", mBlankPrj.getUuid());
                    }
                } else {
                    if (mCommunityType == 1) {  // 1 分区
                        intent.putExtra("segmentuuid", mUuid);
                    } else if (mCommunityType == 2) {  // 楼栋单元
                        intent.putExtra("buildinguuid", mUuid);
                    }
                    // At level 0 with no placeholder, only pagetype is sent and no parent uuid.
                    intent.putExtra("pagetype", mCommunityType);
                }
                startActivity(intent);
            }
          });
        } else if (mCommunityType == 1) {
          middleTv.setText(mPageTitle);  // 分区时title=分区名称，如首层
        } else if (mCommunityType == 2) {
          middleTv.setText(mPageTitle);  // 楼栋单元（401，402）..
        }
    }

    /**
     * Resets to the segment level. It fetches a single page of up to 256 entries, so later pages
     * are never requested.
     */
    public void requestSegmentData() {
        progressDialog = new ZmkmProgressBar(DeviceManageListActivity.this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        page = 1;
        projectList.clear();
        mCommunityType = 0;
        mAdapter.setType(mCommunityType);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", this));
        params.put("name", "");
        params.put("pageNum", "1");
        params.put("pageSize", "256");
        DataUtils.HttpGetRequest("segment?", params, DeviceManageListActivity.this, handlerForProjectList,
                new TypeToken<LinkedList<Project>>() {}.getType());
    }

    /**
     * 获取楼栋列表
     */
    private void requestBuildUnitData() {
        // mUuid must already hold the parent segment uuid, whether it came from the intent, the
        // broadcast or a placeholder skip.
        progressDialog = new ZmkmProgressBar(DeviceManageListActivity.this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        page = 1;
        projectList.clear();
        mCommunityType = 1;
        mAdapter.setType(mCommunityType);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", this));
        params.put("segmentUuid", mUuid);
        DataUtils.HttpGetRequest("building?", params, DeviceManageListActivity.this, handlerForProjectList,
                new TypeToken<LinkedList<Project>>() {}.getType());
    }

    /**
     * 获取间列表
     */
    private void requestRoomData() {
        // Fetches units for the building in mUuid.
        progressDialog = new ZmkmProgressBar(DeviceManageListActivity.this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        projectList.clear();
        HashMap<String, String> params = new HashMap<String, String>();
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        mCommunityType = 2;
        mAdapter.setType(mCommunityType);
        params.put("Authorization", authToken);
        params.put("buildingUuid", mUuid);
        DataUtils.HttpGetRequest("unit?", params, DeviceManageListActivity.this, handlerForProjectList,
                new TypeToken<LinkedList<Project>>() {}.getType());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mDataHasChange) {
            // Reloads whichever level is current, including a level changed by the broadcast.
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
            // Cleared after the request is sent; the reply arrives later through the handler,
            // which may set it again if the reloaded list is again a lone placeholder.
            mBlankPrj = null;
            mDataHasChange = false;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check together with nulling the field keeps a second call from unregistering
        // the receiver twice.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * 根据编辑框内容进行分区名称匹配，进行查询
     * 
     * @param edit
     */
    private void searchByEdit(String edit) {
        // Matching is a case-sensitive substring test on the name. For example, the text "1" keeps
        // "101" and "21" but drops "302".
        if (!TextUtils.isEmpty(edit)) {
            final LinkedList<Project> resultList = new LinkedList<Project>();
            for (Project project : projectList) {
                if (project.getName().contains(edit)) {
                    resultList.add(project);
                }
            }
            mAdapter.setData(resultList);
            mSegmentListView.setEmptyView(null);
            mSegmentListView.setAdapter(mAdapter);
            // The listener is replaced so that tap positions resolve against resultList; the old
            // listener would index projectList and open the wrong item.
            mSegmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceManageListActivity.this, DeviceManageAddContentActivity.class);
                    intent.putExtra("data", (Serializable) resultList.get(i - 1));
                    intent.putExtra("pagetype", 2);
                    intent.putExtra("communitytype", mCommunityType);
                    intent.putExtra("bfr", mBfr);
                    intent.putExtra("pagetitle", resultList.get(i - 1).getName());
                    startActivity(intent);
                }
            });
        } else {
            // Empty text restores the full list, the level's empty-view rule and a listener that
            // indexes projectList.
            mAdapter.setData(projectList);
            if (mCommunityType == 0) {
                mSegmentListView.setEmptyView(mEmptyView);
            } else {
                mSegmentListView.setEmptyView(null);
            }
            mSegmentListView.setAdapter(mAdapter);
            mSegmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceManageListActivity.this, DeviceManageAddContentActivity.class);
                    intent.putExtra("data", (Serializable) projectList.get(i - 1));
                    intent.putExtra("pagetype", 2);
                    intent.putExtra("communitytype", mCommunityType);
                    intent.putExtra("bfr", mBfr);
                    intent.putExtra("pagetitle", projectList.get(i - 1).getName());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 根据小区名称进行过滤
        searchByEdit(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
