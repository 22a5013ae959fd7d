/*
 * Builds the home screen for the selected community: a header with its name, a banner image, three
 * fixed tiles (two of them with counts), and a grid of menu entries drawn from stored menu lists.
 * onAttach keeps the context and the image-server prefix; onActivityCreated registers a broadcast
 * receiver, binds views, fills the grid and requests totals; onResume requests totals again
 * without touching the banner. Grid entries come from getResultData, filtered by admin status, and
 * sortList rebuilds mDataList, which the adapter and the item-click listener both read. Changing
 * the background runs from a broadcast to an image picker, then onActivityResult uploads the
 * image, and handlerForUpload shows it and posts its path to the server.
 */
package com.elreza.zmkmwy.homepage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.JMGLActivity;
import com.elreza.zmkmwy.activity.SelectCommunityActivity;
import com.elreza.zmkmwy.authoritymanange.activity.AuthorityManageActivity;
import com.elreza.zmkmwy.complainmanage.activity.ComplainListManageActivity;
import com.elreza.zmkmwy.devicemanage.activity.DeviceManageMainActivity;
import com.elreza.zmkmwy.homedelivery.activity.HomeDeliveryManageListActivity;
import com.elreza.zmkmwy.homepage.activity.AddSeriviceActivity;
import com.elreza.zmkmwy.homepage.activity.BlankContentActivity;
import com.elreza.zmkmwy.homepage.adapter.HomepageServiceAdapter;
import com.elreza.zmkmwy.homepage.entity.RoomUserEntity;
import com.elreza.zmkmwy.imageprocess.activity.ChangeHomebgActivity;
import com.elreza.zmkmwy.livingcondition.activity.LivingConditionMainActivity;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.propservice.activity.PropServiceManageListActivity;
import com.elreza.zmkmwy.service.activity.FwdjServiceManageListActivity;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.CustomGridView;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页
 */
public class HomePageFragment extends Fragment implements OnClickListener {
	private TextView mNameTv;
	private ImageView mSelectIv,mBannerImg;

	private RelativeLayout mHeaderRl, mRegisterRl, mAuthoryRl, mAddSeviceRl;
	private TextView mRegisterNumTv, mAuthoryNumTv;
	private TextView mAuthoryTv, mAuthorySubTv, mRegisterTv,mRegisterSubTv,mAddSeviceTv,mAddSeviceSubTv,mAddSeviceNumTv;
	private ImageView mRegistrIv,mAuthortyIv,mAddSeviceIv;
	private CustomGridView mGridView;
	/**
	 * Root view inflated in onCreateView; initView finds every child inside it, so the view must
	 * exist before onActivityCreated binds anything.
	 */
	private View mMainView,mDividerLine;
	/**
	 * Built over mDataList in initData; updateGridView refills that same list and then only calls
	 * notifyDataSetChanged.
	 */
	private HomepageServiceAdapter mAdapter;
	private Context mContext;
	private ScrollView mScrollview;
	//广播相关
	private String mIntentAction = "refresh_community";
	/**
	 * Registered on the receiver's filter; receiving it opens the background picker.
	 */
	private String mModifyAction = "com.elreza.zmkmwy.homepage.modify"; //修改首页
	/**
	 * Sent when the banner is tapped; the receiver in this class listens only for mIntentAction
	 * and mModifyAction.
	 */
	private String mModifyShowAction = "com.elreza.zmkmwy.homepage.show"; 	//点击时让首页显示出。
	//存储获取的结果
	private String EXTRA_RESULT = "select_result";
	private int IMG_REQUEST_CODE = 99;
	/**
	 * Relative path of the last uploaded background, prefixed with mServerImgPath when the refresh
	 * broadcast reloads the banner.
	 */
	private String mBackGroundPic;
	private CustomDialog3 mNoticeDialog;
	/**
	 * Stops onActivityCreated from registering the receiver a second time on the same instance;
	 * onDestroy clears it after unregistering.
	 */
	private boolean mReceiverRegistered;

	//服务器图片地址
	String mServerImgPath;

