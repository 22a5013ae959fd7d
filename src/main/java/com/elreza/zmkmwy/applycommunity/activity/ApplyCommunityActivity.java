/*
 * Shows a paged, pull-to-refresh list of join-request messages. Each page is fetched from the
 * server and appended to dataList, which the adapter renders. Tapping a row opens the detail
 * screen for a result, passing the item and its index, and marks the row read locally. That index
 * comes back either as an activity result or as a refresh broadcast, and is used to update the
 * row's read flag and status. Pulling down resets to page 1 and clears the rows; reaching the last
 * item requests the next page. The handler and receiver are released in onDestroy.
 */
package com.elreza.zmkmwy.applycommunity.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.applycommunity.adapter.ApplyCommunityAdapter;
import com.elreza.zmkmwy.model.ApplyCommunityEntity;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.LinkedList;

public class ApplyCommunityActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;
	private ImageView backImg; //返回键
	private TextView 	   middleTv;//中间标题
	
	private ZMKMWYApplication mApplication;
	private PullToRefreshListView msglistView;
	private ApplyCommunityAdapter msglistAdapter;
	
	/**
	 * pageNum is 1-based and is advanced before a next-page request. On failure the response
	 * handler steps it back, so the next load asks for the same page again.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	
	private int mRequestCode = 100;
	/**
	 * Must equal the code the detail screen passes to setResult (101). Any other result code
	 * leaves the list unchanged.
	 */
	private int mResultCode = 101;
	
	/**
	 * The adapter gets this same list through setdata, so changing it and calling
	 * notifyDataSetChanged is what redraws the rows.
	 */
	public LinkedList<ApplyCommunityEntity> dataList = new LinkedList<ApplyCommunityEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (ZMKMWYApplication) this.getApplication();
		// Registered before the views exist and unregistered in onDestroy. The receiver indexes
		// dataList with the posted position.
		registerReceiver(mReceiver, new IntentFilter(mRefreshAction));
		
		initView();
		initData();
		initEvent();
	}
	
	/**
	 * 初始化view
	 */
	private void initView(){
		setContentView(R.layout.activity_applymsglist);
		
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		backImg = (ImageView) headRl.findViewById(R.id.iv_left);
		middleTv =  (TextView) headRl.findViewById(R.id.tv_middle);
		msglistView = (PullToRefreshListView) findViewById(R.id.applymsg_list);
		msglistAdapter = new ApplyCommunityAdapter(this);
		msglistAdapter.setdata(dataList);
		msglistView.setAdapter(msglistAdapter);
		
		backImg.setOnClickListener(this);
		
		backImg.setImageResource(R.drawable.fh);
		backImg.setVisibility(View.VISIBLE);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		middleTv.setText("用户申请");
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		getApplymsgListRequest();
	}
	
	/**
	 * 初始化事件
	 */
	private void initEvent(){
		msglistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(ApplyCommunityActivity.this, MeminfodetailActivity.class);
				// Click positions are one higher than dataList indexes, so position 1 maps to
				// dataList.get(0). The same adjusted index is sent as "pos" so the row can be
				// found again later.
				intent.putExtra("applyer", dataList.get(position - 1));
				intent.putExtra("pos",  position - 1);
				startActivityForResult(intent, mRequestCode);
				
				// The row is marked read here immediately, without waiting for anything from the
				// detail screen.
				dataList.get(position - 1).setReadStatus(1);
				msglistAdapter.notifyDataSetChanged();
			}
		});
		msglistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is reset and the rows cleared before refetching, so page 1 replaces the
				// list instead of being appended twice.
				pageNum = 1;
				dataList.clear();
				msglistAdapter.notifyDataSetChanged();
				initData();
			}
		});
		msglistView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Incremented before the request. If the request fails, inHandler undoes this:
				// page 3 failing sets pageNum back to 2, so the next scroll asks for 3 again.
				pageNum = pageNum + 1;
				getApplymsgListRequest();
			}
		});
		// BOTH enables pull-down and pull-up gestures. Loading more is also triggered by the
		// last-item listener above.
		msglistView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.iv_left:
			this.finish();
			break;
		default:
			break;
		}
		
	}
	

	/**
	 * 加载申请消息列表
	 */
	private void getApplymsgListRequest(){
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authtoken", mApplication);
		HashMap<String, String> paramsHashMap = new HashMap<String, String>();
		paramsHashMap.put("Authorization", authtoken);
		paramsHashMap.put("pageNum", String.valueOf(pageNum));
		paramsHashMap.put("pageSize", String.valueOf(pageSize));
		// HttpUtils parses the reply with the TypeToken into a LinkedList of entities and delivers
		// it to inHandler. msg.what is 0 on success.
		HttpUtils.HttpGetRequest_Asyn(mApplication, "apply/message?", paramsHashMap, inHandler, (new TypeToken<LinkedList<ApplyCommunityEntity>>() {}.getType()));
	}
	
	private Handler inHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The refresh indicator is stopped first, whatever the outcome.
			msglistView.onRefreshComplete();
			// The page number is rolled back only when it is above 1, so it never drops below 1.
			if (msg.what != 0 && pageNum > 1) {
				pageNum -= 1;
			}
			
			//申请消息列表请求的handler
			if (msg.what == 0) {	//申请消息列表
				LinkedList<ApplyCommunityEntity> list = (LinkedList<ApplyCommunityEntity>) msg.obj;
				// Results are appended in arrival order. Only the pull-down path clears the rows
				// beforehand.
				dataList.addAll(list);
				msglistAdapter.notifyDataSetChanged();
			}
		}
	};
	
	private String mRefreshAction = "com.elreza.zmkmwy.applycommunity.activity.refreshapplylist";
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A pos of -1 means no index was sent, and the broadcast is ignored. Otherwise pos
			// must still index the current dataList.
			if (intent.getAction().equals(mRefreshAction)) {
				int pos = intent.getIntExtra("pos", -1);
				if (pos == -1) {
					return;
				}
				ApplyCommunityEntity item = (ApplyCommunityEntity) intent.getSerializableExtra("applyer");
				dataList.get(pos).setReadStatus(1);
				dataList.get(pos).setStatus(item.getStatus());
				msglistAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the detail screen's success path sets this code. Finishing with the back arrow
		// returns no such result, so the row stays as it was.
		if (resultCode == mResultCode) {
			int pos = data.getIntExtra("pos", -1);
			if (pos == -1) {
				return;
			}
			ApplyCommunityEntity item = (ApplyCommunityEntity) data.getSerializableExtra("applyer");
			dataList.get(pos).setReadStatus(1);
			dataList.get(pos).setStatus(item.getStatus());
			msglistAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending handler messages are dropped, and both fields are nulled. The null checks keep a
		// second pass from unregistering the receiver twice.
		if (inHandler != null) {
			inHandler.removeCallbacksAndMessages(null);
			inHandler = null;
		}
		
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
	}
	
}
