/*
 * Shows a paged, pull-to-refresh list of complaint and suggestion entries and lets the user send a
 * reply. Both requests go through DataUtils with a Handler, and the result comes back as a Message
 * whose what is 0 (success), 1 (message in obj) or 2 (network error). page and projectList are
 * shared by all loading paths: pull-to-refresh and onResume reset page to 1 and clear the list,
 * while reaching the last row increments page and the list handler appends the result. onResume
 * reloads only when the stored "sel" preference differs from mCurrentPos, which every list
 * response refreshes.
 */
package com.elreza.zmkmwy.complainmanage.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.HelpDetailActivity;
import com.elreza.zmkmwy.adapter.TSGLListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.fragment.BaseFragment;
import com.elreza.zmkmwy.model.Help;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class ComplainListManageFragment extends com.elreza.zmkmwy.fragment.BaseFragment implements View.OnClickListener {
    private ZMKMWYApplication mApplication;
    private View mMainView;
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private EditText sendEt;
    private ZmkmProgressBar progressDialog;
    private RelativeLayout detail4Rl;
    private Button sendBtn;
    private PullToRefreshListView listview;
    private RelativeLayout empty;
    /**
     * One-based page index sent with every list request; the list handler lowers it after a
     * failure but never below 1.
     */
    private int page = 1;
    /**
     * All entries loaded so far across pages; the adapter receives this same list, and row clicks
     * index into it.
     */
    private LinkedList<Help> projectList = new LinkedList<Help>();
    private TSGLListViewPageAdapter listViewPageAdapter;
    private ZMKMWYApplication zMKMApplication;
    /**
     * Last "sel" preference value seen by the list handler; starting at "-1" makes the first
     * onResume load unless the stored value is also "-1".
     */
    private String mCurrentPos = "-1";

    /**
     * Receives the result of addSuggestReply and only reports it with a toast; the list is not
     * reloaded after a reply.
     */
    private Handler handlerForSetPWD = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The spinner is dismissed before the isAdded check so it does not stay on screen when
            // the fragment is detached.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // getActivity and getResources below need an attached fragment, so late results are
            // dropped.
            if (!isAdded()) {
                return;
            }
            if (msg.what == 0) {
                ToastWidget.newToast("回复成功", getActivity());
            } else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(), getActivity());
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), getActivity());
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isAdded()) {
                return;
            }
            // Storing the current value makes the next onResume skip reloading until "sel"
            // changes.
            mCurrentPos = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
            // Stops the pull-to-refresh animation on success and failure alike.
            listview.onRefreshComplete();
            if (msg.what == 0) {
                LinkedList<Help> infoList = (LinkedList<Help>) msg.obj;
                // Results are appended, so correct order relies on refresh paths clearing the list
                // before asking for page 1.
                projectList.addAll(infoList);
                listViewPageAdapter.setData(projectList);
                listViewPageAdapter.notifyDataSetChanged();
                // The empty placeholder appears only after a successful response leaves the whole
                // list empty.
                if (projectList.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                } else {
                    empty.setVisibility(View.GONE);
                }
            } else if (1 == msg.what) {
                // Undoes the page++ from onLastItemVisible so the next scroll asks for the same
                // page; for example, a failed page 3 request sets page back to 2, and the next
                // scroll requests 3 again.
                if (page > 1) {
                    page--;
                }
            } else if (2 == msg.what) {
                if (page > 1) {
                    page--;
                }
            }
        }
    };

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets the reply panel and input field found in onCreateView, which the
        // lifecycle runs before this method.
        listViewPageAdapter = new TSGLListViewPageAdapter(getActivity());
        listViewPageAdapter.setRl(detail4Rl);
        listViewPageAdapter.setEt(sendEt);
        listview.setAdapter(listViewPageAdapter);
        /*
         * 设置上下拉事件
		 */
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull restarts from page 1 and discards every loaded entry.
                page = 1;
                projectList.clear();
                // Notifying right after clearing removes stale rows while the new request is
                // pending.
                listViewPageAdapter.notifyDataSetChanged();
                DataUtils.getSuggestList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), page, handlerForProjectList);
            }
        });
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Incremented before the request; on failure the list handler rolls it back.
                page++;
                progressDialog = ZmkmProgressBar.getInstance(getActivity());
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                DataUtils.getSuggestList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), page, handlerForProjectList);
            }

        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                Intent intent = new Intent(getActivity(), HelpDetailActivity.class);
                // Positions are offset by one for the pull-to-refresh header row, so tapping the
                // first entry gives position 1 and reads index 0.
                intent.putExtra("uuid", projectList.get(position - 1).getUuid());
                intent.putExtra("fmUuid", projectList.get(position - 1).getFmUuid());
                intent.putExtra("head", projectList.get(position - 1).getHeadShot());
                intent.putExtra("pname", projectList.get(position - 1).getFmName());
                intent.putExtra("ptime", projectList.get(position - 1).getTime());
                intent.putExtra("content", projectList.get(position - 1).getContent());
                intent.putExtra("picUrl", projectList.get(position - 1).getPicUrl());
                startActivity(intent);

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // Drops pending list and reply results so a late response does not touch views of a
        // destroyed layout.
        handlerForProjectList.removeCallbacksAndMessages(null);
        handlerForSetPWD.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused, but lookups and listeners are set again on every
        // call.
        if (this.mMainView == null) {
            this.mMainView = inflater.inflate(R.layout.activity_sqgg, container, false);
        }
        // Both fields hold the same application object; only zMKMApplication is read, in the reply
        // request.
        mApplication = (ZMKMWYApplication) getActivity().getApplication();
        zMKMApplication = (ZMKMWYApplication) getActivity().getApplication();
        headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) mMainView.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        setBackImageView(leftIv);
        TextView noneTt = (TextView) mMainView.findViewById(R.id.tv_empty);
        noneTt.setText("暂时没有内容~");
        empty = (RelativeLayout) mMainView.findViewById(R.id.empty);
        middleTv = (TextView) mMainView.findViewById(R.id.tv_middle);
        middleTv.setText("投诉建议");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        detail4Rl = (RelativeLayout) mMainView.findViewById(R.id.rl_detail4);
        detail4Rl.setVisibility(View.GONE);
        sendBtn = (Button) mMainView.findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(this);
        sendEt = (EditText) mMainView.findViewById(R.id.et_send);
        listview = (PullToRefreshListView) mMainView.findViewById(R.id.page_list);
        // The override below does nothing, so this call has no effect.
        initListViewAccordBottomHeight();
        return mMainView;
    }

    @Override
    public void initListViewAccordBottomHeight() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back arrow does not close the fragment; it only broadcasts this action
                // string.
                Intent cancelIntent = new Intent("com.elreza.zmkmwy.mainactivity.bottombarshow");
                getActivity().sendBroadcast(cancelIntent);
                break;
            case R.id.btn_send:
                String reply = sendEt.getText().toString();
                // An empty reply is refused with a toast and no request is sent.
                if (TextUtils.isEmpty(reply)) {
                    ToastWidget.newToast("回复内容不能为空", getActivity());
                    break;
                }
                progressDialog = ZmkmProgressBar.getInstance(getActivity());
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                // The reply targets zMKMApplication.uuid, an application-wide value, rather than a
                // row index from this list.
                DataUtils.addSuggestReply(zMKMApplication.uuid, reply, SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), handlerForSetPWD, getActivity());
                // The reply panel is hidden as soon as the request starts, before its result is
                // known.
                this.detail4Rl.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Reloads only when "sel" changed since the last list response; otherwise the current list
        // and page stay.
        if (!SharedPreferencesUtils.getSharedPreferences("sel", getActivity()).equals(this.mCurrentPos)) {
            progressDialog = ZmkmProgressBar.getInstance(getActivity());
            progressDialog.setMessage("加载中");
            progressDialog.setSpinnerType(0);
            progressDialog.show();
            // The list is cleared without notifying the adapter; the view updates when the
            // response arrives.
            page = 1;
            projectList.clear();
            DataUtils.getSuggestList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()), page, handlerForProjectList);
        }
        super.onResume();
    }

}
