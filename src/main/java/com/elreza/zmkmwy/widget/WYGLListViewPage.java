/*
 * Shows a searchable, pull-to-refresh list of either people (type 0) or projects (type 1), fetched
 * page by page through DataUtils. Search edits, pull-down refresh and refresh() each set page back
 * to 1, clear the matching list and request page 1 with the current filter. Reaching the last item
 * raises page and requests the next page. Replies come back as Messages to handlers that append to
 * the shared lists on success and step page back on failure. Replies to search edits pass through
 * a wrapper that drops all but the newest, and tapping a person row hands that user to the edit
 * activity through the application's selectList.
 */
package com.elreza.zmkmwy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.WYRYEditActivity;
import com.elreza.zmkmwy.adapter.WYGLListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.LinkedList;

/**
 * 列表页面 (WYGL)
 */
@SuppressLint("HandlerLeak")
public class WYGLListViewPage {

	private Context context;
	private ZMKMWYApplication zMKMWYApplication;
	private View view;
	/**
	 * The 1-based page last requested; load-more raises it before asking, and a failed reply
	 * lowers it only while it is above 1, so it never drops below 1.
	 */
	private int page = 1;//第一页
	private PullToRefreshListView listview;
	private WYGLListViewPageAdapter listViewPageAdapter;
	private EditText searchEt;
	private ZmkmProgressBar progressDialog;// 加载进度框
	/**
	 * Set from the constructor; any value other than 0 or 1 gets no hint and no watcher, and its
	 * refreshes and load-mores request nothing.
	 */
	private int type = -1;
	private LinkedList<User> userList = new LinkedList<>();
	private LinkedList<Project> projectList = new LinkedList<>();
	/**
	 * The trimmed filter last typed is kept here so that pull-down, load-more and refresh() keep
	 * requesting the same search.
	 */
	private String text1 = "";//维养人员
	private String text2 = "";//维养项目 
	/**
	 * Counts search-box edits; only the reply to the latest edit reaches the list handlers.
	 */
	private int searchSeq = 0;
	
	
	
