/*
 * Shows, edits or registers one resident record, chosen by the "type" intent extra. "0" loads the
 * record read-only, "1" loads it into editable fields and saves with a PUT, and any other value (a
 * missing extra included) starts blank and saves with a POST. Location ids and names travel
 * through fields on the ZMKMWYApplication object, which onResume copies back into the three
 * location text views after SelectActivity returns. Each network call goes through DataUtils and
 * reports to a Handler by msg.what: 0 success, 1 server error text in msg.obj, 2 network failure.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Customer;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;

public class JMDJActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 申明变量
	 */
	private RelativeLayout headRl, rl, rl2, rl3, rl_shenfen;
	private ImageView leftIv;
	private TextView middleTv, districtTv, segmentTv, fenqu2Tv, loudong2Tv,
			danyuan2Tv,
			mRightTv, tv_shenfen,tv_kfdjshqx;
	private EditText name2Et, shenfen2Et, phone2Et,mMjkEdt, mYhkEdt, mJzzEdt;
	private CustomDialog3 cs;
	private int width;
	private ZmkmProgressBar progressDialog;
	/**
	 * Record uuid from the "uuid" extra; used in the GET path "member/fm/<uuid>" and the PUT path
	 * "fm/<uuid>".
	 */
	private String mUuid;
	private ImageView iv_kfdjshqx; //联合户长的房间开门钥匙的权限
	/**
	 * Holds 0 or 1; set from the loaded record, flipped by tapping the key icon, and sent as the
	 * "isOwner" form value.
	 */
	private int status=0; //是否拥有配置门禁的权限
	private ZMKMWYApplication zMKMApplication;
	/**
	 * Starts empty and is sent as-is unless a loaded record or IdentitySelectActivity supplies a
	 * value first.
	 */
	private String family_members_identity_uuid = ""; //成员身份
	private int yzOrZk =0;
	/**
	 * Overwritten in onCreate by the extra; if the extra is absent this becomes null, and every
	 * "x".equals(type) test is then false, which selects the registration branch.
	 */
	private String type = "0";

	/**
	 * Room uuid of the loaded record; updateFm() falls back to it when danyuanId carries no
	 * ";"-joined room part.
	 */
	private String mRoomUuid = "";
	private String mRoomStr = "";

	@SuppressLint("HandlerLeak")
	private Handler handlerForPMADD = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing before the msg.what check hides the spinner for every outcome, including
			// errors.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				if("1".equals(type)){
					ToastWidget.newToast("编辑成功", JMDJActivity.this);
					finish();
				}else {
					showRegisterTips(phone2Et.getText().toString());
				}
			} else if (1 == msg.what) {
				String errorMsg = (String) msg.obj;
				ToastWidget.newToast(errorMsg, JMDJActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), JMDJActivity.this);
			}
		}
	};
	
	/**
	 * Fills the editable form in edit mode; unlike the detail handler it shows the permission as
	 * the toggle icon, not as text.
	 */
	private Handler mHandlerForEdit=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(msg.what==0){
				Customer customer=(Customer) msg.obj;
				// These go into the application object so the save methods and onResume read the
				// same selection the user may later change through SelectActivity.
				zMKMApplication.fenquId=customer.getSegmentUuid();
				zMKMApplication.loudongId=customer.getBuildingUuid();
				zMKMApplication.danyuanId=customer.getUnitUuid();
				mRoomUuid = customer.getRoomUuid();
				mRoomStr = customer.getRoomName();
				zMKMApplication.fenquStr=customer.getSegmentName();
				zMKMApplication.loudongStr=customer.getBuildingName();
				zMKMApplication.danyuanStr=customer.getUnitName();
				family_members_identity_uuid = customer.getFamily_members_identity_uuid();
				// Only 0 and 1 change the icon below; any other value leaves the icon that
				// onCreate set.
				status = Integer.valueOf(customer.getIsOwner());
				fenqu2Tv.setText(zMKMApplication.fenquStr);
				loudong2Tv.setText(zMKMApplication.loudongStr);
				// The room name is glued straight onto the unit name, so unit "Unit 2" with room
				// "301" shows "Unit 2301".
				if(TextUtils.isEmpty(mRoomStr)){
					danyuan2Tv.setText(zMKMApplication.danyuanStr);
				}else {
					danyuan2Tv.setText(zMKMApplication.danyuanStr + mRoomStr);
				}
				name2Et.setText(customer.getName());
				shenfen2Et.setText(customer.getIdCard());
				phone2Et.setText(customer.getPhone());
				tv_shenfen.setText(customer.getFamily_members_identity_name());
				if (status==0) {
					iv_kfdjshqx.setImageResource(R.drawable.off);
				}else if (status==1) {
					iv_kfdjshqx.setImageResource(R.drawable.on);
				}
				mMjkEdt.setText(customer.getCard());
				mJzzEdt.setText(customer.getJzzId());
				mYhkEdt.setText(customer.getBankCard());
 			}else if(1==msg.what){
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastWidget.newToast((String) msg.obj, JMDJActivity.this);
			}else if(2==msg.what){
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastWidget.newToast(getResources().getString(R.string.net_error), JMDJActivity.this);

			}
		};
	};
	/**
	 * 获取到人员信息的hanlder
	 */
	private Handler mHandlerForDetail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				Customer customer = (Customer) msg.obj;
				if(customer != null){
					// 获取到数据后，填充控件，并对用户属性显示和判断
					zMKMApplication.fenquId=customer.getSegmentUuid();
					zMKMApplication.loudongId=customer.getBuildingUuid();
					zMKMApplication.danyuanId=customer.getUnitUuid();
					mRoomUuid = customer.getRoomUuid();
					mRoomStr = customer.getRoomName();
					zMKMApplication.fenquStr=customer.getSegmentName();
					zMKMApplication.loudongStr=customer.getBuildingName();
					zMKMApplication.danyuanStr=customer.getUnitName();
					family_members_identity_uuid = customer.getFamily_members_identity_uuid();
					status = Integer.valueOf(customer.getIsOwner());
					fenqu2Tv.setText(zMKMApplication.fenquStr);
					loudong2Tv.setText(zMKMApplication.loudongStr);
					if(TextUtils.isEmpty(mRoomStr)){
						danyuan2Tv.setText(zMKMApplication.danyuanStr);
					}else {
						danyuan2Tv.setText(zMKMApplication.danyuanStr + mRoomStr);
					}
					name2Et.setText(customer.getName());
					shenfen2Et.setText(customer.getIdCard());
					phone2Et.setText(customer.getPhone());
					tv_shenfen.setText(customer.getFamily_members_identity_name());
					// Any value other than 1 falls through to the no-permission text.
					switch (customer.getIsOwner()) {
					case 0:
						tv_kfdjshqx.setText("无权限");
						break;
					case 1:
						tv_kfdjshqx.setText("有权限");
						break;
					default:
						tv_kfdjshqx.setText("无权限");
						break;
					}
					mMjkEdt.setText(customer.getCard());
					mJzzEdt.setText(customer.getJzzId());
					mYhkEdt.setText(customer.getBankCard());
				}
			} else if (1 == msg.what) {
				String errorMsg = (String) msg.obj;
				ToastWidget.newToast(errorMsg, JMDJActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), JMDJActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_jmdj);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		mUuid = getIntent().getStringExtra("uuid");
		zMKMApplication = (ZMKMWYApplication) getApplication();
		// Only the name strings are reset, so the onResume that follows onCreate shows blank
		// location rows until a load or a selection fills them.
		zMKMApplication.fenquStr="";
		zMKMApplication.loudongStr="";
		zMKMApplication.danyuanStr="";
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		type = getIntent().getStringExtra("type");
		if("0".equals(type)){
			middleTv.setText("人员详情");
		}else if ("1".equals(type)){
			middleTv.setText("人员编辑");
		}else{
			middleTv.setText(R.string.rygl_rydj);
		}

		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		mRightTv = (TextView) findViewById(R.id.tv_right);
		mRightTv.setText(R.string.rygl_tj);
		mRightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		mRightTv.setOnClickListener(this);

		// "sel" picks which "address" key to read, e.g. sel "2" reads "address2"; an empty value
		// falls back to "address0".
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		if (TextUtils.isEmpty(sel)) {
			sel = "0";
		}
		districtTv = (TextView) findViewById(R.id.tv_district2);
		districtTv.setText(SharedPreferencesUtils.getSharedPreferences(
				"address" + sel, this));
		segmentTv = (TextView) findViewById(R.id.tv_segment2);
		segmentTv.setText(SharedPreferencesUtils.getSharedPreferences("community", this));

		rl = (RelativeLayout) findViewById(R.id.rl_2_3);
		rl.setOnClickListener(this);
		fenqu2Tv = (TextView) findViewById(R.id.tv_fenqu2);

		rl2 = (RelativeLayout) findViewById(R.id.rl_2_4);
		rl2.setOnClickListener(this);
		loudong2Tv = (TextView) findViewById(R.id.tv_loudong2);

		rl3 = (RelativeLayout) findViewById(R.id.rl_2_5);
		rl3.setOnClickListener(this);
		danyuan2Tv = (TextView) findViewById(R.id.tv_danyuan2);

		name2Et = (EditText) findViewById(R.id.et_name2);
		shenfen2Et = (EditText) findViewById(R.id.et_shenfen2);
		phone2Et = (EditText) findViewById(R.id.et_phone2);

		rl_shenfen = (RelativeLayout) findViewById(R.id.rl_4_4);
		rl_shenfen.setOnClickListener(this);
		tv_shenfen = (TextView) rl_shenfen.findViewById(R.id.tv_shenfen_value);
		
		iv_kfdjshqx =(ImageView)findViewById(R.id.iv_kfdjhshcydqx);
		tv_kfdjshqx =(TextView)findViewById(R.id.tv_kfdjhshcydqx_values);

		mMjkEdt = (EditText) findViewById(R.id.et_mjk);//电子门禁卡EditText
		mJzzEdt = (EditText) findViewById(R.id.et_jzz);
		mYhkEdt = (EditText) findViewById(R.id.et_yhk);//银行卡号EditText
		
		iv_kfdjshqx.setOnClickListener(this);
		ImageView iv_arrow_segment = (ImageView)findViewById(R.id.iv_next1);
		ImageView iv_arrow_houselock = (ImageView)findViewById(R.id.iv_next2);
		ImageView iv_arrow_unitlock = (ImageView)findViewById(R.id.iv_next3);
		ImageView iv_arrow_liv_arrow_shenfenck = (ImageView)findViewById(R.id.iv_next4);
		ImageView  iv_arrow_xiala= (ImageView)findViewById(R.id.iv_next5);


		// Read-only mode hides the row arrows, disables every input, removes the row listeners and
		// swaps the toggle icon for a text label before fetching.
		if("0".equals(type)){
			iv_arrow_segment.setVisibility(View.GONE);
			iv_arrow_houselock.setVisibility(View.GONE);
			iv_arrow_unitlock.setVisibility(View.GONE);
			iv_arrow_liv_arrow_shenfenck.setVisibility(View.GONE);
			iv_arrow_xiala.setVisibility(View.GONE);
			iv_kfdjshqx.setVisibility(View.GONE);
			tv_kfdjshqx.setVisibility(View.VISIBLE);
			//禁止输入
			name2Et.setEnabled(false);
			shenfen2Et.setEnabled(false);
			phone2Et.setEnabled(false);
			mMjkEdt.setEnabled(false);//电子门禁卡EditText
			mJzzEdt.setEnabled(false);
			mYhkEdt.setEnabled(false);

			tv_shenfen.setOnClickListener(null);
			rl_shenfen.setOnClickListener(null);
			rl.setOnClickListener(null);
			rl2.setOnClickListener(null);
			rl3.setOnClickListener(null);
			rl_shenfen.setOnClickListener(null);
			tv_shenfen.setOnClickListener(null);
			progressDialog = ZmkmProgressBar.getInstance(JMDJActivity.this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			// 获取人员数据
			getFm(mUuid);
		}else if ("1".equals(type)){
			mRightTv.setVisibility(View.VISIBLE);
			iv_kfdjshqx.setVisibility(View.VISIBLE);
			tv_kfdjshqx.setVisibility(View.GONE);
			iv_kfdjshqx.setOnClickListener(this);
			// In edit mode the phone number is shown but cannot be changed.
			phone2Et.setEnabled(false);
			phone2Et.setOnClickListener(null);
			mRightTv.setVisibility(View.VISIBLE);
			progressDialog = ZmkmProgressBar.getInstance(JMDJActivity.this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			updateFm(mUuid);
		}else{
			mRightTv.setVisibility(View.VISIBLE);
		}

		//根据权限状态显示钥匙图标
		if(status==0){
			iv_kfdjshqx.setImageResource(R.drawable.off);
		}else if (status==1) {
			iv_kfdjshqx.setImageResource(R.drawable.on);
		}
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and after returning from SelectActivity, copying the shared names
		// into the rows; the unit row gets only the unit name, without the room name the handlers
		// append.
		fenqu2Tv.setText(zMKMApplication.fenquStr);
		loudong2Tv.setText(zMKMApplication.loudongStr);
		danyuan2Tv.setText(zMKMApplication.danyuanStr);
		if(!"0".equals(type)){
			"1".equals(type);
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_kfdjhshcydqx:
			// Flips between 0 and 1 and keeps the icon in step; the new value is only sent when
			// the form is saved.
			if (status==0) {//切换为有权限
				status = 1;
				iv_kfdjshqx.setImageResource(R.drawable.on);
			}else if (status==1) {//切换为无权限
				status = 0;
				iv_kfdjshqx.setImageResource(R.drawable.off);
			}
			break;
		//返回
		case R.id.iv_left: 
			//退出此界面
			finish();
			break;
		// 分区选择
		case R.id.rl_2_3: 
			//跳转到选择界面
			intent = new Intent(this, SelectActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		// 楼栋选择
		case R.id.rl_2_4: 
			// Rows must be chosen in order: the building row needs a segment value, and the unit
			// row needs a building value.
			if(TextUtils.isEmpty(fenqu2Tv.getText().toString())){
				ToastWidget.newToast("请选择分区", JMDJActivity.this);
			}else{
				//跳转到选择界面
				intent = new Intent(this, SelectActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			break;
		// 单元选择
		case R.id.rl_2_5: 
			if(TextUtils.isEmpty(loudong2Tv.getText().toString())){
				ToastWidget.newToast("请选择楼栋单元", JMDJActivity.this);
			}else{
				//跳转到选择界面
				intent = new Intent(this, SelectActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
			break;
		//人员身份
		case R.id.rl_4_4: 
			//跳转到身份展示
			startActivityForResult(new Intent(this, IdentitySelectActivity.class),100);
			break;
		//保存
		case R.id.tv_right: 
			// Checks run in order and stop at the first failure with its own toast: all required
			// fields filled, then idIsCorrect on the ID number, then the identity label, then a
			// phone length of exactly 11 (a 10-digit entry such as "1380013800" is rejected).
			if(!TextUtils.isEmpty(name2Et.getText().toString())&&!TextUtils.isEmpty(fenqu2Tv.getText().toString())&& 
					!TextUtils.isEmpty(loudong2Tv.getText().toString())&&
					!TextUtils.isEmpty(danyuan2Tv.getText().toString())&&
					!TextUtils.isEmpty(shenfen2Et.getText().toString())&&
					!TextUtils.isEmpty( phone2Et.getText().toString())){
				if (CommonUtils.idIsCorrect(shenfen2Et.getText().toString())) {
					if(!TextUtils.isEmpty(tv_shenfen.getText().toString())){
						if (phone2Et.length()==11) {
							progressDialog = ZmkmProgressBar.getInstance(JMDJActivity.this);
							progressDialog.setMessage("加载中");
							progressDialog.setSpinnerType(0);
							progressDialog.show();
							// Catches exceptions thrown while the request is being built on this
							// thread, such as from the ";" split, so the spinner is closed and a
							// save-failure toast replaces a crash.
							try {
								if ("1".equals(type)) {
									//编辑
									updateFm();
								}else{
									addFm();
								}
							} catch (Exception e) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								ToastWidget.newToast("保存失败", JMDJActivity.this);
							}
						} else {
							ToastWidget.newToast("电话必须为11位", JMDJActivity.this);
						}
					}else{
						ToastWidget.newToast(getResources().getString(R.string.jmdj_blank_tips), JMDJActivity.this);
					}
				} else {
					ToastWidget.newToast("请输入正确的身份证号码", JMDJActivity.this);
				}
			}else{
				ToastWidget.newToast("居民信息必须填写完整", JMDJActivity.this);
			}
			break;
		}
	}

	@SuppressLint("RtlHardcoded")
	private void showRegisterTips(String phone){
		cs = new CustomDialog3(JMDJActivity.this, 1);
		cs.setTipMsg("登记成功，系统已向"+ phone + "发送授权短信");
		cs.setConfirmText("确定");
		cs.setComfirmBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cs.dismiss();
				finish();
			}
		});
		cs.setCanceledOnTouchOutside(false);
		cs.show();
	}

	/**
	 * Builds the POST form for a new record; "type" is always "0" and the result goes to
	 * handlerForPMADD, parsed as a String.
	 */
	private void addFm(){
		String authtoken=SharedPreferencesUtils.getSharedPreferences("authtoken", JMDJActivity.this);
		final HashMap<String,String> map = new HashMap<>();
		map.put("Authorization", authtoken);
		map.put("name", name2Et.getText().toString());
		map.put("segmentUuid", zMKMApplication.fenquId);
		map.put("buildingUuid", zMKMApplication.loudongId);
		// A danyuanId of "u1;r9" sends unitUuid "u1" and roomUuid "r9"; without a ";" the room
		// comes from the stored user profile.
		if (zMKMApplication.danyuanId.contains(";")) {
			map.put("unitUuid",zMKMApplication.danyuanId.split(";")[0]);
			map.put("roomUuid",zMKMApplication.danyuanId.split(";")[1]);
		}else{
			map.put("unitUuid",zMKMApplication.danyuanId);
			map.put("roomUuid", SharedPreferencesUtils.getUserSharedPreferences(this).getRoomUuid());
		}
		map.put("idCard", shenfen2Et.getText().toString());
		map.put("phone", phone2Et.getText().toString());
		map.put("type","0");
		map.put("family_members_identity_uuid",family_members_identity_uuid);
		map.put("isOwner",String.valueOf(status));
		map.put("bankCard",mYhkEdt.getEditableText().toString());
		map.put("card",mMjkEdt.getEditableText().toString());
		map.put("jzzId",mJzzEdt.getEditableText().toString());
		DataUtils.HttpPostRequest("fm",map,null,handlerForPMADD,this,new TypeToken<String>(){}.getType(),false);

	}

	/**
	 * Fetches the record for read-only mode; the response is parsed as Customer and handed to
	 * mHandlerForDetail.
	 */
	private void getFm(String uuid){
		String authtoken=SharedPreferencesUtils.getSharedPreferences("authtoken", JMDJActivity.this);
		HashMap<String, String> map = new HashMap<>();
		map.put("Authorization", authtoken);
		DataUtils.HttpGetRequest("member/fm/"+uuid,map,this, mHandlerForDetail,new TypeToken<Customer>() {}.getType());
	}

	/**
	 * Same GET as getFm, but the result goes to mHandlerForEdit; this overload only loads data,
	 * while the no-argument updateFm saves.
	 */
	private void updateFm(String uuid){
		String authtoken=SharedPreferencesUtils.getSharedPreferences("authtoken", JMDJActivity.this);
		HashMap<String, String> map = new HashMap<>();
		map.put("Authorization", authtoken);
		DataUtils.HttpGetRequest("member/fm/"+uuid, map, this, mHandlerForEdit, new TypeToken<Customer>(){}.getType());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The identity name arrives in the "type" extra and its uuid in
		// "family_members_identity_uuid"; only the uuid is sent on save, the name is only
		// displayed.
		if (resultCode==100) {		
			final String identityName = data.getStringExtra("type");
			family_members_identity_uuid = data.getStringExtra("family_members_identity_uuid");
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					tv_shenfen.setText(identityName);
				}
			});
		}
	}

	/**
	 * Builds the same form as addFm but sends it with a PUT to "fm/" plus the record uuid, with
	 * handlerForPMADD receiving the result.
	 */
	private void updateFm(){
		String authtoken=SharedPreferencesUtils.getSharedPreferences("authtoken", JMDJActivity.this);
		final HashMap<String,String> map = new HashMap<>();
		map.put("Authorization", authtoken);
		map.put("name", name2Et.getText().toString());
		map.put("segmentUuid", zMKMApplication.fenquId);
		map.put("buildingUuid", zMKMApplication.loudongId);
		// Without a ";" room part, the room falls back to the loaded record's room uuid rather
		// than the user profile's room, as addFm uses.
		if (zMKMApplication.danyuanId.contains(";")) {
			map.put("unitUuid",zMKMApplication.danyuanId.split(";")[0]);
			map.put("roomUuid",zMKMApplication.danyuanId.split(";")[1]);
		}else{
			map.put("unitUuid",zMKMApplication.danyuanId);
			map.put("roomUuid", mRoomUuid);
		}
		map.put("idCard", shenfen2Et.getText().toString());
		map.put("phone", phone2Et.getText().toString());
		map.put("type","0");
		map.put("family_members_identity_uuid",family_members_identity_uuid);
		map.put("bankCard",mYhkEdt.getEditableText().toString());
		map.put("card",mMjkEdt.getEditableText().toString());
		map.put("jzzId",mJzzEdt.getEditableText().toString());
		map.put("isOwner",String.valueOf(status));
		DataUtils.HttpPutRequest("fm/" + mUuid, map, null, handlerForPMADD, this);
	}


}