	/**
	 * initView must run before initData, because initData writes into the views it binds. The
	 * scroll is posted so that it runs after layout, when the content height is known.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//注册广播
		IntentFilter intent = new IntentFilter(mIntentAction);
		intent.addAction(mModifyAction);
		if (!mReceiverRegistered) {
			getActivity().registerReceiver(mReceiver, intent);
			mReceiverRegistered = true;
		}
		initView();
		initData();
		/**让scrollview滚动回顶部**/
		mScrollview.post(new Runnable() {
			@Override
			public void run() {
				mScrollview.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mMainView = inflater.inflate(R.layout.fragment_homepage, container, false);
		return mMainView;
	}


	/**
	 * Every branch first checks isNoDataCommunity and shows the notice dialog instead of acting.
	 * The register and authorization tiles need a matching entry in getResultData; the add-service
	 * tile needs isAdmin equal to 1. The header name and arrow both open community selection.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			//更换背景图片请求
			case R.id.homepage_place_iv:
				if (isNoDataCommunity()) {
					showHasNoDataTips();
					return;
				}
				// The banner tap does not open the picker itself; it only sends mModifyShowAction.
				getActivity().sendBroadcast(new Intent(mModifyShowAction));
				break;
			//登记明细
			case R.id.homepage_register_layout:
				if (isNoDataCommunity()) {
					showHasNoDataTips();
					return;
				}
				if (hasRoomAuthory()) {
					intent.setClass(getActivity(), DeviceManageMainActivity.class);
					startActivity(intent);
				} else {
					ToastWidget.newToast("抱歉，您未获得该栏目管理授权~",mContext);
				}
				break;
			//管理授权
			case R.id.homepage_authory_layout:
				if (isNoDataCommunity()) {
					showHasNoDataTips();
					return;
				}
				if (hasUserAuthory()) {
					intent.setClass(getActivity(), JMGLActivity.class);
					startActivity(intent);
				} else {
					ToastWidget.newToast("抱歉，您未获得该栏目管理授权~",mContext);
				}
				break;
			//新增服务
			case R.id.homepage_addsevice_layout:
				if (isNoDataCommunity()) {
					showHasNoDataTips();
					return;
				}
				if (hasAddSeviceAuthory()) {
					intent.setClass(getActivity(), AddSeriviceActivity.class);
					startActivity(intent);
				} else {
					ToastWidget.newToast("抱歉，您未获得该栏目管理授权~",mContext);
				}
				break;
			case R.id.main_tv:
			case R.id.select_iv:
				if (isNoDataCommunity()) {
					showHasNoDataTips();
					return;
				}
				intent.setClass(getActivity(), SelectCommunityActivity.class);
				intent.putExtra("lifefragment", "fromlife");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Unregisters the receiver and empties each handler's queue, so network replies that arrive
	 * late no longer reach this fragment's views.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null!=mReceiver && null!=getActivity()){
			getActivity().unregisterReceiver(mReceiver);
			mReceiverRegistered = false;
		}
		if (mHandler4UpdateBg != null) {
			mHandler4UpdateBg.removeCallbacksAndMessages(null);
			mHandler4UpdateBg = null;
		}
		if (handlerForTotalNum != null) {
			handlerForTotalNum.removeCallbacksAndMessages(null);
			handlerForTotalNum = null;
		}
		if (handlerForTotalNumWithPic != null) {
			handlerForTotalNumWithPic.removeCallbacksAndMessages(null);
			handlerForTotalNumWithPic = null;
		}

		if (handlerForUpload != null) {
			handlerForUpload.removeCallbacksAndMessages(null);
			handlerForUpload = null;
		}
	}

	/**
	 * The three tiles share the same child ids, so each child is looked up inside its own tile
	 * layout; a lookup on mMainView would return the first tile's children every time.
	 */
	private void initView() {
		mScrollview = (ScrollView)mMainView.findViewById(R.id.homepage_main_scrollview);
		mHeaderRl = (RelativeLayout) mMainView.findViewById(R.id.homepage_header_layout);
		mNameTv = (TextView) mHeaderRl.findViewById(R.id.main_tv);
		mSelectIv = (ImageView) mHeaderRl.findViewById(R.id.select_iv);
		mDividerLine = mHeaderRl.findViewById(R.id.divider_line);
		mDividerLine.setVisibility(View.INVISIBLE);//底线隐藏
		mNameTv.setOnClickListener(this);
		mSelectIv.setOnClickListener(this);
		mBannerImg = (ImageView)mMainView.findViewById(R.id.homepage_place_iv);
		mRegisterRl = (RelativeLayout) mMainView.findViewById(R.id.homepage_register_layout);
		mAuthoryRl = (RelativeLayout) mMainView.findViewById(R.id.homepage_authory_layout);
		mGridView = (CustomGridView) mMainView.findViewById(R.id.homepage_service_gridview);
		mAddSeviceRl =(RelativeLayout) mMainView.findViewById(R.id.homepage_addsevice_layout);
		mBannerImg.setOnClickListener(this);
		mRegisterRl.setOnClickListener(this);
		mAuthoryRl.setOnClickListener(this);
		mAddSeviceRl.setOnClickListener(this);

		mRegistrIv = (ImageView)mRegisterRl.findViewById(R.id.homepage_item_iv);
		mRegistrIv.setImageResource(R.drawable.homepage_register);
		mRegisterTv = (TextView)mRegisterRl.findViewById(R.id.homepage_item_name_tv);
		mRegisterSubTv = (TextView)mRegisterRl.findViewById(R.id.homepage_item_subname_tv);
		mRegisterNumTv = (TextView)mRegisterRl.findViewById(R.id.homepage_item_number_tv);
		mRegisterTv.setText(getResources().getString(R.string.homepage_register));
		mRegisterSubTv.setText(getResources().getString(R.string.homepage_register_sub));

		mAuthortyIv = (ImageView)mAuthoryRl.findViewById(R.id.homepage_item_iv);
		mAuthortyIv.setImageResource(R.drawable.homepage_author);
		mAuthoryTv = (TextView)mAuthoryRl.findViewById(R.id.homepage_item_name_tv);
		mAuthorySubTv = (TextView)mAuthoryRl.findViewById(R.id.homepage_item_subname_tv);
		mAuthoryNumTv = (TextView)mAuthoryRl.findViewById(R.id.homepage_item_number_tv);
		mAuthoryTv.setText(getResources().getString(R.string.homepage_authory));
		mAuthorySubTv.setText(getResources().getString(R.string.homepage_authory_sub));

		mAddSeviceIv = (ImageView)mAddSeviceRl.findViewById(R.id.homepage_item_iv);
		mAddSeviceIv.setImageResource(R.drawable.homepage_addservice);
		mAddSeviceTv = (TextView)mAddSeviceRl.findViewById(R.id.homepage_item_name_tv);
		mAddSeviceSubTv = (TextView)mAddSeviceRl.findViewById(R.id.homepage_item_subname_tv);
		mAddSeviceNumTv = (TextView)mAddSeviceRl.findViewById(R.id.homepage_item_number_tv);

		mAddSeviceTv.setText(getResources().getString(R.string.homepage_addservice));
		mAddSeviceSubTv.setText(getResources().getString(R.string.homepage_addservice_sub));
		// This tile shows no count; the totals handlers fill only the register and authorization
		// counts.
		mAddSeviceNumTv.setText("");
	}

	/**
	 * Backing list for the grid. The click listener indexes it by position, so it must hold
	 * exactly what the adapter shows.
	 */
	LinkedList<MenuAuthorities> mDataList = new LinkedList<MenuAuthorities>();
	//初始化动态列表
	private void initData() {
		// The key is "pmName" followed by the stored selection index; for example, "sel" = "2"
		// reads "pmName2".
		String pmName = SharedPreferencesUtils.getSharedPreferences(
				"pmName"+SharedPreferencesUtils.getSharedPreferences("sel", getActivity()), getActivity());
		if (TextUtils.isEmpty(pmName)) {
			mNameTv.setText("芝麻开门\n管理");
		} else {
			mNameTv.setText(getCommunityName(pmName));
			mSelectIv.setVisibility(View.VISIBLE);
		}
		mDataList.clear();
		mAdapter = new HomepageServiceAdapter(mContext, mDataList);
		mGridView.setAdapter(mAdapter);
		updateGridView();
		//获取房间及成员总数
		getTotalDataRequest(true);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mServerImgPath = SharedPreferencesUtils.getSharedPreferences("imageServer",mContext);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}

	/**
	 * True only when getResultData holds an entry whose uuid equals Constants.QX_MJ; a null or
	 * empty list gives false.
	 */
	private boolean hasRoomAuthory() {
		LinkedList<MenuAuthorities> list = getResultData();
		if (null != list && !list.isEmpty()) {
			boolean result = false;
			for (MenuAuthorities data : list) {
				if (data.getUuid().equals(Constants.QX_MJ)) {
					result = true;
					break;
				}
			}
			return result;
		} else {
			return false;
		}

	}

	/**
	 * Same check as hasRoomAuthory, but against Constants.QX_JM.
	 */
	private boolean hasUserAuthory() {
		LinkedList<MenuAuthorities> list = getResultData();
		if (null != list && !list.isEmpty()) {
			boolean result = false;
			for (MenuAuthorities data : list) {
				if (data.getUuid().equals(Constants.QX_JM)) {
					result = true;
					break;
				}
			}
			return result;
		} else {
			return false;
		}
	}

	//是否有新增服务栏目管理授权
	private boolean hasAddSeviceAuthory() {
		boolean result = false;
		int isAdmin = 0;
		try {
			String sele = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
			int sel = 0;
			if (!TextUtils.isEmpty(sele)) {
				try {
					sel = Integer.parseInt(sele);
				} catch (Exception e) {
					sel = 0;
				}
			}

			Address address = SharedPreferencesUtils.getUserSharedPreferences(mContext).getAddresses().get(sel);
			isAdmin = address.getIsAdmin();
		} catch (Exception e) {

		}
		if (isAdmin == 1) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}



	/**
	 * Recomputes the allowed entries and lets sortList refill mDataList. The listener is set again
	 * on each call, but it reads mDataList at click time, so it always matches the current
	 * contents.
	 */
	private void updateGridView() {
		LinkedList<MenuAuthorities> list = getResultData();
		sortList(list);
		mAdapter.notifyDataSetChanged();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuAuthorities item = mDataList.get(position);
				deliveryItemClickEvent(item);
			}
		});
	}

	/**
	 * what 0 carries the uploaded image's relative path. The handler shows that path in the
	 * banner, keeps it in mBackGroundPic, and posts it with the auth token to
	 * communities/background. Replies go to mHandler4UpdateBg; any other what value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String resultPath = (String) msg.obj;
				Glide.with(mContext).load(mServerImgPath+resultPath).fitCenter()
						.error(R.drawable.homepage_default)
						.into(mBannerImg);
				// An empty path does not overwrite the previous mBackGroundPic.
				if (!TextUtils.isEmpty(resultPath)) {
					mBackGroundPic = resultPath;
				}
				//修改社区首页 服务端
				String authoKey = SharedPreferencesUtils.
						getSharedPreferences("authtoken", mContext);
				HashMap<String, Object> params4UpdateBg = new HashMap<>();
				params4UpdateBg.put("Authorization", authoKey);
				params4UpdateBg.put("background", resultPath);

				HttpUtils.HttpPostRequest_Asyn(mContext, "communities/background",
						params4UpdateBg, mHandler4UpdateBg, null, false);
			} else if (msg.what == 1) {

			} else {

			}
		}
	};

	/**
	 * 广播接收者
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// The refresh action re-reads the community name, reloads the banner from mBackGroundPic,
		// rebuilds the grid, scrolls to the top and requests totals with the server background.
		// The modify action starts ChangeHomebgActivity from the fragment, so its result comes
		// back to this fragment's onActivityResult.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(mIntentAction)) {
				String pmName = SharedPreferencesUtils.getSharedPreferences(
						"pmName"+SharedPreferencesUtils.getSharedPreferences("sel", getActivity()), getActivity());
				mNameTv.setText(getCommunityName(pmName));
				Glide.with(mContext).load(mServerImgPath+mBackGroundPic).fitCenter()
						.error(R.drawable.homepage_default)
						.into(mBannerImg);
				//更新动态列表
				updateGridView();
				/**让scrollview滚动回顶部**/
				mScrollview.post(new Runnable() {
					@Override
					public void run() {
						mScrollview.fullScroll(ScrollView.FOCUS_UP);
					}
				});

				//获取房间及成员总数
				getTotalDataRequest(true);
			} else if(action.equals(mModifyAction)) {
				Intent intentCallCamera = new Intent();
				intentCallCamera.setClass(getActivity(), ChangeHomebgActivity.class);
				intentCallCamera.putExtra("type", 0);
				// type 0 is passed to the picker unchanged; the result list is read under
				// EXTRA_RESULT.
				startActivityForResult(intentCallCamera, IMG_REQUEST_CODE);
			}
		}
	};

	/**
	 * Acts only on RESULT_OK with non-null data. It takes the first path in the "select_result"
	 * list, decodes that file into a Bitmap and hands it to DataUtils.imageUpload, which reports
	 * back through handlerForUpload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理选择背景图片后返回的数据
		if(resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> listPath = data.getStringArrayListExtra(EXTRA_RESULT);
			//上传本地图片
			if (listPath != null && !listPath.isEmpty()) {
				String pic = listPath.get(0);
				Bitmap bitmap = BitmapFactory.decodeFile(pic);
				String authoKey = SharedPreferencesUtils.getSharedPreferences("authtoken", mContext);
				DataUtils.imageUpload(authoKey, bitmap, handlerForUpload, mContext);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 动态列表排序显示
	 */
	private void sortList(LinkedList<MenuAuthorities> list) {
		List<Integer> sortList = new LinkedList<>();
		if (null != list) {
			for (MenuAuthorities data : list) {
				if ("0877b406-34cf-4c76-9323-4f7f690d5c70".equals(data.getUuid())) {
					sortList.add(0);//权限管理
				} else if ("8f4a79c5-dc60-4800-9559-92ffca1304de".equals(data.getUuid())) {
					sortList.add(8);//物业管家
				} else if ("e7e02d88-8acf-4246-ae62-51e9da0439ec".equals(data.getUuid())) {
					sortList.add(10);//送货上门
				} else if ("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0".equals(data.getUuid())) {
					sortList.add(11);//服务到家
				} else if ("529a2a72-fbf5-4e4a-9ad7-ef22612267bd".equals(data.getUuid())) {
					sortList.add(18);//投诉建议
				} else if ("57f6fcc0-591e-481e-8e13-494859060329".equals(data.getUuid())) {
					sortList.add(20);//家庭宜居
				} else if ("3c66cea2-ea34-4531-b807-ece87446e655".equals(data.getUuid())
						|| "72919b10-d5c6-4c28-817e-e053c9fe3335".equals(data.getUuid())
						|| "460615a2-e5fe-45d0-be6c-d497311f350a".equals(data.getUuid())) {

				} else {
					// The contains check keeps a single 更多 entry, however many unknown uuids there
					// are.
					if (!sortList.contains(100)) {
						sortList.add(100);//更多
					}
				}
			}

			//升序排列
			Collections.sort(sortList, new Comparator<Integer>() {
				@Override
				public int compare(Integer o1, Integer o2) {
					if (o1 > o2)
						return 1;
					else
						return -1;
				}
			});
			// Cleared in place rather than replaced, because the adapter and the click listener
			// hold this same list.
			mDataList.clear();
			for (int rank : sortList) {
				switch (rank) {
					case 0:
						MenuAuthorities tempData0 = new MenuAuthorities();
						tempData0.setUuid("0877b406-34cf-4c76-9323-4f7f690d5c70");
						tempData0.setName("权限管理");
						tempData0.setCode("authority");
						mDataList.add(tempData0);
						break;
					case 8:
						MenuAuthorities tempData8 = new MenuAuthorities();
						tempData8.setUuid("8f4a79c5-dc60-4800-9559-92ffca1304de");
						tempData8.setName("物业管家");
						tempData8.setCode("property_service");
						mDataList.add(tempData8);
						break;

					case 10:
						MenuAuthorities tempData10 = new MenuAuthorities();
						tempData10.setUuid("e7e02d88-8acf-4246-ae62-51e9da0439ec");
						tempData10.setName("送货上门");
						tempData10.setCode("delivery");
						mDataList.add(tempData10);
						break;

					case 11:
						MenuAuthorities tempData11 = new MenuAuthorities();
						tempData11.setUuid("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0");
						tempData11.setName("服务到家");
						tempData11.setCode("service");
						mDataList.add(tempData11);
						break;

					case 18:
						MenuAuthorities tempData18 = new MenuAuthorities();
						tempData18.setUuid("529a2a72-fbf5-4e4a-9ad7-ef22612267bd");
						tempData18.setName("投诉建议");
						tempData18.setCode("complain");
						mDataList.add(tempData18);
						break;

					case 20:
						MenuAuthorities tempData20 = new MenuAuthorities();
						tempData20.setUuid("57f6fcc0-591e-481e-8e13-494859060329");
						tempData20.setName("家庭宜居");
						tempData20.setCode("complain");
						mDataList.add(tempData20);
						break;

					case 100:
						MenuAuthorities tempData100 = new MenuAuthorities();
						// Uuid "100" matches no branch in deliveryItemClickEvent, so tapping 更多
						// opens BlankContentActivity with "uuid" = "100".
						tempData100.setUuid("100");
						tempData100.setName("更多");
						tempData100.setCode("more");
						mDataList.add(tempData100);
						break;

					default:
						break;
				}
			}
		}
	}

	/**
	 * 动态列表点击事件
	 * @param menuAuthorities
	 */
	private void deliveryItemClickEvent(MenuAuthorities menuAuthorities) {
		Intent intent = new Intent();
		String uuid = menuAuthorities.getUuid();
		if ("0877b406-34cf-4c76-9323-4f7f690d5c70".equals(uuid)) {//权限管理
			intent.setClass(mContext, AuthorityManageActivity.class);
			mContext.startActivity(intent);
		} else if ("8f4a79c5-dc60-4800-9559-92ffca1304de".equals(uuid)) {//物业管家
			intent.setClass(mContext, PropServiceManageListActivity.class);
			mContext.startActivity(intent);
		} else if ("529a2a72-fbf5-4e4a-9ad7-ef22612267bd".equals(uuid)) {//投诉建议
			intent.setClass(mContext, ComplainListManageActivity.class);
			mContext.startActivity(intent);
		} else if ("e7e02d88-8acf-4246-ae62-51e9da0439ec".equals(uuid)) {//送货上门
			intent.setClass(mContext, HomeDeliveryManageListActivity.class);
			mContext.startActivity(intent);
		} else if ("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0".equals(uuid)) {//服务到家
			intent.setClass(mContext, FwdjServiceManageListActivity.class);
			mContext.startActivity(intent);
		} else if ("57f6fcc0-591e-481e-8e13-494859060329".equals(uuid)) {//家庭宜居
			intent.setClass(mContext, LivingConditionMainActivity.class);
			mContext.startActivity(intent);
		} else {
			intent.setClass(mContext, BlankContentActivity.class);
			intent.putExtra("uuid", uuid);
			mContext.startActivity(intent);
		}
	}


	/**
	 * True only when the stored "isIn" value is exactly "0"; a missing value gives false, so
	 * actions go ahead.
	 */
	private boolean isNoDataCommunity(){
		String pmName = SharedPreferencesUtils.getSharedPreferences("isIn", mContext);
		if ("0".equals(pmName)) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("RtlHardcoded")
	private void showHasNoDataTips() {
		mNoticeDialog = new CustomDialog3(mContext, 1);
		mNoticeDialog.setConfirmText(getResources().getString(R.string.comfirm));
		mNoticeDialog.setTipMsg("没有可供管理的社区~");
		mNoticeDialog.setComfirmBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNoticeDialog.dismiss();
			}
		});
		mNoticeDialog.show();
	}
	//页面可见时更新
	@Override
	public void onResume() {
		super.onResume();
		getTotalDataRequest(false);
	}

	/**
	 * Receives the reply to the background update; it has no handleMessage of its own.
	 */
	private Handler mHandler4UpdateBg = new Handler() ;
	//请求房间及成员总数
	private void getTotalDataRequest(boolean isShowBgImg) {
		String authoKey = SharedPreferencesUtils.getSharedPreferences("authtoken", mContext);
		HashMap<String, String> loginParams = new HashMap<>();
		loginParams.put("Authorization", authoKey);
		if (isShowBgImg) {
			HttpUtils.HttpGetRequest_Asyn(mContext,
					"communities/total", loginParams,
					handlerForTotalNumWithPic,
					new TypeToken<RoomUserEntity>(){}.getType());
		} else {
			HttpUtils.HttpGetRequest_Asyn(mContext,
					"communities/total", loginParams,
					handlerForTotalNum,
					new TypeToken<RoomUserEntity>(){}.getType());
		}
	}

	/**
	 * what 0 carries a RoomUserEntity whose room and member counts are shown. Any other outcome,
	 * or an exception while setting text, shows "0" for both counts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForTotalNum = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RoomUserEntity roomUser = null;
			if (msg.what == 0) {
				roomUser = (RoomUserEntity)msg.obj;
			} else if (msg.what == 1) {

			} else {

			}
			try {
				if (null == roomUser) {
					mRegisterNumTv.setText("0");
					mAuthoryNumTv.setText("0");
				} else {
					mRegisterNumTv.setText(String.valueOf(roomUser.getRoomsCount()));
					mAuthoryNumTv.setText(String.valueOf(roomUser.getMembersCount()));
				}
			} catch (Exception e) {
				mRegisterNumTv.setText("0");
				mAuthoryNumTv.setText("0");
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForTotalNumWithPic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RoomUserEntity roomUser = null;
			if (msg.what == 0) {
				roomUser = (RoomUserEntity)msg.obj;
			} else if (msg.what == 1) {

			} else {

			}
			try {
				if (null == roomUser) {
					mRegisterNumTv.setText("0");
					mAuthoryNumTv.setText("0");
				} else {
					mRegisterNumTv.setText(String.valueOf(roomUser.getRoomsCount()));
					mAuthoryNumTv.setText(String.valueOf(roomUser.getMembersCount()));

					String backImg = roomUser.getBackground();
					Glide.with(mContext).load(mServerImgPath+backImg).fitCenter()
							.placeholder(R.drawable.homepage_default)
							.error(R.drawable.homepage_default)
							.into(mBannerImg);
				}
			} catch (Exception e) {
				mRegisterNumTv.setText("0");
				mAuthoryNumTv.setText("0");
			}
		}
	};

	//截取小区名
	private String getCommunityName(String name) {
		try {
			if (name.length() > 6) {
				name = name.substring(0, 6) + "\n" + name.substring(6);
			}
			if (TextUtils.isEmpty(name)) {
				name = "芝麻开门\n管理";
			}
		} catch (Exception e) {
			name = "芝麻开门\n管理";
		}
		return name;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mHandler4UpdateBg != null) {
			mHandler4UpdateBg.removeCallbacksAndMessages(null);
		}
		if (handlerForTotalNum != null) {
			handlerForTotalNum.removeCallbacksAndMessages(null);
		}

		if (handlerForUpload != null) {
			handlerForUpload.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 管理员返回服务菜单，否则返回同时存在于菜单和服务菜单中的项
	 * @return
	 */
	private LinkedList<MenuAuthorities> getResultData() {
		LinkedList<MenuAuthorities> listService = SharedPreferencesUtils.getServiceMenuSharedPrefernces(mContext);
		LinkedList<MenuAuthorities> listFull =  SharedPreferencesUtils.getMenuSharedPrefernces(mContext);
		//管理员
		if (hasAddSeviceAuthory()) {
			return listService;
		} else {
			LinkedList<MenuAuthorities> listResult = new LinkedList<>();
			if (null == listFull || listFull.isEmpty() ) {
				return listResult;
			} else {
				if (null == listService || listService.isEmpty()) {
					return listResult;
				}
				for (MenuAuthorities f_model : listFull) {
					for (MenuAuthorities s_model : listService) {
						String f_uuid = f_model.getUuid();
						String s_uuid = s_model.getUuid();
						if (s_uuid.equals(f_uuid)) {
							listResult.add(f_model);
						}
					}
				}
				return listResult;
			}
		}
	}
}
