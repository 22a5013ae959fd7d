/*
 * Shows a paged, pull-to-refresh list of users and lets the user narrow it by a search keyword or
 * by a three-level cascade of segment, building and unit. Every load goes through
 * DataUtils.getFMList with the shared state (text, idStr1 to idStr4, page), and its reply arrives
 * in handlerForFMList. That handler appends rows to userList, rolls the page back on failure and
 * switches between the list and the empty placeholder. The filter headers open a second list that
 * handlerForProjectList fills; picking an item there stores its id and reloads page 1. Header
 * buttons open JMDJActivity or JMGLEditActivity, and onResume reloads whenever the screen returns.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.JMGLListViewPageAdapter;
import com.elreza.zmkmwy.adapter.WYXMEditListViewPageAdapter2;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class JMGLActivity extends BaseActivity implements OnClickListener, OnEditorActionListener{
	private RelativeLayout shader;
	private LinearLayout filterLayout;
	private ImageView leftIv;
	private TextView middleTv,rightTv,rightLeftTv,seg2Tv,seg3Tv;
	private RelativeLayout shai1Rl, shai2Rl,shai3Rl,headRl;
	private ImageView tv1,tv2,tv3,rightIv;
	private EditText searchEt;
	private PullToRefreshListView listview;
	private ListView listview2;
	private JMGLListViewPageAdapter listViewPageAdapter;
	private WYXMEditListViewPageAdapter2 listViewPageAdapter2;
	private RelativeLayout emptyRl;
	private TextView mEmptyMainTv,mEmptySubTv;
	private ImageView mEmptyIv;
	
	/**
	 * One-based page counter for getFMList; it is raised before a request for the next page and
	 * lowered again if that request fails.
	 */
	private int page = 1;
	/**
	 * Accumulates every loaded page in order; item clicks index into it, so it must match the
	 * adapter's rows.
	 */
	private LinkedList<User> userList = new LinkedList<User>();
	//项目查询参数
	private LinkedList<Project> projectTempList = new LinkedList<Project>();
	/**
	 * Current filter ids: idStr1 is the segment, idStr2 the building, and idStr3 and idStr4 come
	 * from the chosen unit; an empty string means no filter at that level.
	 */
	private String idStr1="",idStr2="",idStr3="",idStr4="";
	/**
	 * Which level's list is open in listview2: 0 for segment, 1 for building, 2 for unit.
	 */
	private int idPosition=0;// 记录是哪个项目在请求
	private ZmkmProgressBar progressDialog;
	/**
	 * Keyword sent with refreshes and paging; filter picks clear it, and only the search action
	 * sets it.
	 */
	private String text = "";
	private TextView segTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jmgl);
		emptyRl = (RelativeLayout) findViewById(R.id.empty_layout);
		mEmptyMainTv = (TextView)findViewById(R.id.empty_main_tv);
		mEmptySubTv = (TextView)findViewById(R.id.empty_sub_tv);
		mEmptyIv = (ImageView)findViewById(R.id.empty_main_iv);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(R.string.rygl_maintitle);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		shai1Rl = (RelativeLayout) findViewById(R.id.rl_shai1);
		shai1Rl.setOnClickListener(this);
		shai2Rl = (RelativeLayout) findViewById(R.id.rl_shai2);
		shai2Rl.setOnClickListener(this);
		shai3Rl = (RelativeLayout) findViewById(R.id.rl_shai3);
		shai3Rl.setOnClickListener(this);
		shader = (RelativeLayout) findViewById(R.id.shader);
		tv1 = (ImageView) findViewById(R.id.tv_1);
		tv2 = (ImageView) findViewById(R.id.tv_2);
		tv3 = (ImageView) findViewById(R.id.tv_3);

		segTv = (TextView) findViewById(R.id.tv_seg);
		seg2Tv = (TextView) findViewById(R.id.tv_seg2);
		seg3Tv = (TextView) findViewById(R.id.tv_seg3);
		searchEt = (EditText) findViewById(R.id.et_search);
		searchEt.setOnEditorActionListener(this);
		searchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Only an emptied field triggers a reload; typing text does nothing until the
				// search action fires. Clearing the field drops the keyword and all filters, then
				// loads page 1 unfiltered.
				if(searchEt.getText().length() == 0){
					text = "";
					segTv.setText("分区");
					seg2Tv.setText("楼栋单元");
					seg3Tv.setText("门牌");
					idStr1 = "";idStr2 = "";idStr3 = "";idStr4 = "";
					page = 1;
					userList.clear();
					DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLActivity.this), 
							"", "", "", "", "", page, 0, handlerForFMList);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		searchEt.setOnEditorActionListener(this);
		
		filterLayout = (LinearLayout) findViewById(R.id.ll_shai);

		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setText(R.string.wygl_dengji);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightTv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JMGLActivity.this, JMDJActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		
		rightIv = (ImageView) findViewById(R.id.iv_right);
		rightIv.setVisibility(View.VISIBLE);
		
		rightLeftTv = (TextView) findViewById(R.id.tv_right_left);
		rightLeftTv.setText(R.string.wygl_guanli);
		rightLeftTv.setVisibility(View.VISIBLE);
		rightLeftTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightLeftTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JMGLActivity.this, JMGLEditActivity.class);
				startActivity(intent);
			}
		});
		
		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new JMGLListViewPageAdapter(JMGLActivity.this);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With Mode.BOTH this listener runs for pulls from either end, so pulling up also
				// restarts at page 1; further pages come from the last-item listener instead.
				page = 1;
				userList.clear();
				// The adapter is told at once so that stale rows vanish while the request is in
				// flight.
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLActivity.this), 
						text, idStr1, idStr2, idStr3, idStr4, page, 0, handlerForFMList);
			}
		});
		listview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page is raised before the request; if the reply fails, handlerForFMList
				// lowers it again, so the next scroll to the end asks for the same page.
				page += 1;
				progressDialog = ZmkmProgressBar.getInstance(JMGLActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLActivity.this), 
						text, idStr1, idStr2, idStr3, idStr4, page, 0, handlerForFMList);
			}
		});
		//点击条目进入登记页面
		listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				Intent intent = new Intent(JMGLActivity.this, JMDJActivity.class);
				intent.putExtra("type", "0");
				// Positions are shifted by one because the pull-to-refresh list puts a header row
				// ahead of the data. The guard drops clicks on that row or past the last user, so
				// position 1 maps to userList index 0.
				if (position < 1 || position > userList.size()) {
					return;
				}
				intent.putExtra("uuid", userList.get(position-1).getUuid());
				startActivity(intent);
			}
		});
		listview.setMode(Mode.BOTH);
		//项目查找listview
		listview2 = (ListView)findViewById(R.id.page_list3);
		listview2.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				listview2.setVisibility(View.GONE);
				shader.setVisibility(View.GONE);
				tv1.setBackgroundResource(R.drawable.arrow);
	    		tv2.setBackgroundResource(R.drawable.arrow);
	    		tv3.setBackgroundResource(R.drawable.arrow);
	    		segTv.setTextColor(Color.parseColor("#454545"));
    			seg2Tv.setTextColor(Color.parseColor("#454545"));
    			seg3Tv.setTextColor(Color.parseColor("#454545"));
				// Each level stores the picked uuid. An empty uuid stands for the unfiltered
				// choice and restores the placeholder label. Deeper labels are reset because
				// onClick already cleared those deeper ids when the list was opened.
				if (idPosition==0) {//代表分区
					idStr1 = projectTempList.get(position).getUuid();
	    			if ("".equals(idStr1)) {
	    				segTv.setText("分区");
					}else{
						segTv.setText(projectTempList.get(position).getName());
					}
	    			seg2Tv.setText("楼栋单元");
	    			seg3Tv.setText("门牌");
				}else if (idPosition==1) {//代表楼栋单元
					idStr2 = projectTempList.get(position).getUuid();
	    			if ("".equals(idStr2)) {
	    				seg2Tv.setText("楼栋单元");
					}else{
						seg2Tv.setText(projectTempList.get(position).getName());
					}
	    			seg3Tv.setText("门牌");
				}else if (idPosition==2) {//代表门牌
					idStr3 = projectTempList.get(position).getUuid();
	    			if ("".equals(idStr3)) {
	    				seg3Tv.setText("门牌");
					}else{
						seg3Tv.setText(projectTempList.get(position).getName());
					}
	    			try {
	    				// A unit uuid carries two ids joined by ';'. For "a;b" idStr3 becomes "a"
	    				// and idStr4 becomes "b". For "a" or "", split yields one element, index 1
	    				// throws, and both fields are cleared.
	    				idStr3 = projectTempList.get(position).getUuid().split(";")[0];
	    				idStr4 = projectTempList.get(position).getUuid().split(";")[1];
					} catch (Exception e) {
						idStr3 = "";
						idStr4 = "";
					}
				}
	    		page = 1;
	    		userList.clear();
	    		// The emptied list is handed to the adapter before the request, so old rows are
	    		// not shown under the new filters.
	    		listViewPageAdapter.setData(userList);
				listViewPageAdapter.notifyDataSetChanged();
				progressDialog = ZmkmProgressBar.getInstance(JMGLActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				// A filter pick drops the keyword, but the text in searchEt stays as it was.
				text = "";
				DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLActivity.this), 
						"", idStr1, idStr2, idStr3, idStr4, page, 0, handlerForFMList);
			}
		});
		listViewPageAdapter2 = new  WYXMEditListViewPageAdapter2(JMGLActivity.this);
		listview2.setAdapter(listViewPageAdapter2);
	}

	@Override
	protected void onResume() {
		// Each time the activity becomes visible, including on return from the register or edit
		// screens, the list reloads page 1 with the current keyword and filters.
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		// The list is cleared here because handlerForFMList appends; without this, each return to
		// the screen would duplicate the rows.
		page = 1;
		userList.clear();
		DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLActivity.this), 
				text, idStr1, idStr2, idStr3, idStr4, page, 0, handlerForFMList);
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForFMList = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every getFMList reply ends the spinner and the pull-to-refresh animation, whichever
			// path started the request.
			if (progressDialog!=null&&progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			// On a failed load of a later page, the page is stepped back; for example, a failed
			// page 3 leaves page at 2. A failure on page 1 leaves it at 1.
			if (msg.what != 0 && page > 1) {
				page -= 1;
			}
			if (msg.what == 0) {
				// A what value of 0 means success, with a LinkedList of users in obj; these rows
				// are appended, not substituted, so whoever started the load must have cleared
				// userList first for a fresh page.
				LinkedList<User> tempList = (LinkedList<User>)msg.obj;
				userList.addAll(tempList);
				listViewPageAdapter.setData(userList);
				listViewPageAdapter.notifyDataSetChanged();
			}else if (1 == msg.what) {
			}else {
			}
			// This runs after every reply, including failures, so an empty userList always shows
			// the placeholder in place of the list.
			isShowEmptyLayout();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The reply replaces the options list that listview2's click handler indexes by
				// position, so picks always refer to the latest level loaded.
				projectTempList = (LinkedList<Project>)msg.obj;
				listViewPageAdapter2.setData2(projectTempList);
				listViewPageAdapter2.notifyDataSetChanged();
			}else if (1 == msg.what) {
			}else {
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opening the segment level clears the building and unit ids under it, but keeps idStr1
		// until a new pick is made.
		case R.id.rl_shai1:
    			listview2.setVisibility(View.VISIBLE);
    			DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLActivity.this), 
    					"", 1, handlerForProjectList);
    			idPosition = 0;
    			idStr2="";
    			idStr3="";
    			idStr4="";
    			tv1.setBackgroundResource(R.drawable.up_2);
	    		tv2.setBackgroundResource(R.drawable.arrow);
	    		tv3.setBackgroundResource(R.drawable.arrow);
	    		shader.setVisibility(View.VISIBLE);
	    		
				segTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				seg2Tv.setTextColor(getResources().getColor(R.color.gray1));
				seg3Tv.setTextColor(getResources().getColor(R.color.gray1));
	    		break;
			// Buildings are requested for the current idStr1, so the cascade expects a segment to
			// have been picked first. Opening this level clears only the unit ids.
			case R.id.rl_shai2:
    			listview2.setVisibility(View.VISIBLE);
    			DataUtils.getBuildingList(SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLActivity.this), 
    					idStr1, 1, handlerForProjectList);
    			idPosition = 1;
    			idStr3="";
    			idStr4="";
    			tv1.setBackgroundResource(R.drawable.arrow);
	    		tv2.setBackgroundResource(R.drawable.up_2);
	    		tv3.setBackgroundResource(R.drawable.arrow);
	    		shader.setVisibility(View.VISIBLE);
				segTv.setTextColor(getResources().getColor(R.color.gray1));
				seg2Tv.setTextColor(getResources().getColor(R.color.backgroud_color));
				seg3Tv.setTextColor(getResources().getColor(R.color.gray1));
	    		break;
			// Units are requested for the current idStr2, the picked building, and only idStr4 is
			// cleared on opening.
			case R.id.rl_shai3:
    			listview2.setVisibility(View.VISIBLE);
    			DataUtils.getUnitNewList(SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLActivity.this), 
    					idStr2, 1, handlerForProjectList);
    			idPosition = 2;
    			idStr4="";
    			tv1.setBackgroundResource(R.drawable.arrow);
	    		tv2.setBackgroundResource(R.drawable.arrow);
	    		tv3.setBackgroundResource(R.drawable.up_2);
	    		shader.setVisibility(View.VISIBLE);
				segTv.setTextColor(getResources().getColor(R.color.gray1));
				seg2Tv.setTextColor(getResources().getColor(R.color.gray1));
				seg3Tv.setTextColor(getResources().getColor(R.color.backgroud_color));
	    		break;
			case R.id.iv_left:
				finish();
				break;
			default:
				break;
		}
	}
	
	private void isShowEmptyLayout(){
		// The placeholder replaces the list whenever no users are loaded, whether the load came
		// back empty or failed.
		if (userList == null ||userList.isEmpty()) {
			emptyRl.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			mEmptyMainTv.setText(getResources().getString(R.string.homepage_authory));
			mEmptySubTv.setText(getResources().getString(R.string.homepage_authory_sub));
			mEmptyIv.setImageResource(R.drawable.yhgl_empty);
		}else{
			emptyRl.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// search pressed and perform your functionality.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager) searchEt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					JMGLActivity.this.getCurrentFocus()
							.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			text = searchEt.getText().toString().trim();
			page = 1;
			userList.clear();
			segTv.setText("分区");
			seg2Tv.setText("楼栋单元");
			seg3Tv.setText("门牌");
			idStr1 = "";idStr2 = "";idStr3 = "";idStr4 = "";
			DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", JMGLActivity.this), 
					searchEt.getText().toString().trim(), idStr1, idStr2, idStr3, idStr4, page, 0, handlerForFMList);
		}
		// Returning false leaves the event unconsumed, so the editor's default handling still runs
		// after the search.
		return false;
	}
}
