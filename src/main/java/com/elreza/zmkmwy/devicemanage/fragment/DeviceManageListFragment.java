/*
 * Shows a drill-down list of segments, buildings and units for room management. Each level is
 * chosen by mCommunityType 0, 1 or 2, fetched from its own endpoint and filtered live by the
 * search box. onResume picks the request for the current level. Every request clears projectList,
 * shows a spinner and sends its reply to handlerForProjectList, which appends the rows, or, when
 * the reply is a lone placeholder entry, records it in mBlankPrj and requests the next level down.
 * A broadcast receiver, registered in onActivityCreated and removed in onDestroyView, rewrites the
 * level and parent uuid so that the next onResume loads that level.
 */
package com.elreza.zmkmwy.devicemanage.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageAddContentActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageAddRecordActivity;
import com.elreza.zmkmwy.devicemanage.adapter.DeviceManageListAdapter;
import com.elreza.zmkmwy.fragment.BaseFragment;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 设备管理列表页
 */
public class DeviceManageListFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    private DeviceManageListAdapter mAdapter;
    private LinkedList<Project> projectList = new LinkedList<>();

    private ZmkmProgressBar progressDialog;
    private PullToRefreshListView mSegmentListView;
    private View mMainView;

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView rightTv;

    private EditText mSearchEdt;
    private RelativeLayout mEmptyView;
    private ImageView mEmptyImg;

    private int page = 1;
    /**
     * Current list level: 0 loads segments, 1 loads buildings of the segment in mUuid, 2 loads
     * units of the building in mUuid; any other value, such as the -1 default when the arguments
     * lack communitytype, makes onResume send no request and initTitle set no title.
     */
    private int mCommunityType = 0;
    private String mPageTitle = "";
    /**
     * Parent uuid for levels 1 and 2; it is set from the arguments, from the broadcast, or from a
     * skipped placeholder entry.
     */
    private String mUuid = "";
    private boolean mDataHasChange = false;
    private int mGuidePos = 0;
    private String mDataHasChangeAction = "com.elreza.zmkmwy.datahaschanged";
    private boolean mReceiverRegistered = false;
    /**
     * The lone placeholder entry that was skipped to reach the next level; the register button
     * sends its uuid in place of mUuid.
     */
    private Project mBlankPrj = null;

    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler() {
        public void handleMessage(Message msg) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            mSegmentListView.onRefreshComplete();
            if (msg.what == 0) {
                LinkedList<Project> projectTempList = (LinkedList<Project>) msg.obj;

                // Rows are appended, not replaced; the request methods clear projectList first, so
                // the list holds one level at a time.
                if (projectTempList != null && projectTempList.size() > 0) {
                    if (projectTempList.size() == 1) {
                        // A lone entry named 无分区 is never shown: its uuid becomes mUuid and the
                        // buildings under it are requested, so a segment reply holding only that
                        // entry switches the page to level 1.
                        if ("无分区".equals(projectTempList.get(0).getName())) {
                            mBlankPrj = projectTempList.get(0);
                            mUuid = mBlankPrj.getUuid();
                            requestBuildUnitData();
                        } else if ("无楼栋单元".equals(projectTempList.get(0).getName())) {
                            mBlankPrj = projectTempList.get(0);
                            mUuid = mBlankPrj.getUuid();
                            requestRoomData();
                        } else {
                            projectList.addAll(projectTempList);
                            mAdapter.setData(projectList);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        projectList.addAll(projectTempList);
                        mAdapter.setData(projectList);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // The blank-tip empty view appears only at the segment level; deeper levels show
                // nothing when they have no rows.
                if (mCommunityType == 0) {
                    mSegmentListView.setEmptyView(mEmptyView);
                } else {
                    mSegmentListView.setEmptyView(null);
                }
                // Reapplies a search typed before the reply arrived, so the new rows are filtered
                // too.
                if (!TextUtils.isEmpty(mSearchEdt.getText())) {
                    searchByEdit(mSearchEdt.getText().toString());
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listens for the data-changed action so that another screen can set which level this list
        // reloads in onResume.
        IntentFilter filter = new IntentFilter(mDataHasChangeAction);
        getActivity().registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;

        mSearchEdt = (EditText) mMainView.findViewById(R.id.et_search);
        mSearchEdt.addTextChangedListener(this);
        mSegmentListView = (PullToRefreshListView) mMainView.findViewById(R.id.page_list);

        // Must run after mSearchEdt and mSegmentListView are found, because it places the list
        // below the search box.
        initListViewAccordBottomHeight();

        mEmptyView = (RelativeLayout) mMainView.findViewById(R.id.empty);
        mEmptyImg = (ImageView) mEmptyView.findViewById(R.id.blank_text_icon_img);
        mEmptyImg.setImageResource(R.drawable.devicemanage_list_blank_tip_img);
        mAdapter = new DeviceManageListAdapter(getActivity());
        mSegmentListView.setAdapter(mAdapter);
        mSegmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DeviceManageAddContentActivity.class);
                // Subtracts one because the pull-to-refresh list counts its header row, so
                // position 1 is projectList index 0.
                intent.putExtra("data", projectList.get(position - 1));
                intent.putExtra("pagetype", 2);
                intent.putExtra("communitytype", mCommunityType);
                intent.putExtra("pagetitle", projectList.get(position - 1).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.activity_devicemanagelist,
                container, false);

        // Arguments set the starting level, title and parent uuid; without a bundle the page
        // starts at level 0 with an empty uuid.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCommunityType = bundle.getInt("communitytype", -1);
            mPageTitle = bundle.getString("pagetitle");
            mUuid = bundle.getString("uuid");
        }

        // initTitle reads mCommunityType, so the arguments must be read first.
        initTitle();
        return mMainView;
    }

    private void initTitle() {
        headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) mMainView.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        setBackImageView(leftIv);

        middleTv = (TextView) mMainView.findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        rightTv = (TextView) mMainView.findViewById(R.id.tv_right);
        rightTv.setText(R.string.devicemanage_list_dengji);

        // The register button is set up only when the page starts at level 0, but its click
        // handler reads mCommunityType at click time, which may be 1 or 2 after a placeholder
        // skip.
        if (mCommunityType == 0) {
            middleTv.setText("房间管理");
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DeviceManageAddRecordActivity.class);
                    // With a skipped placeholder, level 1 sends its uuid as segmentuuid and any
                    // other level sends it as buildinguuid; without one, level 0 sends no uuid at
                    // all.
                    if (null != mBlankPrj) {
                        intent.putExtra("pagetype", mCommunityType);
                        if (1 == mCommunityType) {
                            intent.putExtra("segmentuuid", mBlankPrj.getUuid());
                        } else {
                            intent.putExtra("buildinguuid", mBlankPrj.getUuid());
                        }
                    } else {
                        if (1 == mCommunityType) {
                            intent.putExtra("segmentuuid", mUuid);
                        } else if (2 == mCommunityType) {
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
     * Loads the top level as a single page of up to 256 segments with an empty name filter.
     */
    private void requestSegmentData() {
        // A spinner still showing from an earlier request is dismissed before a new one is shown.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ZmkmProgressBar.getInstance(getActivity());
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        page = 1;//刷新时分页属性值回到第一页
        projectList.clear();
        mCommunityType = 0;
        mAdapter.setType(mCommunityType);
        HashMap<String, String> map = new HashMap<>();
        map.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()));
        map.put("name", "");
        map.put("pageNum", "1");
        map.put("pageSize", "256");
        DataUtils.HttpGetRequest("segment?",
                map, getActivity(), handlerForProjectList, new TypeToken<LinkedList<Project>>() {
                }.getType());
    }

    /**
     * Loads the buildings of the segment in mUuid, so callers must set mUuid first.
     */
    private void requestBuildUnitData() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ZmkmProgressBar.getInstance(getActivity());
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        page = 1;//刷新时分页属性值回到第一页
        projectList.clear();
        mCommunityType = 1;
        mAdapter.setType(mCommunityType);
        HashMap<String, String> map = new HashMap<>();
        String url = "building?";
        map.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()));
        map.put("segmentUuid", mUuid);
        DataUtils.HttpGetRequest(url,
                map, getActivity(), handlerForProjectList, new TypeToken<LinkedList<Project>>() {
                }.getType());
    }

    /**
     * Loads the units of the building in mUuid.
     */
    private void requestRoomData() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ZmkmProgressBar.getInstance(getActivity());
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        projectList.clear();
        HashMap<String, String> map = new HashMap<>();
        String url = "unit?";

        String token = SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity());
        mCommunityType = 2;
        mAdapter.setType(mCommunityType);

        map.put("Authorization", token);
        map.put("buildingUuid", mUuid);
        DataUtils.HttpGetRequest(url,
                map, getActivity(), handlerForProjectList, new TypeToken<LinkedList<Project>>() {
                }.getType());
    }

    @Override
    public void onClick(View v) {
        // The back arrow only broadcasts that the main screen should show its bottom bar; the
        // fragment does not close itself here.
        switch (v.getId()) {
            case R.id.iv_left:
                Intent intent = new Intent("com.elreza.zmkmwy.mainactivity.bottombarshow");
                getActivity().sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The flag is cleared after unregistering so a second call does not unregister twice.
        if (mReceiverRegistered) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }

        // Drops replies still queued so that a late response does not touch views that are gone.
        handlerForProjectList.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Filters by a case-sensitive substring of the name; for example, with rows A1, A2 and B1 the
     * text A keeps A1 and A2.
     */
    private void searchByEdit(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            final LinkedList<Project> tempList = new LinkedList<Project>();

            for (Project prj : projectList) {
                if (prj.getName().contains(msg)) {
                    tempList.add(prj);
                }
            }

            mAdapter.setData(tempList);
            // There is no empty view while filtering, so a search with no match shows a blank list
            // rather than the blank-tip image.
            mSegmentListView.setEmptyView(null);
            // Setting the adapter again redraws the list with the filtered data, and the new click
            // listener indexes tempList because positions now refer to the filtered rows.
            mSegmentListView.setAdapter(mAdapter);
            mSegmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DeviceManageAddContentActivity.class);
                    intent.putExtra("data", tempList.get(position - 1));
                    intent.putExtra("pagetype", 2);
                    intent.putExtra("communitytype", mCommunityType);
                    intent.putExtra("pagetitle", tempList.get(position - 1).getName());
                    startActivity(intent);
                }
            });
        } else {
            // An empty query restores the full list, the level's empty-view rule, and a listener
            // that indexes projectList.
            mAdapter.setData(projectList);
            if (mCommunityType == 0) {
                mSegmentListView.setEmptyView(mEmptyView);
            } else {
                mSegmentListView.setEmptyView(null);
            }
            mSegmentListView.setAdapter(mAdapter);
            mSegmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DeviceManageAddContentActivity.class);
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
     * Runs the filter on every edit; the other two TextWatcher callbacks do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String msg = s.toString();
        searchByEdit(msg);
    }

    @Override
    public void initListViewAccordBottomHeight() {
        int bottomMargin = 0;
        // In both modes the list sits below the search box and fills the rest of the screen;
        // outside full-screen mode it also keeps a bottom margin of the dp_50 dimension.
        if (!Constants.IsFullScreen) {
            RelativeLayout.LayoutParams mListVeiwLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mListVeiwLayoutParams.addRule(RelativeLayout.BELOW, mSearchEdt.getId());
            bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
            mListVeiwLayoutParams.bottomMargin = bottomMargin;
            mSegmentListView.setLayoutParams(mListVeiwLayoutParams);
        } else {
            RelativeLayout.LayoutParams mListVeiwLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mListVeiwLayoutParams.addRule(RelativeLayout.BELOW, mSearchEdt.getId());
            mSegmentListView.setLayoutParams(mListVeiwLayoutParams);
        }
    }

    /**
     * Overwrites the uuid or the level only when the broadcast carries them, so a bare broadcast
     * leaves both unchanged; the reload happens in the next onResume, not here.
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

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so returning from the add screens shows fresh data.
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
}
