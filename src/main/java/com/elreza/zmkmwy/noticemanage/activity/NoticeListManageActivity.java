/*
 * Shows a paged, pull-to-refresh list of GG items fetched by DataUtils.getGGList with the stored
 * "authtoken" preference. Each reply comes back as a message to handlerForProjectList, which
 * appends the page to projectList and hands that list to the adapter. The page counter and
 * projectList are shared by onResume, the pull-refresh listener, the last-item listener and the
 * handler. Every onResume restarts from page 1, including the first start, since onCreate sends no
 * request. Tapping a row opens GGDetailActivity with that item's fields; the header buttons
 * finish, open SendGGActivity, or open SQGGActivity with flag "mine".
 */
package com.elreza.zmkmwy.noticemanage.activity;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.activity.GGDetailActivity;
import com.elreza.zmkmwy.activity.SQGGActivity;
import com.elreza.zmkmwy.activity.SendGGActivity;
import com.elreza.zmkmwy.adapter.SQGGListViewPageAdapter;
import com.elreza.zmkmwy.model.GG;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class NoticeListManageActivity extends BaseActivity implements View.OnClickListener{
    private ImageView leftIv, rightIv, mEmptyIv;
    private TextView middleTv, rightTv, rightLeftTv, mEmptyMainTv, mEmptySubTv;
    private RelativeLayout headRl, emptyRl;

    private PullToRefreshListView listview;
    private SQGGListViewPageAdapter listViewPageAdapter;

    private ZmkmProgressBar progressDialog;
    /**
     * 1-based number of the most recently requested page; raised before a load-more request and
     * lowered again by the handler when that request fails.
     */
    private int page = 1;
    /**
     * Items from every page loaded since the last reset, in arrival order; list-view row
     * positions, less one, index into it.
     */
    private LinkedList<GG> projectList = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqgg);

        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        emptyRl = (RelativeLayout) findViewById(R.id.empty_layout);
        mEmptyMainTv = (TextView) findViewById(R.id.empty_main_tv);
        mEmptySubTv = (TextView) findViewById(R.id.empty_sub_tv);
        mEmptyIv = (ImageView) findViewById(R.id.empty_main_iv);
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("社区公告");
        middleTv.setTextColor(Color.parseColor("#454545"));
        middleTv.setVisibility(View.VISIBLE);

        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText("发布");
        rightTv.setOnClickListener(this);
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        rightTv.setVisibility(View.VISIBLE);

        rightIv = (ImageView) findViewById(R.id.iv_right);
        rightIv.setVisibility(View.VISIBLE);

        rightLeftTv = (TextView) findViewById(R.id.tv_right_left);
        rightLeftTv.setText(R.string.bottom_mine);
        rightLeftTv.setVisibility(View.VISIBLE);
        rightLeftTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        rightLeftTv.setOnClickListener(this);


        listview = (PullToRefreshListView) findViewById(R.id.page_list);
        listViewPageAdapter = new SQGGListViewPageAdapter(NoticeListManageActivity.this);
        listview.setAdapter(listViewPageAdapter);
        // A pull-down refresh drops everything loaded so far and asks for page 1 again; notifying
        // right after the clear makes the view reflect the emptied list while the request is
        // pending.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                projectList.clear();
                listViewPageAdapter.notifyDataSetChanged();
                DataUtils.getGGList(SharedPreferencesUtils.getSharedPreferences("authtoken",
                        getApplicationContext()), page, handlerForProjectList);
            }
        });
        // Load-more raises page before asking for it; if the reply is a failure the handler lowers
        // it back, e.g. after page 2 a failed request for 3 leaves page at 2, so the next scroll
        // to the end asks for 3 again.
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                page++;
                // The handler dismisses this dialog on any reply, success or failure.
                progressDialog = ZmkmProgressBar.getInstance(NoticeListManageActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                DataUtils.getGGList(SharedPreferencesUtils.getSharedPreferences("authtoken",
                        NoticeListManageActivity.this), page, handlerForProjectList);
            }
        });

        // The position includes the pull-to-refresh header row, so position 1 is projectList index
        // 0.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(NoticeListManageActivity.this, GGDetailActivity.class);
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

                // The read flag is set only on the local copy and redrawn now; the next onResume
                // clears the list and reloads it, replacing this flag with whatever the reply
                // contains.
                projectList.get(position - 1).setReaded(1);
                listViewPageAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops replies still queued for the handler so none reaches the list views after the
        // activity is destroyed.
        handlerForProjectList.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // onResume runs on first display and on every return from the detail, send or "mine"
        // screens, so the list is always reloaded then.
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        // the list is rebuilt from the first page
        page = 1;
        projectList.clear();
        // The adapter is not notified here; its rows change only when the handler calls setData
        // with the refilled list.
        DataUtils.getGGList(SharedPreferencesUtils.getSharedPreferences("authtoken", this),
                page, handlerForProjectList);
        super.onResume();
    }

    /**
     * Created on the main thread, so replies are handled there. what 0 means success with a
     * LinkedList of GG in obj; any other value is a failure. Both cases first dismiss the dialog
     * and end the refresh animation so neither stays stuck.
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
                    // Appends rather than replaces: after a reset the list was cleared first, so
                    // it then holds just page 1; later pages add to the end.
                    projectList.addAll(mProjectList);
                    listViewPageAdapter.setData(projectList);
                    listViewPageAdapter.notifyDataSetChanged();
                    // Checked only on success, so a failed request leaves the current empty or
                    // list state as it is.
                    isShowEmptyLayout();
                    break;
                default:
                    // Undoes the load-more increment; page never drops below 1, so a failed
                    // first-page load leaves it at 1.
                    if (page > 1) {
                        page--;
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The back icon closes this screen; the right text opens the composer; the right-left text
        // opens the same list screen class in "mine" mode.
        switch (v.getId()){
            case R.id.iv_left:                         //返回图标
                finish();
                break;
            case R.id.tv_right_left:
                Intent intent_mine = new Intent(this ,SQGGActivity.class);
                intent_mine.putExtra("flag" , "mine");
                startActivity(intent_mine);
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, SendGGActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Swaps the placeholder and the list: an empty result hides the list entirely (GONE), so it
     * cannot be pulled to refresh, and it reappears only after a later successful load returns
     * items, such as the one onResume sends.
     */
    private void isShowEmptyLayout() {
        if (projectList == null || projectList.isEmpty()) {
            emptyRl.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            mEmptyMainTv.setText(getResources().getString(R.string.empty_sqgg_main));
            mEmptySubTv.setText(getResources().getString(R.string.empty_sqgg_sub));
            mEmptyIv.setImageResource(R.drawable.sqgg_empty);
        } else {
            emptyRl.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }
}
