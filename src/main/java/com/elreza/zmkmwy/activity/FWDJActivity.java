/*
 * Shows service types as an alphabetical list with letter header rows and an A–Z side strip.
 * DataUtils.getNewServerTypeList loads the data and answers through handlerForCs, and the search
 * box filters the same data again. Both paths run sortIndex, then sortList, then rebuild selector.
 * That order matters because sortIndex allocates citys2 and fills zimuHash/zimuHash2, which
 * sortList reads. The result is two parallel arrays handed to the adapter: citys holds display
 * text and citys2 holds the ServiceType, or null on header rows.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.FWDJListViewPageAdapter;
import com.elreza.zmkmwy.model.ServiceType;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.utils.StringHelper;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public class FWDJActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView rightTv;

	private EditText searchEt;

	private ImageView seekBarIv;
	private TextView zimuShowTv;
	/**
	 * Display text per row: a one-letter header or a service name; always the same length as
	 * citys2.
	 */
	private String[] citys;
	private ServiceType[] citys2;
	/**
	 * Every service from the last load; searches filter this full list, so narrowing never
	 * compounds.
	 */
	private LinkedList<ServiceType> resultList = new LinkedList<>();
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Letter to row index of that letter's header in citys, used by the side strip to scroll.
	 */
	private HashMap<String, Integer> selector;
	/**
	 * Sort key (pinyin, possibly suffixed) to the original name; rebuilt on each sortIndex call.
	 */
	private HashMap<String, String> zimuHash = new HashMap<>();
	private HashMap<String, ServiceType> zimuHash2 = new HashMap<>();

	/**
	 * Pixel height of one letter in the side strip; stays 0 until the first layout pass.
	 */
	private int height;

	private PullToRefreshListView listview;

	private FWDJListViewPageAdapter listViewPageAdapter;

	private String communityUuid = "";

	private ZmkmProgressBar progressDialog;

	@SuppressLint("HandlerLeak")
	private Handler handlerForCs = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				LinkedList<ServiceType> list = (LinkedList<ServiceType>) msg.obj;
				resultList.clear();
				resultList.addAll(list);
				String[] temp = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					temp[i] = list.get(i).getServiceName();
				}
				citys = sortIndex(temp, list);
				sortList(citys, citys2);
				// The inner loop scans every row, and since header letters come from a set, each
				// letter has one header position.
				selector = new HashMap<String, Integer>();
				for (int i = 0; i < indexStr.length; i++) {
					for (int j = 0; j < citys.length; j++) {
						if (indexStr[i].equals(citys[j])) {
							selector.put(indexStr[i], j);
						}
					}
				}
				listViewPageAdapter.setData(citys, citys2);
				listViewPageAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), FWDJActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), FWDJActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fwdj);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("全部服务");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(this);
		rightTv.setText("管理");
		rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));

		seekBarIv = (ImageView) findViewById(R.id.iv_friend_seek_bar);
		seekBarIv.setOnTouchListener(this);
		seekBarIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						seekBarIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// For example, a strip measured at 520 px gives 520 / 26 = 20 px per
						// letter; the listener removes itself so this runs once.
						height = seekBarIv.getMeasuredHeight() / indexStr.length;
					}
				});

		((RelativeLayout) findViewById(R.id.rl_friend_seek_bar)).setVisibility(View.VISIBLE);

		zimuShowTv = (TextView) findViewById(R.id.tv_zimu_show);

		searchEt = (EditText) findViewById(R.id.et_search);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both branches make the same call, so every edit rebuilds the list; an empty
				// query matches all names because contains("") is true.
				int len = searchEt.getText().length();
				if (len > 0) {
					updateBySearchResult(searchEt.getText().toString(), resultList);
				} else if (len == 0) {
					updateBySearchResult(searchEt.getText().toString(), resultList);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		String selStr = SharedPreferencesUtils.getSharedPreferences("sel", FWDJActivity.this);
		// The community id is stored under a key suffixed with the "sel" preference value.
		communityUuid = SharedPreferencesUtils
				.getSharedPreferences("communityUuid" + selStr, FWDJActivity.this);

		// 列表-------------------------------------------------------------------
		listview = (PullToRefreshListView) findViewById(R.id.lv_friend_list);
		listViewPageAdapter = new FWDJListViewPageAdapter(FWDJActivity.this);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 字母分组行为空，只有服务行可点击
				if (citys2[position - 1] != null) {
					// position - 1 turns the list position into a citys2 index, so the first data
					// row is expected at position 1.
					Intent intent = new Intent(FWDJActivity.this, FWDJEditActivity.class);
					intent.putExtra("type", "5");
					intent.putExtra("name", citys2[position-1].getServiceName());
					intent.putExtra("id", citys2[position-1].getId());
					startActivity(intent);
				}
			}
		});
		
		
		progressDialog = ZmkmProgressBar.getInstance(FWDJActivity.this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		DataUtils.getNewServerTypeList(this, communityUuid, handlerForCs);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.iv_friend_seek_bar) {
			// With height 20, a touch at y = 45 gives index 2, which is "C"; the scroll happens
			// only if some service is filed under that letter.
			int index = (int) (event.getY() / height);
			if (index > -1 && index < indexStr.length) {
				String key = indexStr[index];
				if (selector != null && selector.containsKey(key)) {
					int pos = selector.get(key);
					// Header views sit ahead of the data rows, so their count is added to reach
					// the same data row.
					if (listview.getRefreshableView().getHeaderViewsCount() > 0) {
						listview.getRefreshableView()
								.setSelectionFromTop(pos + listview.getRefreshableView().getHeaderViewsCount(), 0);
					} else {
						listview.getRefreshableView().setSelectionFromTop(pos, 0);
					}
				}
				zimuShowTv.setVisibility(View.VISIBLE);
				zimuShowTv.setText(indexStr[index]);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
				break;
			case MotionEvent.ACTION_UP:
				seekBarIv.setBackgroundResource(R.drawable.bg_zimu_nor);
				zimuShowTv.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:
				seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
				break;
			}
		}
		// Returning true consumes every event, so DOWN, MOVE and UP all reach this listener.
		return true;
	}

	/**
	 * Example: 厦门 and 长春 give letters {C, X} and keys xiamen and changchun. The combined array [C,
	 * X, xiamen, changchun] sorts to [C, changchun, X, xiamen], which sortList turns into [C, 长春,
	 * X, 厦门].
	 */
	private String[] sortIndex(String[] strArrymName, LinkedList<ServiceType> list) {
		TreeSet<String> ts = new TreeSet<>();
		for (int i = 0; i < strArrymName.length; i++) {
			// These names get fixed letters instead of StringHelper's head character.
			if ("重庆".equals(strArrymName[i])) {
				ts.add("C");
			} else if ("厦门".equals(strArrymName[i])) {
				ts.add("X");
			} else if ("长春".equals(strArrymName[i])) {
				ts.add("C");
			} else if ("长治".equals(strArrymName[i])) {
				ts.add("C");
			} else {
				ts.add(StringHelper.getPinYinHeadChar(strArrymName[i]).substring(0, 1));
			}
		}
		// One slot per name plus one per distinct letter; citys2 starts all null, so header slots
		// stay null.
		String[] strArryFive = new String[strArrymName.length + ts.size()];
		citys2 = new ServiceType[strArrymName.length + ts.size()];
		Iterator<String> it = ts.iterator();
		int i = 0;
		while (it.hasNext()) {
			strArryFive[i] = it.next();
			i++;
		}
		zimuHash.clear();
		zimuHash2.clear();
		String[] temp = new String[strArrymName.length];
		for (int j = 0; j < strArrymName.length; j++) {
			if ("重庆".equals(strArrymName[j].toString())) {
				temp[j] = "chongqing";
			} else if (("山西").equals(strArrymName[j].toString())) {
				temp[j] = "shanxi1";
			} else if (("陕西").equals(strArrymName[j].toString())) {
				temp[j] = "shanxi2";
			} else if (("厦门").equals(strArrymName[j].toString())) {
				temp[j] = "xiamen";
			} else if (("长春").equals(strArrymName[j].toString())) {
				temp[j] = "changchun";
			} else if (("长治").equals(strArrymName[j].toString())) {
				temp[j] = "changzhi";
			} else
				temp[j] = StringHelper.getPingYin(strArrymName[j].toString());
			// Keyed by pinyin; a key already taken gets the index appended so each name keeps its
			// own entry.
			while (zimuHash.containsKey(temp[j])) {
				// For example, a second xiamen at j = 4 becomes xiamen4.
				temp[j] = temp[j] + j;
			}
			zimuHash.put(temp[j], strArrymName[j].toString());
			zimuHash2.put(temp[j], list.get(j));
		}

		// Names go after the letters; the sort below interleaves them.
		System.arraycopy(temp, 0, strArryFive, ts.size(), temp.length);

		// Case-insensitive order puts each one-letter header directly before the keys starting
		// with it, because it is their prefix.
		Arrays.sort(strArryFive, String.CASE_INSENSITIVE_ORDER);
		return strArryFive;
	}

	private void sortList(String[] cs, ServiceType[] cs2) {
		for (int i = 0; i < cs.length; i++) {
			// Length 1 marks a header row, which stays as is; every other entry is a key swapped
			// for its name and ServiceType.
			if (cs[i].length() != 1) {
				cs2[i] = (zimuHash2.get(cs[i]));
				cs[i] = (zimuHash.get(cs[i]));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent();
			intent.setClass(FWDJActivity.this, FWDJManagerActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Matching is a case-sensitive substring test on the service name; resultList itself is left
	 * unchanged.
	 */
	private void updateBySearchResult(String search, LinkedList<ServiceType> list) {
		LinkedList<ServiceType> list1 = new LinkedList<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getServiceName().contains(search)) {
				list1.add(list.get(i));
			}
		}
		String[] strArrymName = new String[list1.size()];
		for (int i = 0; i < list1.size(); i++) {
			strArrymName[i] = list1.get(i).getServiceName();
		}
		citys = sortIndex(strArrymName, list1);
		sortList(citys, citys2);
		selector = new HashMap<>();
		for (int i = 0; i < indexStr.length; i++) {
			for (int j = 0; j < citys.length; j++) {
				if (indexStr[i].equals(citys[j])) {
					selector.put(indexStr[i], j);
				}
			}
		}
		listViewPageAdapter.setData(citys, citys2);
		listViewPageAdapter.notifyDataSetChanged();
	}
}
