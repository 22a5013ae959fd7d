/*
 * Lets the user pick one segment, building unit or room from a list fetched from the server, and
 * returns the choice to the calling screen. onCreate reads the parent uuid, page type and caller
 * item position from the Intent. initView then sets up the title bar and list, and calls one of
 * three request methods chosen by page type. Each request shows a progress bar and sends a GET
 * through DataUtils whose reply reaches handlerForProjectList. The handler fills mDataList, which
 * the adapter also holds, adding fixed entries at the top. Tapping a row packs its uuid and name
 * into a result Intent, sets a result code for the page type and finishes.
 */
package com.elreza.zmkmwy.authoritymanange.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.elreza.zmkmwy.authoritymanange.adapter.AuthorityManageCommunitySelectAdapter;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择 页面
 */

public class AuthorityManageCommunitySelectActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * With the default of -1, no case in initView matches, so no title is set and no request is
     * sent when the "communitypage" extra is missing.
     */
    private int mCommunityPageType = -1;
    /**
     * Parent filter sent with the request: a segment uuid for building units (type 1), a building
     * uuid for rooms (type 2); type 0 does not use it.
     */
    private String mUuid = "";//分区uuid、楼栋单元uuid、

    private RelativeLayout mHeadRl;
    private ImageView mBackIv;
    private TextView mTitleTv;

    private ListView mCommunityListView;

    private AuthorityManageCommunitySelectAdapter mAdapter;
    /**
     * The same list instance is given to the adapter, so rows the handler adds appear once
     * notifyDataSetChanged is called.
     */
    private List<Project> mDataList = new ArrayList<>();

    private ZmkmProgressBar progressDialog;

    /**
     * One result code per page type (0, 1, 2), so the caller can tell which kind of selection came
     * back.
     */
    private int mSegmentResultCode = 10001;
    private int mBuildResultCode = 10002;
    private int mRoomResultCode = 10003;

    /**
     * The caller's row position, returned unchanged in the result so the caller knows which of its
     * items the choice belongs to.
     */
    private int mItemPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authoritymanage_communityselect);
        // getStringExtra returns null when the extra is absent, replacing the "" default.
        mUuid = getIntent().getStringExtra("uuid");
        mCommunityPageType = getIntent().getIntExtra("communitypage", -1);//获取要加载的page类型
        mItemPos = getIntent().getIntExtra("itempos", -1);

        initView();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化View
     */
    private void initView()
    {
        //初始化titlebar
        mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        mBackIv = (ImageView) findViewById(R.id.iv_left);
        mBackIv.setBackgroundResource(R.drawable.fh);
        mBackIv.setVisibility(View.VISIBLE);
        mBackIv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(Color.parseColor("#454545"));

        mCommunityListView = (ListView) findViewById(R.id.page_list);
        mAdapter = new AuthorityManageCommunitySelectAdapter(this);
        mAdapter.setData(mDataList);
        mCommunityListView.setAdapter(mAdapter);

        // Page type picks the title and endpoint: 0 lists segments, 1 lists building units under
        // mUuid, 2 lists rooms under mUuid.
        switch (mCommunityPageType)
        {
            case 0:
                mTitleTv.setText("选择分区");
                requestSegmentData();//分区
                break;
            case 1:
                mTitleTv.setText("选择楼栋单元");
                requestBuildUnitData();//楼栋单元
                break;
            case 2:
                mTitleTv.setText("选择房号");
                requestRoomData();//房号
                break;
            default:
                break;
        }

        mCommunityListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes mDataList including the added rows: 0 is "全部" (uuid "0"),
                // and on types 1 and 2, 1 is "无权限" (uuid "-1"), so the first server row sits at 1
                // or 2.
                Intent intent = new Intent();
                intent.putExtra("pos", position);
                // For a page type outside 0 to 2, no result is set before finish.
                switch (mCommunityPageType)
                {
                    case 0:
                        intent.putExtra("segmentuuid", mDataList.get(position).getUuid());
                        intent.putExtra("itempos", mItemPos);
                        intent.putExtra("segmentname", mDataList.get(position).getName());
                        setResult(mSegmentResultCode, intent);
                        break;
                    case 1:
                        intent.putExtra("builduuid", mDataList.get(position).getUuid());
                        intent.putExtra("itempos", mItemPos);
                        intent.putExtra("buildname", mDataList.get(position).getName());
                        setResult(mBuildResultCode, intent);
                        break;
                    case 2:
                        intent.putExtra("roomuuid", mDataList.get(position).getUuid());
                        intent.putExtra("itempos", mItemPos);
                        intent.putExtra("roomname", mDataList.get(position).getName());
                        setResult(mRoomResultCode, intent);
                        break;
                }
                finish();
            }
        });
    }

    /**
     * 分区请求服务端数据
     */
    private void requestSegmentData()
    {
        // The progress bar is dismissed in handlerForProjectList whatever message arrives.
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        //加载数据
        HashMap<String, String> headParams = new HashMap<>();
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        // The token stored under "authtoken" goes out as Authorization, in the same map as the
        // query values.
        headParams.put("Authorization", authToken);
        headParams.put("name", "");//分区名称，此处为空
        headParams.put("pageNum", "1");//页数
        // Only page 1 is asked for, so at most 256 segments are listed.
        headParams.put("pageSize", "256");//每页个数
        // The anonymous TypeToken carries the generic LinkedList<Project> type for parsing; the
        // handler casts msg.obj back to that type.
        DataUtils.HttpGetRequest("segment?", headParams, this, handlerForProjectList, new TypeToken<LinkedList<Project>>()
        {
        }.getType());
    }

    /**
     * 楼栋单元请求服务端数据
     */
    private void requestBuildUnitData()
    {
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        //加载数据
        HashMap<String, String> headParams = new HashMap<>();
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        headParams.put("Authorization", authToken);
        headParams.put("segmentUuid", mUuid);//分区id
        DataUtils.HttpGetRequest("building?", headParams, this, handlerForProjectList, new TypeToken<LinkedList<Project>>()
        {
        }.getType());
    }

    /**
     * 房号请求服务端数据
     */
    private void requestRoomData()
    {
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        //加载数据
        HashMap<String, String> headParams = new HashMap<>();
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        headParams.put("Authorization", authToken);
        headParams.put("buildingUuid", mUuid);//楼栋id
        DataUtils.HttpGetRequest("unit_new?", headParams, this, handlerForProjectList, new TypeToken<LinkedList<Project>>()
        {
        }.getType());
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread creating the activity,
     * so handleMessage runs on the UI thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler()
    {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            // Dismissing before the switch closes the progress bar on success and on other codes
            // alike.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            switch (msg.what)
            {
                // what 0 is read as success, with the parsed list in msg.obj.
                case 0:
                    LinkedList<Project> projectList = (LinkedList<Project>) msg.obj;
                    // Server rows are appended first, then the fixed rows are inserted at the
                    // front. If the server returns [A, B], type 0 ends as [全部, A, B] and types 1
                    // and 2 end as [全部, 无权限, A, B].
                    mDataList.addAll(projectList);
                    Project allProject = new Project();
                    allProject.setName("全部");
                    allProject.setUuid("0");
                    mDataList.add(0, allProject);

                    if (mCommunityPageType != 0)
                    {
                        Project unlimitedProject = new Project();
                        unlimitedProject.setName("无权限");
                        unlimitedProject.setUuid("-1");
                        mDataList.add(1, unlimitedProject);
                    }
                    // setData is given the same list again; notifyDataSetChanged makes the
                    // ListView redraw.
                    mAdapter.setData(mDataList);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:

                    break;
                default:
                    break;
            }
        }
    };
}
