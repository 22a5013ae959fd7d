/*
 * Shows a pull-to-refresh list of users fetched page by page through DataUtils.getPMList, filtered
 * by the search box, and lets the user delete or edit exactly one selected entry. Each fresh load
 * (search edit, pull-down, resume, successful delete) resets page to 1 and empties userList and
 * the application's selectList, then fetches. Scrolling to the end fetches the next page into the
 * same list. handlerForPMList appends each successful reply, and text keeps the query that later
 * loads reuse. Deletion goes through a confirmation dialog, delPM and handlerForDel.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.elreza.zmkmwy.adapter.WYRYListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

/**
 * 【物业管理->物业人员->人员列表】
 * 
 * 物业人员的删除，编辑登录账号
 * 
 */
public class WYRYActivity extends BaseActivity implements View.OnClickListener {

	private EditText searchEt;
	private ImageView leftIv;
	private TextView middleTv;

	private PullToRefreshListView listview;
	private WYRYListViewPageAdapter listViewPageAdapter;// 列表适配器
	private LinkedList<User> userList = new LinkedList<User>();

	private int page = 1;
	/**
	 * Counts search-box edits; only the reply to the latest edit reaches handlerForPMList.
	 */
	private int searchSeq = 0;

	private RelativeLayout headRl;

	private int width;
	private Button editBtn;
	private Button delBtn;

	private ZMKMWYApplication zMKMApplication;

