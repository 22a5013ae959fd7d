/*
 * A fragment form of the same paged GG list, meant to sit inside a host activity. The view tree is
 * inflated once and cached in mMainView; the adapter and the list listeners are attached in
 * onActivityCreated, after the list view has been found. Requests, paging and reply handling
 * follow one protocol: page and projectList are reset in onResume or by a pull refresh, raised by
 * reaching the last item, and filled or rolled back in handlerForProjectList. The back icon sends
 * a broadcast instead of closing anything. The list's bottom margin depends on
 * Constants.IsFullScreen.
 */
package com.elreza.zmkmwy.noticemanage.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.GGDetailActivity;
import com.elreza.zmkmwy.activity.SendGGActivity;
import com.elreza.zmkmwy.adapter.SQGGListViewPageAdapter;
import com.elreza.zmkmwy.fragment.BaseFragment;
import com.elreza.zmkmwy.model.GG;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class NoticeListManageFragment extends BaseFragment implements View.OnClickListener {
    private ImageView leftIv;
    private TextView middleTv, rightTv;
    private RelativeLayout headRl, empty;

    private PullToRefreshListView listview;
    private SQGGListViewPageAdapter listViewPageAdapter;

    private ZmkmProgressBar progressDialog;
    private int page = 1;
    private LinkedList<GG> projectList = new LinkedList<>();
    /**
     * Cached root view, kept across onCreateView calls so the same view tree is returned each
     * time.
     */
    private View mMainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only the first time; the lookups and header setup below still rerun on every
        // call against the cached tree.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.activity_sqgg, container, false);
        }
        headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        empty = (RelativeLayout) mMainView.findViewById(R.id.empty);
        leftIv = (ImageView) mMainView.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        setBackImageView(leftIv);

        middleTv = (TextView) mMainView.findViewById(R.id.tv_middle);
        middleTv.setText("社区公告");
        middleTv.setTextColor(Color.parseColor("#454545"));
        middleTv.setVisibility(View.VISIBLE);

        rightTv = (TextView) mMainView.findViewById(R.id.tv_right);
        rightTv.setText("发布");
        rightTv.setOnClickListener(this);
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        rightTv.setVisibility(View.VISIBLE);

        listview = (PullToRefreshListView) mMainView.findViewById(R.id.page_list);
        // Must follow the lookups above, since it reads headRl and replaces the list view's layout
        // params.
        initListViewAccordBottomHeight();
        return mMainView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached here instead of in onCreateView, so it runs once the listview field has been
        // set.
        listViewPageAdapter = new SQGGListViewPageAdapter(getActivity());
        listview.setAdapter(listViewPageAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh resets to page 1 and empties the accumulated list before asking again.
                page = 1;
                projectList.clear();
                listViewPageAdapter.notifyDataSetChanged();
                DataUtils.getGGList(SharedPreferencesUtils.getSharedPreferences("authtoken",
                        getActivity()), page, handlerForProjectList);
            }
        });
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Page is raised before the request; the handler's default branch lowers it if the
                // reply is a failure.
                page++;
                progressDialog = ZmkmProgressBar.getInstance(getActivity());
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                DataUtils.getGGList(SharedPreferencesUtils.getSharedPreferences("authtoken",
                        getActivity()), page, handlerForProjectList);
            }
        });

        // The position counts the list's header row, hence the index position - 1: position 1 is
        // the first item.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), GGDetailActivity.class);
                intent.putExtra("uuid", projectList.get(position - 1).getUuid());
                intent.putExtra("pmUuid", projectList.get(position - 1).getPmUuid());
                intent.putExtra("title", projectList.get(position - 1).getTitle());
                intent.putExtra("head", projectList.get(position - 1).getHeadShot());
                intent.putExtra("picUrl", projectList.get(position - 1).getPicUrl());
                intent.putExtra("picUrl2", projectList.get(position - 1).getPicUrl2());
                intent.putExtra("picUrl3", projectList.get(position - 1).getPicUrl3());
                intent.putExtra("picUrl4", projectList.get(position - 1).getPicUrl4());
                intent.putExtra("picUrl5", projectList.get(position - 1).getPicUrl5());
                intent.putExtra("picUrl6", projectList.get(position - 1).getPicUrl6());
                intent.putExtra("picUrl7", projectList.get(position - 1).getPicUrl7());
                intent.putExtra("picUrl8", projectList.get(position - 1).getPicUrl8());
                intent.putExtra("picUrl9", projectList.get(position - 1).getPicUrl9());
                intent.putExtra("pname", projectList.get(position - 1).getPmName());
                intent.putExtra("ptime", projectList.get(position - 1).getTime());
                intent.putExtra("content", projectList.get(position - 1).getContent());

                // The local read mark lasts only until the next onResume clears and reloads
                // projectList.
                projectList.get(position - 1).setReaded(1);
                listViewPageAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });
    }
    /**
     * Hiding or showing the fragment triggers no reload; only onResume does.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    @Override
    public void onDestroyView() {
        // Tied to the view's lifetime because the handler touches listview and empty, which belong
        // to this view.
        handlerForProjectList.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Every resume rebuilds the list from page 1 with the dialog showing until the handler
        // receives a reply.
        progressDialog = ZmkmProgressBar.getInstance(getActivity());
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        // the list is rebuilt from the first page
        page = 1;
        projectList.clear();
        DataUtils.getGGList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()),
                page, handlerForProjectList);
        super.onResume();
    }

    /**
     * Runs on the main thread; what 0 carries a LinkedList of GG in obj, and any other value is a
     * failure. The dialog and the refresh animation are ended first in both cases.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            listview.onRefreshComplete();
            switch (msg.what) {
                case 0:

                    LinkedList<GG> mProjectList = (LinkedList<GG>) msg.obj;
                    projectList.addAll(mProjectList);
                    listViewPageAdapter.setData(projectList);
                    listViewPageAdapter.notifyDataSetChanged();
                    // Only the empty placeholder is toggled; the list itself stays visible, so it
                    // can still be pulled while empty.
                    if (projectList.size() == 0)
                        empty.setVisibility(View.VISIBLE);
                    else empty.setVisibility(View.GONE);
                    break;
                default:
                    // Reverts a failed load-more; page stays at least 1.
                    if (page > 1) page--;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Sends a broadcast with this action rather than finishing, so the fragment itself
                // stays in place.
                getActivity().sendBroadcast(new Intent("com.elreza.zmkmwy.mainactivity.bottombarshow"));
                break;
            case R.id.tv_right:
                Intent intent = new Intent(getActivity(),SendGGActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Replaces the list's layout params from the layout file with new ones anchored below the
     * header. When Constants.IsFullScreen is false a bottom margin from the dp_50 dimension is
     * added; when true the list reaches the parent's bottom edge.
     */
    @Override
    public void initListViewAccordBottomHeight() {
        if(!Constants.IsFullScreen){
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lps.addRule(RelativeLayout.BELOW, headRl.getId());
            lps.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
            listview.setLayoutParams(lps);
        }else{
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lps.addRule(RelativeLayout.BELOW, headRl.getId());
            listview.setLayoutParams(lps);
        }
    }

}
