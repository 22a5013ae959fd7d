/*
 * Lets the user fill, or auto-generate, two eight-cell codes for the current community and submit
 * them to the server. onCreate finds the header and button views, then initData fills each grid
 * with eight empty cells backed by mDdata and mNdata. Tapping submit runs validateParams, and only
 * if every cell is filled does requestData join each list into a string and post it to
 * "communities/pwd" with the stored auth token. The result comes back on mHandler, which either
 * moves on to LoadingActivity and finishes or shows the server's message as a toast.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.DecodeSettingAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DecodeActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private RelativeLayout headRl;
	private GridView mDgridView;
	private GridView mNgridView;
	private DecodeSettingAdapter mDAdapter;
	private DecodeSettingAdapter mNAdapter;
	private ZMKMWYApplication mApplication;
	private TextView mInputTipsTv;
	/**
	 * These lists are the same objects handed to the adapters and read by validateParams and
	 * requestData, so they must be changed in place, never replaced.
	 */
	private List<String> mDdata=new ArrayList<>();
	private List<String> mNdata=new ArrayList<>();
	private Button mAutoSettingBtn;
	private TextView mSubmitTv;
	private TextView mCurrentCommunityTv;
	
	/**
	 * Passed to DataUtils.HttpPostRequest in requestData; what 0 is treated as success, and what 1
	 * carries a message string in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0)
			{
				ToastWidget.newToast("设置成功", DecodeActivity.this);
				Intent intent = new Intent(DecodeActivity.this,
						LoadingActivity.class);
				startActivity(intent);
				finish();
			} else if (1 == msg.what) {
				String retV=(String)msg.obj;
				if(!TextUtils.isEmpty(retV)){
					// This one server message is handled like success: the user still goes on to
					// LoadingActivity rather than staying on a screen whose setting is already
					// fixed.
					if("当前社区已经设置过加密密码".equals(retV)){
						Intent intent = new Intent(DecodeActivity.this,
								LoadingActivity.class);
						ToastWidget.newToast("当前社区已经设置过加密密码",DecodeActivity.this);
						startActivity(intent);
						finish();
					}else{
						ToastWidget.newToast((String) msg.obj,
								DecodeActivity.this);
					}
				}
			} else if (2 == msg.what) {

			}
		};
	};

	/**
	 * The grids must be found before initData runs, because initData sets their adapters.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decodeset);
		mApplication = (ZMKMWYApplication) getApplication();
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		mTitleTv = (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setTextColor(this.getResources().getColor(R.color.gray1));
		mTitleTv.setText(this.getResources().getString(
				R.string.decodesetting_title));
		mTitleTv.setVisibility(View.VISIBLE);
		mSubmitTv=(TextView)findViewById(R.id.tv_right);
		mSubmitTv.setTextColor(this.getResources().getColor(
				R.color.backgroud_color));
		mSubmitTv.setText(this.getResources().getString(
				R.string.submit));
		mSubmitTv.setVisibility(View.VISIBLE);
		mSubmitTv.setOnClickListener(this);
		
		mInputTipsTv=(TextView)findViewById(R.id.decode_input_tips_txt);
		String inputTips=this.getResources().getString(R.string.decodesetting_sub_tips);
		mInputTipsTv.setText(Html.fromHtml(inputTips));
		
		mCurrentCommunityTv=(TextView)findViewById(R.id.decode_current_community_txt);
		mCurrentCommunityTv.setText(String.format(this.getResources()
				.getString(R.string.decodesetting_communityname),getCurrentCommunity()));
		
		mAutoSettingBtn=(Button)findViewById(R.id.decode_autosetting_btn);
		mAutoSettingBtn.setOnClickListener(this);
		
		mDgridView=(GridView)findViewById(R.id.decodesetting_gridview_1st);
		mNgridView=(GridView)findViewById(R.id.decodesetting_gridview_2nd);
		initData();
	}

	/**
	 * An empty string marks an unfilled cell, so validateParams fails until every one of the eight
	 * cells in both lists holds text.
	 */
	private void initData() {
		for (int i = 0; i < 8; i++) {
			mNdata.add("");
			mDdata.add("");
		}
		mDAdapter=new DecodeSettingAdapter(this);
		mDAdapter.setData(mDdata);
		mNAdapter=new DecodeSettingAdapter(this);
		mNAdapter.setData(mNdata);
		mDgridView.setAdapter(mDAdapter);
		mNgridView.setAdapter(mNAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_right:
			if(validateParams()){
				requestData();
			}else{
				ToastWidget.newToast(this.getResources().getString(R.string.decodesetting_error_notice), DecodeActivity.this);
			}
			break;
		case R.id.decode_autosetting_btn:
			updatePwd();
			break;
		default:
			break;
		}
	}
	
	/** 生成随机数字和字母, */
	public String getRandomCharAndNumr() {
        String str = "";
        Random random = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            boolean b = random.nextBoolean();
            if (b) {// 字符串
                str += (char) (65 + random.nextInt(26));
            } else {// 数字
                str += String.valueOf(random.nextInt(10));
            }
        }
        return str;
    }
	
	/**
	 * The lists are cleared and refilled one character per cell, not reassigned, so the shared
	 * list objects stay current; setting the adapter again makes each grid show the new cells.
	 */
	private void updatePwd(){
		mNdata.clear();
		String randomPwdN=getRandomCharAndNumr();
		for (int i=0;i<randomPwdN.length();i++) {
			mNdata.add(String.valueOf(randomPwdN.charAt(i)));
		}
		mNAdapter.setData(mNdata);
		mNgridView.setAdapter(mNAdapter);
		
		mDdata.clear();
		String randomPwdD=getRandomCharAndNumr();
		for (int i=0;i<randomPwdD.length();i++) {
			mDdata.add(String.valueOf(randomPwdD.charAt(i)));
		}
		mDAdapter.setData(mDdata);
		mDgridView.setAdapter(mDAdapter);
	}
	
	/**
	 * Cells are joined in list order, e.g. ["A","3","K",...] becomes "A3K...". The token from the
	 * "authtoken" preference is sent as the Authorization entry of the same parameter map.
	 */
	private void requestData() {
		String token = SharedPreferencesUtils.getSharedPreferences(
				"authtoken", DecodeActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", token);
		String dStr="";
		Iterator<String> itor=mDdata.iterator();
		while(itor.hasNext()){
			dStr+=itor.next();
		}
		String nStr="";
		Iterator<String> itor1=mNdata.iterator();
		while(itor1.hasNext()){
			nStr+=itor1.next();
		}
		params.put("d", dStr);
		params.put("n", nStr);
		DataUtils.HttpPostRequest("communities/pwd", params,
				null, mHandler, DecodeActivity.this,
				new TypeToken<String>() {
				}.getType(), false);
	}
	
	/**
	 * A null or empty cell in either list makes the result false. The break only leaves the
	 * current list's loop, so the second list is still scanned, but a false result is never reset.
	 */
	private boolean validateParams(){
		boolean validate=true;
		Iterator<String> itorN=mNdata.iterator();
		while(itorN.hasNext()){
			String tmp=itorN.next();
			if(TextUtils.isEmpty(tmp)){
				validate=false;
				break;
			}
		}
		Iterator<String> itorD=mDdata.iterator();
		while(itorD.hasNext()){
			String tmp=itorD.next();
			if(TextUtils.isEmpty(tmp)){
				validate=false;
				break;
			}
		}
		
		return validate;
	}
	/**
	 * The "sel" preference is read as an index into the user's saved addresses and defaults to 0
	 * when empty. Any parse or lookup failure leaves the name empty, so the header text is still
	 * formatted, just without a community name.
	 */
	private String getCurrentCommunity(){
		String sel = SharedPreferencesUtils.getSharedPreferences(
				"sel", DecodeActivity.this);
		if (TextUtils.isEmpty(sel))
			sel = "0";
		String address="";
		try{
			int seld = Integer.parseInt(sel);
			address=((Address) SharedPreferencesUtils.getUserSharedPreferences(this)
					.getAddresses().get(seld)).getCommunityName();
		}catch(Exception e){
			
		}
		return address;
	}

}
