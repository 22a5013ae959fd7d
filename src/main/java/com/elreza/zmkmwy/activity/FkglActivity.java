/*
 * Shows a paged list of visitors that can be narrowed by search text or by up to four cascading
 * filters chosen from a popup list. The listeners share the fields page, userList, text and idStr1
 * to idStr4, so every load sends the current search and filter state to DataUtils.getFMList.
 * Refresh, resume, a search edit and a filter pick each reset to page 1 and clear the list first.
 * Reaching the last item fetches the next page, and handlerForFMList appends a successful reply or
 * steps page back after a failed one. Each filter header fetches its options using the uuid picked
 * at the level above, and handlerForProjectList fills the popup from the reply.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

/**
 *访客管理
 */
public class FkglActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl;//头布局
	private ImageView leftIv;//返回
	private TextView middleTv;//中间
	private RelativeLayout shai1Rl;//筛1
	private RelativeLayout shai2Rl;//筛2
	private RelativeLayout shai3Rl;//筛3
	private RelativeLayout shai4Rl;//筛4
	private RelativeLayout shader;//筛选蒙布
	
	private ImageView tv1;//筛1箭头
	private ImageView tv2;//筛2箭头
	private ImageView tv3;//筛3箭头
	private ImageView tv4;//筛4箭头
	private TextView segTv;//筛1文
	private TextView seg2Tv;//筛2文
	private TextView seg3Tv;//筛3文
	private TextView seg4Tv;//筛4文
	private PullToRefreshListView listview;//访客list
	private ListView listview2;//筛选项list
	private JMGLListViewPageAdapter listViewPageAdapter;//访客list适配器
	private WYXMEditListViewPageAdapter2 listViewPageAdapter2;//筛选项list适配器
	private TextView rightTv;//右侧文字
	private TextView rightLeftTv;//右左文字
	private ImageView rightIv;//右侧图标
	
	private ZmkmProgressBar progressDialog;//进度提示
	/**
	 * onLastItemVisible raises this before sending its request, and handlerForFMList lowers it
	 * again when the reply's what is not 0, so a failed load of page 3 leaves page at 2 for the
	 * next attempt.
	 */
	private int page = 1;//翻页
	/**
	 * Holds every page loaded so far. handlerForFMList hands this same list to the visitor
	 * adapter, and item clicks index it with position - 1.
	 */
	private LinkedList<User> userList = new LinkedList<User>();//访客list
	/**
	 * Replaced as a whole by each successful option reply. listview2 clicks index it directly by
	 * position, so it must match what the popup is showing.
	 */
	private LinkedList<Project> projectTempList = new LinkedList<Project>();//筛选项数据临时表
	/**
	 * The four uuids are levels 0 to 3 of the filter cascade. Opening a header clears the levels
	 * below it, and each level's options are fetched with the uuid of the level above.
	 */
	private String idStr1 = "";//id1
	private String idStr2 = "";//id2
	private String idStr3 = "";//id3
	private String idStr4 = "";//id4
	/**
	 * Set to 0 to 3 by the headers rl_shai1 to rl_shai4, and it decides which idStr a popup pick
	 * writes.
	 */
	private int idPosition = 0;//当前筛选级别
	private EditText searchEt;//搜索栏
	/**
	 * Last search text. Refresh, paging and onResume requests send it; a filter pick clears it.
	 */
	private String text = "";//搜索数据
	/**
	 * Counts search-box edits; only the reply to the latest edit reaches handlerForFMList.
	 */
	private int searchSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jmgl);
		headRl = (RelativeLayout)findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView)findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		
		middleTv = (TextView)findViewById(R.id.tv_middle);
		middleTv.setText(R.string.wy_fkgl);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		shai1Rl = (RelativeLayout)findViewById(R.id.rl_shai1);
		shai1Rl.setOnClickListener(this);
		shai2Rl = (RelativeLayout)findViewById(R.id.rl_shai2);
		shai2Rl.setOnClickListener(this);
		shai3Rl = (RelativeLayout)findViewById(R.id.rl_shai3);
		shai3Rl.setOnClickListener(this);
		
		
		shai4Rl = (RelativeLayout)findViewById(R.id.rl_shai4);
		shai4Rl.setOnClickListener(this);
		
		
		
		shader = (RelativeLayout)findViewById(R.id.shader);
		tv1 = (ImageView)findViewById(R.id.tv_1);
		tv2 = (ImageView)findViewById(R.id.tv_2);
		tv3 = (ImageView)findViewById(R.id.tv_3);
		tv4 = (ImageView)findViewById(R.id.tv_4);
		
		segTv = (TextView)findViewById(R.id.tv_seg);
		seg2Tv = (TextView)findViewById(R.id.tv_seg2);
		seg3Tv = (TextView)findViewById(R.id.tv_seg3);
		seg4Tv = (TextView)findViewById(R.id.tv_seg4);
		
		searchEt = (EditText)findViewById(R.id.et_search);
		searchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change, including clearing the field, restarts from page 1. This request
				// sends no filter uuids, and the selected ones are dropped.
				idStr1 = "";idStr2 = "";idStr3 = "";idStr4 = "";
				// Each edit takes a new number. Typing "ab" sends two requests numbered 1 and 2,
				// and only the reply to request 2 passes the check below.
				final int seq = ++searchSeq;
				// A new handler is created for each edit so that it can capture that edit's seq.
				// It then forwards the reply to handlerForFMList.
				Handler replyHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (seq == searchSeq) {
							handlerForFMList.handleMessage(msg);
						}
					}
				};
				// The search text is trimmed, so typing "  ab " stores and sends "ab". An empty
				// field sends "" and requests the unfiltered first page.
				int length = searchEt.getText().length();
				if (length>0) {
					text = searchEt.getText().toString().trim();
					page = 1;
					userList.clear();
					// The list is emptied on screen before the request, so older rows do not show
					// while the reply is pending.
					listViewPageAdapter.notifyDataSetChanged();
					DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", FkglActivity.this), searchEt.getText().toString().trim(), "", "", "", "", page, 1, replyHandler);
				}else if(length==0){
					text = "";
					page = 1;
					userList.clear();
					listViewPageAdapter.notifyDataSetChanged();
					DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", FkglActivity.this), "", "", "", "", "", page, 1, replyHandler);
				}
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		rightTv = (TextView)findViewById(R.id.tv_right);
		rightTv.setText(R.string.wygl_dengji);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightTv.setOnClickListener(new View.OnClickListener() {
			//访客Intent
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FkglActivity.this, FKDJActivity.class);
				startActivity(intent);
			}
		});
		
		rightIv = (ImageView)findViewById(R.id.iv_right);
		rightIv.setVisibility(View.VISIBLE);
		
		rightLeftTv = (TextView)findViewById(R.id.tv_right_left);
		rightLeftTv.setText(R.string.wygl_guanli);
		rightLeftTv.setVisibility(View.VISIBLE);
		rightLeftTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		rightLeftTv.setOnClickListener(new View.OnClickListener() {
			//管理Intent
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FkglActivity.this, JMGLEditActivity.class);
				startActivity(intent);
			}
		});
		
		
		listview = (PullToRefreshListView)findViewById(R.id.page_list);
		listViewPageAdapter = new JMGLListViewPageAdapter(FkglActivity.this);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			//刷新
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-to-refresh keeps the current search text and filter uuids and reloads
				// only from page 1.
				page = 1;
				userList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", FkglActivity.this), text, idStr1, idStr2, idStr3, idStr4, page, 1, handlerForFMList);
			}
		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			//加载
			@Override
			public void onLastItemVisible() {
				page++;
				// The paging spinner is dismissed by handlerForFMList whether the reply succeeds
				// or fails.
				progressDialog = ZmkmProgressBar.getInstance(FkglActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				
				DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", FkglActivity.this), text, idStr1, idStr2, idStr3, idStr4, page, 1, handlerForFMList);
				
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//点击
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of userList indexes, so position 1 maps to index 0.
				// Positions outside 1 to size, such as 0, open nothing.
				if (position < 1 || position > userList.size()) {
					return;
				}
				Intent intent = new Intent(FkglActivity.this, FKDJActivity.class);
				// Opens the same screen as the register button, but with type "0" and the fields
				// of the tapped visitor as extras.
				intent.putExtra("type", "0");
				intent.putExtra("name", userList.get(position - 1).getName());
				intent.putExtra("idCard", userList.get(position - 1).getIdCard());
				intent.putExtra("phone", userList.get(position - 1).getPhone());
				intent.putExtra("cat", String.valueOf(userList.get(position - 1).getType()));
				intent.putExtra("fengqu", String.valueOf(userList.get(position -1).getSegmentName()));
				intent.putExtra("loudong", String.valueOf(userList.get(position -1).getBuildingName()));
				intent.putExtra("danyuan", String.valueOf(userList.get(position -1).getUnitName()));
				intent.putExtra("menpai", String.valueOf(userList.get(position -1).getRoomName()));
				intent.putExtra("quanxian",userList.get(position - 1).getIsOwner());
				intent.putExtra("shenfen", userList.get(position - 1).getFamily_members_identity_Name());
				startActivity(intent);
			}
		});
		
		listview2 = (ListView)findViewById(R.id.page_list3);
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//点击选择
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any pick closes the popup and the shade and resets all four arrows and header
				// colours.
				listview2.setVisibility(View.GONE);
				shader.setVisibility(View.GONE);
				tv1.setBackgroundResource(R.drawable.arrow);
				tv2.setBackgroundResource(R.drawable.arrow);
				tv3.setBackgroundResource(R.drawable.arrow);
				tv4.setBackgroundResource(R.drawable.arrow);
				segTv.setTextColor(Color.parseColor("#454545"));
				seg2Tv.setTextColor(Color.parseColor("#454545"));
				seg3Tv.setTextColor(Color.parseColor("#454545"));
				seg4Tv.setTextColor(Color.parseColor("#454545"));
				// The pick is stored at the level whose header was opened. Deeper levels were
				// already cleared when that header was clicked.
				if (idPosition == 0) {
					idStr1 = projectTempList.get(position).getUuid();
				}else if(idPosition == 1){
					idStr2 = projectTempList.get(position).getUuid();
				}else if(idPosition == 2){
					idStr3 = projectTempList.get(position).getUuid();
				}else if(idPosition == 3){
					idStr4 = projectTempList.get(position).getUuid();
				}
				page = 1;
				userList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				// A filter pick discards the stored search text, so later refreshes and pages send
				// only the filter uuids.
				text = "";
				DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", FkglActivity.this), "", idStr1, idStr2, idStr3, idStr4, page, 1, handlerForFMList);
			}
		});
		listViewPageAdapter2 = new WYXMEditListViewPageAdapter2(FkglActivity.this);
		listview2.setAdapter(listViewPageAdapter2);
	}
	
	/**
	 * 访客列表Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForFMList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both paging and onResume show the spinner, so every list reply closes it if it is
			// still showing.
			if (progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// This runs for every reply, so a pull-to-refresh animation always ends even when the
			// request fails.
			listview.onRefreshComplete();
			if (msg.what != 0 && page > 1) {
				page -= 1;
			}
			// On what 0 the reply's list is appended, never replacing earlier pages. Any other
			// what leaves the rows already loaded unchanged.
			if (msg.what == 0) {
				LinkedList<User> tempList = (LinkedList<User>) msg.obj;
				userList.addAll(tempList);
				listViewPageAdapter.setData(userList);
				listViewPageAdapter.notifyDataSetChanged();
			}
			
		}

	};
	
	@Override
	protected void onResume() {
		// Reloads page 1 each time the screen returns, with the stored search text and
		// filters, which later refresh and paging also send.
		progressDialog = ZmkmProgressBar.getInstance(FkglActivity.this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		
		page = 1;
		userList.clear();
		listViewPageAdapter.notifyDataSetChanged();
		//邻居 分区 楼栋 单元 门牌 筛选
		DataUtils.getFMList(SharedPreferencesUtils.getSharedPreferences("authtoken", FkglActivity.this), text, idStr1, idStr2, idStr3, idStr4, page, 1, handlerForFMList);
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.rl_shai1:
			listview2.setVisibility(View.VISIBLE);
			// Level 0 options are requested with an empty parent. Buildings, units and rooms pass
			// idStr1, idStr2 and idStr3 in turn.
			DataUtils.getSegmentList(SharedPreferencesUtils.getSharedPreferences("authtoken", FkglActivity.this), "", 1, handlerForProjectList);
			idPosition = 0;
			// Choosing a new level 0 makes every deeper choice stale, so levels 1 to 3 are
			// cleared.
			idStr2 = "";
			idStr3 = "";
			idStr4 = "";
			tv1.setBackgroundResource(R.drawable.up_2);
			tv2.setBackgroundResource(R.drawable.arrow);
			tv3.setBackgroundResource(R.drawable.arrow);
			tv4.setBackgroundResource(R.drawable.arrow);
			shader.setVisibility(View.VISIBLE);
			segTv.setTextColor(Color.parseColor("#3ca1be"));
			seg2Tv.setTextColor(Color.parseColor("#454545"));
			seg3Tv.setTextColor(Color.parseColor("#454545"));
			seg4Tv.setTextColor(Color.parseColor("#454545"));
			break;
		case R.id.rl_shai2:
			listview2.setVisibility(View.VISIBLE);
			DataUtils.getBuildingList(SharedPreferencesUtils.getSharedPreferences("authtoken", FkglActivity.this), idStr1, 1, handlerForProjectList);
			idPosition = 1;
			// Levels 2 and 3 depend on the building, so they are cleared here.
			idStr3 = "";
			idStr4 = "";
			tv1.setBackgroundResource(R.drawable.arrow);
			tv2.setBackgroundResource(R.drawable.up_2);
			tv3.setBackgroundResource(R.drawable.arrow);
			tv4.setBackgroundResource(R.drawable.arrow);
			shader.setVisibility(View.VISIBLE);
			segTv.setTextColor(Color.parseColor("#454545"));
			seg2Tv.setTextColor(Color.parseColor("#3ca1be"));
			seg3Tv.setTextColor(Color.parseColor("#454545"));
			seg4Tv.setTextColor(Color.parseColor("#454545"));
			break;
		case R.id.rl_shai3:
			listview2.setVisibility(View.VISIBLE);
			DataUtils.getUnitList(SharedPreferencesUtils.getSharedPreferences("authtoken", FkglActivity.this), idStr2, 1, handlerForProjectList);
			idPosition = 2;
			idStr4 = "";
			tv1.setBackgroundResource(R.drawable.arrow);
			tv2.setBackgroundResource(R.drawable.arrow);
			tv3.setBackgroundResource(R.drawable.up_2);
			tv4.setBackgroundResource(R.drawable.arrow);
			shader.setVisibility(View.VISIBLE);
			segTv.setTextColor(Color.parseColor("#454545"));
			seg2Tv.setTextColor(Color.parseColor("#454545"));
			seg3Tv.setTextColor(Color.parseColor("#3ca1be"));
			seg4Tv.setTextColor(Color.parseColor("#454545"));
			break;
		case R.id.rl_shai4:
			listview2.setVisibility(View.VISIBLE);
			DataUtils.getRoomList(SharedPreferencesUtils.getSharedPreferences("authtoken", FkglActivity.this), idStr3, 1, handlerForProjectList);
			// Rooms are the deepest level, so no uuid is cleared.
			idPosition = 3;
			tv1.setBackgroundResource(R.drawable.arrow);
			tv2.setBackgroundResource(R.drawable.arrow);
			tv3.setBackgroundResource(R.drawable.arrow);
			tv4.setBackgroundResource(R.drawable.up_2);
			shader.setVisibility(View.VISIBLE);
			segTv.setTextColor(Color.parseColor("#454545"));
			seg2Tv.setTextColor(Color.parseColor("#454545"));
			seg3Tv.setTextColor(Color.parseColor("#454545"));
			seg4Tv.setTextColor(Color.parseColor("#3ca1be"));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 筛选项列表Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply whose what is not 0 leaves the popup showing the previous options.
			if (msg.what == 0) {
				// Both the adapter and listview2 clicks read this same list, so the positions stay
				// aligned.
				projectTempList = (LinkedList<Project>) msg.obj;
				listViewPageAdapter2.setData2(projectTempList);
				listViewPageAdapter2.notifyDataSetChanged();
			}
		}

	};
	
}
