/*
 * Shows a paged list of community notices, or only the user's own notices when the intent extra
 * flag is "mine", which also hides the publish button and puts the adapter in mine mode. Every
 * load goes through DataUtils with the saved auth token and the current page. All replies arrive
 * at handlerForProjectList, which appends rows, corrects page and clears loading. onResume and
 * pull-to-refresh restart from page 1 with an empty list, and reaching the last row asks for the
 * next page. Tapping a row copies that notice's fields into extras for GGDetailActivity.
 */
package com.elreza.zmkmwy.activity;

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
import com.elreza.zmkmwy.adapter.SQGGListViewPageAdapter;
import com.elreza.zmkmwy.model.GG;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class SQGGActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView rightTv;
	private RelativeLayout empty;
	
	// 用于列表显示
	private PullToRefreshListView listview;
	private ZmkmProgressBar progressDialog;

	private SQGGListViewPageAdapter listViewPageAdapter;

	/**
	 * Always 1 when a full reload starts (refresh or resume); raised by one when the last row
	 * becomes visible and no load is pending, and lowered again if that page fails or comes back empty.
	 */
	private int page = 1;
	/** True while a list request is pending. */
	private boolean loading = false;
	private LinkedList<GG> projectList = new LinkedList<GG>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sqgg);
		
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		
		empty = (RelativeLayout) findViewById(R.id.empty);
		
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setText("发布");
		rightTv.setOnClickListener(this);
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		
		// A missing or different flag extra gives the community list with the publish button
		// shown; the same check is repeated before every request to pick the endpoint.
		if("mine".equals(this.getIntent().getStringExtra("flag"))){
			middleTv.setText("我的公告");
			rightTv.setVisibility(View.GONE);
		}else{
			middleTv.setText("社区公告");
			rightTv.setVisibility(View.VISIBLE);
		}

		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new SQGGListViewPageAdapter(this);
		if("mine".equals(this.getIntent().getStringExtra("flag"))){
			listViewPageAdapter.setMine(true);
		}
		listview.setAdapter(listViewPageAdapter);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh empties the list and redraws it before the request, so old rows
				// vanish at once. It shows no progress dialog and relies on the pull indicator,
				// which the handler closes with onRefreshComplete.
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				loading = true;
				if("mine".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getSelfGGList(SharedPreferencesUtils.getSharedPreferences("authtoken", SQGGActivity.this), 
							page, SQGGActivity.this.handlerForProjectList);
				}else{
					DataUtils.getGGList(SharedPreferencesUtils.getSharedPreferences("authtoken", SQGGActivity.this), 
							page, SQGGActivity.this.handlerForProjectList);
				}
				
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// While a request is pending, further last-row events are ignored, so page
				// advances only once per reply.
				if (loading) {
					return;
				}
				loading = true;
				page++;
				progressDialog = ZmkmProgressBar.getInstance(SQGGActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				if("mine".equals(getIntent().getStringExtra("flag"))){
					DataUtils.getSelfGGList(SharedPreferencesUtils.getSharedPreferences("authtoken", SQGGActivity.this), 
							page, SQGGActivity.this.handlerForProjectList);
				}else{
					DataUtils.getGGList(SharedPreferencesUtils.getSharedPreferences("authtoken", SQGGActivity.this), 
							page, SQGGActivity.this.handlerForProjectList);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SQGGActivity.this,GGDetailActivity.class);
				// position is one ahead of the matching index in projectList, so every lookup uses
				// position-1; all notice fields, including up to nine picture URLs, travel as
				// extras rather than being reloaded.
				intent.putExtra("uuid", projectList.get(position-1).getUuid());
				intent.putExtra("pmUuid", projectList.get(position-1).getPmUuid());
				intent.putExtra("title", projectList.get(position-1).getTitle());
				intent.putExtra("head", projectList.get(position-1).getHeadShot());
				intent.putExtra("picUrl", projectList.get(position-1).getPicUrl());
				intent.putExtra("picUrl2", projectList.get(position-1).getPicUrl2());
				intent.putExtra("picUrl3", projectList.get(position-1).getPicUrl3());
				intent.putExtra("picUrl4", projectList.get(position-1).getPicUrl4());
				intent.putExtra("picUrl5", projectList.get(position-1).getPicUrl5());
				intent.putExtra("picUrl6", projectList.get(position-1).getPicUrl6());
				intent.putExtra("picUrl7", projectList.get(position-1).getPicUrl7());
				intent.putExtra("picUrl8", projectList.get(position-1).getPicUrl8());
				intent.putExtra("picUrl9", projectList.get(position-1).getPicUrl9());
				intent.putExtra("pname", projectList.get(position-1).getPmName());
				intent.putExtra("ptime", projectList.get(position-1).getTime());
				intent.putExtra("content", projectList.get(position-1).getContent());
				startActivity(intent);
			}
		});
		

	}

	/**
	 * Runs after onCreate and again on each return, such as back from GGDetailActivity or
	 * SendGGActivity, so the list is rebuilt from page 1 every time. The adapter is not told of
	 * the clear here; it redraws when the reply arrives.
	 */
	@Override
	protected void onResume() {
		// 请求服务器数据
		page = 1;
		projectList.clear();
		loading = true;
		progressDialog = ZmkmProgressBar.getInstance(SQGGActivity.this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		if("mine".equals(this.getIntent().getStringExtra("flag"))){
			DataUtils.getSelfGGList(SharedPreferencesUtils.getSharedPreferences("authtoken", SQGGActivity.this), 
					page, SQGGActivity.this.handlerForProjectList);
		}else{
			DataUtils.getGGList(SharedPreferencesUtils.getSharedPreferences("authtoken", SQGGActivity.this), 
					page, SQGGActivity.this.handlerForProjectList);
		}
		
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Whatever the outcome, the dialog and pull indicator are closed and loading is
			// cleared first, so a failed request does not block further loads.
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			loading = false;

			// A non-zero what means the request failed, so the page raised for it is taken back;
			// page never drops below 1.
			if (msg.what != 0 && page > 1) {
				page--;
			}
			if (msg.what == 0) {
				LinkedList<GG> parkingInfos = (LinkedList<GG>) msg.obj;
				// An empty page after the first marks the end. With page 3 empty, page returns to
				// 2, and the next last-row event asks for page 3 again.
				if (parkingInfos.isEmpty() && page > 1) {
					page--;
				}
				projectList.addAll(parkingInfos);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();

				// The empty view is updated only on success; after a failed load it keeps its
				// previous state.
				if (0 == projectList.size()) {
					empty.setVisibility(View.VISIBLE);
				}else{
					empty.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The back icon closes the screen, and the publish text, shown only outside mine mode,
		// opens SendGGActivity.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
			
		case R.id.tv_right:
			startActivity(new Intent(SQGGActivity.this,SendGGActivity.class));
			break;
		}
		
	}

}
