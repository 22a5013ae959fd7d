/*
 * Supplies the pages of a fragment pager for door opening: one MainOpenFragment per lock authority
 * entry of the selected address of the stored user, or one fallback page when there is no such
 * data. Both getCount and getItem call isFragmentNormal, which rereads the stored user and the
 * "sel" preference on every call and, as a side effect, refreshes mSize with the entry count.
 * getItemPosition returns POSITION_NONE, so a notifyDataSetChanged rebuilds every page from the
 * current preferences.
 */
package com.elreza.zmkmwy.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.fragment.MainOpenFragment;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.model.MenuAuthoritiesQrlockEntity;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;

public class MainOpenDoorFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Entry count of the selected address. It is written only when isFragmentNormal returns true;
     * otherwise it keeps its old value, which getCount then ignores.
     */
    private int mSize = 0;

    private Context context;

    private ZMKMWYApplication mApplication;

    public MainOpenDoorFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public MainOpenFragment getItem(int pos) {
        // The real page index is passed only when data is present; otherwise -1 marks the fallback
        // page. Example: three entries give pages 0, 1 and 2, while a missing user gives one page
        // built with -1.
        Fragment fragment = null;
        boolean isNormal = isFragmentNormal();
        if (isNormal) {
            fragment = new MainOpenFragment(pos);
        } else {
            fragment = new MainOpenFragment(-1);
        }
        return (MainOpenFragment) fragment;
    }

    @Override
    public int getCount() {
        // isFragmentNormal runs first and refreshes mSize, so the count returned here matches the
        // current preferences.
        if (isFragmentNormal()) {
            return mSize;
        } else {
            return 1;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container,  int position) {
        MainOpenFragment fragment = (MainOpenFragment) super.instantiateItem(container,
                position);
        return fragment;
    }

    /**
     * Returns true only if all of these hold: a stored user exists, its address list is non-null
     * and non-empty, the address at index sel is non-null, and that address has a non-empty
     * authority list.
     */
    private boolean isFragmentNormal() {
        mApplication = (ZMKMWYApplication) context.getApplicationContext();
        User user = SharedPreferencesUtils.getUserSharedPreferences(context);
        if (user == null) {
            return false;
        }

        String selStr = SharedPreferencesUtils.getSharedPreferences("sel",
                context);
        // sel stays 0 when the preference is empty, and the swallowed parse exception also leaves
        // it 0. For example, "abc" selects the first address.
        int sel = 0;
        try {
            if (!TextUtils.isEmpty(selStr)) {
                sel = Integer.parseInt(selStr);
            }
        } catch (Exception e) {
        }

        LinkedList<Address> address = user.getAddresses();
        if (address == null) {
            return false;
        }
        if (address.isEmpty()) {
            return false;
        }
        Address address2 = address.get(sel);
        if (address2 == null) {
            return false;
        }
        List<MenuAuthoritiesQrlockEntity> uuidDoor = address2.getMenuQrlockAuthes();
        if (uuidDoor == null) {
            return false;
        } else {
            if (uuidDoor.isEmpty()) {
                return false;
            }
            mSize = uuidDoor.size();
            return true;
        }
    }

    /**
     * Without POSITION_NONE the pager would keep its existing fragments after
     * notifyDataSetChanged, even when the count jumps between 1 and mSize.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
