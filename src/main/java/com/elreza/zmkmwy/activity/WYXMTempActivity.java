/*
 * Lists the buildings, units or rooms under the parent whose "uuid" arrives in the intent. The
 * "type" extra ("1", "2" or "3") chooses which DataUtils call is made with the stored "authtoken".
 * onCreate shows a progress dialog and asks for page 1, and the handler appends the reply to
 * projectList and hands that list to the adapter. Tapping a row puts that Project alone into the
 * matching selection list of the application and opens WYXMEditActivity with the same type and the
 * row's name, where the stored item is read back. page is never raised, so only the first page is
 * ever requested.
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
import com.elreza.zmkmwy.adapter.WYXMTempListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class WYXMTempActivity extends BaseActivity implements
		View.OnClickListener {
	private ZMKMWYApplication zMKMApplication;
	private PullToRefreshListView listview;
	private WYXMTempListViewPageAdapter listViewPageAdapter;
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	/**
	 * Stays 1, since no code in this class increments it.
	 */
	private int page = 1;
	/**
	 * Holds every row shown; item clicks look up the tapped Project here by position.
	 */
	private LinkedList<Project> projectList = new LinkedList<Project>();
	private ZmkmProgressBar progressDialog;
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			if (msg.what == 0) {
				LinkedList<Project> models = (LinkedList<Project>) msg.obj;
				projectList.addAll(models);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), WYXMTempActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), WYXMTempActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wyxm_temp);
		zMKMApplication = (ZMKMWYApplication) getApplication();

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getIntent().getStringExtra("name"));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new WYXMTempListViewPageAdapter(this);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting page and emptying projectList before the request makes the reply
				// replace the old rows instead of being appended after them.
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				if("1".equals(getIntent().getStringExtra("type"))){
					DataUtils.getBuildingList(SharedPreferencesUtils.getSharedPreferences("authtoken",
							WYXMTempActivity.this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
				}else if("2".equals(getIntent().getStringExtra("type"))){
					DataUtils.getUnitList(SharedPreferencesUtils.getSharedPreferences("authtoken",
							WYXMTempActivity.this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
				}else if("3".equals(getIntent().getStringExtra("type"))){
					DataUtils.getRoomList(SharedPreferencesUtils.getSharedPreferences("authtoken",
							WYXMTempActivity.this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
				}
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position counts the pull-to-refresh header, hence the -1
				if("1".equals(getIntent().getStringExtra("type"))){
					// Clearing first keeps exactly one selected item, which WYXMEditActivity reads
					// with get(0) when saving.
					zMKMApplication.selectedBuildings.clear();
					zMKMApplication.selectedBuildings.add(projectList.get(position-1));
				}else if("2".equals(getIntent().getStringExtra("type"))){
					zMKMApplication.selectedUnits.clear();
					zMKMApplication.selectedUnits.add(projectList.get(position-1));
				}else if("3".equals(getIntent().getStringExtra("type"))){
					zMKMApplication.selectedRooms.clear();
					zMKMApplication.selectedRooms.add(projectList.get(position-1));
				}
				Intent intent = new Intent(WYXMTempActivity.this,WYXMEditActivity.class);
				// The name becomes the edit screen's title. No uuid is passed because the edit
				// screen takes the item from the application's selection list.
				intent.putExtra("name", projectList.get(position-1).getName());
				intent.putExtra("type", getIntent().getStringExtra("type"));
				startActivity(intent);
			}
		});

		// The dialog stays up until handlerForProjectList receives a reply of any kind and
		// dismisses it.
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		if("1".equals(getIntent().getStringExtra("type"))){
			DataUtils.getBuildingList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
		}else if("2".equals(getIntent().getStringExtra("type"))){
			DataUtils.getUnitList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
		}else if("3".equals(getIntent().getStringExtra("type"))){
			DataUtils.getRoomList(SharedPreferencesUtils.getSharedPreferences("authtoken",
					this), getIntent().getStringExtra("uuid"), page, handlerForProjectList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

}
