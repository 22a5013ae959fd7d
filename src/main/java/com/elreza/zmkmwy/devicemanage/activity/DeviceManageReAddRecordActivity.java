/*
 * Lets the user choose to add a new segment or a new building unit, opening
 * DeviceManageAddContentActivity in add mode (pagetype 0) with "fromreadd" set. The choices shown
 * depend on the communitytype extra: level 1 offers only a segment, level 2 offers both, and other
 * values leave the layout as inflated. The screen closes itself when the data-changed broadcast
 * arrives, the same action DeviceManageMainActivity listens for.
 */
package com.elreza.zmkmwy.devicemanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;

/**
 * 重新登记
 */
public class DeviceManageReAddRecordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mHeadRl;
    private ImageView mLeftIv;
    private TextView mTitleTv;
    private LinearLayout mAddSegmentLayout, mAddBuildLayout;
    private int mCommunityType = -1;
    private String mPageTitle = "";
    /**
     * Overwritten in onCreate by the extras, so a missing extra leaves these null rather than
     * empty.
     */
    private String mSegmentuuid = "", mBuildingUuid = "";
    // 接收更改条目广播
    private BroadcastReceiver mReceiver;
    private String mFinishActivityAction = "com.elreza.zmkmwy.datahaschanged";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSegmentuuid = getIntent().getStringExtra("segmentuuid");
        mBuildingUuid = getIntent().getStringExtra("buildinguuid");
        mPageTitle = getIntent().getStringExtra("pagetitle");
        mCommunityType = getIntent().getIntExtra("communitytype", -1);

        // Finishes on any broadcast of the action, whatever extras it carries.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DeviceManageReAddRecordActivity.this.finish();
            }
        };

        IntentFilter mInterFilter = new IntentFilter(mFinishActivityAction);
        // Registered before the layout is set and unregistered in onDestroy.
        registerReceiver(mReceiver, mInterFilter);

        setContentView(R.layout.activity_devicemanage_readdrecord);
        initView();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // Passes the segment uuid so the new building unit is added under it; communitytype 1
            // marks the new entry as a building.
            case R.id.devicemanage_readdrecord_build_layout:

                intent.setClass(this, DeviceManageAddContentActivity.class);
                intent.putExtra("segmentuuid", mSegmentuuid);
                intent.putExtra("pagetype", 0);
                intent.putExtra("pagetitle", "新增楼栋单元");
                intent.putExtra("communitytype", 1);
                intent.putExtra("fromreadd", "1");
                startActivity(intent);
                break;
            // No parent uuid is sent for a new segment, which goes out as level 0.
            case R.id.devicemanage_readdrecord_segment_layout:
                intent.setClass(this, DeviceManageAddContentActivity.class);
                intent.putExtra("pagetype", 0);
                intent.putExtra("pagetitle", "新增分区");
                intent.putExtra("communitytype", 0);
                intent.putExtra("fromreadd", "1");
                startActivity(intent);
                break;
        }
    }

    private void initView() {
        mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
        mLeftIv = (ImageView) mHeadRl.findViewById(R.id.iv_left);
        mLeftIv.setVisibility(View.VISIBLE);
        mLeftIv.setOnClickListener(this);
        mLeftIv.setImageResource(R.drawable.fh);
        mTitleTv = (TextView) mHeadRl.findViewById(R.id.tv_middle);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(getResources().getColor(R.color.gray1));
        mTitleTv.setText(mPageTitle);
        mAddSegmentLayout = (LinearLayout) findViewById(R.id.devicemanage_readdrecord_segment_layout);
        mAddBuildLayout = (LinearLayout) findViewById(R.id.devicemanage_readdrecord_build_layout);
        // At level 1 only the add-segment choice gets a click listener; at level 2 both do. With
        // any other value, neither choice is clickable.
        if (mCommunityType == 1) {
            mAddBuildLayout.setVisibility(View.GONE);
            mAddSegmentLayout.setVisibility(View.VISIBLE);
            mAddSegmentLayout.setOnClickListener(this);
        } else if (mCommunityType == 2) {
            mAddBuildLayout.setVisibility(View.VISIBLE);
            mAddBuildLayout.setOnClickListener(this);
            mAddSegmentLayout.setVisibility(View.VISIBLE);
            mAddSegmentLayout.setOnClickListener(this);
        }
    }

    /**
     * Unregisters after the base teardown; the null reset keeps it from running twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
