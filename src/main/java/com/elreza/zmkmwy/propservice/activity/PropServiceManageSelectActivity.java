/*
 * Shows the property-service categories that the current community has not yet been given, and
 * lets the user pick one or create new ones. onCreate runs initTitle, initMainView and initData in
 * that order. initData's response arrives in mHandlerForHomeDeliveryType, which refills
 * mResultList, the list the adapter displays. Tapping a row returns that entity to the caller and
 * finishes. The right title button opens a dialog whose confirm listener sends
 * addServiceTypeRequest; mHandlerForAddServiceType reloads through initData when the server
 * reports success. Every request finds the community through the stored "sel" value, read as the
 * key suffix "communityUuid" + sel.
 */
package com.elreza.zmkmwy.propservice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.propservice.adapter.PropSeviceTypeSelectAdapter;
import com.elreza.zmkmwy.propservice.entity.PropServiceEntity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物业服务设置 选择类别
 *
 */
public class PropServiceManageSelectActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mLeftIv;
	private TextView mTitleTv,mRightTv;
	private RelativeLayout mHeadRl;
	private PullToRefreshListView mListView;
	private ZMKMWYApplication mApplication;
	private PropSeviceTypeSelectAdapter mAdapter;
	private RelativeLayout mEmptyView;
	private TextView mEmptyTxt;
	private ImageView mEmptyImg;
	private ZmkmProgressBar progressDialog;
	private int mResultCode = 10001;
	private int mRequestCode = 10009;
	/**
	 * The same instance is handed to the adapter in initMainView, so handlers must change it in
	 * place and never reassign it, or the adapter would keep showing the old list.
	 */
	private List<PropServiceEntity> mResultList = new ArrayList<PropServiceEntity>();
	/**
	 * Assigned only in addDialogShow; mHandlerForAddServiceType dismisses it, so that handler
	 * relies on a dialog having been shown first.
	 */
	private CustomDialog3 mCustomDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propservice_seviceselect);
		mEmptyView 	= (RelativeLayout) this.findViewById(R.id.empty);
		mEmptyImg 	= (ImageView) mEmptyView.findViewById(R.id.blank_text_icon_img);
		mEmptyTxt 	= (TextView) mEmptyView.findViewById(R.id.blank_tip_text);
		mEmptyImg.setVisibility(View.GONE);
		mEmptyTxt.setVisibility(View.VISIBLE);
		mEmptyTxt.setText("所有服务类别都已指定~");
		mApplication = (ZMKMWYApplication) this.getApplication();
		initTitle();
		initMainView();
		initData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right://创建服务类别
			addDialogShow();
			break;
		default:
			break;
		}
	}
	
	private void initTitle() {
		mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		mLeftIv= (ImageView) findViewById(R.id.iv_left);
		mLeftIv.setBackgroundResource(R.drawable.title_close_img);
		mLeftIv.setVisibility(View.VISIBLE);
		mLeftIv.setOnClickListener(this);
		mTitleTv= (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setTextColor(Color.parseColor("#454545"));
		mTitleTv.setText("选择物业管家类别");
		mRightTv= (TextView) findViewById(R.id.tv_right);
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setTextColor(this.getResources().getColor(R.color.backgroud_color));
		mRightTv.setText("创建服务");
		mRightTv.setOnClickListener(this);
	}
	
	private void initMainView() {
		mListView = (PullToRefreshListView) findViewById(R.id.devicemanage_deviceselect_listview);
		mAdapter = new PropSeviceTypeSelectAdapter(this);
		mAdapter.setData(mResultList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// List positions run one ahead of mResultList here, so position 1 maps to index 0.
				// The caller receives the entity under "data" with result code 10002.
				intent.putExtra("data", (Serializable)mResultList.get(position - 1));
				PropServiceManageSelectActivity.this.setResult(10002, intent);
				finish();
			}
		});
	}
	
	private void initData(){
		HashMap<String, String> params = new HashMap<String, String>();
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		// The community key is suffixed with the stored "sel" value, matching the other requests
		// in this class.
		String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, PropServiceManageSelectActivity.this);
		params.put("publicServiceType", "0");//0：物业服务
		params.put("communityUuid", communityUuid);
		DataUtils.HttpGetRequestShsm("app/android/publicService/serviceCategoryNoUsed.jsp?", params, this, mHandlerForHomeDeliveryType,
				new TypeToken<List<PropServiceEntity>>(){}.getType(), true);
	}
	
	private Handler mHandlerForHomeDeliveryType = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Clearing before the switch means any result other than 0 leaves the list empty, so
			// the empty view appears instead of stale rows.
			mListView.onRefreshComplete();
			mResultList.clear();
			switch (msg.what) {
			case 0:
				List<PropServiceEntity> result = (List<PropServiceEntity>) msg.obj;
				mResultList.addAll(result);
				break;
			}
			if (mResultList.size() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		};
	};
	
	private Handler mHandlerForAddServiceType = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs first so the spinner closes on every outcome, including ones the switch
			// ignores.
			if (progressDialog != null && progressDialog.isShowing())	progressDialog.dismiss();
			switch (msg.what) {
			// Results 0 and 2 close the dialog with no toast and no reload.
			case 0:
				mCustomDialog.dismiss();
				break;
			case 1:
				// Only an exact match with the success text reloads the list and closes the
				// dialog. Any other text keeps the dialog open for another try, and the text is
				// shown as a toast in both cases.
				if ("创建成功".equals((String)msg.obj))	{
					initData();
					mCustomDialog.dismiss();
				}
				ToastWidget.newToast((String)msg.obj, PropServiceManageSelectActivity.this);
				break;
			case 2:
				mCustomDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	// 创建服务类别弹窗的确认点击
		public class UploadClickerListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				String serviceNames= mCustomDialog.getEditStr();
				// An empty entry stops here, before the spinner is shown, so no spinner is left
				// running.
				if (TextUtils.isEmpty(serviceNames)) {
					ToastWidget.newToast(getResources().getString(R.string.create_service_blank_tips), PropServiceManageSelectActivity.this);
					return;
				}
				progressDialog = ZmkmProgressBar.getInstance(PropServiceManageSelectActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				// Full-width commas become ASCII commas, so names typed with either separator
				// reach the server in one form: "a，b" is sent as "a,b".
				if (serviceNames.contains("，")) {//将中文状态的逗号替换为英文状态
					serviceNames = serviceNames.replace("，", ",");
				}
				// The names are already encoded when they go into the request parameters.
				String str = URLEncoder.encode(serviceNames);
				addServiceTypeRequest(str);
			}
		}
	
	private void addServiceTypeRequest(String serviceNames){
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", PropServiceManageSelectActivity.this);
		String communityUuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, PropServiceManageSelectActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("communityUuid", communityUuid);
		params.put("serviceCategoryNames", serviceNames);
		params.put("pmUuid", getPmuuid());
		params.put("publicServiceType", "0");//0：物业服务
		DataUtils.HttpGetRequestShsm("app/android/publicService/serviceCategoryAdd.jsp?", params, PropServiceManageSelectActivity.this,
				mHandlerForAddServiceType, new TypeToken<String>(){}.getType(), true);
	}
	
	private void addDialogShow() {
		mCustomDialog  = new CustomDialog3(this, 3);
		mCustomDialog.setUploadIdentity(new UploadClickerListener()) ;
		mCustomDialog.setEditTipTxt(getResources().getString(R.string.create_service_type_tips));//创建服务类别
		mCustomDialog.show();
	}
	
	private String getPmuuid() {
		String idx =  SharedPreferencesUtils.getSharedPreferences("sel",PropServiceManageSelectActivity.this);
		// With no stored selection the first address, index 0, is used.
		if (TextUtils.isEmpty(idx)) {
			idx = "0";
		}
		String pmuuid = "";
		try {
			int parseInt = Integer.parseInt(idx);
			Address selectedAddress = (Address) SharedPreferencesUtils.getUserSharedPreferences(getApplicationContext()).getAddresses().get(parseInt);
			pmuuid = selectedAddress.getPmUuid();
		} catch (Exception e) {
		}
		return pmuuid;
	}
}
