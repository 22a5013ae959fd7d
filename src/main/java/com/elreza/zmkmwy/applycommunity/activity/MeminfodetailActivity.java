/*
 * Shows one applicant's member details as read-only fields and lets the user approve or reject a
 * pending join request. initData reads the applicant and list position from the intent, then
 * fetches member detail. The detail handler fills the fields, picks either the approve/reject
 * buttons or the result panel from the stored status, and then sends a mark-as-read request.
 * Approving or rejecting posts a status update. On success, the updated applicant and its position
 * go back to the caller with result code 101 and the screen closes. onCreate builds the views and
 * listeners before initData starts any network work.
 */
package com.elreza.zmkmwy.applycommunity.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.applycommunity.entity.MemberInfoDetail;
import com.elreza.zmkmwy.model.ApplyCommunityEntity;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.util.HashMap;

public class MeminfodetailActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView districtTxt;
	private TextView communityTxt;
	private TextView subregionTxt;
	private TextView buildingTxt;
	private TextView noTxt;
	private EditText nameTxt;
	private EditText idNumberTxt;
	private EditText phoneTxt;
	private TextView shenfenTxt;
	private RelativeLayout clearLayout;
	private RelativeLayout applyLayout;
	private TextView applyagreeTxt;
	private TextView applyrefuseTxt;
	private LinearLayout mApplyResultLayout; 
	private TextView applyaccessTxt;
	private TextView applyaccesserTv;
	private TextView applyaccesstimeTv;
	private ImageView next1;
	private ImageView next2;
	private ImageView next4;
	private ImageView next5;
	
	private ZMKMWYApplication mApp;

	private String authtoken;
	/**
	 * uuid is the applicant's source uuid: it is the path of the detail request and the sourceUuid
	 * of the status update. msguuid goes to the status update and the mark-read request.
	 */
	private String uuid = "";
	private String msguuid = "";	//申请消息列表uuid
	private MemberInfoDetail memberinfo;
	private int registerType = 0;
	/**
	 * Set from the list item: 0 pending, 1 approved, 2 rejected. Only these three values change
	 * which panel setMemberContent shows.
	 */
	private int accessStatus = -1; // 申请状态
	/**
	 * Holds the last chosen action (1 approve, 2 reject) until accessHandler reads it to build the
	 * outcome.
	 */
	private int requestAccess = -1; //是否申请通过
	
	/**
	 * The list index from the caller, or -1 when none was passed. It is returned unchanged so the
	 * caller can update the same row.
	 */
	private int pos = 0;
	private ApplyCommunityEntity mApplyer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mApp = (ZMKMWYApplication) this.getApplication();
		authtoken = SharedPreferencesUtils.getSharedPreferences("authtoken", mApp);
		
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.apply_agree_txt:
			// Stored before the request, because the response handler decides between approve and
			// reject from this field.
			requestAccess = 1;
			getApplyAccessStatusRequest(requestAccess);
			break;
		case R.id.apply_refuse_txt:
			requestAccess = 2;
			getApplyAccessStatusRequest(requestAccess);
			break;
		default:
			break;
		}
	}
	
	private void initView(){
		setContentView(R.layout.activity_memdetail);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("用户资料");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		districtTxt = (TextView) findViewById(R.id.tv_district2);
		communityTxt = (TextView) findViewById(R.id.tv_segment2);
		subregionTxt = (TextView) findViewById(R.id.tv_fenqu2);
		buildingTxt = (TextView) findViewById(R.id.tv_loudong2);
		noTxt = (TextView) findViewById(R.id.tv_menpai2);
		nameTxt = (EditText) findViewById(R.id.et_name2);
		idNumberTxt = (EditText) findViewById(R.id.et_shenfen2);
		phoneTxt = (EditText) findViewById(R.id.et_phone2);
		shenfenTxt = (TextView) findViewById(R.id.tv_shenfenname);
		clearLayout = (RelativeLayout) findViewById(R.id.rl_submit);
		applyLayout = (RelativeLayout) findViewById(R.id.rl_apply);
		applyagreeTxt = (TextView) applyLayout.findViewById(R.id.apply_agree_txt);
		applyrefuseTxt = (TextView) applyLayout.findViewById(R.id.apply_refuse_txt);
		mApplyResultLayout = (LinearLayout) findViewById(R.id.apply_access_ll);
		applyaccessTxt = (TextView) mApplyResultLayout.findViewById(R.id.apply_accessresult_tv);
		applyaccesserTv = (TextView) mApplyResultLayout.findViewById(R.id.apply_accesser_tv);
		applyaccesstimeTv = (TextView) mApplyResultLayout.findViewById(R.id.apply_accesstime_tv);
		next1 = (ImageView) findViewById(R.id.iv_next1);
		next2 = (ImageView) findViewById(R.id.iv_next2);
		next4 = (ImageView) findViewById(R.id.iv_next4);
		next5 = (ImageView) findViewById(R.id.iv_next5);
	}
	
	private void initData(){
		// If the applicant extra is missing, the screen finishes without sending any request. The
		// views and listeners are already set up by then.
		mApplyer = (ApplyCommunityEntity) getIntent().getSerializableExtra("applyer");
		if (mApplyer == null) {
			finish();
		} else {
			msguuid = mApplyer.getUuid();
			uuid = mApplyer.getSourceUuid();
			accessStatus = mApplyer.getStatus();
			pos = getIntent().getIntExtra("pos", -1);
			
			middleTv.setText("用户资料");
			// The arrow icons are hidden, since every field on this screen is read-only.
			next1.setVisibility(View.GONE);
			next2.setVisibility(View.GONE);
			next4.setVisibility(View.GONE);
			next5.setVisibility(View.GONE);
			getMemberDetailRequest();
		}
	}
	private void initEvent(){
		leftIv.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		applyagreeTxt.setOnClickListener(this);
		applyrefuseTxt.setOnClickListener(this);
	}
	
	private void setMemberContent(MemberInfoDetail member){
		// Province, city and area are joined with single spaces. For example "A", "B" and "C"
		// become "A B C".
		districtTxt.setText(member.getProvince()+" "+member.getCity()+" "+member.getArea());
		communityTxt.setText(member.getCommunityName());
		subregionTxt.setText(member.getSegmentName());
		buildingTxt.setText(member.getBuildingName());
		// Unit and room names are concatenated with no separator.
		noTxt.setText(member.getUnitName()+member.getRoomName());
		nameTxt.setText(member.getName());
		nameTxt.setEnabled(false);
		idNumberTxt.setText(member.getIdCard());
		idNumberTxt.setEnabled(false);
		phoneTxt.setText(member.getPhone());
		phoneTxt.setEnabled(false);
		shenfenTxt.setText(member.getFamily_members_identity_Name());
		shenfenTxt.setEnabled(false);
		clearLayout.setVisibility(View.GONE);
		
		// The buttons are visible by default. The switch hides them for decided requests, and any
		// status other than 0, 1 or 2 leaves them showing.
		applyLayout.setVisibility(View.VISIBLE);
		
		switch (accessStatus) {
		case 1: { //通过
			applyLayout.setVisibility(View.GONE);
			mApplyResultLayout.setVisibility(View.VISIBLE);
			applyaccessTxt.setText("已同意该申请");
			String strAccesser = getString(R.string.apply_accesser);
			String strAccesstime = getString(R.string.apply_accesstime);
			// The decider's name and the decision time come from the list item, not from the
			// fetched detail.
			applyaccesserTv.setText(String.format(strAccesser, mApplyer.getModifiedPmFmName()));
			applyaccesstimeTv.setText(String.format(strAccesstime, mApplyer.getDealTime()));
			break;
		}
		case 2: {	//拒绝
			applyLayout.setVisibility(View.GONE);
			mApplyResultLayout.setVisibility(View.VISIBLE);
			applyaccessTxt.setText("已拒绝该申请");
			String strAccesser = getString(R.string.apply_accesser);
			String strAccesstime = getString(R.string.apply_accesstime);
			applyaccesserTv.setText(String.format(strAccesser, mApplyer.getModifiedPmFmName()));
			applyaccesstimeTv.setText(String.format(strAccesstime, mApplyer.getDealTime()));
			break;
		}
		case 0: {	//申请中
			applyLayout.setVisibility(View.VISIBLE);
			mApplyResultLayout.setVisibility(View.GONE);
			break;
		}
		default:
			break;
	}
	}

	private void getApplyAccessStatusRequest(int requestaccess) {
		// The progress shown here is dismissed at the start of accessHandler, whatever the result.
		showProgress("");
		HashMap<String, String> paramsHashMap = new HashMap<String, String>();
		paramsHashMap.put("Authorization", authtoken);
		paramsHashMap.put("status", String.valueOf(requestaccess));
		paramsHashMap.put("sourceUuid", uuid);
		paramsHashMap.put("uuid", msguuid);
		// No response type is passed, so only msg.what is used to judge the reply.
		HttpUtils.HttpGetRequest_Asyn(mApp, "apply/message/update/status?", paramsHashMap, accessHandler, null);
	}
	
	private Handler accessHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			
			// 审核申请请求的handler
			if (msg.what == 0) {// 成功
				mApplyResultLayout.setVisibility(View.VISIBLE);
				// Only the two buttons are hidden, and the result panel is shown. The screen
				// closes a few lines later anyway.
				applyagreeTxt.setVisibility(View.GONE);
				applyrefuseTxt.setVisibility(View.GONE);
				
				String toast = "";
				if (requestAccess == 1) {
					applyaccessTxt.setText("已同意该申请");
					toast = "您已同意了" + nameTxt.getEditableText().toString() + "的加入请求~";
					// The passed-in applicant object is updated so the list screen can copy its
					// status and read flag into the row at pos.
					mApplyer.setStatus(1);
					mApplyer.setReadStatus(1);
				} else if (requestAccess == 2) {
					applyaccessTxt.setText("已拒绝该申请");
					toast = "您已拒绝了" + nameTxt.getEditableText().toString() + "的加入请求~";
					mApplyer.setStatus(2);
					mApplyer.setReadStatus(1);
				}
				ToastWidget.newToast(toast, MeminfodetailActivity.this);
				
				Intent intent = new Intent();
				intent.putExtra("pos", pos);
				intent.putExtra("applyer", mApplyer);
				// 101 is the result code the list screen checks before applying the change at pos.
				setResult(101, intent);
				finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
			} else if (msg.what == 2) {
				ToastWidget.newToast("操作失败", MeminfodetailActivity.this);
			}

		}
	};

	private void getMemberDetailRequest() {
		HashMap<String, String> paramsHashMap = new HashMap<String, String>();
		paramsHashMap.put("Authorization", authtoken);
		// The detail is requested by source uuid in the path, and the reply is parsed into a
		// MemberInfoDetail by the TypeToken.
		HttpUtils.HttpGetRequest_Asyn(mApp, "fm/owner/fm/" + uuid, paramsHashMap, mHandler, (new TypeToken<MemberInfoDetail>() {}.getType()));
	}
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			//申请消息列表进行详情请求的handler
			if (msg.what == 0) {// 执行成功...更新详情
				memberinfo = (MemberInfoDetail) msg.obj;
				if (memberinfo != null) {
					setMemberContent(memberinfo);
				}
			}
			
			// 无论结果如何都标记该消息为已读
			getApplyReadedRequest();
		}
	};
	
	private void getApplyReadedRequest(){
		HashMap<String, String> paramsHashMap = new HashMap<String, String>();
		paramsHashMap.put("Authorization", authtoken);
		// readedHandler's handleMessage is empty, so the reply to this request is not inspected.
		HttpUtils.HttpGetRequest_Asyn(mApp, "apply/message/" + msguuid, paramsHashMap, readedHandler, null);
	}
	
	private Handler readedHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any messages already queued for each handler and drops the field references.
		if (readedHandler != null) {
			readedHandler.removeCallbacksAndMessages(null);
			readedHandler = null;
		}
		
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		
		if (accessHandler != null) {
			accessHandler.removeCallbacksAndMessages(null);
			accessHandler = null;
		}
	}
	
}
