/*
 * Shows seven toggleable day rows and keeps the application-wide zhoutianList in step with them,
 * so a selection made here is visible to any other screen that reads that same collection.
 * onCreate binds the rows and header, then marks as selected each row whose key is already present
 * in zhoutianList. Each tap in onClick flips one row's style, its local flag and its entry in
 * zhoutianList together. The submit row and the back arrow both simply finish the activity,
 * because every change has already been written at tap time.
 */
package com.elreza.zmkmwy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;

/**
 * 服务等级---选择权限
 * 
 */
public class FWDJQXActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each row has an indicator image and a label whose background and text color are swapped to
	 * show selected or unselected.
	 */
	private ImageView leftIv, zhouyiIv, zhouerIv, zhousanIv, zhousiIv,
			zhouwuIv, zhouliuIv, zhouriIv;
	private RelativeLayout headRl, submitRl, rl1, rl2, rl3, rl4, rl5, rl6, rl7;
	private TextView middleTv, zhouyiTv, zhouerTv, zhousanTv, zhousiTv,
			zhouwuTv, zhouliuTv, zhouriTv;
	/**
	 * One flag per row, mirroring whether that row's key is currently in zhoutianList; onClick
	 * reads it to decide whether to add or remove.
	 */
	private boolean isZhouyi = false, isZhouer = false, isZhousan = false,
			isZhousi = false, isZhouwu = false, isZhouliu = false,
			isZhouri = false;
	/**
	 * Holds the shared zhoutianList that outlives this activity, which is how the chosen days
	 * reach the rest of the app.
	 */
	private ZMKMWYApplication zMKMWYApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwdj_quanxian);
		// The cast requires the manifest's application class to be ZMKMWYApplication; otherwise it
		// throws ClassCastException before any view is bound.
		zMKMWYApplication = (ZMKMWYApplication) getApplication();
		// Every row follows the same wiring: the RelativeLayout is the click target whose id
		// onClick switches on, while the ImageView and TextView inside it are only restyled.
		rl1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl1.setOnClickListener(this);
		zhouyiIv = (ImageView) findViewById(R.id.iv_zhouyi);
		zhouyiTv = (TextView) findViewById(R.id.tv_zhouyi);
		rl2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl2.setOnClickListener(this);
		zhouerIv = (ImageView) findViewById(R.id.iv_zhouer);
		zhouerTv = (TextView) findViewById(R.id.tv_zhouer);
		rl3 = (RelativeLayout) findViewById(R.id.rl_3);
		rl3.setOnClickListener(this);
		zhousanIv = (ImageView) findViewById(R.id.iv_zhousan);
		zhousanTv = (TextView) findViewById(R.id.tv_zhousan);
		rl4 = (RelativeLayout) findViewById(R.id.rl_4);
		rl4.setOnClickListener(this);
		zhousiIv = (ImageView) findViewById(R.id.iv_zhousi);
		zhousiTv = (TextView) findViewById(R.id.tv_zhousi);
		rl5 = (RelativeLayout) findViewById(R.id.rl_5);
		rl5.setOnClickListener(this);
		zhouwuIv = (ImageView) findViewById(R.id.iv_zhouwu);
		zhouwuTv = (TextView) findViewById(R.id.tv_zhouwu);
		rl6 = (RelativeLayout) findViewById(R.id.rl_6);
		rl6.setOnClickListener(this);
		zhouliuIv = (ImageView) findViewById(R.id.iv_zhouliu);
		zhouliuTv = (TextView) findViewById(R.id.tv_zhouliu);
		rl7 = (RelativeLayout) findViewById(R.id.rl_7);
		rl7.setOnClickListener(this);
		zhouriIv = (ImageView) findViewById(R.id.iv_zhouri);
		zhouriTv = (TextView) findViewById(R.id.tv_zhouri);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		// Registering the back arrow is what lets the iv_left case in onClick close the screen.
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("选择周天");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
		submitRl.setOnClickListener(this);

		// Restores the earlier selection: only the presence of the key matters here, not its
		// stored value. For example, if zhoutianList holds "zhouyi" and "zhouwu", rows 1 and 5
		// start selected and isZhouyi and isZhouwu start true, while the other five flags keep
		// their false defaults and those rows keep their layout styling.
		if (zMKMWYApplication.zhoutianList.containsKey("zhouyi")) {
			zhouyiIv.setBackgroundResource(R.drawable.sel_1);
			zhouyiTv.setTextColor(getResources().getColor(R.color.backgroud_color));
			isZhouyi = true;
		}
		if (zMKMWYApplication.zhoutianList.containsKey("zhouer")) {
			zhouerIv.setBackgroundResource(R.drawable.sel_1);
			zhouerTv.setTextColor(getResources().getColor(R.color.backgroud_color));
			isZhouer = true;
		}
		if (zMKMWYApplication.zhoutianList.containsKey("zhousan")) {
			zhousanIv.setBackgroundResource(R.drawable.sel_1);
			zhousanTv.setTextColor(getResources().getColor(R.color.backgroud_color));
			isZhousan = true;
		}
		if (zMKMWYApplication.zhoutianList.containsKey("zhousi")) {
			zhousiIv.setBackgroundResource(R.drawable.sel_1);
			zhousiTv.setTextColor(getResources().getColor(R.color.backgroud_color));
			isZhousi = true;
		}
		if (zMKMWYApplication.zhoutianList.containsKey("zhouwu")) {
			zhouwuIv.setBackgroundResource(R.drawable.sel_1);
			zhouwuTv.setTextColor(getResources().getColor(R.color.backgroud_color));
			isZhouwu = true;
		}
		if (zMKMWYApplication.zhoutianList.containsKey("zhouliu")) {
			zhouliuIv.setBackgroundResource(R.drawable.sel_1);
			zhouliuTv.setTextColor(getResources().getColor(R.color.backgroud_color));
			isZhouliu = true;
		}
		if (zMKMWYApplication.zhoutianList.containsKey("zhouri")) {
			zhouriIv.setBackgroundResource(R.drawable.sel_1);
			zhouriTv.setTextColor(getResources().getColor(R.color.backgroud_color));
			isZhouri = true;
		}

	}


	/**
	 * Dispatches on the id of the clicked view. Each row case is a toggle that updates the image,
	 * the text color, the shared collection and the local flag in the same step, so the flag and
	 * the collection stay in agreement.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.rl_1:
			// Already selected, so this tap deselects: the key is removed from the shared
			// collection. Tapping row 1 twice from an unselected start puts "zhouyi" in and then
			// takes it out again, leaving the collection as it was.
			if (isZhouyi) {
				zhouyiIv.setBackgroundResource(R.drawable.rec_button_del);
				zhouyiTv.setTextColor(getResources().getColor(R.color.gray1));
				zMKMWYApplication.zhoutianList.remove("zhouyi");
				isZhouyi = false;
			} else {
				zhouyiIv.setBackgroundResource(R.drawable.sel_1);
				zhouyiTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				// Stores the key together with its display text; onCreate later checks only for
				// the key.
				zMKMWYApplication.zhoutianList.put("zhouyi", "周一");
				isZhouyi = true;
			}
			break;
		case R.id.rl_2:
			if (isZhouer) {
				zhouerIv.setBackgroundResource(R.drawable.rec_button_del);
				zhouerTv.setTextColor(getResources().getColor(R.color.gray1));
				zMKMWYApplication.zhoutianList.remove("zhouer");
				isZhouer = false;
			} else {
				zhouerIv.setBackgroundResource(R.drawable.sel_1);
				zhouerTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				zMKMWYApplication.zhoutianList.put("zhouer", "周二");
				isZhouer = true;
			}
			break;
		case R.id.rl_3:
			if (isZhousan) {
				zhousanIv.setBackgroundResource(R.drawable.rec_button_del);
				zhousanTv.setTextColor(getResources().getColor(R.color.gray1));
				zMKMWYApplication.zhoutianList.remove("zhousan");
				isZhousan = false;
			} else {
				zhousanIv.setBackgroundResource(R.drawable.sel_1);
				zhousanTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				zMKMWYApplication.zhoutianList.put("zhousan", "周三");
				isZhousan = true;
			}
			break;
		case R.id.rl_4:
			if (isZhousi) {
				zhousiIv.setBackgroundResource(R.drawable.rec_button_del);
				zhousiTv.setTextColor(getResources().getColor(R.color.gray1));
				zMKMWYApplication.zhoutianList.remove("zhousi");
				isZhousi = false;
			} else {
				zhousiIv.setBackgroundResource(R.drawable.sel_1);
				zhousiTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				zMKMWYApplication.zhoutianList.put("zhousi", "周四");
				isZhousi = true;
			}
			break;
		case R.id.rl_5:
			if (isZhouwu) {
				zhouwuIv.setBackgroundResource(R.drawable.rec_button_del);
				zhouwuTv.setTextColor(getResources().getColor(R.color.gray1));
				zMKMWYApplication.zhoutianList.remove("zhouwu");
				isZhouwu = false;
			} else {
				zhouwuIv.setBackgroundResource(R.drawable.sel_1);
				zhouwuTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				zMKMWYApplication.zhoutianList.put("zhouwu", "周五");
				isZhouwu = true;
			}
			break;
			
		case R.id.rl_6:
			if (isZhouliu) {
				zhouliuIv.setBackgroundResource(R.drawable.rec_button_del);
				zhouliuTv.setTextColor(getResources().getColor(R.color.gray1));
				zMKMWYApplication.zhoutianList.remove("zhouliu");
				isZhouliu = false;
			} else {
				zhouliuIv.setBackgroundResource(R.drawable.sel_1);
				zhouliuTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				zMKMWYApplication.zhoutianList.put("zhouliu", "周六");
				isZhouliu = true;
			}
			break;
		case R.id.rl_7:
			if (isZhouri) {
				zhouriIv.setBackgroundResource(R.drawable.rec_button_del);
				zhouriTv.setTextColor(getResources().getColor(R.color.gray1));
				zMKMWYApplication.zhoutianList.remove("zhouri");
				isZhouri = false;
			} else {
				zhouriIv.setBackgroundResource(R.drawable.sel_1);
				zhouriTv.setTextColor(getResources().getColor(R.color.backgroud_color));
				zMKMWYApplication.zhoutianList.put("zhouri", "周日");
				isZhouri = true;
			}
			break;
			
		
		// Nothing is saved here because each tap has already updated zhoutianList. Closing through
		// this row or through the back arrow therefore keeps the same selection, and neither one
		// undoes changes.
		case R.id.rl_submit:

			FWDJQXActivity.this.finish();

			break;

		// Clicks from views that are not listed above fall through here and are ignored.
		default:
			break;
		}

	}
	
	

}
