/*
 * Lists users fetched page by page through DataUtils.getPMList and opens the authority editor for
 * a tapped user. requestData and pull-to-refresh reset to page 1 and clear userList. Scrolling to
 * the last item asks for the next page, and handlerForPMList appends each successful page and
 * rolls page back on failure. Typing filters the loaded users locally by name, job or phone, while
 * the keyboard's search action reloads page 1 from the server with the typed key. A broadcast only
 * sets mDataHasChange, and onResume reloads when it is set.
 */
package com.elreza.zmkmwy.authoritymanange.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.authoritymanange.adapter.AuthorityManageAdapter;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 权限管理主界面
 */
public class AuthorityManageActivity extends BaseActivity implements  View.OnClickListener,TextWatcher,TextView.OnEditorActionListener{
	private RelativeLayout mHeadRl;
	private ImageView mBackIv;
	private TextView mTitleTv;
	private TextView mManageTv;
	
	private ImageView mEmptyIv;
	private EditText mSearchEdt;//搜索框
	private PullToRefreshListView mListView;
	private AuthorityManageAdapter mAdapter;
	private RelativeLayout emptyRl;
	private TextView mEmptyMainTv;
	private TextView mEmptySubTv;
	
	/**
	 * 1-based index of the last page requested; it is raised before a next-page request, and the
	 * handler lowers it again if that request fails.
	 */
	private int page = 1;
	/**
	 * Every user loaded so far across pages; the adapter and click listener use this list unless a
	 * search filter is showing.
	 */
	private LinkedList<User> userList = new LinkedList<User>();
	private ZmkmProgressBar progressDialog;
	
	/**
	 * 搜索内容
	 */
	private String mSearchStr;
	
	/**
	 * 页面标识
	 */
	private int mPageType = -1;

