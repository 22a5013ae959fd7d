/*
 * Shows a living-condition checklist in one of three modes, chosen by the "pagetype" extra, and
 * lets staff score it and send it. Mode 0 fetches configuration groups from the server so items
 * can be ticked. Mode 1 previews the ticked list and the score handed over from mode 0. Mode 2
 * loads a saved report for viewing only. Modes change by relaunching this same activity with new
 * extras and finishing the current one. Server replies arrive on three Handlers that fill
 * mDataList, which the adapter displays, and getScore both totals the ticked items and builds the
 * payload that postResultRequest sends.
 */
package com.elreza.zmkmwy.livingcondition.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.livingcondition.adapter.LivingConditionAdapter;
import com.elreza.zmkmwy.livingcondition.entity.FamilyLivingConfigItemResponse;
import com.elreza.zmkmwy.livingcondition.entity.FamilyLivingConfigResponse;
import com.elreza.zmkmwy.livingcondition.entity.LivingConditionReportEntity;
import com.elreza.zmkmwy.livingcondition.widget.LivingConditionCustomView;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LivingConditionReportActivity extends Activity implements
		OnClickListener {

	private LivingConditionCustomView mHeaderView;
	private ImageView mBackImg;
	private TextView mTitleTxt;
	private ExpandableListView mExListView;
	private LivingConditionAdapter mAdapter;
	private Button mSubmitBtn, mSendBtn;
	private RelativeLayout mSubmitRl, mSendRl, mHeaderRl;
	private TextView mModifyTv;
	private ZmkmProgressBar mProgressbar;
	private String uuid;
	/**
	 * pageType is -1 when the extra is absent; mScored is the total passed in from mode 0 and is
	 * shown in the header before any data loads.
	 */
	private int pageType = -1, mScored = 0;
	/**
	 * Handed to the adapter in initView, so every mode fills this same object in place and it is
	 * never reassigned.
	 */
	private List<FamilyLivingConfigResponse> mDataList = new ArrayList<FamilyLivingConfigResponse>();
	/**
	 * Groups from a saved report; empty until mReportHandler replaces it, and read by filterList
	 * to match items by name.
	 */
	private List<FamilyLivingConfigResponse> reportList = new ArrayList<FamilyLivingConfigResponse>();
	private List<FamilyLivingConfigResponse> mReceiverList = new ArrayList<FamilyLivingConfigResponse>();
	private CustomDialog3 comfirmDialog;
	private String mRefreshAction = "com.elreza.zmkmwy.livingcondition.refresh";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livingcondition_report);
		uuid = getIntent().getStringExtra("uuid");
		pageType = getIntent().getIntExtra("pagetype", -1);
		mScored = getIntent().getIntExtra("score", 0);
		// initView creates mAdapter, which case 1 below notifies, so it has to run before the
		// switch.
		initView();
		// Only mode 1 reads this; it is the mDataList that mode 0 put into its launch intent after
		// scoring.
		mReceiverList = (List<FamilyLivingConfigResponse>) getIntent()
				.getSerializableExtra("data");
		// There is no default case, so pageType -1 loads nothing and the list stays empty.
		switch (pageType) {
		case 0:
			getDataRequest();
			break;
		case 1:
			mDataList.addAll(mReceiverList);
			mAdapter.notifyDataSetChanged();
			break;
		case 2:
			getReportRequest();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mProgressbar != null) {
				mProgressbar.dismiss();
			}
			// what 0 carries the parsed list; any other code only dismisses the progress bar.
			if (msg.what == 0) {
				List<FamilyLivingConfigResponse> data = (List<FamilyLivingConfigResponse>) msg.obj;
				mDataList.addAll(data);
				// In mode 2, items matching the saved report are marked selected before the list
				// is redrawn.
				if (pageType == 2) {
					if (data.isEmpty() || data == null) {
						return;
					} else {
						filterList();
					}
				}
				mAdapter.notifyDataSetChanged();
			}

		}

	};
	private Handler mReportHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mProgressbar != null) {
				mProgressbar.dismiss();
			}
			if (msg.what == 0) {
				LivingConditionReportEntity data = (LivingConditionReportEntity) msg.obj;
				// The header switches from the launch score to the total returned by the server.
				mHeaderView.refresh(data.getTotleScore(), pageType);
				reportList = data.getFamilyLivingConfig();
				// Clearing and refilling keeps mDataList the same object the adapter holds,
				// instead of pointing it at reportList.
				mDataList.clear();
				mDataList.addAll(reportList);
				mAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
				mProgressbar.dismiss();
			} else if (2 == msg.what) {
				mProgressbar.dismiss();
			}

		}

	};
	private Handler msendHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mProgressbar != null) {
				mProgressbar.dismiss();
			}
			if (msg.what == 0) {
				// On a successful send, a refresh broadcast with type 2 is sent before this screen
				// closes.
				Intent intent = new Intent(mRefreshAction);
				intent.putExtra("type", 2);
				sendBroadcast(intent);
				finish();
			}
		}

	};

	@Override
	public void onClick(View v) {

		// Each navigation case relaunches this activity with a different pagetype and then
		// finishes the current instance.
		Intent intent = new Intent(LivingConditionReportActivity.this,
				LivingConditionReportActivity.class);
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.livingcondition_report_submit_btn:
			intent.putExtra("uuid", uuid);
			intent.putExtra("pagetype", 1);
			// getScore runs before the list is put in the intent, so unticked items travel with
			// score 0.
			intent.putExtra("score", getScore());
			// The cast holds because mDataList is created as an ArrayList.
			intent.putExtra("data", (Serializable) mDataList);
			startActivity(intent);
			finish();
			break;
		case R.id.livingcondition_report_send_btn:
			comfirmDialog = new CustomDialog3(this, 2);
			comfirmDialog.setTitle("提示");
			comfirmDialog.setTipMsg("确定将宜居报告发送给用户？");
			comfirmDialog.setOKText(getResources()
					.getString(R.string.confirm));
			comfirmDialog.setCancleText(getResources().getString(
					R.string.cancel));
			comfirmDialog.setCanceledOnTouchOutside(false);
			comfirmDialog.setOkBtnListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request runs first, and the dialog is then closed; the result comes back
					// on msendHandler.
					postResultRequest();
					comfirmDialog.dismiss();

				}
			});
			comfirmDialog.setCancelBtnListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					comfirmDialog.dismiss();

				}
			});
			comfirmDialog.show();

			break;
		case R.id.livingcondition_report_modify_tv:
			intent.putExtra("uuid", uuid);
			// Returns to mode 0 without passing data, so the next screen starts from a fresh
			// configuration fetch.
			intent.putExtra("pagetype", 0);
			startActivity(intent);
			finish();
			break;

		default:

			break;
		}
	}

	private void initView() {
		mHeaderRl = (RelativeLayout) findViewById(R.id.rl_header);
		mBackImg = (ImageView) mHeaderRl.findViewById(R.id.iv_left);
		mBackImg.setBackgroundResource(R.drawable.title_close_img);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.tv_middle);
		mTitleTxt.setText(getResources().getString(R.string.livingcondition));
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));
		mExListView = (ExpandableListView) findViewById(R.id.livingcondition_report_exlsview);
		mExListView.setGroupIndicator(null); // 用来控制组前面的箭头
		mHeaderView = new LivingConditionCustomView(this);
		mHeaderView.refresh(mScored, pageType);
		// The header is added before setAdapter below, an order that older platform versions
		// require for list headers.
		mExListView.addHeaderView(mHeaderView, null, true);
		mSendRl = (RelativeLayout) findViewById(R.id.livingcondition_report_send_layout);
		mSubmitRl = (RelativeLayout) findViewById(R.id.livingcondition_report_submit_layout);
		mAdapter = new LivingConditionAdapter(LivingConditionReportActivity.this, mDataList, pageType);
		mExListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});
		mExListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {

			}
		});
		mExListView.setAdapter(mAdapter);
		switch (pageType) {
		case 0:
		// A missing pagetype gets the same bottom bar as mode 0.
		case -1:
			mSubmitRl.setVisibility(View.VISIBLE);
			mSendRl.setVisibility(View.GONE);
			mSubmitBtn = (Button) findViewById(R.id.livingcondition_report_submit_btn);
			mSubmitBtn.setOnClickListener(this);
			break;
		case 1:
			mSubmitRl.setVisibility(View.GONE);
			mSendRl.setVisibility(View.VISIBLE);
			mSendBtn = (Button) findViewById(R.id.livingcondition_report_send_btn);
			mSendBtn.setOnClickListener(this);
			mModifyTv = (TextView) findViewById(R.id.livingcondition_report_modify_tv);
			mModifyTv.setOnClickListener(this);
			break;
		case 2:
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Mode 2 has no bottom bar, so the list fills everything below the title header.
			params1.addRule(RelativeLayout.BELOW, mHeaderRl.getId());
			mExListView.setLayoutParams(params1);
			mSubmitRl.setVisibility(View.GONE);
			mSendRl.setVisibility(View.GONE);
			break;
		default:
			break;
		}


	}

	/**
	 * 获取宜居报告数据
	 */
	private void getReportRequest() {
		mProgressbar = ZmkmProgressBar.getInstance(this);
		mProgressbar.setMessage("加载中");
		mProgressbar.setSpinnerType(0);
		mProgressbar.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", getApplicationContext()));
		map.put("uuid", uuid);
		HttpUtils.HttpGetRequest_Asyn(getApplicationContext(), "familyLiving/report?", map, mReportHandler,
				new TypeToken<LivingConditionReportEntity>() {
				}.getType());

	}

	/**
	 * 获取宜居报告项
	 */
	private void getDataRequest() {
		mProgressbar = ZmkmProgressBar.getInstance(this);
		mProgressbar.setMessage("加载中");
		mProgressbar.setSpinnerType(0);
		mProgressbar.show();
		// mHandler appends results, so the list is emptied first to avoid duplicate groups on a
		// repeat fetch.
		mDataList.clear();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", getApplicationContext()));
		map.put("uuid", uuid);

		HttpUtils.HttpGetRequest_Asyn(getApplicationContext(), "familyLiving/conf?", map, mHandler, new TypeToken<List<FamilyLivingConfigResponse>>() {
		}.getType());
	}

	/**
	 * Rebuilt by each getScore call and sent as the report body by postResultRequest.
	 */
	private List<FamilyLivingConfigItemResponse> postList = new ArrayList<FamilyLivingConfigItemResponse>();

	/**
	 * 发送宜居报告
	 */
	private void postResultRequest() {
		mProgressbar = ZmkmProgressBar.getInstance(this);
		mProgressbar.setMessage("加载中");
		mProgressbar.setSpinnerType(0);
		mProgressbar.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", getApplicationContext()));
		params.put("uuid", uuid);
		// getScore runs here, before postList is added on the next line, so the report list is
		// already rebuilt when it is sent.
		params.put("totlescore", String.valueOf(getScore()));
		params.put("report", postList);
		HttpUtils.HttpPostRequest_Asyn(getApplicationContext(), "familyLiving/report", params, msendHandler, null, false);
	}

	/**
	 * Flattens the items of mDataList and of reportList, marks each data item selected when a
	 * report item has the same name, then copies those flags back onto mDataList items with the
	 * same uuid. For example, a config item "A" with uuid u1 becomes selected when the report
	 * holds any item named "A". Items with no match keep their current flag, since nothing here
	 * clears it. An empty mDataList or a null reportList makes this a no-op.
	 */
	private void filterList() {
		if (mDataList == null || mDataList.isEmpty()) {
			return;
		}
		if (reportList == null) {
			return;
		}
		List<FamilyLivingConfigItemResponse> list = new ArrayList<FamilyLivingConfigItemResponse>();
		List<FamilyLivingConfigItemResponse> list1 = new ArrayList<FamilyLivingConfigItemResponse>();
		for (FamilyLivingConfigResponse response : mDataList) {
			list.addAll(response.getItem());
		}
		for (FamilyLivingConfigResponse item : reportList) {
			list1.addAll(item.getItem());
		}

		for (FamilyLivingConfigItemResponse data : list) {
			for (FamilyLivingConfigItemResponse report : list1) {
				if (data.getName().equals(report.getName())) {
					data.setSelected(true);
				}
			}
		}

		for (FamilyLivingConfigResponse data : mDataList) {
			List<FamilyLivingConfigItemResponse> list2 = data.getItem();

			for (FamilyLivingConfigItemResponse item1 : list2) {
				for (FamilyLivingConfigItemResponse item : list) {
					// The match is by uuid here, while the pass above matched by name.
					if (item.getUuid().equals(item1.getUuid())) {
						if (item.isSelected()) {
							item1.setSelected(true);
						}
					}

				}
			}
		}

	}

	/**
	 * Sums the scores of selected items and adds every item, selected or not, to postList. For
	 * example, a group with a selected item worth 3 and an unselected item worth 5 returns 3, and
	 * both items end up in postList.
	 */
	private int getScore() {
		int score = 0;
		postList.clear();
		for (FamilyLivingConfigResponse item : mDataList) {
			List<FamilyLivingConfigItemResponse> list = item.getItem();
			for (FamilyLivingConfigItemResponse item1 : list) {
				if (item1.isSelected()) {
					score = score + item1.getScore();
				} else {
					// Unselected items are permanently set to 0 on the shared objects, so a later
					// call or the posted report sees 0 for them even if they are ticked again.
					item1.setScore(0);
				}
				postList.add(item1);
			}
		}
		return score;
	}

}
