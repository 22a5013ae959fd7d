/*
 * Offers two ways to verify the account for the phone number passed in the intent extra phone. One
 * button opens VercationIdActivity and the other opens ValidatePwdProtendActivity, and both
 * forward the phone. initView must run before initEvent, since the listeners attach to views it
 * looks up.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;

public class SafeVercationActivity extends BaseActivity implements View.OnClickListener {

	private String phone;
	
	private ImageView backImg;
	
	private TextView middleTxt;
	private TextView rightTxt;
	
	private TextView tipTxt;
	
	private Button idBtn;	// 身份证验证
	private Button qasBtn;	// 密码问题验证

	/**
	 * Assigned only after the views are built. It refers to the most recently created instance
	 * until that instance is destroyed.
	 */
	public static SafeVercationActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
		initEvent();
		
		instance = this;
	}
	
	@Override
	protected void onDestroy() {
		// Only the instance held in the static field clears it. Destroying an older screen after a
		// newer one was created leaves the newer reference in place.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void initView(){
		
		setContentView(R.layout.activity_safevercation);
		
		// 获取数据
		phone = getIntent().getStringExtra("phone");
		// 获取控件
		View headView = findViewById(R.id.header_layout);
		backImg = (ImageView) headView.findViewById(R.id.iv_left);
		middleTxt = (TextView) headView.findViewById(R.id.tv_middle);
		rightTxt = (TextView) headView.findViewById(R.id.tv_right);
		
		backImg.setVisibility(View.VISIBLE);
		middleTxt.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.GONE);
		
		backImg.setImageResource(R.drawable.fh);
		middleTxt.setText(getResources().getString(R.string.safe_verication_title));
		middleTxt.setTextColor(getResources().getColor(R.color.gray1));
		
		tipTxt = (TextView) findViewById(R.id.safe_verication_tips_txt);
		// The tip string resource is parsed as HTML, so its markup shows as styled text.
		tipTxt.setText(Html.fromHtml(getResources().getString(R.string.safe_verication_tips)));
		
		idBtn = (Button) findViewById(R.id.safe_verication_id_btn);
		qasBtn = (Button) findViewById(R.id.safe_verication_qas_btn);
		
	}
	
	private void initEvent(){
		
		backImg.setOnClickListener(this);
		idBtn.setOnClickListener(this);
		qasBtn.setOnClickListener(this);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_left:
			finish();
			break;
		case R.id.safe_verication_id_btn:
			Intent idIntent = new Intent(SafeVercationActivity.this,VercationIdActivity.class);
			idIntent.putExtra("phone", phone);
			startActivity(idIntent);
			break;
		case R.id.safe_verication_qas_btn:
			Intent quesIntent = new Intent(SafeVercationActivity.this,ValidatePwdProtendActivity.class);
			quesIntent.putExtra("phone", phone);
			// Only the question route adds type "2"; the ID route sends just the phone, which is
			// null when the extra was absent.
			quesIntent.putExtra("type", "2");
			startActivity(quesIntent);
			break;
		}
		
	}
}
