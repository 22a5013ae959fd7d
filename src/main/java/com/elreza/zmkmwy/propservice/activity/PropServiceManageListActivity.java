package com.elreza.zmkmwy.propservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.propservice.adapter.PropServiceManageListAdapter;
import com.elreza.zmkmwy.propservice.entity.PropServiceEntity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * 物业服务设置  类别
 */
public class PropServiceManageListActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher{
	private ImageView mBackImg;
	private TextView mTitleTxt;
	private TextView mRegisterTxt;
	private PullToRefreshListView mListview;
	private PropServiceManageListAdapter mAdapter;
	private List<PropServiceEntity> mDataList = new ArrayList<PropServiceEntity>();
	private RelativeLayout mHeadRl;
	private EditText mSearchEdt;
	private String[] indexStr={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	/**
	 * Display rows in sorted order: single-letter index headers mixed with category names. citys2
	 * runs parallel to it and holds null at every header position.
	 */
	private String[]  citys;
	/**
	 * Maps an index letter to the row of its header in citys, rebuilt after every sort.
	 */
	private HashMap<String, Integer> selector;
	/**
	 * Both maps are keyed by a name's pinyin and are never cleared. Later sorts overwrite the keys
	 * they reuse and only look up keys they just added.
	 */
	private HashMap<String,String> zimuHash = new HashMap<String,String>();
	private PropServiceEntity[] citys2;
	private HashMap<String,PropServiceEntity> zimuHash2 = new HashMap<String,PropServiceEntity>();
	private String mDataHasChangeAction = "com.elreza.zmkmwy.propservice.datahaschanged";
	/**
	 * Set by mReceiver and consumed in onResume, so several broadcasts cause only one reload.
	 */
	private boolean mDataChanged = false;
	private RelativeLayout emptyRl;
	private TextView mEmptyMainTv;
	private TextView mEmptySubTv;
	private ImageView mEmptyIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propservicemanage_list);
		
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(mDataHasChangeAction);
		// Paired with the unregister in onDestroy, so changes are also noticed while another
		// screen is on top.
		this.registerReceiver(mReceiver, intentFilter);
		
