/*
 * Shows a paged list of resident complaints and suggestions and lets staff post a reply. Pages
 * come from DataUtils.getSuggestList, which is called from onResume, from pull-to-refresh and from
 * the last-row listener. All three report to handlerForProjectList, which appends each page to
 * projectList and pushes the list to the adapter. The fields page and loadingMore are shared by
 * those paths: a reload resets page to 1 and clears the list, a scroll request advances page, and
 * the handler rolls page back if that request fails. Replies go through DataUtils.addSuggestReply
 * and are reported to handlerForSetPWD.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.elreza.zmkmwy.adapter.TSGLListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Help;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class TSGLActivity extends BaseActivity implements View.OnClickListener {
	private Button sendBtn;
	private ImageView leftIv, rightIv;
	private RelativeLayout headRl,detail4Rl;
	private TextView middleTv;
	private PullToRefreshListView listview;
	/**
	 * Number of the last page requested; starts at 1 and every full reload resets it to 1.
	 */
	private int page = 1;
	/**
	 * True while a next-page request is in flight, so repeated last-row events do not stack
	 * requests; handlerForProjectList clears it whatever the result.
	 */
	private boolean loadingMore = false;
	/**
	 * Holds every page loaded since the last reset; the adapter and the item click listener both
	 * read this same list.
	 */
	private LinkedList<Help> projectList = new LinkedList<Help>();
	private TSGLListViewPageAdapter listViewPageAdapter;
	private ZmkmProgressBar progressDialog;
	private ZMKMWYApplication zMKMApplication;
	private EditText sendEt ;
	private RelativeLayout empty;// 空界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg);
		zMKMApplication = (ZMKMWYApplication) getApplication();
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		TextView emptyTv = (TextView) findViewById(R.id.tv_empty);
		emptyTv.setText("暂时没有居民投诉～");
		empty = (RelativeLayout) findViewById(R.id.empty);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("投诉建议");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		detail4Rl =(RelativeLayout) findViewById(R.id.rl_detail4);
		detail4Rl.setVisibility(View.GONE);
		sendBtn =(Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
		sendEt = (EditText) findViewById(R.id.et_send);
		
		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new TSGLListViewPageAdapter(TSGLActivity.this);
		// The adapter receives the reply panel and the input box; the panel starts hidden here and
		// is hidden again after a reply is sent.
		listViewPageAdapter.setRl(detail4Rl);
		listViewPageAdapter.setEt(sendEt);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The list is cleared before the request, so the response lands in an empty list
				// and replaces the rows rather than duplicating them.
				page = 1;
				projectList.clear();
				DataUtils.getSuggestList(SharedPreferencesUtils.getSharedPreferences("authtoken", TSGLActivity.this), page, handlerForProjectList);
			}

		});

		listview.setOnLastItemVisibleListener(
				new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The page number moves forward before the request. Each time the last row
						// becomes visible and no page is pending, the next page is fetched and appended.
						if (loadingMore) {
							return;
						}
						loadingMore = true;
						page++;
						progressDialog =ZmkmProgressBar.getInstance(TSGLActivity.this);
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						DataUtils.getSuggestList(SharedPreferencesUtils.getSharedPreferences("authtoken", TSGLActivity.this),page, handlerForProjectList);
					}
				});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(TSGLActivity.this, HelpDetailActivity.class);
				// The clicked position is shifted down by one before indexing projectList, so pos
				// 1 opens the first loaded Help; each field the detail screen needs is passed as
				// an extra.
				intent.putExtra("uuid", projectList.get(pos-1).getUuid());
				intent.putExtra("fmUuid", projectList.get(pos-1).getFmUuid());
				intent.putExtra("head", projectList.get(pos-1).getHeadShot());
				intent.putExtra("pname", projectList.get(pos-1).getFmName());
				intent.putExtra("ptime", projectList.get(pos-1).getTime());
				intent.putExtra("content", projectList.get(pos-1).getContent());
				intent.putExtra("picUrl", projectList.get(pos-1).getPicUrl());
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on every return to the foreground, including right after onCreate, so the loaded
		// pages are dropped and page 1 is fetched again behind a progress spinner.
		page = 1;
		projectList.clear();
		progressDialog =ZmkmProgressBar.getInstance(TSGLActivity.this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		DataUtils.getSuggestList(SharedPreferencesUtils.getSharedPreferences("authtoken", TSGLActivity.this),page, handlerForProjectList);
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String str = sendEt.getText().toString();
			// An empty reply is refused with a toast and no request is sent; otherwise the reply
			// is posted with the application's uuid field and the stored auth token.
			if(TextUtils.isEmpty(str)){
				ToastWidget.newToast("回复内容不能为空", this);
			}else{
				progressDialog =ZmkmProgressBar.getInstance(TSGLActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				DataUtils.addSuggestReply(zMKMApplication.uuid, str, SharedPreferencesUtils.getSharedPreferences("authtoken", TSGLActivity.this), handlerForSetPWD, TSGLActivity.this);
				detail4Rl.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	} 

	/**
	 * Result of posting a reply: what 0 means success, what 1 carries a server message in obj,
	 * what 2 shows the network error string.
	 */
	private Handler handlerForSetPWD = new Handler() {
		public void handleMessage(Message msg) {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
	            ToastWidget.newToast("回复成功", TSGLActivity.this);
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), TSGLActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), TSGLActivity.this);
			}
		};
	};


	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// The spinner is dismissed and the pull-to-refresh animation ended for every result,
			// so neither stays on screen after a failure.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			// A failed next-page request undoes its page++, so the next scroll asks for the same
			// page again; a failed request for page 3 leaves page at 2. The page > 1 guard keeps
			// page at 1 or above.
			if (loadingMore && msg.what != 0 && page > 1) {
				page--;
			}
			loadingMore = false;
			if (msg.what == 0) {
				LinkedList<Help> list = (LinkedList<Help>) msg.obj;
				projectList.addAll(list);
				// The adapter is handed the whole accumulated list each time, not just the new
				// page.
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				// The empty view is shown only after a successful load that left no rows; failures
				// leave it as it was.
				if(projectList.size()==0){
					empty.setVisibility(View.VISIBLE);
				}else{
					empty.setVisibility(View.GONE);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), TSGLActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), TSGLActivity.this);
			}
		};
	};

}