	private ZmkmProgressBar progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wyry);
		zMKMApplication = (ZMKMWYApplication) getApplication();
		// Selections from an earlier visit are dropped so the one-entry checks in onClick start
		// from empty.
		zMKMApplication.selectList.clear();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, later used to size the delete dialog.
		width = dm.widthPixels;

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		searchEt = (EditText) findViewById(R.id.et_search);

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Length is never negative, so one of the two branches below always runs, and they
				// differ only in the query kept in text. A box holding only spaces takes the first
				// branch, but trimming leaves both text and the sent query empty.
				int lengthNow = searchEt.getText().length();
				// Each edit takes a new number, and the reply handler built here forwards to
				// handlerForPMList only while its number is still the latest. So a slow reply for
				// an older query cannot append stale rows: after typing a then ab, searchSeq is 2
				// and any later reply tagged 1 is dropped.
				final int seq = ++searchSeq;
				Handler replyHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (seq == searchSeq) {
							handlerForPMList.handleMessage(msg);
						}
					}
				};
				if (lengthNow > 0) {// 发搜索请求
					text = searchEt.getText().toString().trim();
					zMKMApplication.selectList.clear();
					page = 1;
					userList.clear();
					// The adapter is told right after clearing, so old rows disappear before the
					// new request returns.
					listViewPageAdapter.notifyDataSetChanged();
					DataUtils.getPMList(SharedPreferencesUtils
							.getSharedPreferences("authtoken",
									WYRYActivity.this), searchEt.getText()
							.toString().trim(), page, replyHandler);
				} else if (lengthNow == 0) {// 全部加载
					text = "";
					zMKMApplication.selectList.clear();
					page = 1;
					userList.clear();
					listViewPageAdapter.notifyDataSetChanged();
					DataUtils.getPMList(SharedPreferencesUtils
							.getSharedPreferences("authtoken",
									WYRYActivity.this), searchEt.getText()
							.toString().trim(), page, replyHandler);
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

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		String intentString = getIntent().getStringExtra("type");
		// Any type extra other than exactly qxgl, including a missing one, shows the
		// staff-management title.
		if (TextUtils.isEmpty(intentString) || "qxgl".equals(intentString) == false) {
			middleTv.setText(R.string.wygl_rygl);
		} else {
			middleTv.setText(R.string.wy_qxgl);
		}
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new WYRYListViewPageAdapter(this);
		listview.setAdapter(listViewPageAdapter);
		// 监听下拉事件
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down repeats the reset a search does but reuses the stored text instead of
				// reading the box. Its reply goes straight to handlerForPMList without the
				// sequence check.
				zMKMApplication.selectList.clear();
				page = 1;
				userList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getPMList(
						SharedPreferencesUtils.getSharedPreferences(
								"authtoken", WYRYActivity.this), text,
						page, handlerForPMList);

			}
		});

		// 监听最后一个item显示
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// page is raised before the request; if the reply fails, handlerForPMList lowers
				// it again so the same page is asked for next time.
				page++;
				progressDialog = ZmkmProgressBar
						.getInstance(WYRYActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				DataUtils.getPMList(
						SharedPreferencesUtils.getSharedPreferences(
								"authtoken", WYRYActivity.this), text,
						page, handlerForPMList);
			}
		});

		// 监听item点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		editBtn = (Button) findViewById(R.id.btn_edit);
		editBtn.setOnClickListener(this);
		delBtn = (Button) findViewById(R.id.btn_clear);
		delBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Each resume reloads page 1 with the current search text.
		zMKMApplication.selectList.clear();
		page = 1;
		userList.clear();
		listViewPageAdapter.notifyDataSetChanged();
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences(
				"authtoken", WYRYActivity.this), text, page, handlerForPMList);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_clear:// 删除行业人员
			// Deleting and editing both need exactly one entry in the application's selectList;
			// none or several only shows a toast.
			if (zMKMApplication.selectList.size() == 1) {
				showDeleteTips();
			} else {
				ToastWidget.newToast("请选择一名人员进行注销", WYRYActivity.this);
			}
			break;
		case R.id.btn_edit:// 编辑
			if (zMKMApplication.selectList.size() == 1) {

				Intent intent = new Intent(WYRYActivity.this,
						WYRYEditActivity.class);
				intent.putExtra("type", "5");
				// quanxianList on the application object is emptied before the edit screen opens,
				// so it starts without entries left from an earlier edit.
				zMKMApplication.quanxianList.clear();
				startActivity(intent);
			} else {
				ToastWidget.newToast("请选择一名人员进行编辑", WYRYActivity.this);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Query last taken from the search box; pull-down, paging, resume and the reload after a
	 * delete all reuse it. It starts empty, so the first load fetches everything.
	 */
	private String text = "";

	@SuppressLint("HandlerLeak")
	private Handler handlerForPMList = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress bar is dismissed and the pull-down indicator stopped for every reply,
			// success or not.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			// what 0 carries a LinkedList of users that is appended, so later pages add below
			// earlier ones; the adapter is handed the same userList each time.
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				LinkedList<User> list = (LinkedList<User>) msg.obj;
				userList.addAll(list);
				listViewPageAdapter.setData(userList);
				listViewPageAdapter.notifyDataSetChanged();
			} else if (page > 1) {
				page--;
			}
		};
	};

	@SuppressLint("RtlHardcoded")
	private void showDeleteTips() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// The button labelled 确定 is registered as the negative button and performs the delete,
		// while the positive button only closes the dialog.
		builder.setMessage("确定注销所选管理人员账号吗？")
				.setNegativeButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								progressDialog = ZmkmProgressBar
										.getInstance(WYRYActivity.this);
								progressDialog.setMessage("加载中");
								progressDialog.setSpinnerType(0);
								progressDialog.show();
								// Only the first selected user's uuid is sent, which the check in
								// onClick makes the only one; the outcome arrives in
								// handlerForDel.
								DataUtils
										.delPM(zMKMApplication.selectList
												.get(0).getUuid(),
												SharedPreferencesUtils
														.getSharedPreferences(
																"authtoken",
																WYRYActivity.this),
												handlerForDel,
												WYRYActivity.this);
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		// The dialog is shown before its window attributes are changed, and the new position and
		// width are applied to the visible window.
		Dialog dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		// The dialog is pinned to the left edge at x 5 and made 10 px narrower than the screen,
		// leaving 5 px on each side. On a 1080 px wide screen it spans 5 to 1075.
		window.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		p.x = 5;
		p.width = width - 10;
		window.setAttributes(p);

	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForDel = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 0 means deleted, so the list reloads from page 1 with the current search text. 1
			// means the server refused, and 2 means a network error. Any other code only dismisses
			// the progress bar.
			if (msg.what == 0) {
				// The selection is cleared along with the list, and the success toast appears
				// while the reload is still in flight.
				zMKMApplication.selectList.clear();
				page = 1;
				userList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getPMList(
						SharedPreferencesUtils.getSharedPreferences(
								"authtoken", WYRYActivity.this), text, page,
						handlerForPMList);
				ToastWidget.newToast("注销成功~", WYRYActivity.this);
			} else if (1 == msg.what) {
				ToastWidget.newToast("注销失败", WYRYActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), WYRYActivity.this);
			}
		}
	};

}
