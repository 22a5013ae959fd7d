/*
 * Offers two choice rows; tapping either one finishes with result code 101 and an int extra "sex",
 * 1 for rl_2_2 and 2 for rl_2_3. The back arrow finishes without calling setResult, so the caller
 * receives RESULT_CANCELED and no data.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;

public class SexActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout nanRl;
	private RelativeLayout nvRl;

	/**
	 * Used as the result code for both choices, so a caller has to check for 101 rather than
	 * RESULT_OK.
	 */
	private int SEX_RESULT_CODE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("设置");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		nanRl = (RelativeLayout) findViewById(R.id.rl_2_2);
		nanRl.setOnClickListener(this);
		nvRl = (RelativeLayout) findViewById(R.id.rl_2_3);
		nvRl.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		switch (v.getId())
		{
			case R.id.rl_2_2:
				intent.putExtra("sex", 1);
				setResult(SEX_RESULT_CODE, intent);
				finish();
				break;
			case R.id.rl_2_3:
				intent.putExtra("sex", 2);
				setResult(SEX_RESULT_CODE, intent);
				finish();
				break;
			case R.id.iv_left:
				finish();
				break;
			default:
				break;
		}
	}
}
