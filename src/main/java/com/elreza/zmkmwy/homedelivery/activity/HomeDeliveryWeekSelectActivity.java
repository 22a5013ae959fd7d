/*
 * Shows a seven-cell grid of weekday entries for the user to toggle, then returns the chosen
 * entries to the calling activity. onCreate turns the "weekdata" extra into seven entries in
 * mDataList. It hands that same list to the adapter, so taps in the grid change the very objects
 * that onClick later reads. The confirm text and the submit bar both return the selected entries
 * under "data" with result code 10003. The back icon closes the screen without setting a result.
 */
package com.elreza.zmkmwy.homedelivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.homedelivery.adapter.HomeDeliveryManageWeekSelectAdapter;
import com.elreza.zmkmwy.homedelivery.entity.HomeDeliveryManageWeekEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeDeliveryWeekSelectActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout mHeadRl;
	private ImageView mBackImg;
	private TextView mTitleTxt;
	private GridView mGridView;
	private RelativeLayout mSubmitRl;
	private HomeDeliveryManageWeekSelectAdapter mAdapter;
	private List<HomeDeliveryManageWeekEntity> mDataList = new ArrayList<HomeDeliveryManageWeekEntity>();
	
	/**
	 * Raw selection string from the caller; only its characters '1' to '7' matter to transData.
	 */
	private String weekData = "";
	/**
	 * Result code sent back on confirm; the caller must match 10003 rather than RESULT_OK to read
	 * "data".
	 */
	private int mWeekResultCode = 10003;
	private TextView mRightTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply this extra, because transData calls contains on it directly.
		weekData = getIntent().getStringExtra("weekdata");
		// The list is filled before the adapter is created, so the first layout pass already shows
		// the incoming selection.
		transData(weekData);
		// initTitle and the findViewById calls below depend on this layout being set first.
		setContentView(R.layout.activity_homedeliverymanage_weekselect);
		initTitle();
		mGridView = (GridView)findViewById(R.id.homedeliverymanage_weekselect_gridview);
		mSubmitRl = (RelativeLayout)findViewById(R.id.rl_submit);
		mSubmitRl.setOnClickListener(this);
		mAdapter = new HomeDeliveryManageWeekSelectAdapter(this);
		// The adapter keeps this list reference, not a copy, so its toggles update mDataList in
		// place.
		mAdapter.setData(mDataList);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		// One click handler serves all three views, told apart by view id.
		Intent intent = new Intent();
		List<HomeDeliveryManageWeekEntity> dataList = new ArrayList<HomeDeliveryManageWeekEntity>();
		switch (v.getId()) {
		// Finishing without setResult leaves the caller with the default RESULT_CANCELED and no
		// data.
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// Keeps only the selected entries, in the fixed order 1 to 7. If nothing is selected,
			// an empty list is still returned.
			dataList.clear();
			for(int i=0;i<mDataList.size();i++){
				if(mDataList.get(i).isSelected()){
					dataList.add(mDataList.get(i));
				}
			}
			intent.putExtra("data",(Serializable)dataList);
			setResult(mWeekResultCode, intent);
			finish();
			break;
		// Same path as the confirm text, so the header button and the bottom bar behave the same.
		case R.id.rl_submit:	
			dataList.clear();
			for(int i=0;i<mDataList.size();i++){
				if(mDataList.get(i).isSelected()){
					dataList.add(mDataList.get(i));
				}
			}
			intent.putExtra("data",(Serializable)dataList);
			setResult(mWeekResultCode, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets up the shared header and wires the back icon and the right-hand text to this activity's
	 * onClick; it must run after setContentView.
	 */
	private void initTitle(){
		mHeadRl = (RelativeLayout)findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		mBackImg = (ImageView)findViewById(R.id.iv_left);
		mBackImg.setBackgroundResource(R.drawable.fh);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);
		mTitleTxt = (TextView)findViewById(R.id.tv_middle);
		mRightTxt = (TextView)findViewById(R.id.tv_right);
		mTitleTxt.setText("选择周天");
		mRightTxt.setText("确认");
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
		mRightTxt.setOnClickListener(this);
	}

	/**
	 * Always builds exactly seven entries with values "1" to "7", in that order. Each is selected
	 * when the input contains that digit anywhere. For example, "1,3,5" selects the first, third
	 * and fifth entries, and an empty string selects none. Separators and characters such as '0'
	 * or '8' are ignored.
	 */
	private void transData(String data){
		// Clearing first makes sure a repeat call still yields seven entries, not fourteen.
		mDataList.clear();
		if(data.contains("1")){
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(true);
			entity.setWeekName("周一");
			entity.setWeekValue("1");
			mDataList.add(entity);
		}else{
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(false);
			entity.setWeekName("周一");
			entity.setWeekValue("1");
			mDataList.add(entity);
		}
		if(data.contains("2")){
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(true);
			entity.setWeekName("周二");
			entity.setWeekValue("2");
			mDataList.add(entity);
		}else{
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(false);
			entity.setWeekName("周二");
			entity.setWeekValue("2");
			mDataList.add(entity);
		}
		if(data.contains("3")){
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(true);
			entity.setWeekName("周三");
			entity.setWeekValue("3");
			mDataList.add(entity);
		}else{
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(false);
			entity.setWeekName("周三");
			entity.setWeekValue("3");
			mDataList.add(entity);
		}
		if(data.contains("4")){
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(true);
			entity.setWeekName("周四");
			entity.setWeekValue("4");
			mDataList.add(entity);
		}else{
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(false);
			entity.setWeekName("周四");
			entity.setWeekValue("4");
			mDataList.add(entity);
		}
		if(data.contains("5")){
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(true);
			entity.setWeekName("周五");
			entity.setWeekValue("5");
			mDataList.add(entity);
		}else{
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(false);
			entity.setWeekName("周五");
			entity.setWeekValue("5");
			mDataList.add(entity);
		}
		if(data.contains("6")){
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(true);
			entity.setWeekName("周六");
			entity.setWeekValue("6");
			mDataList.add(entity);
		}else{
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(false);
			entity.setWeekName("周六");
			entity.setWeekValue("6");
			mDataList.add(entity);
		}
		if(data.contains("7")){
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(true);
			entity.setWeekName("周日");
			entity.setWeekValue("7");
			mDataList.add(entity);
		}else{
			HomeDeliveryManageWeekEntity entity = new HomeDeliveryManageWeekEntity();
			entity.setSelected(false);
			entity.setWeekName("周日");
			entity.setWeekValue("7");
			mDataList.add(entity);
		}
	}
}
