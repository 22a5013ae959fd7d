/*
 * Shows photos full screen in a ViewPager with a circle page indicator. The "photoList" extra is
 * passed through initData, which drops repeated entries, before it goes to
 * FullImageFragmentAdapter. The adapter also receives this activity and the "isfromopendoorrecord"
 * flag. The pager and the indicator both open at the index given by the "currentPos" string extra.
 */
package com.elreza.zmkmwy.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.FullImageFragmentAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.utils.CirclePageIndicator;
import com.elreza.zmkmwy.utils.PageIndicator;

import java.util.ArrayList;

public class FullImageActivity extends BaseFragmentActivity {

	private ViewPager viewPager;

	private FullImageFragmentAdapter fullImageFragmentAdapter;

	private PageIndicator pageIndicator;

	private ZMKMWYApplication zMKMApplication;
	
	/**
	 * Read from the intent with a default of false, then handed to the adapter.
	 */
	private boolean isFromOpenDoorRecord = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_circles);
		zMKMApplication = (ZMKMWYApplication) getApplication();
		// Cleared on every creation of this screen, before any page is shown.
		zMKMApplication.isFull = false;
		ArrayList<String> tmpList = getIntent().getStringArrayListExtra("photoList");
		isFromOpenDoorRecord = getIntent().getBooleanExtra("isfromopendoorrecord", false);
		fullImageFragmentAdapter = new FullImageFragmentAdapter(getSupportFragmentManager());
		fullImageFragmentAdapter.setData(initData(tmpList));
		fullImageFragmentAdapter.setActivity(this);
		fullImageFragmentAdapter.setFromOpenDoorRecord(isFromOpenDoorRecord);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(fullImageFragmentAdapter);
		viewPager.setPageMargin(10);
		// "currentPos" must be a decimal string. If it is missing or not a number,
		// Integer.parseInt throws and onCreate fails.
		viewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra(
				"currentPos")));

		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		// The indicator is set to the same index so that its highlighted dot matches the page the
		// pager opens on.
		pageIndicator.setCurrentItem(Integer.parseInt(getIntent()
				.getStringExtra("currentPos")));

	}
	
	
	/**
	 * 图片去重，保留原顺序
	 */
	private ArrayList<String> initData(ArrayList<String> photosList) {
		// Keeps the first occurrence of each path in order, so [a, b, a, c] becomes [a, b, c]. The
		// contains check makes this quadratic in the list length.
		ArrayList<String> tempList = new ArrayList<String>();
		
		// The "photoList" extra must be present, because a null list makes this loop throw.
		for (String str : photosList) {
			if (!tempList.contains(str)) {
				tempList.add(str);
			}
		}
		return tempList;
	}
}
