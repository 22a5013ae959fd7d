/*
 * Shows a paged, pull-to-refresh list of login records. onCreate builds the title bar and list,
 * reads the saved auth token and asks DataUtils.getLoginRecord for page 1. initEvent adds a
 * pull-down that restarts at page 1 and a last-item listener that asks for the next page. Every
 * request reports back to refreshHandler, which owns dataList and pageNum: it ends the refresh
 * indicator, rolls the page back on failure and pushes results to the adapter.
 */
package com.elreza.zmkmwy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.LoginRecordAdapter;
import com.elreza.zmkmwy.model.LoginData;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class LoginRecordActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;//标题布局
	private ImageView leftIv;
	private TextView middleTv;
	private PullToRefreshListView listview;//内容
	private LoginRecordAdapter mAdapter;
	private String authtoken;//用户验证token
	/**
	 * 1-based page requested next; raised by the last-item listener and lowered again by
	 * refreshHandler when a request fails.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Records accumulated across pages; handed to the adapter after each successful reply.
	 */
	private ArrayList<LoginData> dataList = new ArrayList<LoginData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginrecord);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.loginrecord_title));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		mAdapter = new LoginRecordAdapter(this);
		listview = (PullToRefreshListView) findViewById(R.id.loginrecord_list);
		listview.setAdapter(mAdapter);
		// The token is read once here and reused by every later request made from initEvent.
		authtoken = SharedPreferencesUtils.getSharedPreferences("authtoken", LoginRecordActivity.this);
		initEvent();
		DataUtils.getLoginRecord(this, authtoken, pageNum, pageSize, refreshHandler);
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			finish();
		}
	}
	private Handler refreshHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			listview.onRefreshComplete();
			// A non-zero reply means the requested page was not added, so the counter steps back:
			// a failed load of page 3 leaves pageNum at 2, and the next scroll to the end asks for
			// 3 again. Page 1 is never lowered.
			if (msg.what != 0 && pageNum > 1) {
				pageNum -= 1;
			}
			switch (msg.what) {
			case 0:
				// Only a page-1 reply replaces the list; later pages append, so a pull-down
				// refresh drops records from deeper pages.
				if (pageNum == 1) {
					dataList.clear();
				}
				ArrayList<LoginData> data = (ArrayList<LoginData>) msg.obj;
				// A null payload still refreshes the adapter with the existing list.
				if (data != null) {
					dataList.addAll((ArrayList<LoginData>) msg.obj);
				}
				mAdapter.setdata(dataList);
				mAdapter.notifyDataSetChanged();
				break;
			case 1:

				break;
			default:
				break;
			}
		};
	};
	private void initEvent() {
		leftIv.setOnClickListener(this);
		// 下拉刷新
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				DataUtils.getLoginRecord(LoginRecordActivity.this,authtoken, pageNum, pageSize, refreshHandler);
			}
		});
		
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Incremented before the call so the handler's rollback can undo it on failure.
				pageNum++;
				DataUtils.getLoginRecord(LoginRecordActivity.this,authtoken, pageNum, pageSize, refreshHandler);
			}
		});
		
	}
}
