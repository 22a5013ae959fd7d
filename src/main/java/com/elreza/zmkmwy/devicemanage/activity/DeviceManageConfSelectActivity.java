/*
 * Shows a horizontally paged list of device locations passed in through the intent and lets the
 * user choose one to configure. onCreate copies the list, builds the pager adapter, and wires up
 * the arrow images, the confirm button and a page-change listener. Every selection change, from a
 * swipe or an arrow, updates currentSelPos and posts a message to refreshDotHandler, which
 * rebuilds the indicator dots and arrow images on the main thread. The confirm button reads the
 * entry at currentSelPos and hands its identifiers, along with the uuid, type and bfr values
 * received here, to the device configuration screen.
 */
package com.elreza.zmkmwy.devicemanage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseFragmentActivity;
import com.elreza.zmkmwy.devicemanage.adapter.DevicemanageSelectAdapter;
import com.elreza.zmkmwy.model.DoorControlLocationResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user page through the device locations and pick one to configure.
 */
@SuppressWarnings("deprecation")
public class DeviceManageConfSelectActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout mHeadRl;
    private ImageView mLeftIv, mLeftImg, mRightImg;
    private TextView mTitleTv;
    private ViewPager mViewPager;

    private DevicemanageSelectAdapter mAdapter;
    private LinearLayout mDotLayout = null;
    /**
     * Holds one indicator image per location and is rebuilt together with the dot layout's
     * children on each refresh.
     */
    private List<ImageView> mDotimageList = new ArrayList<ImageView>();
    /**
     * Index of the page shown; the confirm button uses it to pick the entry from mResultList, and
     * it decides which dot and arrow images appear.
     */
    private int currentSelPos = 0;
    private int previousSelPos = 0;

    private Button mButton;
    private List<DoorControlLocationResponse> resultData = new ArrayList<DoorControlLocationResponse>();

    private String mUuid, mType, mPageTitle;
    private int mBfr;
    private String bfrString;

    /**
     * Message code that refreshDotHandler acts on; messages with any other what value are ignored.
     */
    private int refreshDotlayout = 1;
    /**
     * Copy of the intent list filled by initData. The arrow bounds and the confirm button read
     * this list, while the adapter and the dot count use resultData, which holds the same entries.
     */
    private List<DoorControlLocationResponse> mResultList = new ArrayList<DoorControlLocationResponse>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicemanage_deviceselect);
        resultData = (List<DoorControlLocationResponse>) getIntent().getSerializableExtra("data");
        mUuid = getIntent().getStringExtra("uuid");
        mPageTitle = getIntent().getStringExtra("pagetitle");
        mType = getIntent().getStringExtra("type");
        // -1 marks that no bfr value was sent; onClick forwards bfr only when it differs from -1.
        mBfr = getIntent().getIntExtra("bfr", -1);
        // getSerializableExtra gives null when the extra is absent. With no list there is nothing
        // to page through, so the screen closes before initTitle, the adapter or any listener is
        // set up.
        if (resultData == null) {
            finish();
            return;
        }
        bfrString = getIntent().getStringExtra("bfrstring");
        initTitle();
        initData(resultData);

        // The adapter must exist before initMainView, because that method attaches it to the
        // pager.
        mAdapter = new DevicemanageSelectAdapter(getSupportFragmentManager(), resultData, mPageTitle);
        initMainView();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the position fields in step with swipes, so the arrows and the confirm
                // button act on the page actually shown.
                previousSelPos = currentSelPos;
                currentSelPos = position;
                Message msg = refreshDotHandler.obtainMessage();
                msg.what = refreshDotlayout;
                msg.obj = resultData.size();
                refreshDotHandler.sendMessage(msg);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Posts the first refresh, so the dots are built when the looper processes the message;
        // updateGuideImg runs immediately to set the arrows for page 0.
        Message msg = refreshDotHandler.obtainMessage();
        msg.what = refreshDotlayout;
        msg.obj = resultData.size();
        refreshDotHandler.sendMessage(msg);
        updateGuideImg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left: {
                finish();
                break;
            }
            case R.id.deviceselect_left_iv: {
                toLeftFling();
                break;
            }
            case R.id.deviceselect_right_iv: {
                toRightFling();
                break;
            }
            case R.id.deviceselect_conf_btn: {
                // Guards the get calls below, since an empty list would throw
                // IndexOutOfBoundsException there.
                if (mResultList.isEmpty()) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(this, DeviceManageDeviceConfActivity.class);
                // devicetypeuuid carries the door control uuid; the configuration screen compares
                // it with a fixed id to decide whether Bluetooth setup is allowed.
                intent.putExtra("uniquecode", mResultList.get(currentSelPos).getDoorControlUnique());
                intent.putExtra("devicetypeuuid", mResultList.get(currentSelPos).getDoorControlUuid());
                intent.putExtra("locationuuid", mResultList.get(currentSelPos).getUuid());
                if (mBfr != -1) {
                    intent.putExtra("bfr", mBfr);
                }
                intent.putExtra("uuid", mUuid);
                intent.putExtra("type", mType);
                intent.putExtra("bfrstring", bfrString);
                startActivity(intent);
                // Finishing here means pressing back on the configuration screen skips past this
                // picker.
                finish();
                break;
            }
            default:
                break;
        }
    }
    /**
     * Created with the activity on the main thread, so handleMessage runs on that thread's looper;
     * msg.obj carries the page count as an Integer.
     */
    private Handler refreshDotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshDotlayout) {
                int size = (Integer) msg.obj;
                initDotLayout(size);
                updateGuideImg();
            }
        }
    };

    private void initTitle() {
        mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        mLeftIv = (ImageView) findViewById(R.id.iv_left);
        mLeftIv.setBackgroundResource(R.drawable.fh);
        mLeftIv.setVisibility(View.VISIBLE);
        mLeftIv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(Color.parseColor("#454545"));
        mTitleTv.setText("选择设备");
    }

    private void initMainView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mDotLayout = (LinearLayout) findViewById(R.id.deviceselect_dot_layout);
        mLeftImg = (ImageView) findViewById(R.id.deviceselect_left_iv);
        mRightImg = (ImageView) findViewById(R.id.deviceselect_right_iv);
        mButton = (Button) findViewById(R.id.deviceselect_conf_btn);
        mLeftImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        mButton.setOnClickListener(this);
        currentSelPos = 0;
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentSelPos);
    }

    private void initData(List<DoorControlLocationResponse> result) {
        mResultList.clear();
        mResultList.addAll(result);
    }

    /**
     * Clears and recreates size dots, giving the dot at currentSelPos the selected image. For size
     * 3 and currentSelPos 1 the dots are unselected, selected, unselected. Each dot is dp_5 square
     * with dp_4 margins on both sides. An exception during the rebuild is caught and ignored,
     * which leaves the layout as far as it got.
     */
    private void initDotLayout(int size) {
        try {
            ImageView mGuideImg = null;
            mDotLayout.removeAllViews();
            mDotimageList.clear();
            for (int i = 0; i < size; i++) {
                mGuideImg = new ImageView(this);
                if (currentSelPos == i) {
                    mGuideImg.setImageResource(R.drawable.deviceselect_selected);
                } else {
                    mGuideImg.setImageResource(R.drawable.deviceselect_unselected);
                }
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_5),
                                (int) getResources().getDimension(R.dimen.dp_5));
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
                mDotLayout.addView(mGuideImg, params);
                mDotimageList.add(mGuideImg);
                mDotLayout.postInvalidate();
            }
        } catch (Exception e) {
        }
    }

    private void toLeftFling() {
        // At the first page only the arrows are refreshed. Otherwise setCurrentItem moves the
        // pager, and ViewPager also reports the change through onPageSelected, which posts its own
        // refresh message.
        if (currentSelPos > 0) {
            previousSelPos = currentSelPos;
            currentSelPos--;
            mViewPager.setCurrentItem(currentSelPos);
            Message msg = refreshDotHandler.obtainMessage();
            msg.what = refreshDotlayout;
            msg.obj = resultData.size();
            refreshDotHandler.sendMessage(msg);
        }
        updateGuideImg();
    }

    private void toRightFling() {
        // The last valid index is size - 1; with 3 entries the right arrow stops at index 2.
        if (currentSelPos < mResultList.size() - 1) {
            previousSelPos = currentSelPos;
            currentSelPos++;
            mViewPager.setCurrentItem(currentSelPos);
            Message msg = refreshDotHandler.obtainMessage();
            msg.what = refreshDotlayout;
            msg.obj = resultData.size();
            refreshDotHandler.sendMessage(msg);
        }
        updateGuideImg();
    }

    /**
     * Picks the arrow images from currentSelPos alone: the left arrow shows none at index 0, and
     * the right arrow shows none at the last index. With a single entry both show none, since 0 <=
     * 0 holds and 0 < 0 does not.
     */
    private void updateGuideImg() {
        if (currentSelPos <= 0) {
            mLeftImg.setImageResource(R.drawable.deviceselect_left_none);
        } else {
            mLeftImg.setImageResource(R.drawable.deviceselect_left_more);
        }
        if (currentSelPos < mResultList.size() - 1) {
            mRightImg.setImageResource(R.drawable.deviceselect_right_more);
        } else {
            mRightImg.setImageResource(R.drawable.deviceselect_right_none);
        }
    }
}