	/**
	 * 权限数据改变的广播
	 */
	private String mAuthorityDataHasChangeAction = "com.elreza.zmkmwy.authority.datachange";
	/***
	 * 数据是否有变化
	 */
	private boolean mDataHasChange = false;
	private ZMKMWYApplication mApplication;
	/**
	 * Handles each page reply: what 0 carries a LinkedList<User> in obj, while 1 and 2 are
	 * failures that leave the list unchanged.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForPMList = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			mListView.onRefreshComplete();
			// Example: scrolling asks for page 3, the reply fails and page drops back to 2, so the
			// next scroll asks for page 3 again; page 1 is never lowered.
			if (msg.what != 0 && page > 1) {
				page -= 1;
			}
			if (msg.what == 0) {
				// 加载显示
				LinkedList<User> list = (LinkedList<User>) msg.obj;
				// Pages are appended, but every path that asks for page 1 clears userList first,
				// so a first page replaces the old data.
				userList.addAll(list);
				// 用户列表
				mAdapter.setType(0);
				// While search text is present the filter is applied again, so the list on
				// screen and the click listener use the same list.
				String searchStr = mSearchEdt.getText().toString();
				if (!TextUtils.isEmpty(searchStr)) {
					searchByEdit(searchStr);
				} else {
					mAdapter.setDataForUserList(userList);
					mAdapter.notifyDataSetChanged();
					// 判断是否显示空白页默认显示用户列表
					isShowEmptyLayout(userList);
				}
			} else if (1 == msg.what) {// 失败
			} else if(2 == msg.what){ //失败
				
			}
		}
	};

	/***
	 * 广播
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a flag is set here, so the reload waits until onResume, when this screen is
			// showing again.
			mDataHasChange = true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authoritymanage);
		//添加广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(mAuthorityDataHasChangeAction);
		// Registered here and unregistered in onDestroy, so the flag can still be set while
		// another screen is on top.
		registerReceiver(mReceiver, intentFilter);
		
		initTitle();
		initView();
		requestData(); //请求数据
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag after the call means a later resume with no new broadcast does not
		// reload.
		if(mDataHasChange){
			requestData(); //请求数据
			mDataHasChange = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// Drops reply messages still queued for this handler, so they do not reach the views after
		// destroy.
		handlerForPMList.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left: //返回
			finish();
			break;
		case  R.id.tv_right: //管理权限
			Intent intent = new Intent();
			intent.setClass(this,AuthorityManageAddAuthorityActivity.class);
			// pagetype 0 opens the editor with no user; a tapped row opens it with pagetype 2 and
			// the user under "data".
			intent.putExtra("pagetype", 0);
			startActivity(intent);
			break;
		}
	}
	

	/**
	 * 初始化标题
	 */
	private void initTitle(){
		mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		//返回
		mBackIv = (ImageView) findViewById(R.id.iv_left);
		mBackIv.setBackgroundResource(R.drawable.fh);
		mBackIv.setVisibility(View.VISIBLE);
		mBackIv.setOnClickListener(this);
		//title
		mTitleTv = (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setTextColor(Color.parseColor("#454545"));
		mTitleTv.setText(getString(R.string.authoritymanage_title));
		//管理权限
		mManageTv = (TextView) findViewById(R.id.tv_right);
		mManageTv.setText(R.string.authoritymanage_register);
		mManageTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		mManageTv.setVisibility(View.VISIBLE);
		mManageTv.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		// 初始化空白界面
		emptyRl = (RelativeLayout) findViewById(R.id.empty_layout);
		mEmptyMainTv = (TextView) findViewById(R.id.empty_main_tv);
		mEmptySubTv = (TextView) findViewById(R.id.empty_sub_tv);
		mEmptyIv = (ImageView) findViewById(R.id.empty_main_iv);
		//搜索
		mSearchEdt = (EditText) findViewById(R.id.et_search);
		mListView = (PullToRefreshListView) findViewById(R.id.page_list);
		// 默认显示用户列表
		mAdapter = new AuthorityManageAdapter(this);
		mAdapter.setDataForUserList(userList);
		mAdapter.setType(0);
		mListView.setAdapter(mAdapter);
		//搜索框内容改变监听
		mSearchEdt.addTextChangedListener(this);
		mSearchEdt.setOnEditorActionListener(this);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				progressDialog = ZmkmProgressBar.getInstance(AuthorityManageActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog
						.setSpinnerType(0);
				progressDialog.show();
				// Resetting to page 1 and emptying the list before the request lets the reply's
				// page replace the list. Pulls always send an empty key, so any server-side search
				// key from the search action is not reused.
				page = 1;
				userList.clear();
				mAdapter.notifyDataSetChanged();
				DataUtils.getPMList(
						SharedPreferencesUtils.getSharedPreferences("authtoken",
								AuthorityManageActivity.this), "", page,
						handlerForPMList);
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				progressDialog = ZmkmProgressBar.getInstance(AuthorityManageActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog
						.setSpinnerType(0);
				progressDialog.show();
				++page;
				DataUtils.getPMList(
						SharedPreferencesUtils.getSharedPreferences("authtoken",
								AuthorityManageActivity.this), "", page,
						handlerForPMList);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AuthorityManageActivity.this,
						AuthorityManageAddAuthorityActivity.class);
				intent.putExtra("pagetype", 2);
				// position - 1 maps the clicked row onto userList, with position 1 as the first
				// user. searchByEdit replaces this listener whenever the list on screen changes.
				intent.putExtra("data", (Serializable) userList.get(position - 1));
				startActivity(intent);
			}
		});
		
	}

	/**
	 * 请求数据
	 */
	private void requestData(){
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		page = 1;
		// Clearing userList and notifying the adapter before the request empties the screen at
		// once; it fills again when the reply is handled.
		userList.clear();
		mAdapter.notifyDataSetChanged();
		DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences(
				"authtoken", this), "", page, handlerForPMList);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, so this filtering is local over the users already loaded and sends
		// no request.
		searchByEdit(s.toString());
	}

	private void searchByEdit(String searchStr){
		// A user matches if the name, job or phone contains the text as a case-sensitive
		// substring. If a checked field is null, the call throws inside the try and that user is
		// left out. Example: "Li" matches name "Li Wei" but not "li wei".
		if(!TextUtils.isEmpty(searchStr)){
			final LinkedList<User> resultList = new LinkedList<User>();
			for (User data : userList) {
				try {
					if (data.getName().contains(searchStr)
							|| data.getJob().contains(searchStr)
							|| data.getPhone().contains(searchStr)) {
						resultList.add(data);
					}
				} catch (Exception ex) {

				}
			}
			// 更新数据
			mAdapter.setDataForUserList(resultList);
			// The adapter is set again and the click listener is replaced so that the list shown
			// and the list the listener indexes stay the same.
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(AuthorityManageActivity.this,
							AuthorityManageAddAuthorityActivity.class);
					intent.putExtra("pagetype", 2);
					intent.putExtra("data", (Serializable) resultList.get(position - 1));
					startActivity(intent);
				}
			});
			isShowEmptyLayout(resultList);
		}else{
			mAdapter.setDataForUserList(userList);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(AuthorityManageActivity.this,
							AuthorityManageAddAuthorityActivity.class);
					intent.putExtra("pagetype", 2);
					intent.putExtra("data", (Serializable) userList.get(position - 1));
					startActivity(intent);
				}
			});
			isShowEmptyLayout(userList);
		}
	}

	/***
	 * 监听软键盘上搜索按钮,请求搜索
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Unlike typing, the search action reloads from page 1 with the text as the server key.
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		if (EditorInfo.IME_ACTION_SEARCH == actionId) {
			// 搜索，请求
			requestData(v.getText().toString());
		}
		return false;
	}

	private void requestData(String searchKey) {
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog
		.setSpinnerType(0);
		progressDialog.show();
		page = 1;
		userList.clear();
		mAdapter.notifyDataSetChanged();
		DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences(
				"authtoken", this), searchKey, page, handlerForPMList);
	}
	
	private void isShowEmptyLayout(LinkedList<User> list) {
		// A null or empty list hides the list view and shows the empty layout with its text and
		// image; otherwise the list is shown and the empty layout hidden.
		if (list == null || list.isEmpty()) {
			emptyRl.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mEmptyMainTv.setText(getResources().getString(
					R.string.homepage_authory));
			mEmptySubTv.setText(getResources().getString(
					R.string.homepage_authory_sub));
			mEmptyIv.setImageResource(R.drawable.qxgl_empty);
		} else {
			emptyRl.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

}
