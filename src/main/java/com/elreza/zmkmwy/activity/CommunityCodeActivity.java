/*
 * Shows the community code passed in the "communitycode" intent extra, under a header with a title
 * and a back icon; the back icon finishes the screen.
 */
package com.elreza.zmkmwy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;

public class CommunityCodeActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private String mCommunityCode;
	private TextView mCommuunityCodeTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set, then shown as it is in the code text view.
		mCommunityCode=getIntent().getStringExtra("communitycode");
		setContentView(R.layout.activity_communitycode);
		headRl=(RelativeLayout)findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv=(ImageView)findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv=(TextView)findViewById(R.id.tv_middle);
		middleTv.setText("社区代码");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		mCommuunityCodeTv=(TextView)findViewById(R.id.tv_communitycode);
		mCommuunityCodeTv.setText(mCommunityCode);
	}

	@Override
	public void onClick(View v) {
		// The back icon is the only view given this listener.
		if(v.getId()==R.id.iv_left){
			finish();
		}
	}
}