		initView();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// 注册
			intent.setClass(this, PropServiceManageDetailActivity.class);
			intent.putExtra("pagetype", 0);
			startActivity(intent);
			break;
		}
	}
	
	private void initView() {
		emptyRl = (RelativeLayout) findViewById(R.id.empty_layout);
		mEmptyMainTv = (TextView) findViewById(R.id.empty_main_tv);
		mEmptySubTv = (TextView) findViewById(R.id.empty_sub_tv);
		mEmptyIv = (ImageView) findViewById(R.id.empty_main_iv);
		mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(this.getResources().getColor(R.color.headbgcolor));
		mBackImg = (ImageView) findViewById(R.id.iv_left);
		mBackImg.setBackgroundResource(R.drawable.fh);
		
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.tv_middle);
		mTitleTxt.setText(this.getResources().getString(R.string.propservice_title));
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(this.getResources().getColor(R.color.gray1));
		mRegisterTxt = (TextView) findViewById(R.id.tv_right);
		mRegisterTxt.setVisibility(View.VISIBLE);
		mRegisterTxt.setOnClickListener(this);
		mRegisterTxt.setText(this.getResources().getString(R.string.propservicemanage_list_register));
		mRegisterTxt.setTextColor(this.getResources().getColor(R.color.backgroud_color));
		
		mSearchEdt = (EditText) findViewById(R.id.et_search);
		mSearchEdt.setOnEditorActionListener(this);
		mSearchEdt.addTextChangedListener(this);
		mListview = (PullToRefreshListView) findViewById(R.id.page_list);
		mAdapter = new PropServiceManageListAdapter(this);
		mListview.setAdapter(mAdapter);
		requestData();
	}
	
	// 获取物业服务类别列表
	private void requestData() {
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", PropServiceManageListActivity.this);
		// The key is suffixed with the stored "sel" value, so the list follows the currently
		// selected address.
		String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, PropServiceManageListActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("communityUuid", communityUuid);
		// Same "0" type as the select screen's requests.
		params.put("publicServiceType", "0");
		DataUtils.HttpGetRequestShsm("app/android/publicService/communityPublicService.jsp?", params,
				PropServiceManageListActivity.this, handlerForDataList,
				new TypeToken<List<PropServiceEntity>>(){}.getType(), true);
	}
	
	private Handler handlerForDataList = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only a successful result is handled. Any other result leaves the previous rows and
			// empty-layout state as they were.
			case 0:
				// 成功获取数据
				mDataList = (List<PropServiceEntity>) msg.obj;
				String[] names= new String[mDataList.size()];
				for (int i = 0; i < mDataList.size(); i++) {
					names[i] = mDataList.get(i).getServiceCategoryName();
				}
				// sortIndex must run before sortList: it reallocates citys2 and fills the pinyin
				// maps that sortList reads.
				citys = sortIndex(names, mDataList);
				sortList(citys,citys2);
				selector = new HashMap<String, Integer>();
				// Only header rows are single letters, so in practice only headers match here.
				for (int j = 0; j < indexStr.length; j++) {
					for (int i = 0; i < citys.length; i++) {
						if (indexStr[j].equals(citys[i])) {
							selector.put(indexStr[j], i);
						}
					}
				}
				mAdapter.setData(citys, citys2);
				mAdapter.notifyDataSetChanged();
				if (mDataList != null ) {
					int size = mDataList.size();
				}
				isShowEmptyLayout(mDataList);
				break;
			}
		};
	};
	
	/**
	 * Returns header letters plus each name's pinyin, sorted together. With two names whose pinyin
	 * are "baojie" and "dianti" and heads "B" and "D", the result has 2 + 2 = 4 rows: B, baojie,
	 * D, dianti. It also resets citys2 to the same length and fills zimuHash and zimuHash2.
	 */
	private String[] sortIndex(String[] str1,List<PropServiceEntity> city3) {
		TreeSet<String> set = new TreeSet<String>();
		for (int i = 0; i < str1.length; i++) {
			String substring = StringHelper.getPinYinHeadChar(str1[i]).substring(0,1);
			set.add(substring);
		}
		String[] str = new String[str1.length+set.size()];
		citys2 = new PropServiceEntity[str1.length+set.size()];
		Iterator<String> iterator = set.iterator();
		int i = 0;
		while(iterator.hasNext()){
			str[i] = iterator.next();
			i++;
		}
		//转化为拼音
		String[] cityStr = new String[str1.length];
		for(int j=0;j<str1.length;j++){
			cityStr[j] = StringHelper.getPingYin(str1[j].toString()) + "\u0000" + j;
			zimuHash.put(cityStr[j],str1[j].toString());
			zimuHash2.put(cityStr[j],city3.get(j));
		}
		System.arraycopy(cityStr, 0, str, set.size(), cityStr.length);
		// A one-letter string sorts before every longer string that starts with that letter when
		// case is ignored. This puts each header directly above its names.
		Arrays.sort(str,String.CASE_INSENSITIVE_ORDER);
		return str;
	}
	
	/**
	 * Swaps each pinyin row back to its original name and puts the matching entity at the same
	 * index in hanzi. Header rows stay letters with a null entity.
	 */
	private void sortList(String[] pinyin,PropServiceEntity[] hanzi){
		for(int i=0;i<pinyin.length;i++){
			if(pinyin[i].length()!=1){
				hanzi[i] = zimuHash2.get(pinyin[i]);
				pinyin[i]=zimuHash.get(pinyin[i]);
			}
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			searchByEdit(v.getText().toString());
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the IME's default handling still runs.
		return false;
	}
	
	/**
	 * Case-sensitive substring match on the category name. An empty string restores the full list.
	 */
	private void searchByEdit(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			List<PropServiceEntity> mTagList = new ArrayList<PropServiceEntity>();
			for (PropServiceEntity entity: mDataList) {
				if (entity.getServiceCategoryName().contains(keyword)) {
					mTagList.add(entity);
				}
			}
			String[] names= new String[mTagList.size()];
			// An empty match hides the search box as well as the list.
			isShowEmptyLayout(mTagList);
			for (int i = 0; i < mTagList.size(); i++) {
				names[i] = mTagList.get(i).getServiceCategoryName();
			}
			citys = sortIndex(names, mTagList);
			sortList(citys,citys2);
			selector = new HashMap<String, Integer>();
			for (int j = 0; j < indexStr.length; j++) {
				for (int i = 0; i < citys.length; i++) {
					if (indexStr[j].equals(citys[i])) {
						selector.put(indexStr[j], i);
					}
				}
			}
			mAdapter.setData(citys, citys2);

		} else {
			String[] names = new String[mDataList.size()];
			for (int i = 0; i < mDataList.size(); i++) {
				names[i] = mDataList.get(i).getServiceCategoryName();
			}
			citys = sortIndex(names, mDataList);
			sortList(citys,citys2);
			selector = new HashMap<String, Integer>();
			for (int j = 0; j < indexStr.length; j++) {
				for (int i = 0; i < citys.length; i++) {
					if (indexStr[j].equals(citys[i])) {
						selector.put(indexStr[j], i);
					}
				}
			}
			mAdapter.setData(citys, citys2);
			isShowEmptyLayout(mDataList);
		}
		mAdapter.notifyDataSetChanged();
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
		// Only a cleared box refreshes here. Non-empty text waits for the search key.
		if (TextUtils.isEmpty(s.toString())) {
			searchByEdit(s.toString());
		}
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		if (mDataChanged)	{
			requestData();
			mDataChanged = false;	
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field keeps a second pass from unregistering again, which would throw
		// IllegalArgumentException.
		if (mReceiver != null)	{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// Drops a queued response so the handler never updates views of a destroyed activity.
		handlerForDataList.removeCallbacksAndMessages(null);
	}
	//接收数据变更广播，在 onResume 时重新请求数据
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mDataChanged = true;
		}
	};
	
	/**
	 * A null or empty list shows the empty layout and hides both the search box and the list.
	 */
	private void isShowEmptyLayout(List<PropServiceEntity> list){
		if (list != null && !list.isEmpty()) {
			emptyRl.setVisibility(View.GONE);
			mSearchEdt.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.VISIBLE);
		}else {
			emptyRl.setVisibility(View.VISIBLE);
			mSearchEdt.setVisibility(TextUtils.isEmpty(mSearchEdt.getText().toString()) ? View.GONE : View.VISIBLE);
			mListview.setVisibility(View.GONE);
			mEmptyMainTv.setText(getResources().getString(R.string.empty_wygj_main));
			mEmptySubTv.setText(getResources().getString(R.string.empty_wygj_sub));
			mEmptyIv.setImageResource(R.drawable.wygj_empty);
		}
	}
}
