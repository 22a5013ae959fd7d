/*
 * Lets the user pick one level of an address hierarchy chosen by the intent extra type. "0" loads
 * segments, "1" buildings of the stored fenquId, "2" units of the stored loudongId and "3" rooms
 * of the stored danyuanId. The parent ids and picked values live in fields of the shared
 * ZMKMWYApplication, so a pick here feeds the next level's request. First-load and paging replies
 * go to handlerForProjectList, which appends; pull-to-refresh replies go to handlerForRefresh,
 * which replaces. Tapping a row stores its uuid and name, blanks the lower levels and closes the
 * screen.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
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

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.SelectListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

public class SelectActivity extends BaseActivity implements View.OnClickListener {

	// 顶部标题栏
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	
	// 用于列表显示
	private PullToRefreshListView listview;
	private ZmkmProgressBar progressDialog;

	private SelectListViewPageAdapter listViewPageAdapter;

	/**
	 * Page for the next request. Pull-to-refresh resets it to 1, and every last-row event raises
	 * it, but only type "0" sends a request with it.
	 */
	private int page = 1;
	private LinkedList<Project> projectList = new LinkedList<Project>();
	private ZMKMWYApplication zMKMApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select);
		
		zMKMApplication = (ZMKMWYApplication)this.getApplication();
		
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		
		middleTv = (TextView) findViewById(R.id.tv_middle);
		if("0".equals(this.getIntent().getStringExtra("type"))){
			middleTv.setText("分区选择");
		}else if ("1".equals(this.getIntent().getStringExtra("type"))){
			middleTv.setText("楼栋单元选择");
		}else if ("2".equals(this.getIntent().getStringExtra("type"))){
			middleTv.setText("门牌选择");
		}
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new SelectListViewPageAdapter(this);
		listview.setAdapter(listViewPageAdapter);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				projectList.clear();
				// The adapter gets the emptied list and redraws before the request, so old rows
				// vanish while the reply is awaited.
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				if("0".equals(getIntent().getStringExtra("type"))){
					DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", SelectActivity.this), "", page,
							SelectActivity.this.handlerForRefresh);
				}else if ("1".equals(getIntent().getStringExtra("type"))){
					DataUtils.getBuildingList(SharedPreferencesUtils.getSharedPreferences("authtoken", SelectActivity.this), 
							zMKMApplication.fenquId, page, SelectActivity.this.handlerForRefresh);
				}else if ("2".equals(getIntent().getStringExtra("type"))){
		        	// Units come from a generic GET. The token and the chosen building uuid go as
		        	// request headers, no page is sent, and the reply is parsed into a list of
		        	// Project through the TypeToken.
		        	HashMap<String, String> headMap = new HashMap<String, String>();
		        	headMap.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", SelectActivity.this));
		        	headMap.put("buildingUuid", zMKMApplication.loudongId);
		        	DataUtils.HttpGetRequest("unit_new?", headMap, SelectActivity.this, 
		        			SelectActivity.this.handlerForRefresh, new TypeToken<LinkedList<Project>>() {}.getType());
		        }else if ("3".equals(getIntent().getStringExtra("type"))){
		        	DataUtils.getRoomList(SharedPreferencesUtils.getSharedPreferences("authtoken", SelectActivity.this), 
		        			zMKMApplication.danyuanId, page, SelectActivity.this.handlerForRefresh);
		        }
				
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Each last-row event raises page and, for type "0", sends a request at once,
				// whether or not the previous one has replied.
				page++;
				if("0".equals(getIntent().getStringExtra("type"))){
					progressDialog = ZmkmProgressBar.getInstance(SelectActivity.this);
					progressDialog.setMessage("加载中");
					progressDialog.setSpinnerType(0);
					progressDialog.show();
					DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", SelectActivity.this), "", page,
							SelectActivity.this.handlerForProjectList);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if("0".equals(getIntent().getStringExtra("type"))){
					// A new segment makes the building and unit picked under the old one
					// meaningless, so both are blanked; a building pick likewise blanks the unit.
					// For type "3" a tap stores nothing and only closes the screen.
					zMKMApplication.fenquId = projectList.get(position-1).getUuid();
					zMKMApplication.fenquStr = projectList.get(position-1).getName();
					
					zMKMApplication.loudongId = "";
					zMKMApplication.loudongStr = "";
					
					zMKMApplication.danyuanId = "";
					zMKMApplication.danyuanStr = "";
					
				}else if ("1".equals(getIntent().getStringExtra("type"))){
					zMKMApplication.loudongId = projectList.get(position-1).getUuid();
					zMKMApplication.loudongStr = projectList.get(position-1).getName();
					
					zMKMApplication.danyuanId = "";
					zMKMApplication.danyuanStr = "";
					
				}else if ("2".equals(getIntent().getStringExtra("type"))){
					zMKMApplication.danyuanId = projectList.get(position-1).getUuid();
					zMKMApplication.danyuanStr = projectList.get(position-1).getName();
					
		        }
				
				finish();
			}
		});
		

		// The dialog is shown before the first request and is dismissed by whichever handler
		// receives the reply.
		progressDialog = ZmkmProgressBar.getInstance(SelectActivity.this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		
		if("0".equals(this.getIntent().getStringExtra("type"))){
			DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", SelectActivity.this), "", page,
					SelectActivity.this.handlerForProjectList);
		}else if ("1".equals(this.getIntent().getStringExtra("type"))){
			DataUtils.getBuildingList(SharedPreferencesUtils.getSharedPreferences("authtoken", SelectActivity.this), 
					zMKMApplication.fenquId, page, SelectActivity.this.handlerForProjectList);
		}else if ("2".equals(this.getIntent().getStringExtra("type"))){
        	// Type "2" uses the same GET as pull-to-refresh but sends the reply to the appending
        	// handler, after clearing the list.
        	requestRoomData();
        }else if ("3".equals(this.getIntent().getStringExtra("type"))){
        	DataUtils.getRoomList(SharedPreferencesUtils.getSharedPreferences("authtoken", SelectActivity.this), 
    				zMKMApplication.danyuanId, page, SelectActivity.this.handlerForProjectList);
        }
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			// On failure the page raised by the last-row event is taken back, never below 1. An
			// empty successful page appends nothing and leaves page raised.
			if (msg.what != 0 && page > 1) {
				page -= 1;
			}

			if (msg.what == 0) {
				LinkedList<Project> projects = (LinkedList<Project>) msg.obj;
				projectList.addAll(projects);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();

			// The refresh reply replaces the rows rather than appending, so rows added by an
			// appending reply during the refresh are dropped. A failed refresh leaves the list as
			// emptied by onRefresh.
			if (msg.what == 0) {
				LinkedList<Project> projects = (LinkedList<Project>) msg.obj;
				projectList.clear();
				projectList.addAll(projects);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_left:
			finish();
			break;
		}
		
	}
	
	private void requestRoomData(){
		// Clears first because the appending handler would otherwise add the units after any rows
		// already held.
		projectList.clear();
		HashMap<String, String> headMap = new HashMap<String, String>();
    	headMap.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", SelectActivity.this));
    	headMap.put("buildingUuid", zMKMApplication.loudongId);
    	DataUtils.HttpGetRequest("unit_new?", headMap, SelectActivity.this, 
    			SelectActivity.this.handlerForProjectList, new TypeToken<LinkedList<Project>>() {}.getType());
	}

}