	/**
	 * 请求维养人员
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForPMList = new Handler() {

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The dialog is dismissed and the pull indicator reset before the result is checked,
			// so both also end when a request fails.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			listview.onRefreshComplete();
			// what 0 means success; obj is appended to the list rather than replacing it, which is
			// why every page-1 request clears the list first. On failure, page is stepped back: if
			// page 3 fails it becomes 2, so the next scroll asks for 3 again.
			if (msg.what == 0) {
				LinkedList<User> userList1 = (LinkedList<User>) msg.obj;
				userList.addAll(userList1);
				listViewPageAdapter.setDataForUserList(userList);
				listViewPageAdapter.notifyDataSetChanged();
			} else if (page > 1) {
				page -= 1;
			}
		}
	};

	
	
	/**
	 * 请求维养项目
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			listview.onRefreshComplete();
			if (msg.what == 0) {
				LinkedList<Project> projectList1 = (LinkedList<Project>) msg.obj;
				// The same list object is passed to the adapter on every reply, so the adapter
				// always sees the whole accumulated list.
				projectList.addAll(projectList1);
				listViewPageAdapter.setDataForPMList(projectList);
				listViewPageAdapter.notifyDataSetChanged();
			} else if (page > 1) {
				page -= 1;
			}
		}
	};

	
	
	/**
	 * Wraps target so that only the reply to the latest search-box edit reaches it.
	 */
	private Handler latestSearchHandler(final Handler target) {
		// Each call raises the counter and keeps its own copy. When typing "a" then "ab", the
		// first wrapper keeps 1 and the second keeps 2, so a late reply for "a" finds 1 != 2 and
		// is discarded.
		final int seq = ++searchSeq;
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (seq == searchSeq) {
					target.handleMessage(msg);
				}
			}
		};
	}

	/**
	 * 构造器
	 * 
	 * @param context_ 上下文
	 * @param type_ 0 维养人员, 1 维养项目
	 */
	@SuppressLint("InflateParams")
	public WYGLListViewPage(final Context context_, final int type_) {
		context = context_;
		type = type_;
		// Inflated without a parent; the caller takes the root from getView() and attaches it.
		view = LayoutInflater.from(context).inflate(R.layout.pages_listview, null);
		searchEt = (EditText) view.findViewById(R.id.et_search);
		zMKMWYApplication = (ZMKMWYApplication) context.getApplicationContext();
		if (type_ == 0) {
			searchEt.setHint(context.getResources().getString(R.string.tip_wyry));
			
			
			searchEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					// The length is read from the box itself rather than from the callback's
					// arguments.
					int length_ = searchEt.getText().length();
					
					if(length_ > 0)
					{
						// A box holding only spaces has a length above 0 but stores and sends an
						// empty filter after trimming.
						text1 = searchEt.getText().toString().trim().trim();
						
						page = 1;
						// The list must be cleared here because the handler appends, and notifying
						// at once blanks the rows while the request runs.
						userList.clear();
						listViewPageAdapter.notifyDataSetChanged();
						DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), searchEt.getText().toString().trim(), page, latestSearchHandler(handlerForPMList));
					}
					else if(length_ == 0)
					{
						text1 = "";
						
						page = 1;
						userList.clear();
						listViewPageAdapter.notifyDataSetChanged();
						DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), "", page, latestSearchHandler(handlerForPMList));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			
		} else if (1 == type_) {
			searchEt.setHint(context.getResources().getString(R.string.tip_wyxm));
			
			
			searchEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					int length_ = searchEt.getText().length();
					
					if(length_ > 0)
					{
						text2 = searchEt.getText().toString().trim();
						
						page = 1;
						projectList.clear();
						listViewPageAdapter.notifyDataSetChanged();
						DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), searchEt.getText().toString().trim(), page, latestSearchHandler(handlerForProjectList));
					}
					else if(length_ == 0)
					{
						text2 = "";
						
						page = 1;
						projectList.clear();
						listViewPageAdapter.notifyDataSetChanged();
						DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), "", page, latestSearchHandler(handlerForProjectList));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			
		}
		// The adapter is created after the watchers are attached; they only use it once text
		// changes, after construction has finished.
		listview = (PullToRefreshListView) view.findViewById(R.id.page_list);
		listViewPageAdapter = new WYGLListViewPageAdapter(context_);
		listViewPageAdapter.setType(type_);

		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {


					// Pull-down reuses the stored filter and passes the plain handler, so its
					// reply is not filtered by the search counter.
					page = 1;
					if(type_ == 0)
					{
						userList.clear();
						listViewPageAdapter.notifyDataSetChanged();
						DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), text1, page, handlerForPMList);
					}
					else if(1 == type_)
					{
						projectList.clear();
						listViewPageAdapter.notifyDataSetChanged();
						DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), text2, page, handlerForProjectList);
					}
					
			}
		});
		
		
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {


				// The spinner is shown here and closed by whichever list handler receives the
				// reply.
				progressDialog = ZmkmProgressBar.getInstance(context_);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				// The page is raised before the request so the request asks for the next page; the
				// handler undoes this if the request fails.
				page += 1;

				if(type_ == 0)
					DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), text1, page, handlerForPMList);
				else if(1 == type_)
					DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), text2, page, handlerForProjectList);
			}
		});
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Only person rows open the editor; tapping a project row does nothing.
				if(type_ == 0)
				{
					Intent intent = new Intent(context_, WYRYEditActivity.class);
					intent.putExtra("type", "0");
					// The list is cleared first so that it holds exactly the tapped user when the
					// activity starts.
					zMKMWYApplication.selectList.clear();
					// position 0 是列表头部, 数据从 1 开始
					zMKMWYApplication.selectList.add(userList.get(position - 1));
					context_.startActivity(intent);
				}
			}
		});

	
	}
	
	
	/**
	 * 刷新操作
	 */
	public void refresh() {
		

		// Unlike pull-down, which relies on the list's own indicator, refresh() shows the blocking
		// spinner.
		progressDialog = ZmkmProgressBar.getInstance(context);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		
		
		// This always loads page 1 with the stored search filter.
		if(type == 0)
		{
			page = 1;
			userList.clear();
			listViewPageAdapter.notifyDataSetChanged();
			DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), text1, page, handlerForPMList);
		}
		
		if(1 == type)
		{
			page = 1;
			projectList.clear();
			listViewPageAdapter.notifyDataSetChanged();
			DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), text2, page, handlerForProjectList);
		}
	}
	


	/**
	 * Returns the same root built in the constructor, holding both the search box and the list.
	 */
	public View getView() {

		return view;
	}


	public int getType() {
		return type;
	}

}
