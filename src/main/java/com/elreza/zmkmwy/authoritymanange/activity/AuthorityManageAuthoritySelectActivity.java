/*
 * Shows every authority menu in a grid and returns the ones the user picks. onCreate reads the
 * User passed as "data", keeps that user's menu authorities in mDataList and requests all menus
 * from "pmmenu/community". The reply handler stores the full list, saves it to shared preferences,
 * marks the entries whose uuid appears in mDataList as selected and hands the list to the adapter.
 * Confirm collects the selected entries of mAllList and returns them under "data" with result code
 * mAuthoirityResultCode.
 */
package com.elreza.zmkmwy.authoritymanange.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.authoritymanange.adapter.AuthorityManageAuthoritySelectAdapter;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 添加时候的权限选择界面
 */
public class AuthorityManageAuthoritySelectActivity extends BaseActivity
		implements View.OnClickListener {
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView mRightTv;

	private GridView mGridView;
	private RelativeLayout submitRl;

	private AuthorityManageAuthoritySelectAdapter mAdapter;
	private List<MenuAuthorities> mDataList = new LinkedList<MenuAuthorities>();
	private LinkedList<MenuAuthorities> mAllList = new LinkedList<MenuAuthorities>();
	private User mUser = null;

	/**
	 * The result code that carries the selection; a caller must match this value, not RESULT_OK,
	 * to read "data".
	 */
	private int mAuthoirityResultCode = 10005;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authoritymanage_authorityselect);

		// 初始化标题
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		// 返回
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		// title
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(R.string.wyry_quanxian);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		// 确认
		mRightTv = (TextView) findViewById(R.id.tv_right);
		mRightTv.setText("确认");
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		mRightTv.setOnClickListener(this);

		mUser = (User) getIntent().getSerializableExtra("data");
		mGridView = (GridView) findViewById(R.id.authoritymanage_authorityselect_gridview);
		mAdapter = new AuthorityManageAuthoritySelectAdapter(this);
		initData(mUser);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		List<MenuAuthorities> tempList = new ArrayList<MenuAuthorities>();
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right: // 确认，并返回数据
			// Only entries of the full list with their selected flag set are returned; if nothing
			// is selected, an empty list is returned.
			for(MenuAuthorities item : mAllList){
				if(item.isSelected()){
					tempList.add(item);
				}
			}
			intent.putExtra("data", (Serializable) tempList);
			setResult(mAuthoirityResultCode, intent);
			finish();
			break;
		}
	}

	private void initData(User user) {
		mDataList.clear();
		LinkedList<MenuAuthorities> dataList = new LinkedList<MenuAuthorities>();
		// With no user or no authorities, mDataList stays empty and nothing is pre-selected; the
		// pre-selection itself runs only after the menu reply arrives.
		if (user != null && user.getMenuAuthorities() != null) {
			mDataList = user.getMenuAuthorities();
		}
		getGotMenuListRequest();
	}

	/**
	 * 请求所有的权限
	 */
	private Handler mHandlerGotNewMenu = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgress();
			if (msg.what == 0) {
				// The TypeToken sent with the request names LinkedList<MenuAuthorities>, which
				// matches this cast.
				mAllList = (LinkedList<MenuAuthorities>) msg.obj;
				SharedPreferencesUtils.setServiceMenuSharedPrefernces(mAllList,
						AuthorityManageAuthoritySelectActivity.this);
			} else if (1 == msg.what) {

			}
			// After a failed reply mAllList keeps its earlier value, which starts empty, so the
			// grid gets the adapter with no data set.
			if (mAllList != null && !mAllList.isEmpty()) {
				filterList();
				mAdapter.setData(mAllList);
			}
			// The adapter is attached only here, so the grid stays empty until a reply is handled.
			mGridView.setAdapter(mAdapter);
		}
	};

	private void getGotMenuListRequest() {
		showProgress("");
		String authToken = SharedPreferencesUtils.getSharedPreferences(
				"authtoken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authToken);
		HttpUtils.HttpGetRequest_Asyn(this, "pmmenu/community", params,
				mHandlerGotNewMenu, new TypeToken<LinkedList<MenuAuthorities>>() {
				}.getType());
	}

	/**
	 * Each saved authority is compared by uuid with every menu, so the work grows with the product
	 * of both sizes, and a duplicate uuid just sets the flag again. Example: saved uuids {a, c}
	 * against menus {a, b, c} mark a and c.
	 */
	private void filterList() {
		for (MenuAuthorities dataItem : mDataList) {
			for (MenuAuthorities allItem : mAllList) {
				if (dataItem.getUuid().equals(allItem.getUuid())) {
					allItem.setSelected(true);
				}
			}
		}
	}

}
