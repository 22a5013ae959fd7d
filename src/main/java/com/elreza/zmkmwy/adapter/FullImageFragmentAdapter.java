/*
 * Supplies one FullImageFragment per photo path in a pager. The page count is the list size. The
 * record flag, set before pages are created, decides whether the fragment factory gets its extra
 * true argument.
 */
package com.elreza.zmkmwy.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elreza.zmkmwy.fragment.FullImageFragment;

import java.util.ArrayList;

public class FullImageFragmentAdapter extends FragmentPagerAdapter {

	private Activity activity;
	private ArrayList<String> photoList=new ArrayList<String>();
	private boolean isFromOpenDoorRecord;

	public FullImageFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public boolean isFromOpenDoorRecord() {
		return isFromOpenDoorRecord;
	}

	public void setFromOpenDoorRecord(boolean isFromOpenDoorRecord) {
		this.isFromOpenDoorRecord = isFromOpenDoorRecord;
	}

	/**
	 * The list is replaced by reference; it is not copied.
	 */
	public void setData(ArrayList<String> photoList) {
		this.photoList = photoList;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		if (isFromOpenDoorRecord) {
			// The modulo keeps the index inside the list, e.g. size 3 and position 4 read index 1.
			// An empty list gives a count of 0, so the pager requests no pages.
			return FullImageFragment.newInstance(photoList.get(position % photoList.size()), activity, true);
		}
		return FullImageFragment.newInstance(photoList.get(position % photoList.size()),activity);
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Each page's title is its photo path string.
		return photoList.get(position % photoList.size());
	}

}
