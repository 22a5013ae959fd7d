/*
 * Shows a paged, searchable list of projects and lets the user open the edit screen for exactly
 * one selected entry. The first load, each search edit and each pull-down refresh reset page to 1
 * and clear projectList and the shared selection, then call DataUtils.getSegmentList with a
 * handler from newRequestHandler. Scrolling to the end asks for the next page instead. Each reply
 * goes through a per-request wrapper that drops it unless its sequence number still equals
 * requestSeq; handlerForProjectList then appends the page to projectList and hands the whole list
 * to the adapter.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.elreza.zmkmwy.adapter.WYXMListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

/**
 * Lists projects page by page through DataUtils.getSegmentList, with a search box and
 * pull-to-refresh. The current selection lives in the application's selectedSegments, and the manage
 * button reads it from there.
 */
public class WYXMActivity extends BaseActivity implements View.OnClickListener {
    private ImageView leftIv;
    private TextView middleTv;
    private RelativeLayout headRl;
    private PullToRefreshListView listview;
    private WYXMListViewPageAdapter listViewPageAdapter;
    /**
     * Next page to request, counted from 1; raised before a load-more call and stepped back if
     * that call fails.
     */
    private int page = 1;
    /**
     * Rows of every page loaded since the last reset; the adapter is given this same list after
     * each successful reply.
     */
    private LinkedList<Project> projectList = new LinkedList<>();
    private EditText searchEt;
    private Button managerBtn;
    /**
     * Trimmed search term reused by refresh and load-more, so both repeat the last search.
     */
    private String text="";
    private ZmkmProgressBar progressDialog;
    private ZMKMWYApplication zMKMApplication;
    /**
     * Screen kind from the launching intent; picks the title source and is passed on to the edit
     * screen.
     */
    private String type="-1";
    /**
     * Sequence number of the newest reset request; replies tagged with an older number are
     * ignored.
     */
    private int requestSeq = 0;
    /**
     * Set whenever a request is issued and cleared by the first reply that gets through, so
     * load-more is skipped while a call is outstanding.
     */
    private boolean loading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyxm);
        zMKMApplication = (ZMKMWYApplication) getApplication();
        // The selection lives in the application object and outlives this screen, so it is emptied
        // on entry.
        zMKMApplication.selectedSegments.clear();
        headRl=(RelativeLayout)findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv=(ImageView)findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv=(TextView)findViewById(R.id.tv_middle);
        type=getIntent().getStringExtra("type");
        // Types 0 and 4 title the screen with the stored community name; any other type, including
        // a missing extra, uses the name extra.
        if("0".equals(type)||"4".equals(type)){
            middleTv.setText(SharedPreferencesUtils.getSharedPreferences("community",this));
        }else{
            middleTv.setText(getIntent().getStringExtra("name"));
        }
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        searchEt = (EditText) findViewById(R.id.et_search);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit restarts the list from page 1. A non-empty box searches its trimmed
                // text, and an empty one loads the unfiltered list. Incrementing requestSeq makes
                // replies to earlier keystrokes stale.
                int count=searchEt.getText().length();
                if(count>0){
                    text=searchEt.getText().toString().trim();
                    zMKMApplication.selectedSegments.clear();
                    page = 1;
                    projectList.clear();
                    DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken",WYXMActivity.this),searchEt.getText().toString().trim(), page, newRequestHandler(++requestSeq));
                }else if(count==0){
                    text="";
                    zMKMApplication.selectedSegments.clear();
                    page = 1;
                    projectList.clear();
                    DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken",WYXMActivity.this),"", page, newRequestHandler(++requestSeq));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        listview = (PullToRefreshListView) findViewById(R.id.page_list);
        listViewPageAdapter = new WYXMListViewPageAdapter(this);
        listview.setAdapter(listViewPageAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                zMKMApplication.selectedSegments.clear();
                page = 1;
                projectList.clear();
                DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken",WYXMActivity.this),text, page, newRequestHandler(++requestSeq));
            }
        });
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only one request at a time: a scroll to the bottom while a reply is pending is
                // ignored.
                if (loading) {
                    return;
                }
                page = page + 1;
                progressDialog = ZmkmProgressBar.getInstance(WYXMActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                // Reuses the current requestSeq rather than incrementing it, so this page's reply
                // is still accepted, while any later reset makes it stale. Example: with page 2
                // shown, a scroll asks for page 3; if that fails the handler sets page back to 2.
                DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken",WYXMActivity.this),text, page, newRequestHandler(requestSeq));
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        managerBtn=(Button)findViewById(R.id.btn_manager);
        managerBtn.setOnClickListener(this);
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        // Initial load: unfiltered, page 1.
        DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken",WYXMActivity.this),"", page, newRequestHandler(++requestSeq));
    }

    /**
     * Every reply first dismisses the progress bar and ends the pull-to-refresh animation,
     * whatever its code. Only code 0 changes the list. Any other code steps a raised page back.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler() {
        // Reached only for replies whose request is still current; see newRequestHandler.
        public void handleMessage(Message message) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            listview.onRefreshComplete();
            loading = false;
            // A failed load-more undoes its increment so the same page is asked for again; page
            // never drops below 1 here.
            if (message.what != 0 && page > 1) {
                page = page - 1;
            }
            if (message.what == 0) {
                // Appends rather than replaces; each reset has already emptied projectList before
                // sending its request.
                LinkedList<Project> list = (LinkedList<Project>) message.obj;
                projectList.addAll(list);
                listViewPageAdapter.setData(projectList);
                listViewPageAdapter.notifyDataSetChanged();
            } else if (1 == message.what) {
            } else if (2 == message.what) {
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler newRequestHandler(final int seq) {
        // Marks a request as outstanding; every caller invokes this in the same expression that
        // issues the request.
        loading = true;
        return new Handler() {
            public void handleMessage(Message message) {
                // requestSeq is read when the reply arrives, not when the request was made, so any
                // reset after this request drops its reply.
                if (seq == requestSeq) {
                    handlerForProjectList.handleMessage(message);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_manager:
                // The edit screen works on the single entry held in selectedSegments; zero or
                // several selections only show a toast.
                if(zMKMApplication.selectedSegments.size()==1){
                    Intent intent=new Intent(WYXMActivity.this,WYXMEditActivity.class);
                    intent.putExtra("type",type);
                    startActivity(intent);
                }else{
                    ToastWidget.newToast("请选择一个项目进行管理",WYXMActivity.this);
                }
                break;
            default:
                break;
        }
    }
}
