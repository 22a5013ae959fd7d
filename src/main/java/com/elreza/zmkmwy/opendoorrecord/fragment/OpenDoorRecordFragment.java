/*
 * Hosts two record lists, the general door-open list and the alarm list, as pages stacked in
 * record_mainlayout, and swaps them with two tab labels. onActivityCreated adds or reuses both
 * fragments under the tags "normal" and "warn" and leaves the general one visible, while
 * refreshTitleStatus restyles the tabs and hides one page while showing the other. Pages are
 * looked up by tag from the fragment manager before any new one is made, so pages it already holds
 * are reused instead of added twice. The header also carries a settings icon that opens
 * OpendoorrecordSettingActivity.
 */
package com.elreza.zmkmwy.opendoorrecord.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.opendoorrecord.activity.OpendoorrecordSettingActivity;

/**
 * 不同类型开门记录的Fragment
 */

public class OpenDoorRecordFragment extends Fragment implements View.OnClickListener {

    private View mMainView;
    private TextView mNameTv;
    private ImageView mSettingIv;
    private WarnRecordFragment mWarnRecordFragment;
    private NormalRecordFragment mNormalFragment;
    private TextView mNormalTv;
    private TextView mWarnTv;
    private Context mContext;
    private LinearLayout mMainHeaderLayout;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both children are added here with tags "warn" and "normal" so refreshTitleStatus can
        // find them again, unless the manager already holds them. The warn list starts hidden.
        mWarnRecordFragment = (WarnRecordFragment) getFragmentManager().findFragmentByTag("warn");
        mNormalFragment = (NormalRecordFragment) getFragmentManager().findFragmentByTag("normal");
        Bundle bundle;
        if (mWarnRecordFragment == null) {
            mWarnRecordFragment = new WarnRecordFragment();
            bundle = new Bundle();
            // pagetype is 2 for this page and 1 for the general one, set before the add so the
            // child has it from its first callback.
            bundle.putInt("pagetype", 2);
            mWarnRecordFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.record_mainlayout, mWarnRecordFragment, "warn").hide(mWarnRecordFragment).commit();
        } else {
            getFragmentManager().beginTransaction().hide(mWarnRecordFragment).commit();
        }

        if (mNormalFragment == null) {
            mNormalFragment = new NormalRecordFragment();
            bundle = new Bundle();
            bundle.putInt("pagetype", 1);
            mNormalFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.record_mainlayout, mNormalFragment, "normal").commit();
        } else {
            getFragmentManager().beginTransaction().show(mNormalFragment).commit();
        }

        // Starts with the general tab highlighted in the accent colour with an underline and the
        // alarm tab greyed, matching the page left visible above.
        mNormalTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        mNormalTv.setBackgroundResource(R.drawable.blue_underscode);
        mWarnTv.setTextColor(getResources().getColor(R.color.gray2));
        mWarnTv.setBackgroundResource(0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once and reused when the view is recreated; the lookups and listeners
        // below are redone on each call.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.activity_opendoorrecord_list, container, false);
        }

        mNameTv = (TextView) mMainView.findViewById(R.id.main_tv);
        mNameTv.setText("安全监控");
        // The shared header gets a fixed title and a visible settings icon wired to this
        // fragment's onClick.
        mSettingIv = (ImageView) mMainView.findViewById(R.id.setting_iv);
        mSettingIv.setVisibility(View.VISIBLE);
        mSettingIv.setOnClickListener(this);

        mNormalTv = (TextView) mMainView.findViewById(R.id.openrecord_title_tv);
        mWarnTv = (TextView) mMainView.findViewById(R.id.warnrecord_title_tv);
        // Both tab labels go through onClick to refreshTitleStatus, 0 for the general page and 1
        // for the alarm page.
        mNormalTv.setOnClickListener(this);
        mWarnTv.setOnClickListener(this);
        return mMainView;
    }

    //点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_iv:
                // The settings icon opens the record settings screen; the mine_setting_layout case
                // does nothing.
                startActivity(new Intent(getActivity(), OpendoorrecordSettingActivity.class));
                break;
            case R.id.mine_setting_layout:
                break;
            case R.id.openrecord_title_tv:
                refreshTitleStatus(0);
                break;
            case R.id.warnrecord_title_tv:
                refreshTitleStatus(1);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The context reference is held only between attach and detach.
        this.mContext = null;
    }
    /**
     * 刷新title状态
     *
     * @param type 0代表一般类型的开门
     */
    private void refreshTitleStatus(int type) {
        // Type 0 selects the general page and 1 the alarm page; any other value changes nothing.
        switch (type) {
            case 0:
                mNormalTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                mNormalTv.setBackgroundResource(R.drawable.blue_underscode);
                mWarnTv.setTextColor(getResources().getColor(R.color.gray2));
                mWarnTv.setBackgroundResource(0);
                // Looked up again by tag so a page the manager already holds is shown instead of a
                // second one being added.
                mNormalFragment = (NormalRecordFragment) getFragmentManager().findFragmentByTag("normal");
                if (mNormalFragment == null) {
                    mNormalFragment = new NormalRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("pagetype", 1);
                    mNormalFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.record_mainlayout, mNormalFragment, "normal").commit();
                } else {
                    // When the page had to be created it is added with no hide; otherwise the hide
                    // and show run only when the other page's field is non-null.
                    if (mWarnRecordFragment != null) {
                        getFragmentManager().beginTransaction().hide(mWarnRecordFragment).show(mNormalFragment).commit();
                    }
                }
                break;
            case 1:
                mWarnTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                mWarnTv.setBackgroundResource(R.drawable.blue_underscode);
                mNormalTv.setTextColor(getResources().getColor(R.color.gray2));
                mNormalTv.setBackgroundResource(0);
                mWarnRecordFragment = (WarnRecordFragment) getFragmentManager().findFragmentByTag("warn");
                if (mWarnRecordFragment == null) {
                    mWarnRecordFragment = new WarnRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("pagetype", 2);
                    mWarnRecordFragment.setArguments(bundle);
                    // Unlike in onActivityCreated, a newly created alarm page is added visible
                    // here.
                    getFragmentManager().beginTransaction().add(R.id.record_mainlayout, mWarnRecordFragment, "warn").commit();
                } else {
                    if (mNormalFragment != null) {
                        getFragmentManager().beginTransaction().hide(mNormalFragment).show(mWarnRecordFragment).commit();
                    }
                }

                break;
        }
    }
}
