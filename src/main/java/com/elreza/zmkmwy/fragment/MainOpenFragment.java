/*
 * Shows, for one QR-lock authority entry of the selected address, the community name and a text
 * built from that entry's segment, building, unit and room, and turns a tap on the whole layout
 * into a request for an access code. The entry index comes from the constructor's arguments and is
 * read back in onCreate, with -1 meaning no authority. The selected address index comes from the
 * "sel" preference and falls back to 0. A tap goes to login when no "authtoken" is stored, shows a
 * notice when "isIn" is "0", and shows a toast when the index is -1. Otherwise it posts message 1
 * to the handler, which plays a sound and opens GetCodeActivity, and getData and getName reread
 * the stored user on every call.
 */
package com.elreza.zmkmwy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.GetCodeActivity;
import com.elreza.zmkmwy.activity.LoginActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.MenuAuthoritiesQrlockEntity;
import com.elreza.zmkmwy.model.PropertyResponse;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The lint suppression covers the int constructor; the index is also put in the arguments, so a
 * fragment recreated through the empty constructor gets it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class MainOpenFragment extends Fragment implements View.OnClickListener{	
	/**
	 * Root view of the inflated layout; onClick reacts only to taps on this view.
	 */
	private View mMainLayout;	
	private int width;
	private ZMKMWYApplication mApplication;
	/**
	 * 小区名称
	 */
	private TextView communityTv;
	private TextView addressdetailTv;
	private String mDetailStr="";
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(getActivity()==null){
					return;
				}
				if (getData() == null) {
					return;
				}
				MediaPlayer mediaPlayer=MediaPlayer.create(getActivity(), R.raw.anniu);
				// Each tap creates its own player, and this listener releases it once the sound
				// finishes.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
	    			@Override
	    			public void onCompletion(MediaPlayer mp) {
	    				mp.release();
	    			}
	    		});
				mediaPlayer.start();
					Intent intent = new Intent(getActivity(),
							GetCodeActivity.class);
					intent.putExtra("type", "0");
					// The uuid extra is the id of the entry at position, as a string; getData is
					// read again here, so it uses the user stored at this moment.
					intent.putExtra("uuid", String.valueOf(getData().get(position).getId()));
		    		startActivity(intent);
		    		// overridePendingTransition has to come right after startActivity to replace
		    		// the default animation with the slide-up one.
		    		getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
					// 取分享存储信息
					String user = SharedPreferencesUtils
							.getSharedPreferences("authtoken", getActivity());
					TextUtils.isEmpty(user);
			}
		};
	};
	public MainOpenFragment(){
		
	}
	/**
	 * The no-argument constructor leaves this at -1, the no-authority state, until onCreate reads
	 * the position kept in the arguments.
	 */
	int position = -1;
	/**
	 * Writing the index into the arguments keeps it across recreation, when the system uses the
	 * no-argument constructor and onCreate restores it.
	 */
	public MainOpenFragment(int position) {
		if (-1 == position) {
			this.position = position;
		} else {

			this.position = position;
		}
		Bundle args = new Bundle();
		args.putInt("position", position);
		setArguments(args);
	}
	
	/**获取屏幕的宽度*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			position = getArguments().getInt("position", -1);
		}
		DisplayMetrics metric = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);  
		width = metric.widthPixels;  // 屏幕宽度（像素）
		mApplication = ((ZMKMWYApplication) getActivity().getApplication());
	}
	
	@Override
	public void onResume() {		
		if(-1!=position){
			String selIndex=SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
			int sel = 0;
			// An empty or non-numeric "sel" leaves index 0, the first address.
			try {
				 if (!TextUtils.isEmpty(selIndex)) {
					sel = Integer.parseInt(selIndex);
				}
				
			}catch (Exception e) {sel=0;}
			String communiuName=null;
			// Any failure here, such as no stored user, no addresses or an index past the list,
			// becomes an empty name, which hides the community label and leaves the detail label
			// as it was.
			try {
				communiuName = ((Address) SharedPreferencesUtils.getUserSharedPreferences(getActivity())
						.getAddresses().get(sel)).getCommunityName();
			} catch (Exception e) { communiuName="";}
			if (TextUtils.isEmpty(communiuName)) {
				communityTv.setVisibility(View.GONE);
			}else{
				communityTv.setText(communiuName);
				addressdetailTv.setVisibility(View.VISIBLE);
				addressdetailTv.setText(getName(position));
			}
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		mMainLayout=inflater.inflate(R.layout.fragment_mainopen, null);
		mMainLayout.setOnClickListener(this);
		communityTv= (TextView) mMainLayout.findViewById(R.id.tv_communityname);
		addressdetailTv=(TextView) mMainLayout.findViewById(R.id.tv_addressdetailname);		
		return mMainLayout;
	}
	private CustomDialog3 mNoticeDialog;
	@Override
	public void onClick(View v) {
		if(mMainLayout==v){
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"authtoken", getActivity()))) {// 未登录状态
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				// flow is set to "login" before LoginActivity starts, and the hosting activity is
				// finished so it is not reopened.
				mApplication.flow = "login";
				startActivity(intent);
				// 结束本Activity不再重新打开
				getActivity().finish();
			}else{
				// A stored "isIn" of "0" only shows the notice dialog; any other value, including
				// none, lets the tap go on.
				if ("0".equals(SharedPreferencesUtils.getSharedPreferences("isIn", getActivity()))) {
					showGestureForgetPWDTips();
					return;
				}
				// 登录状态
				if (-1 == position) {
					ToastWidget.newToast("抱歉，您无权进行此项操作~", getActivity());

				} else {
					// Sound and navigation are deferred to handleMessage instead of running inside
					// the click.
					Message msg=Message.obtain();
					msg.what=1;
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		 
	    try {
	        // This clears the support Fragment's private mChildFragmentManager field after detach.
	        // A support library without that field has nothing to clear.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
	/**
	 * Returns null when no user is stored, its address list is null or empty, or the selected
	 * address has no authority list; "sel" is parsed as in onResume, with 0 as fallback.
	 */
	private List<MenuAuthoritiesQrlockEntity> getData(){
		User user=SharedPreferencesUtils.getUserSharedPreferences(getActivity());
		if(user==null){
			return null;
		}
		if(user.getAddresses()==null){
			return null;
		}
		if(user.getAddresses().size()==0){
			return null;
		}
		String selIndex=SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
		int sel = 0;
		try {
			 if (!TextUtils.isEmpty(selIndex)) {
				sel = Integer.parseInt(selIndex);
			}
			
		}catch (Exception e) {sel=0;}
		List<MenuAuthoritiesQrlockEntity> data=((Address) user.getAddresses().get(sel)).getMenuQrlockAuthes();
		if(data==null){
			return null;
		}else{
			return data;
		}
	}
	/**
	 * Concatenates segment, building, unit and room names without separators. For each level a
	 * uuid of "0" gives that level's fixed all-inclusive text (for the room, nothing), "-1" gives
	 * nothing, and any other uuid gives the PropertyResponse name unless its isShow is 0. Example:
	 * segment "-1", building "b1" named "3栋" with isShow 1, unit "0", room "0" gives "3栋全部权限".
	 */
	private String getName(int position){
		List<MenuAuthoritiesQrlockEntity> data=getData();
		if(data==null){
			return "";
		}
		//段
		PropertyResponse segmentSegments=data.get(position).getSegmentSegments();
		//楼
		PropertyResponse buildingBuildings=data.get(position).getBuildingBuildings();
		//单元
		PropertyResponse unitUnits=data.get(position).getUnitUnits();
		//房间
		PropertyResponse roomRooms=data.get(position).getRoomRooms();
		String segmentUuidStr=data.get(position).getSegmentUuid();
		String buildingUuidStr=data.get(position).getBuildingUuid();
		String unitUuidStr=data.get(position).getUnitUuid();
		String roomUuidStr=data.get(position).getRoomUuid();
		
		StringBuffer sb=new StringBuffer("");
		String segmentSegmentsName="";
		if("0".equals(segmentUuidStr)){
			segmentSegmentsName="全部分区";
		}else{
			if("-1".equals(segmentUuidStr)){
				segmentSegmentsName="";
			}else{
				// Only a non-empty uuid lets isShow 0 hide the name; an empty uuid reads the name
				// directly.
				if(segmentUuidStr.length()>0&&segmentSegments.getIsShow()==0){
					segmentSegmentsName="";
				}else{
					segmentSegmentsName=segmentSegments.getName();
				}
				
			}
		}
		String buildingBuildingsName="";
		if("0".equals(buildingUuidStr)){
			buildingBuildingsName="全部楼栋";
		}else{
			if("-1".equals(buildingUuidStr)){
				buildingBuildingsName="";
			}else{
				if(buildingUuidStr.length()>0&&buildingBuildings.getIsShow()==0){
					buildingBuildingsName="";
				}else{
					buildingBuildingsName=buildingBuildings.getName();
				}
				
			}
		}
		String unitUnitsName="";
		if("0".equals(unitUuidStr)){
			unitUnitsName="全部单元";
		}else{
			if("-1".equals(unitUuidStr)){
				unitUnitsName="";
			}else{
				if(unitUuidStr.length()>0&&unitUnits.getIsShow()==0){
					unitUnitsName="";
				}else{
					unitUnitsName=unitUnits.getName();
				}
				
			}
		}
		
		String roomRoomsName="";
		if("0".equals(roomUuidStr)){
			roomRoomsName="";
		}else{
			if("-1".equals(roomUuidStr)){
				roomRoomsName="";
			}else{
				if(roomUuidStr.length()>0&&roomRooms.getIsShow()==0){
					roomRoomsName="";
				}else{
					roomRoomsName=roomRooms.getName();
				}
				
			}
		}
		// When both unit and room are "0", one all-permissions text replaces the unit and room
		// parts.
		if("0".equals(unitUuidStr)&&"0".equals(roomUuidStr)){
			sb.append(segmentSegmentsName+buildingBuildingsName+"全部权限");
		}else{
			sb.append(segmentSegmentsName+buildingBuildingsName+unitUnitsName+roomRoomsName);
		}
		return sb.toString();
	}
	@SuppressLint("RtlHardcoded")
	private void showGestureForgetPWDTips(){
		// A new dialog is built on each call and its confirm button only dismisses it.
		mNoticeDialog=new CustomDialog3(getActivity(), 1);
		mNoticeDialog.setConfirmText(getResources().getString(R.string.comfirm));
		mNoticeDialog.setTipMsg(getResources().getString(R.string.not_register_tips));
		
		mNoticeDialog.setComfirmBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mNoticeDialog.dismiss();
			}
		});
		
		mNoticeDialog.show();
	}

}
