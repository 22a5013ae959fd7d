/*
 * Pager adapter that builds one DeviceSelectFragment page for each DoorControlLocationResponse and
 * passes the same community string to every page.
 */
package com.elreza.zmkmwy.devicemanage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.elreza.zmkmwy.devicemanage.fragment.DeviceSelectFragment;
import com.elreza.zmkmwy.model.DoorControlLocationResponse;

import java.util.List;

public class DevicemanageSelectAdapter extends FragmentPagerAdapter {

	// 数据源
	private String mCommunityStr;
	private List<DoorControlLocationResponse> mDataList;

	public DevicemanageSelectAdapter(FragmentManager fm, List<DoorControlLocationResponse> datas, String communitystr) {
		super(fm);
		mDataList = datas;
		mCommunityStr = communitystr;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment for the given position; FragmentPagerAdapter calls this only when it has
		// no existing fragment for that position.
		return new DeviceSelectFragment(mDataList.get(position), mCommunityStr);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the same object as the superclass, cast so that every page must be a
		// DeviceSelectFragment.
		return (DeviceSelectFragment) super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every page as no longer at its position whenever the pager rechecks its pages
		// after notifyDataSetChanged.
		return PagerAdapter.POSITION_NONE;
	}

}
