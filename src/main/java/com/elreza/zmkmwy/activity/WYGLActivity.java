/*
 * Builds a paged screen from two WYGLListViewPage objects created with indexes 0 and 1. Each page
 * object goes into toGetView and its view into views. Both lists, the titles and start index 0 are
 * then passed to setActivityParameters.
 */
package com.elreza.zmkmwy.activity;

import android.os.Bundle;
import android.view.View;

import com.elreza.zmkmwy.widget.WYGLListViewPage;

/**
 * 物业管理Activity
 * 
 * 社区物业,物业人员,物业项目
 * 
 */
public class WYGLActivity extends PagerBaseActivity implements
		View.OnClickListener {

	private WYGLListViewPage listViewForWYRY;
	private WYGLListViewPage listViewForWYXM;
	private String[] titles = { "社区物业", "物业人员", "物业项目" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialView();
	}

	@Override
	protected void onResume() {
		// Both pages reload each time the activity returns to the foreground, before the
		// superclass resume runs.
		listViewForWYRY.refresh();
		listViewForWYXM.refresh();
		super.onResume();
	}

	// 初始化Views
	private void initialView() {
		listViewForWYRY = new WYGLListViewPage(this, 0);
		listViewForWYXM = new WYGLListViewPage(this, 1);
		toGetView.add(listViewForWYRY);
		toGetView.add(listViewForWYXM);
		View viewForWYRY = listViewForWYRY.getView();
		View viewForWYXM = listViewForWYXM.getView();

		views.add(viewForWYRY);
		views.add(viewForWYXM);
		setActivityParameters(titles, views, toGetView, 0);
	}

}
