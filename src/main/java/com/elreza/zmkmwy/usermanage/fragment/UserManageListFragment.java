/*
 * Shows a paged, filterable list of users and lets the screen open detail, registration and
 * management activities from it. Every load goes through DataUtils.getFMList with the auth token,
 * the search keyword, four filter ids and a page number, and the reply comes back on
 * handlerForFMList, which appends rows to userList. The three header cells open a shared picker
 * list (listview2) that handlerForProjectList fills. A choice there sets one filter id and reloads
 * from page 1. The filter fields, the page counter and userList are shared by the search box,
 * pull-to-refresh, paging, the picker and onResume, and each new query resets page to 1 and clears
 * userList before the request.
 */
package com.elreza.zmkmwy.usermanage.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.JMDJActivity;
import com.elreza.zmkmwy.activity.JMGLEditActivity;
import com.elreza.zmkmwy.adapter.JMGLListViewPageAdapter;
import com.elreza.zmkmwy.adapter.WYXMEditListViewPageAdapter2;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.fragment.BaseFragment;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class UserManageListFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private View mMainView;

    private ImageView leftIv;
    private TextView middleTv;
    private ImageView rightIv;

    private TextView rightTv;
    private TextView rightLeftTv;

    private RelativeLayout headRl;

    private LinearLayout mFilterLayout;

    private RelativeLayout shai1Rl;
    private RelativeLayout shai2Rl;
    private RelativeLayout shai3Rl;

    private RelativeLayout shader;

    private PullToRefreshListView listview;

    private ListView listview2;

    private ImageView tv1;
    private ImageView tv2;
    private ImageView tv3;

    private EditText searchEt;

    private ZmkmProgressBar progressDialog;

    /**
     * One-based page number sent to getFMList; paging raises it before a request, and the response
     * handler lowers it again when a later page fails.
     */
    private int page = 1;

    /**
     * Rows from every page loaded so far for the current query; each success appends to it, so it
     * must be cleared whenever a new query starts at page 1.
     */
    private LinkedList<User> userList = new LinkedList<>();

    /**
     * Options in the picker list, replaced by each picker response, with a synthetic "all" entry
     * at index 0; picker positions index straight into it.
     */
    private LinkedList<Project> projectTempList = new LinkedList<>();

    private WYXMEditListViewPageAdapter2 listViewPageAdapter2;
    private JMGLListViewPageAdapter listViewPageAdapter;

    private TextView segTv;
    private TextView seg2Tv;
    private TextView seg3Tv;
    /**
     * Filter ids sent to getFMList: idStr1 is the segment, idStr2 the building, and idStr3 and
     * idStr4 are the two halves of the chosen unit's uuid. An empty string means no filter at that
     * level.
     */
    private String idStr1 = "";
    private String idStr2 = "";
    private String idStr3 = "";
    private String idStr4 = "";
    /**
     * Which header cell opened the picker (0, 1 or 2), so a pick writes to the matching filter id.
     */
    private int idPosition = 0;

    /**
     * Trimmed keyword of the last submitted search; pull-to-refresh and paging reuse it so later
     * pages match the first.
     */
    private String text = "";

    /**
     * Value of the "sel" preference when the last list response arrived; onResume compares it with
     * the current value to decide between a reset and a plain reload.
     */
    private String mCurrentPos = "-1";
    private ZMKMWYApplication mApplication;

    /**
     * 请求完成更改界面
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForFMList = new Handler() {
        // Runs for every getFMList reply, so it always hides the progress bar and ends the
        // pull-to-refresh animation, whether the request succeeded or not.
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            mCurrentPos = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
            listview.onRefreshComplete();
            // Undoes the page++ from paging when that page fails, so the next scroll asks for the
            // same page again; page 1 is never decremented.
            if (msg.what != 0 && page > 1) {
                page -= 1;
            }
            if (msg.what == 0) {
                // what 0 carries a LinkedList of users that is appended, not swapped in, because
                // pages build on each other; the whole list is then passed to the adapter again.
                LinkedList<User> list = (LinkedList<User>) msg.obj;
                userList.addAll(list);
                listViewPageAdapter.setData(userList);
                listViewPageAdapter.notifyDataSetChanged();
            } else if (1 == msg.what) {

            } else {

            }
        }

        ;
    };

    /**
     * 请求完成更改界面
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler() {
        // Fills the picker with segments, buildings or units, depending on which DataUtils call
        // was made in onClick; any other what value leaves the previous options showing.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                projectTempList = (LinkedList<Project>) msg.obj;
                // Index 0 gets an entry with an empty uuid, so choosing it sets that filter id to
                // "" and the header label goes back to its default text.
                Project project = new Project();
                project.setAlias("全部");
                project.setDoorControl(1);
                project.setName("全部");
                project.setUuid("");
                projectTempList.add(0, project);
                listViewPageAdapter2.setData2(projectTempList);
                listViewPageAdapter2.notifyDataSetChanged();
            } else if (1 == msg.what) {

            } else {

            }
        }

        ;
    };

    @Override
    public void setBackImageView(ImageView ll) {
        super.setBackImageView(ll);
    }

    public UserManageListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the search box, by hand or through setText("") in onResume, drops the
                // keyword and all filter ids, puts back the default header labels and loads page 1
                // unfiltered, with no progress bar.
                if (TextUtils.isEmpty(searchEt.getEditableText().toString())) {
                    text = "";
                    segTv.setText("分区");
                    seg2Tv.setText("楼栋单元");
                    seg3Tv.setText("门牌");
                    idStr1 = "";idStr2 = "";idStr3 = "";idStr4 = "";
                    page = 1;
                    userList.clear();
                    DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), "",
                            "", "", "", "", page, 0, handlerForFMList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEt.setOnEditorActionListener(this);

        listViewPageAdapter = new JMGLListViewPageAdapter(getActivity());
        listview.setAdapter(listViewPageAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads page 1 with the current keyword and filters; the adapter is told
                // right away so the old rows disappear before the reply arrives.
                page = 1;
                userList.clear();
                listViewPageAdapter.notifyDataSetChanged();
                DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), text,
                        idStr1, idStr2, idStr3, idStr4, page, 0, handlerForFMList);
            }
        });
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Requests the next page; if the request fails, handlerForFMList steps page back
                // down.
                page++;
                progressDialog = ZmkmProgressBar.getInstance(getActivity());
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), text,
                        idStr1, idStr2, idStr3, idStr4, page, 0, handlerForFMList);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), JMDJActivity.class);
                intent.putExtra("type", "0");
                // The pull-to-refresh list places a header row at position 0, so data rows start
                // at 1. With three users, positions 1 to 3 map to indexes 0 to 2, and any other
                // position is ignored.
                if (position < 1 || position > userList.size()) {
                    return;
                }
                intent.putExtra("uuid", userList.get(position - 1).getUuid());
                startActivity(intent);
            }
        });

        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listview2.setVisibility(View.GONE);
                shader.setVisibility(View.GONE);
                tv1.setBackgroundResource(R.drawable.arrow);
                tv2.setBackgroundResource(R.drawable.arrow);
                tv3.setBackgroundResource(R.drawable.arrow);
                segTv.setTextColor(Color.parseColor("#454545"));
                seg2Tv.setTextColor(Color.parseColor("#454545"));
                seg3Tv.setTextColor(Color.parseColor("#454545"));
                // The hidden picker, arrows and label colours are reset first; then the chosen
                // entry's uuid goes into the filter for the level that opened the picker, and its
                // name into the matching header label unless it is the "all" entry.
                if (idPosition == 0) {
                    idStr1 = projectTempList.get(position).getUuid();
                    if ("".equals(idStr1)) {
                        segTv.setText("分区");
                    } else {
                        segTv.setText(projectTempList.get(position).getName());
                    }
                } else if (idPosition == 1) {
                    idStr2 = projectTempList.get(position).getUuid();
                    if ("".equals(idStr2)) {
                        seg2Tv.setText("楼栋单元");
                    } else {
                        seg2Tv.setText(projectTempList.get(position).getName());
                    }
                } else if (idPosition == 2) {
                    idStr3 = projectTempList.get(position).getUuid();
                    if ("".equals(idStr3)) {
                        seg3Tv.setText("门牌");
                    } else {
                        seg3Tv.setText(projectTempList.get(position).getName());
                    }
                    // Unit uuids hold two ids joined by ";": "a;b" gives idStr3 "a" and idStr4
                    // "b". A uuid with no ";" makes index 1 throw, and both are then cleared, so
                    // the "all" entry ("") also clears both.
                    try {
                        idStr3 = projectTempList.get(position).getUuid().split(";")[0];
                        idStr4 = projectTempList.get(position).getUuid().split(";")[1];
                    } catch (Exception e) {
                        idStr3 = "";
                        idStr4 = "";
                    }
                }

                // Any pick starts a fresh query from page 1 and drops the keyword variable, though
                // the text still shown in the search box is left as it is.
                page = 1;
                userList.clear();
                listViewPageAdapter.setData(userList);
                listViewPageAdapter.notifyDataSetChanged();
                progressDialog = ZmkmProgressBar.getInstance(getActivity());
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                text = "";
                DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), ""
                        , idStr1, idStr2, idStr3, idStr4, page, 0, handlerForFMList);
            }
        });

        listViewPageAdapter2 = new WYXMEditListViewPageAdapter2(getActivity());
        listview2.setAdapter(listViewPageAdapter2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mMainView = inflater.inflate(R.layout.activity_jmgl, container, false);

        headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

        leftIv = (ImageView) mMainView.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        this.setBackImageView(leftIv);

        middleTv = (TextView) mMainView.findViewById(R.id.tv_middle);
        middleTv.setText(R.string.rygl_maintitle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        mFilterLayout = (LinearLayout) mMainView.findViewById(R.id.ll_shai);

        shai1Rl = (RelativeLayout) mMainView.findViewById(R.id.rl_shai1);
        shai1Rl.setOnClickListener(this);

        shai2Rl = (RelativeLayout) mMainView.findViewById(R.id.rl_shai2);
        shai2Rl.setOnClickListener(this);
        shai3Rl = (RelativeLayout) mMainView.findViewById(R.id.rl_shai3);
        shai3Rl.setOnClickListener(this);

        shader = (RelativeLayout) mMainView.findViewById(R.id.shader);

        tv1 = (ImageView) mMainView.findViewById(R.id.tv_1);
        tv2 = (ImageView) mMainView.findViewById(R.id.tv_2);
        tv3 = (ImageView) mMainView.findViewById(R.id.tv_3);

        segTv = (TextView) mMainView.findViewById(R.id.tv_seg);
        seg2Tv = (TextView) mMainView.findViewById(R.id.tv_seg2);
        seg3Tv = (TextView) mMainView.findViewById(R.id.tv_seg3);

        searchEt = (EditText) mMainView.findViewById(R.id.et_search);

        rightTv = (TextView) mMainView.findViewById(R.id.tv_right);
        rightTv.setText(R.string.wygl_dengji);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        rightTv.setOnClickListener(this);

        rightIv = (ImageView) mMainView.findViewById(R.id.iv_right);
        rightIv.setVisibility(View.VISIBLE);

        rightLeftTv = (TextView) mMainView.findViewById(R.id.tv_right_left);
        rightLeftTv.setText(R.string.wygl_guanli);
        rightLeftTv.setVisibility(View.VISIBLE);
        rightLeftTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        rightLeftTv.setOnClickListener(this);

        listview = (PullToRefreshListView) mMainView.findViewById(R.id.page_list);
        initListViewAccordBottomHeight();
        listview2 = (ListView) mMainView.findViewById(R.id.page_list3);
        return mMainView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                getActivity().sendBroadcast(new Intent("com.elreza.zmkmwy.mainactivity.bottombarshow"));
                break;

            case R.id.tv_right_left:
                intent.setClass(getActivity(), JMGLEditActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_right:
                intent.setClass(getActivity(), JMDJActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;

            // The segment cell opens the picker and asks for segments; the building and unit ids
            // are cleared because they belong to the previous segment.
            case R.id.rl_shai1:
                listview2.setVisibility(View.VISIBLE);

                DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), ""
                        , 1, handlerForProjectList);
                idPosition = 0;
                idStr2 = "";
                idStr3 = "";
                idStr4 = "";
                tv1.setBackgroundResource(R.drawable.up_2);
                tv2.setBackgroundResource(R.drawable.arrow);
                tv3.setBackgroundResource(R.drawable.arrow);
                shader.setVisibility(View.VISIBLE);
                segTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                seg2Tv.setTextColor(getResources().getColor(R.color.gray1));
                seg3Tv.setTextColor(getResources().getColor(R.color.gray1));
                break;

            case R.id.rl_shai2:
                listview2.setVisibility(View.VISIBLE);

                // Buildings are requested for the selected segment (idStr1, "" when none is
                // chosen), and the unit ids are cleared since they depend on the building.
                DataUtils.getBuildingList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()),
                        idStr1, 1, handlerForProjectList);
                idPosition = 1;
                idStr3 = "";
                idStr4 = "";
                tv1.setBackgroundResource(R.drawable.arrow);
                tv2.setBackgroundResource(R.drawable.up_2);
                tv3.setBackgroundResource(R.drawable.arrow);
                shader.setVisibility(View.VISIBLE);
                segTv.setTextColor(getResources().getColor(R.color.gray1));
                seg2Tv.setTextColor(getResources().getColor(R.color.backgroud_color));
                seg3Tv.setTextColor(getResources().getColor(R.color.gray1));

                break;

            case R.id.rl_shai3:
                listview2.setVisibility(View.VISIBLE);

                // Units are requested for the selected building (idStr2); the upper filters are
                // kept. The picker shows the old options until this reply replaces them.
                DataUtils.getUnitNewList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()),
                        idStr2, 1, handlerForProjectList);
                idPosition = 2;
                tv1.setBackgroundResource(R.drawable.arrow);
                tv2.setBackgroundResource(R.drawable.arrow);
                tv3.setBackgroundResource(R.drawable.up_2);
                shader.setVisibility(View.VISIBLE);
                segTv.setTextColor(getResources().getColor(R.color.gray1));
                seg2Tv.setTextColor(getResources().getColor(R.color.gray1));
                seg3Tv.setTextColor(getResources().getColor(R.color.backgroud_color));
                break;

        }
    }

    @Override
    public void onResume() {
        // If "sel" changed since the last response, clearing the search box makes the text watcher
        // reset every filter and reload.
        if (!SharedPreferencesUtils.getSharedPreferences("sel",
                getActivity()).equals(mCurrentPos)) {
            searchEt.setText("");
        } else {
            // Otherwise, with no keyword, page 1 is reloaded with the current filters; with a
            // keyword in the box, the shown results are kept as they are.
            if (TextUtils.isEmpty(searchEt.getEditableText().toString())) {
                progressDialog = ZmkmProgressBar.getInstance(getActivity());
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                page = 1;
                userList.clear();
                DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), "",
                        idStr1, idStr2, idStr3, idStr4, page, 0, handlerForFMList);
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops pending replies so the handlers do not touch this fragment's views after it is
        // destroyed.
        handlerForFMList.removeCallbacksAndMessages(null);
        handlerForProjectList.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initListViewAccordBottomHeight() {
        // The list always sits below the filter bar; when not in full-screen mode it also gets a
        // bottom margin of the dp_50 dimension, so its last rows are not covered by whatever fills
        // that space.
        if (!Constants.IsFullScreen) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, mFilterLayout.getId());
            lp.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
            listview.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, mFilterLayout.getId());
            listview.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            // Only the IME search action starts a search; the trimmed keyword is kept in text so
            // refresh and paging send the same query.
            text = searchEt.getText().toString().trim();
            // 搜索功能
            page = 1;
            userList.clear();
            segTv.setText("分区");
            seg2Tv.setText("楼栋单元");
            seg3Tv.setText("门牌");
            // A keyword search clears the picker selections, as on the resident list screen.
            idStr1 = "";idStr2 = "";idStr3 = "";idStr4 = "";
            DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), searchEt
                    .getText().toString().trim(), idStr1, idStr2, idStr3, idStr4, page, 0, handlerForFMList);
        }
        // Returning false leaves the key event unconsumed, so the default editor handling still
        // runs after the search is sent.
        return false;
    }
}
