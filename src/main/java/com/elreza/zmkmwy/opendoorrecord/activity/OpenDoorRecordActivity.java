/*
 * Shows a paged list of door-opening records for the community of the user's selected address.
 * requestData reads the selected address index and the saved user from shared preferences, builds
 * the query and sends a GET through DataUtils, which answers on mHandler. The handler appends each
 * page to mDataList, the same list the adapter was given, and switches between the list and the
 * empty placeholder. Pull-to-refresh restarts at page 1, while reaching the last row asks for the
 * next page. mPage and mPendingRequests are shared between these callbacks and the handler.
 */
package com.elreza.zmkmwy.opendoorrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.opendoorrecord.adapter.OpendoorrecordAdapter;
import com.elreza.zmkmwy.opendoorrecord.entity.OpendoorrecordEntity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>描述：开门记录</p>
 */
public class OpenDoorRecordActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackImg;
	private TextView mTitleTxt;
	private RelativeLayout mHeadRl;
	private OpendoorrecordAdapter mAdapter;
	private PullToRefreshListView mListview;
	private ZmkmProgressBar progressDialog;
	/**
	 * One-based page number sent as pageNum. It goes up when the last row shows, is reset to 1 on
	 * refresh, and is moved back when a page request fails.
	 */
	private int mPage = 1;
	/**
	 * Number of requests sent and not yet answered by mHandler, used to block extra page loads
	 * while one is in flight.
	 */
	private int mPendingRequests = 0;
	private ArrayList<OpendoorrecordEntity> mDataList = new ArrayList<OpendoorrecordEntity>();
	private RelativeLayout emptyRl;
	private TextView mEmptyMainTv;
	private TextView mEmptySubTv;
	private ImageView mEmptyIv;
	private ZMKMWYApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (ZMKMWYApplication) getApplication();
		setContentView(R.layout.activity_opendoorrecord_4_activity);
		initView();
	}

	private void initView() {
		mHeadRl = (RelativeLayout)findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		mBackImg = (ImageView)findViewById(R.id.iv_left);
		mBackImg.setBackgroundResource(R.drawable.fh);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);
		mTitleTxt = (TextView)findViewById(R.id.tv_middle);
		mTitleTxt.setText(getResources().getString(R.string.opendoorrecord_title));
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));
		mListview = (PullToRefreshListView)findViewById(R.id.page_list);
		emptyRl = (RelativeLayout)findViewById(R.id.empty_layout);
		mEmptyMainTv = (TextView)findViewById(R.id.empty_main_tv);
		mEmptySubTv = (TextView)findViewById(R.id.empty_sub_tv);
		mEmptyIv = (ImageView)findViewById(R.id.empty_main_iv);
		
		mAdapter = new OpendoorrecordAdapter(this);
		// Later code edits mDataList in place and calls notifyDataSetChanged rather than calling
		// setData again.
		mAdapter.setData(mDataList);

		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request makes the refreshed first page replace the old rows
				// instead of being appended to them.
				mPage = 1;
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                requestData();
			}
		});
		mListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Scrolling can report the last item many times, and this guard keeps mPage from
				// skipping pages while a load is pending.
				if (mPendingRequests > 0) return;
				mPage++;
				requestData();
			}
		});


		mListview.setAdapter(mAdapter);
		// First load, for page 1.
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.iv_right2:
				Intent intent = new Intent(this, OpendoorrecordSettingActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Returns without sending anything when there is no saved user, the index is out of range, or
	 * the community uuid is empty. In those cases mPendingRequests does not change and the handler
	 * never runs, so the refresh indicator is not completed.
	 */
	public void requestData() {

		HashMap<String, String> param = new HashMap<String, String>();
		
		Address mAddress;
		int mPotision = 0;
		String sel = SharedPreferencesUtils.getSharedPreferences("sel",OpenDoorRecordActivity.this);
		if (!TextUtils.isEmpty(sel)) {
			try {
				// A non-numeric "sel" keeps index 0. For example, "2" picks the third address, but
				// if the user has only two addresses, 2 is not below the size, so mAddress stays
				// null and nothing is sent.
				mPotision = Integer.parseInt(sel);
			} catch (Exception e) {
			}
		}

		User mUser = SharedPreferencesUtils.getUserSharedPreferences(OpenDoorRecordActivity.this);
		if(mUser == null){
			return;
		}else{
			mAddress = mPotision < mUser.getAddresses().size() ? mUser.getAddresses().get(mPotision) : null;
		}

		if(mAddress == null){
			return;
		}
		String communityUuid = mAddress.getCommunityUuid();
		if(TextUtils.isEmpty(communityUuid)){
			return;
		}
		
		param.put("communityUuid", communityUuid);	// 社区
		// Only the community filter is set, and the other filters go out empty, with 10 records
		// per page.
		param.put("segmentUuid", "");	// 区域
		param.put("buildingUuid", "");
		param.put("unitUuid", "");	
		param.put("condition", "");	
		param.put("startDate", "");	
		param.put("endDate", "");	
		param.put("pageNum", String.valueOf(mPage));   // 第几页
		param.put("pageSize", "10");	// 每一页数量

		// Counted only here, after every early return has passed, so each increment matches one
		// reply to mHandler.
		mPendingRequests++;
		DataUtils.HttpGetRequest("qrlock/lockQrHistories?", param, this, mHandler, new TypeToken<ArrayList<OpendoorrecordEntity>>() {}.getType());
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Guarded so the counter never drops below zero.
			if (mPendingRequests > 0) mPendingRequests--;
			dismissProgress();
			mListview.onRefreshComplete();
			// A failed page is rolled back so the next scroll asks for it again. For example, if
			// page 3 fails, mPage goes back to 2 and the next last-item event requests 3 again.
			// Page 1 is never rolled back.
			if (msg.what != 0 && mPage > 1) {
				mPage -= 1;
			}
			// Only a success code changes the data, and a failure leaves the shown rows as they
			// are.
			if (msg.what == 0) {
				if (msg.obj != null) {
					ArrayList<OpendoorrecordEntity> dataList = (ArrayList<OpendoorrecordEntity>) msg.obj;
					mDataList.addAll(dataList);
					mAdapter.notifyDataSetChanged();
					isShowEmptyLayout(mDataList);
				} else {
					isShowEmptyLayout(null);
				}
			}
		}
	};

	/**
	 * Both a null list and an empty list show the placeholder with the same texts and image, and
	 * only a non-empty list shows the ListView.
	 */
	private void isShowEmptyLayout(ArrayList<OpendoorrecordEntity> dataList){
		if(dataList == null ){
			emptyRl.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
			mEmptyMainTv.setText(getResources().getString(R.string.empty_fwdj_main));
			mEmptySubTv.setText(getResources().getString(R.string.empty_fwdj_sub));
			mEmptyIv.setImageResource(R.drawable.aqjk_empty);
		}else if(dataList != null && !dataList.isEmpty()){
			emptyRl.setVisibility(View.GONE);
			mListview.setVisibility(View.VISIBLE);
		}else{
			emptyRl.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
			mEmptyMainTv.setText(getResources().getString(R.string.empty_fwdj_main));
			mEmptySubTv.setText(getResources().getString(R.string.empty_fwdj_sub));
			mEmptyIv.setImageResource(R.drawable.aqjk_empty);
		}
	}
}
