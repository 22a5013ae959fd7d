/*
 * Runs a two-page pager on top of PagerBase2Activity. Each page is an FWDJListViewPage, type 0 or
 * 1, sized to the screen width. The activity registers both pages and their views with the base
 * class and opens on the second page. Each resume clears the matching selection set on the
 * application and refreshes that page.
 */
package com.elreza.zmkmwy.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.widget.FWDJListViewPage;

public class FWDJManagerActivity extends PagerBase2Activity implements View.OnClickListener {

	private String[] titles = { "服务管理", "已指定", "待指定" };
	
	private ZMKMWYApplication zMKMApplication;

	private int width;

	private FWDJListViewPage listViewForYZD = null;
	private FWDJListViewPage listViewForDZD = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;

		zMKMApplication = (ZMKMWYApplication) getApplicationContext();
		initialView();
	}

	/**
	 * 初始化视图
	 */
	private void initialView() {
		listViewForYZD = new FWDJListViewPage(FWDJManagerActivity.this, 0, width);
		listViewForDZD = new FWDJListViewPage(FWDJManagerActivity.this, 1, width);
		
		toGetView.add(listViewForYZD);
		toGetView.add(listViewForDZD);

		View viewYs = listViewForYZD.getView();
		View viewWs = listViewForDZD.getView();

		views.add(viewYs);
		views.add(viewWs);

		setActivityParameters(titles, views, toGetView, 0);
		
		viewpager.setCurrentItem(1);
		
		// Slides the title indicator by half the width to match page 1; for a 1080 px screen it
		// moves 540 px, and setFillAfter keeps it there.
		TranslateAnimation ta = new TranslateAnimation(0 * (width / 2), 1 * (width / 2), 0, 0);
		ta.setDuration(300);
		ta.setFillAfter(true);
		titleIv.startAnimation(ta);
	}
	
	@Override
	protected void onResume() {
		// The types tested are the ones passed at construction, so both branches run on every
		// resume, clearing a selection set before its page reloads.
		if (0 == listViewForYZD.getType()){
			zMKMApplication.selectedServices.clear();
			listViewForYZD.refresh();
		}
		if (1 == listViewForDZD.getType()){
			zMKMApplication.selectedUnusedServices.clear();
			listViewForDZD.refresh();
		}
		super.onResume();
	}
}
