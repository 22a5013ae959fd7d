/*
 * Shows and edits a segment, building, unit or room, with the intent's "type" extra picking the
 * mode. Types "0" to "3" show the single item held in one of the application's selection lists,
 * and on submit they send its uuid, name, alias and door-control value through DataUtils. Types
 * "4" to "7" fetch a paged list from the server using the stored "authtoken" and the intent's
 * "uuid". Every request hands one of two Handlers to DataUtils, which replies with what 0 for
 * success, 1 for a server message in obj, or 2 for a network error. The shared page counter and
 * projectList go back to page 1 and empty in onResume, on pull-to-refresh and in refresh().
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.WYXMEditListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class WYXMEditActivity extends BaseActivity implements
		View.OnClickListener {
	private ZMKMWYApplication zMKMApplication;
	private PullToRefreshListView listview;
	private WYXMEditListViewPageAdapter listViewPageAdapter;
	private RelativeLayout headRl,submitRl;
	private ImageView leftIv;
	private TextView middleTv;
	/**
	 * Screen width in pixels, read once in onCreate and passed to the adapter.
	 */
	private int width;
	/**
	 * Rows from every page fetched since the last reset; each successful list reply is appended
	 * here.
	 */
	private LinkedList<Project> projectList = new LinkedList<Project>();
	/**
	 * Page number of the latest list request. It is 1 after each reset, and only segment mode
	 * (type "4") raises it, when the last row scrolls into view.
	 */
	private int page = 1;
	/**
	 * Holds whichever progress dialog was shown last; both handlers dismiss it when any reply
	 * arrives.
	 */
	private ZmkmProgressBar progressDialog;
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Ends the pull-to-refresh animation whether the request succeeded or failed.
			listview.onRefreshComplete();
			if (msg.what == 0) {
				LinkedList<Project> models = (LinkedList<Project>) msg.obj;
				projectList.addAll(models);
				listViewPageAdapter.setData2(projectList);
				// After the adapter is notified, the selection moves to the index equal to the
				// list size, which brings the end of the grown list into view.
				listViewPageAdapter.notifyDataSetChanged();
				((ListView) listview.getRefreshableView()).setSelection(projectList.size());
			} else if (1 == msg.what) {
				if (page > 1) {
					page--;
				}
				ToastWidget.newToast(String.valueOf(msg.obj),WYXMEditActivity.this);
			} else if (2 == msg.what) {
				if (page > 1) {
					page--;
				}
				ToastWidget.newToast(getResources().getString(R.string.net_error),WYXMEditActivity.this);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			if (msg.what == 0) {
				ToastWidget.newToast("更新成功",WYXMEditActivity.this);
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(),WYXMEditActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error),WYXMEditActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Types "4" to "7" are list modes and get the edit2 layout; any other value, including a
		// missing extra, gets the single-item layout.
		if("4".equals(getIntent().getStringExtra("type"))||"5".equals(getIntent().getStringExtra("type"))
				||"6".equals(getIntent().getStringExtra("type"))||"7".equals(getIntent().getStringExtra("type"))){
			setContentView(R.layout.activity_wyxm_edit2);
		}else{
			setContentView(R.layout.activity_wyxm_edit);
		}
		zMKMApplication = (ZMKMWYApplication) getApplication();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		// Segment modes ("0" and "4") take their title from the stored "community" preference,
		// while the others use the intent's "name".
		if("0".equals(getIntent().getStringExtra("type"))||"4".equals(getIntent().getStringExtra("type"))){
			middleTv.setText(SharedPreferencesUtils.getSharedPreferences("community", this));
		}else{
			middleTv.setText(getIntent().getStringExtra("name"));
		}
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new WYXMEditListViewPageAdapter(this);
		listViewPageAdapter.setWidth(width);
		listViewPageAdapter.setActivity(this);
		listViewPageAdapter.setType(getIntent().getStringExtra("type"));
		listview.setAdapter(listViewPageAdapter);
		// Pull-to-refresh reloads only in list modes. Each branch resets to page 1 and empties
		// projectList before the request, so the reply's rows replace the old ones instead of
		// being added after them. Types "0" to "3" issue no request here.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if("4".equals(getIntent().getStringExtra("type"))){
					page = 1;
					projectList.clear();
					DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken",
							WYXMEditActivity.this), "", page, handlerForProjectList);
				}else if("5".equals(getIntent().getStringExtra("type"))){
					page = 1;
					projectList.clear();
					DataUtils.getBuildingList(SharedPreferencesUtils.getSharedPreferences("authtoken",
							WYXMEditActivity.this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
				}else if("6".equals(getIntent().getStringExtra("type"))){
					page = 1;
					projectList.clear();
					DataUtils.getUnitList(SharedPreferencesUtils.getSharedPreferences("authtoken",
							WYXMEditActivity.this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
				}else if("7".equals(getIntent().getStringExtra("type"))){
					page = 1;
					projectList.clear();
					DataUtils.getRoomList(SharedPreferencesUtils.getSharedPreferences("authtoken",
							WYXMEditActivity.this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
				}
			}
		});

		// Only segment mode loads further pages. page is raised before the request and the same
		// handler appends the result; the branches for "5" to "7" do nothing, so those lists stay
		// on their first page.
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if("4".equals(getIntent().getStringExtra("type"))){
					page++;
					progressDialog = ZmkmProgressBar.getInstance(WYXMEditActivity.this);
					progressDialog.setMessage("加载中");
					progressDialog.setSpinnerType(0);
					progressDialog.show();
					DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken",
							WYXMEditActivity.this), "", page, handlerForProjectList);
				}else if("5".equals(getIntent().getStringExtra("type"))){
				}else if("6".equals(getIntent().getStringExtra("type"))){
				}else if("7".equals(getIntent().getStringExtra("type"))){
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		
		submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
		submitRl.setOnClickListener(this);
		// Types "0" to "3" show the item the previous screen stored in the application.
		// WYXMTempActivity stores it in selectedBuildings to selectedRooms for types "1" to "3".
		if("0".equals(getIntent().getStringExtra("type"))){
			listViewPageAdapter.setData(zMKMApplication.selectedSegments);
			listViewPageAdapter.notifyDataSetChanged();
		}else if("1".equals(getIntent().getStringExtra("type"))){
			listViewPageAdapter.setData2(zMKMApplication.selectedBuildings);
			listViewPageAdapter.notifyDataSetChanged();
		}else if("2".equals(getIntent().getStringExtra("type"))){
			listViewPageAdapter.setData2(zMKMApplication.selectedUnits);
			listViewPageAdapter.notifyDataSetChanged();
		}else if("3".equals(getIntent().getStringExtra("type"))){
			listViewPageAdapter.setData2(zMKMApplication.selectedRooms);
			listViewPageAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		// Runs on first start and every time the screen returns to the front, so list modes always
		// reload from page 1 with an empty projectList. Type "4" passes an empty string as the
		// parent id.
		page = 1;
		projectList.clear();
		if("4".equals(getIntent().getStringExtra("type"))){
			progressDialog = ZmkmProgressBar.getInstance(this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					this), "", page, handlerForProjectList);
		}else if("5".equals(getIntent().getStringExtra("type"))){
			progressDialog = ZmkmProgressBar.getInstance(this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			// Building, unit and room list modes also give the adapter the parent's name and uuid
			// from the intent; segment mode does not.
			listViewPageAdapter.setTitle(getIntent().getStringExtra("name"));
			listViewPageAdapter.setUUID(getIntent().getStringExtra("uuid"));
			DataUtils.getBuildingList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
		}else if("6".equals(getIntent().getStringExtra("type"))){
			progressDialog = ZmkmProgressBar.getInstance(this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			listViewPageAdapter.setTitle(getIntent().getStringExtra("name"));
			listViewPageAdapter.setUUID(getIntent().getStringExtra("uuid"));
			DataUtils.getUnitList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
		}else if("7".equals(getIntent().getStringExtra("type"))){
			progressDialog = ZmkmProgressBar.getInstance(this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			listViewPageAdapter.setTitle(getIntent().getStringExtra("name"));
			listViewPageAdapter.setUUID(getIntent().getStringExtra("uuid"));
			DataUtils.getRoomList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
		}
		// super.onResume runs only after the request has been started.
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		// Submit acts only in types "0" to "3" and sends the first element of the matching
		// selection list, so that list must hold at least one item or get(0) throws.
		// WYXMTempActivity leaves exactly one item there for types "1" to "3". Types "4" to "7" do
		// nothing on submit.
		case R.id.rl_submit:
			if("0".equals(getIntent().getStringExtra("type"))){
				progressDialog = ZmkmProgressBar.getInstance(WYXMEditActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				// The reply goes to handlerForUpdate, so a save leaves projectList and page
				// unchanged.
				DataUtils.updateSegment(zMKMApplication.selectedSegments.get(0).getUuid(), zMKMApplication.selectedSegments.get(0).getName(), 
						zMKMApplication.selectedSegments.get(0).getAlias(), zMKMApplication.selectedSegments.get(0).getDoorControl(), 
						SharedPreferencesUtils.getSharedPreferences("authtoken",
						this), handlerForUpdate, this);
			}else if("1".equals(getIntent().getStringExtra("type"))){
				progressDialog = ZmkmProgressBar.getInstance(WYXMEditActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				DataUtils.updateBuilding(zMKMApplication.selectedBuildings.get(0).getUuid(), zMKMApplication.selectedBuildings.get(0).getName(), 
						zMKMApplication.selectedBuildings.get(0).getAlias(), zMKMApplication.selectedBuildings.get(0).getDoorControl(), 
						SharedPreferencesUtils.getSharedPreferences("authtoken",
						this), handlerForUpdate, this);
			}else if("2".equals(getIntent().getStringExtra("type"))){
				progressDialog = ZmkmProgressBar.getInstance(WYXMEditActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				DataUtils.updateUnit(zMKMApplication.selectedUnits.get(0).getUuid(), zMKMApplication.selectedUnits.get(0).getName(), 
						zMKMApplication.selectedUnits.get(0).getAlias(), zMKMApplication.selectedUnits.get(0).getDoorControl(), 
						SharedPreferencesUtils.getSharedPreferences("authtoken",
						this), handlerForUpdate, this);
			}else if("3".equals(getIntent().getStringExtra("type"))){
				progressDialog = ZmkmProgressBar.getInstance(WYXMEditActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				DataUtils.updateRoom(zMKMApplication.selectedRooms.get(0).getUuid(), zMKMApplication.selectedRooms.get(0).getName(), 
						zMKMApplication.selectedRooms.get(0).getAlias(), zMKMApplication.selectedRooms.get(0).getDoorControl(), 
						SharedPreferencesUtils.getSharedPreferences("authtoken",
						this), handlerForUpdate, this);
			}
			break;
		}
	}
	
	/**
	 * Performs the same reload as pull-to-refresh but shows no progress dialog. It is public, and
	 * the adapter is given this activity through setActivity.
	 */
	public void refresh(){
		page = 1;
		// Clearing before the request lets the reply start a fresh list rather than extend the old
		// one.
		projectList.clear();
		if("4".equals(getIntent().getStringExtra("type"))){
			DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					WYXMEditActivity.this), "", page, handlerForProjectList);
		}else if("5".equals(getIntent().getStringExtra("type"))){
			DataUtils.getBuildingList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					WYXMEditActivity.this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
		}else if("6".equals(getIntent().getStringExtra("type"))){
			DataUtils.getUnitList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					WYXMEditActivity.this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
		}else if("7".equals(getIntent().getStringExtra("type"))){
			DataUtils.getRoomList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					WYXMEditActivity.this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
		}
	}
}
