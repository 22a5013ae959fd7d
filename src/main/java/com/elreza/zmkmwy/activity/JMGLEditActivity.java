/*
 * Shows a paged, pull-to-refresh list of users loaded with DataUtils.getFMList, and acts on the
 * users held in the application's shared selectList. From there it can deregister one user, edit
 * one user, or open a chat with one or more users. Every fetch reports back to handlerForFMList,
 * which appends the returned page to userList and hands the list to the adapter. The fields page
 * and text decide which page and which search term the next fetch asks for. Refresh, search
 * submit, an emptied search box and a successful deregistration each reset page to 1 and empty
 * userList before fetching again; reaching the last item instead increments page and appends.
 * Deregistration runs through a confirm dialog, then DataUtils.delFM, then handlerForDel.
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
import android.view.KeyEvent;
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
import com.elreza.zmkmwy.adapter.JMGLEditListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class JMGLEditActivity extends BaseActivity implements
		View.OnClickListener,TextView.OnEditorActionListener {
	private RelativeLayout headRl;
	private ImageView leftIv;
	private PullToRefreshListView listview;
	private JMGLEditListViewPageAdapter listViewPageAdapter;
	/**
	 * One-based page number for the next getFMList call; it is reset to 1 whenever the list is
	 * rebuilt from scratch.
	 */
	private int page=1;
	/**
	 * Accumulates every page loaded so far, so the adapter always receives the whole list rather
	 * than only the latest page.
	 */
	private LinkedList<User> userList = new LinkedList<User>();
	private TextView middleTv;
	private Button clearBtn,editBtn,bjBtn;
	private ZMKMWYApplication zMKMApplication;
	private ZmkmProgressBar progressDialog;
	private EditText searchEt;
	/**
	 * Search term reused by refresh, paging and reload-after-delete; it is set only when a search
	 * is submitted and cleared when the box is emptied.
	 */
	private String text="";
	/**
	 * Screen width in pixels, read once in onCreate and used to size the delete dialog.
	 */
	private int width;
	/**
	 * Receives getFMList results; a what of 0 carries a LinkedList of users in obj, and any other
	 * value adds nothing to the list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForFMList = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// The spinner is dismissed and the pull indicator stopped on every outcome, so neither
			// stays on screen after a failed load.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			// Rolls back the increment from a failed load-more, e.g. a request for page 3 fails,
			// page returns to 2, and the next scroll to the bottom asks for page 3 again.
			if (msg.what != 0 && page > 1) {
				page -= 1;
			}
			if (msg.what == 0) {
				LinkedList<User> list = (LinkedList<User>) msg.obj;
				userList.addAll(list);
				listViewPageAdapter.setData(userList);
				listViewPageAdapter.notifyDataSetChanged();

			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
				
			} else {
			}
		}
	};
	
	/**
	 * Receives the delFM result: 0 means success, 1 a server refusal and 2 a network error, and
	 * each case shows its own toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForDel=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what==0) {
				// After a successful deregistration the selection and the list are dropped, and
				// the first page is fetched again so the removed user disappears.
				zMKMApplication.selectList.clear();
				page=1;
				userList.clear();
				// This reload keeps the current search text, as paging and refresh do.
				DataUtils.getFMList(
						SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLEditActivity.this),text,"" , ""
						, "","",page, 0,
	    				handlerForFMList);
				ToastWidget.newToast("注销成功~", JMGLEditActivity.this);
			}else if (1==msg.what) {
				ToastWidget.newToast("注销失败", JMGLEditActivity.this);
			}else if (2==msg.what) {
				ToastWidget.newToast(JMGLEditActivity.this.getResources().getString(R.string.net_error), JMGLEditActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jmgl_edit);
		zMKMApplication=(ZMKMWYApplication) this.getApplication();
		// selectList lives on the application object, so it is cleared here to keep picks from an
		// earlier screen out of this one; this class only reads and clears it.
		zMKMApplication.selectList.clear();
		DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(R.string.wygl_rygl);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		clearBtn=(Button) findViewById(R.id.btn_clear2);
		clearBtn.setOnClickListener(this);
		editBtn=(Button) findViewById(R.id.btn_edit2);
		editBtn.setOnClickListener(this);
		
		bjBtn=(Button) findViewById(R.id.btn_bj);
		bjBtn.setOnClickListener(this);
		
		searchEt=(EditText) findViewById(R.id.et_search);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an emptied box triggers a reload, which restores the unfiltered first page;
				// typing text starts no fetch until search is submitted.
				if (TextUtils.isEmpty(searchEt.getEditableText().toString())) {
					text="";
					page=1;
					userList.clear();
					DataUtils.getFMList(
							SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLEditActivity.this),"","" , ""
							, "","",page, 0,
		    				handlerForFMList);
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
		searchEt.setOnEditorActionListener(this);
		listview=(PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter=new JMGLEditListViewPageAdapter(this);
	    listview.setAdapter(listViewPageAdapter);
	    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is cleared and the adapter notified before the fetch, so stale rows
				// vanish while the new first page loads.
				page = 1;
				userList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getFMList(
						SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLEditActivity.this),text,"" , ""
						, "","",page, 0,
	    				handlerForFMList);
			}
	    });
	    listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Advances to the next page before fetching; the result handler undoes this if the
				// load fails.
				page++;
				progressDialog = ZmkmProgressBar.getInstance(JMGLEditActivity.this);
		    	progressDialog.setMessage("加载中");
		    	progressDialog.setSpinnerType(0);
		    	progressDialog.show();
				DataUtils.getFMList(
						SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLEditActivity.this),text,"" , ""
						, "","",page, 0,
	    				handlerForFMList);
			}
		});
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		// The first page is loaded with an empty search term while the spinner shows.
		progressDialog = ZmkmProgressBar.getInstance(this);
    	progressDialog.setMessage("加载中");
    	progressDialog.setSpinnerType(0);
    	progressDialog.show();
		DataUtils.getFMList(
				SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLEditActivity.this),"","" , ""
				, "","",page, 0,
				handlerForFMList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_clear2:
			// Deregistration and editing work on exactly one user; zero or several selected users
			// only produce a toast.
			if (zMKMApplication.selectList.size()==1) {
				showDeleteTips();
			}else {
				ToastWidget.newToast("请选择一名人员进行注销", this);
			}
			break;
		case R.id.btn_edit2:
			Intent intent = new Intent(JMGLEditActivity.this,ChatActivity.class);
			// Several selected users open the chat screen with type "more". Exactly one passes its
			// uuid and name. An empty selection does nothing.
			if (zMKMApplication.selectList.size()>1) {
				intent.putExtra("type", "more");
				startActivity(intent);
			}else if (zMKMApplication.selectList.size()>0) {
				intent.putExtra("tuuid", zMKMApplication.selectList.get(0).getUuid());
				intent.putExtra("nickname", zMKMApplication.selectList.get(0).getName());
				startActivity(intent);
			}
			break;
			
		case R.id.btn_bj:
			if (zMKMApplication.selectList.size()==1) {
				Intent intent1 = new Intent(JMGLEditActivity.this,JMDJActivity.class);
				intent1.putExtra("type", "1");
				intent1.putExtra("uuid", zMKMApplication.selectList.get(0).getUuid());
				intent1.putExtra("family_members_identity_Name", zMKMApplication.selectList.get(0).getFamily_members_identity_Name());
				startActivity(intent1);
				// This screen closes after handing the user to JMDJActivity, so returning does not
				// show the old list.
				finish();
			}else {
				ToastWidget.newToast("请选择一名人员进行编辑", this);
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("RtlHardcoded")
	private void showDeleteTips(){
		CustomDialog.Builder builder = new CustomDialog.Builder(JMGLEditActivity.this);
		builder.setMessage("确定注销所选人员账号吗？");
		// The confirming button is the one that deregisters the first, and by the check in onClick
		// only, selected user.
		builder.setNegativeButton(
				"确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog = ZmkmProgressBar.getInstance(JMGLEditActivity.this);
				    	progressDialog.setMessage("加载中");
				    	progressDialog.setSpinnerType(0);
				    	progressDialog.show();
						DataUtils.delFM(zMKMApplication.selectList.get(0).getUuid(), SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLEditActivity.this),handlerForDel, JMGLEditActivity.this);
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dia=builder.create();
        dia.show();
        Window window = dia.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Left gravity with x = 5 and width = width - 10 leaves a 5 px margin on each side, e.g. a
        // 1080 px screen gives a 1070 px wide dialog.
        window.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        layoutParams.x = 5;
        layoutParams.width = width-10;
        window.setAttributes(layoutParams);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 3 is EditorInfo.IME_ACTION_SEARCH; submitting stores the trimmed query in text and
		// reloads from page 1 so later refreshes and paging keep the same filter.
		if (3==actionId) {
			text=searchEt.getText().toString().trim();
			page=1;
			userList.clear();
			DataUtils.getFMList(
					SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLEditActivity.this),searchEt.getText().toString().trim() , ""
					, "","","",page, 0,
    				handlerForFMList);
		}
		// Returning false leaves the keyboard's default handling of the action in place.
		return false;
	}
}
