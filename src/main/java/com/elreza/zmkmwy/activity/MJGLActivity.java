/*
 * Lists projects page by page, with a search box, pull-down refresh and load-more when the list is
 * scrolled to its end. Every load goes through DataUtils.getSegmentList with the saved auth token,
 * a search term and the page counter. Replies arrive on whichever Handler handlerForProjectList
 * holds when the request is sent. Search edits reset the page, clear projectList and swap in a
 * fresh handler before requesting; refresh and load-more reuse the current handler. The handler
 * merges results into projectList and pushes them to the adapter, while the two right-hand title
 * buttons open other screens.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.WYGLListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

/**
 * 门禁管理的主界面
 */
public class MJGLActivity extends PagerBaseActivity implements View.OnClickListener {
    // 标题布局
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView rightTv;
    private ImageView rightIv;
    private TextView rightLeftTv;
    private View view;
    private Context context;
    private ZmkmProgressBar progressDialog; // 加载中提示对话框
    private PullToRefreshListView listview;
    private EditText searchEt;// 搜索框
    private WYGLListViewPageAdapter listViewPageAdapter;
    private int page = 1; // 门禁项目列表获取数据的用到页码
    /**
     * Shared result list: cleared before every page-1 request and appended to by the handler.
     */
    private LinkedList<Project> projectList = new LinkedList<Project>();
    private String text1 = "";
    /**
     * Trimmed search text reused by pull-down refresh and load-more; empty means an empty term is
     * sent.
     */
    private String text2 = "";
    private ZMKMWYApplication zMKMWYApplication;

    /**
     * Set by calling the factory in the field initializer, so a handler already exists before
     * onCreate's refresh() sends its request.
     */
    @SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = newProjectListHandler();

    /**
     * Each search term gets its own handler, so replies for earlier terms are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler newProjectListHandler() {
        return new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Compares itself against the field's current value, so a handler replaced by a later
            // search drops its reply entirely and leaves the dialog and pull indicator untouched.
            if (this != handlerForProjectList) {
                return;
            }
            // Closes the loading dialog and the pull indicator for every current result, including
            // message 1, so neither stays up after a failed request.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            listview.onRefreshComplete();
            // On a non-zero reply the load-more increment is undone: a failed page 4 sets page
            // back to 3, so the next scroll retries 4.
            if (msg.what != 0 && page > 1) {
                page -= 1;
            }
            switch (msg.what) {
                case 0:
                    // The payload is appended, not swapped in; callers clear projectList before
                    // each page-1 request, so only load-more makes the list grow across pages.
                    LinkedList<Project> projectList1 = (LinkedList<Project>) msg.obj;
                    projectList.addAll(projectList1);
                    // setType(1) is reapplied on every success before the list is handed over.
                    listViewPageAdapter.setType(1);
                    listViewPageAdapter.setDataForPMList(projectList);
                    listViewPageAdapter.notifyDataSetChanged();
                    break;
                case 1:

                    break;
                default:
                    break;
            }
        }
    };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initialView();// 实例化界面控件
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 实例控件
     */
    private void initialView() {
        // 加载布局
        setContentView(R.layout.activity_mjgl);
        initTitle();

        view = (View) findViewById(R.id.mjgl_listview);
        searchEt = (EditText) view.findViewById(R.id.et_search);
        zMKMWYApplication = (ZMKMWYApplication) getApplicationContext();
        searchEt.setHint(getResources().getString(R.string.tip_wyxm));
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Uses the untrimmed length, so text of only spaces, e.g. two blanks with length
                // 2, takes this branch yet sends the trimmed empty term, the same request as the
                // empty branch.
                int count1 = searchEt.getText().length();
                if (count1 > 0) {
                    text2 = searchEt.getText().toString().trim();
                    String authtoken = SharedPreferencesUtils.getSharedPreferences("authtoken",
                            MJGLActivity.this.context);
                    page = 1;
                    projectList.clear();
                    // A new handler for each edit makes replies to earlier terms fail the identity
                    // check; it is assigned before the request so that the request carries the new
                    // handler.
                    handlerForProjectList = newProjectListHandler();
                    DataUtils.getSegmentList(authtoken, searchEt
                                    .getText().toString().trim(), page,
                            handlerForProjectList);
                } else if (count1 == 0) {
                    // Clearing the box sends an unfiltered page-1 request and resets text2, so
                    // refresh and load-more also send an empty term.
                    text2 = "";
                    String authtoken = SharedPreferencesUtils.getSharedPreferences("authtoken",
                            MJGLActivity.this.context);
                    page = 1;
                    projectList.clear();
                    handlerForProjectList = newProjectListHandler();
                    DataUtils.getSegmentList(authtoken, "", page,
                            handlerForProjectList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listview = (PullToRefreshListView) view.findViewById(R.id.page_list);
        listViewPageAdapter = new WYGLListViewPageAdapter(context);
        listview.setAdapter(listViewPageAdapter);
        // 下拉刷新
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts at page 1 with the last search text but keeps the current handler, so
                // replies to requests already sent with that handler also land in projectList.
                page = 1;
                projectList.clear();
                DataUtils.getSegmentList(
                        SharedPreferencesUtils
                                .getSharedPreferences(
                                        "authtoken", context), text2, page,
                        handlerForProjectList);
            }
        });

        // 上拉加载
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A loading dialog is shown before the request; the handler dismisses it on any
                // reply it accepts.
                progressDialog = ZmkmProgressBar.getInstance(MJGLActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                // Incremented before sending so a failed reply can roll it back.
                page++;
                DataUtils.getSegmentList(
                        SharedPreferencesUtils
                                .getSharedPreferences(
                                        "authtoken", context), text2, page,
                        handlerForProjectList);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        // The initial load runs only after the list, adapter and listeners exist, since the
        // handler touches both listview and the adapter.
        refresh();
    }

    public void refresh() {
        // Unlike the search box, refresh() always requests with an empty term and leaves text2 as
        // it is, so a later pull-down or load-more still uses the last typed text.
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        page = 1;
        projectList.clear();
        DataUtils.getSegmentList(
                SharedPreferencesUtils.getSharedPreferences("authtoken",
                        context), "", page, handlerForProjectList);
    }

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
        middleTv.setText("门禁管理");
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText(R.string.wygl_dengji);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        // Opens WYXMEditActivity with the string extra type set to "4".
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MJGLActivity.this, WYXMEditActivity.class);
                intent.putExtra("type", "4");
                startActivity(intent);
            }
        });
        // rightIv is only made visible here; it gets no click listener.
        rightIv = (ImageView) findViewById(R.id.iv_right);
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv = (TextView) findViewById(R.id.tv_right_left);
        rightLeftTv.setText(R.string.wygl_guanli);
        rightLeftTv.setVisibility(View.VISIBLE);
        rightLeftTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        // Opens WYXMActivity with the string extra type set to "0".
        rightLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MJGLActivity.this, WYXMActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });

    }

}
