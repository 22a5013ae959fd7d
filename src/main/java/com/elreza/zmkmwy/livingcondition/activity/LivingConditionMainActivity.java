/*
 * Shows three list pages in a ViewPager beneath three equal-width tab labels, a sliding underline
 * and two count badges. A page change, by swipe or by tab click, saves the old index in
 * mPreviousPos and the new one in mPos, then posts what 1 to handler. startAnimation slides the
 * underline by the difference between the two, and when the slide ends the listener posts what 2,
 * which fixes the line's layout and the selected label. refreshTips fetches the counts for the
 * first two tabs asynchronously into mAppointHandler and mWaitHandler, and runs on creation and
 * whenever either registered broadcast arrives.
 */
package com.elreza.zmkmwy.livingcondition.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseFragmentActivity;
import com.elreza.zmkmwy.livingcondition.fragment.LivingConditionListFragment;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * 生活状况
 */
public class LivingConditionMainActivity extends BaseFragmentActivity implements View.OnClickListener{

    private RelativeLayout mHeaderRl;
    private ImageView mBackImg;
    private TextView mTitleTxt;

    private TextView mAppointTv;
    private TextView mWaittingTv;
    private TextView mHistroyTv;
    private ViewPager mViewPager;
    private CustomPagerAdapter cadapter;

    private TextView mWaittingTipTv;
    private TextView mAppointTipTv;

    private View mPosLine;

    /**
     * Broadcast actions this activity listens for; both re-query the badge counts, and the refresh
     * action can also switch pages.
     */
    private String mRefreshAction = "com.elreza.zmkmwy.livingcondition.refresh";
    private String mCancelAction = "com.elreza.zmkmwy.livingcondition.cancel";
    /**
     * Current and previous page index; onPageSelected sets both, and startAnimation uses their
     * difference to choose how far the underline slides.
     */
    private int mPos = 0;
    private int mPreviousPos = 0;
    private CustomAnimationListener mListener = new CustomAnimationListener();
    /**
     * Drives the underline: what 1 starts the slide animation, and what 2, posted when that
     * animation ends, moves the line for real through layout rules and marks the matching tab
     * label selected.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startAnimation();
                    break;
                case 2:
                    //判断显示位置
                    if(mPos == 0){
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth() / 3,
                                getResources().getDimensionPixelSize(R.dimen.dp_2));
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mPosLine.setLayoutParams(params);

                        mWaittingTv.setSelected(false);
                        mAppointTv.setSelected(true);
                        mHistroyTv.setSelected(false);
                    }else if(mPos == 1){
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth() / 3,
                                getResources().getDimensionPixelSize(R.dimen.dp_2));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mPosLine.setLayoutParams(params);

                        mWaittingTv.setSelected(true);
                        mAppointTv.setSelected(false);
                        mHistroyTv.setSelected(false);
                    }else if(mPos == 2){
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth() / 3,
                                getResources().getDimensionPixelSize(R.dimen.dp_2));
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mPosLine.setLayoutParams(params);

                        mWaittingTv.setSelected(false);
                        mAppointTv.setSelected(false);
                        mHistroyTv.setSelected(true);
                    }
                    break;
            }
        }
    };

    /**
     * Badge for page 0's tab. what 0 carries a count in obj: 0 hides the badge, 1 to 9 show the
     * number, and anything above 9 shows N (for example 12 gives N and 3 gives 3); what 1 hides
     * it.
     */
    private Handler mAppointHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // Unboxing msg.obj throws if it is null or not an Integer; the catch then
                        // hides the badge instead of letting the exception escape.
                        int count = (int) msg.obj;
                        if(count > 9){
                            mAppointTipTv.setVisibility(View.VISIBLE);
                            mAppointTipTv.setText("N");
                        }else if(count == 0){
                            mAppointTipTv.setVisibility(View.GONE);
                        }else{
                            mAppointTipTv.setVisibility(View.VISIBLE);
                            mAppointTipTv.setText(String.valueOf(count));
                        }
                    } catch (Exception e) {
                        mAppointTipTv.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    mAppointTipTv.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Same count-to-badge rules as mAppointHandler, applied to the badge on page 1's tab.
     */
    private Handler mWaitHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        int count = (int) msg.obj;
                        if(count > 9){
                            mWaittingTipTv.setVisibility(View.VISIBLE);
                            mWaittingTipTv.setText("N");
                        }else if(count == 0){
                            mWaittingTipTv.setVisibility(View.GONE);
                        }else{
                            mWaittingTipTv.setVisibility(View.VISIBLE);
                            mWaittingTipTv.setText(String.valueOf(count));
                        }
                    } catch (Exception e) {
                        mWaittingTipTv.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    mWaittingTipTv.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private String mAuthtoken;
    /**
     * Both actions refresh the badge counts; the refresh action with extra type 2 also jumps to
     * page 2, while any other or missing type (default -1) leaves the page unchanged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(mRefreshAction)){
                //跳转至对应页面
                int index = intent.getIntExtra("type",-1);
                if(index==2){
                    mViewPager.setCurrentItem(2);
                }
                //提示数量
                refreshTips();
            }else if(intent.getAction().equals(mCancelAction)){
                //提示数量
                refreshTips();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livingcondition);

        IntentFilter filter = new IntentFilter();
        filter.addAction(mRefreshAction);
        filter.addAction(mCancelAction);
        // Registered before initView runs and removed in onDestroy, so it listens for the
        // activity's whole lifetime.
        registerReceiver(mReceiver, filter);

        initView();
    }

    /**
     * Each tab label selects its page; a page change made through setCurrentItem reaches
     * onPageSelected, which drives the underline and the selected states.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_left) {
            finish();

        } else if (i == R.id.waitting_tv) {
            mViewPager.setCurrentItem(1);

        } else if (i == R.id.appointment_tv) {
            mViewPager.setCurrentItem(0);

        } else if (i == R.id.histroy_tv) {
            mViewPager.setCurrentItem(2);

        }
    }

    /**
     * Binds the header and tabs, sizes them, and attaches the adapter and page listener. It then
     * loads the token before calling refreshTips; that order matters because refreshTips sends
     * mAuthtoken as Authorization.
     */
    private void initView() {
        mHeaderRl = (RelativeLayout) findViewById(R.id.rl_header);
        mBackImg = (ImageView) mHeaderRl.findViewById(R.id.iv_left);
        mBackImg.setBackgroundResource(R.drawable.fh);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(this);
        mTitleTxt = (TextView) findViewById(R.id.tv_middle);
        mTitleTxt.setText(getResources().getString(R.string.livingcondition));
        mTitleTxt.setVisibility(View.VISIBLE);
        mTitleTxt.setTextColor(getResources().getColor(R.color.gray1));

        mAppointTv = (TextView) findViewById(R.id.appointment_tv);
        mWaittingTv = (TextView) findViewById(R.id.waitting_tv);
        mHistroyTv = (TextView) findViewById(R.id.histroy_tv);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mWaittingTipTv = (TextView) findViewById(R.id.waitting_tip_tv);
        mAppointTipTv = (TextView) findViewById(R.id.appointment_tip_tv);
        mPosLine = findViewById(R.id.pos_line);
        mWaittingTv.setOnClickListener(this);
        mAppointTv.setOnClickListener(this);
        mHistroyTv.setOnClickListener(this);

        initTextView();

        // Both positions are still 0 here, so startAnimation finds a difference of 0 and builds no
        // animation.
        handler.sendEmptyMessage(1);
        cadapter = new CustomPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(cadapter);
        mViewPager.setOnPageChangeListener(new OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                //更新选中位置并移动指示线
                mPreviousPos = mPos;
                mPos = position;

                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });

        //登录参数
        mAuthtoken = SharedPreferencesUtils.getSharedPreferences("authtoken", getApplication());

        //提示数量
        refreshTips();
    }

    /**
     * Screen width in pixels of the default display. Every tab, badge offset and the underline are
     * sized in thirds of it; for example, 1080 px gives 360 px per tab, and integer division drops
     * any remainder.
     */
    private int getWidth(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        return dm.widthPixels;
    }

    @SuppressWarnings("deprecation")
    private void initTextView(){
        LayoutParams rp = new LayoutParams(getWidth() / 3, LayoutParams.MATCH_PARENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mAppointTv.setLayoutParams(rp);

        rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.topMargin = (int)getResources().getDimension(R.dimen.dp_5);
        rp.leftMargin = (getWidth() / 3) - getResources().getDimensionPixelSize(R.dimen.dp_30);
        mAppointTipTv.setLayoutParams(rp);


        rp = new LayoutParams(getWidth() / 3, LayoutParams.MATCH_PARENT);
        rp.addRule(RelativeLayout.RIGHT_OF, mAppointTv.getId());
        mWaittingTv.setLayoutParams(rp);

        rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.topMargin = (int)getResources().getDimension(R.dimen.dp_5);
        rp.leftMargin = (getWidth() * 2 / 3) - getResources().getDimensionPixelSize(R.dimen.dp_30);
        mWaittingTipTv.setLayoutParams(rp);


        rp = new RelativeLayout.LayoutParams(getWidth() / 3, LayoutParams.MATCH_PARENT);
        rp.addRule(RelativeLayout.RIGHT_OF,mWaittingTv.getId());
        mHistroyTv.setLayoutParams(rp);

        rp = new LayoutParams(getWidth() / 3,
                getResources().getDimensionPixelSize(R.dimen.dp_2));
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mPosLine.setLayoutParams(rp);

        mWaittingTv.setSelected(false);
        mAppointTv.setSelected(true);
        mHistroyTv.setSelected(false);
    }

    /**
     * Slides the underline by the page difference in multiples of its own width
     * (RELATIVE_TO_SELF), taking 100 ms per step. For example, going from page 0 to 2 gives a
     * difference of 2, so the line moves two widths right in 200 ms. A difference of 0 builds
     * nothing and leaves the line where it is.
     */
    private void startAnimation(){
        Animation animation = null;

        int difference = mPos - mPreviousPos;
        switch (difference) {
            case 1:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, +1f,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(100);
                break;
            case 2:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, +2f,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(200);
                break;
            case -1:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(100);
                break;
            case -2:
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -2f,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(200);
                break;
            default:
                break;
        }
        if (animation != null) {
            // The listener posts what 2 when the slide ends, so the final position comes from the
            // layout rules rather than from the animation.
            animation.setAnimationListener(mListener);
            mPosLine.startAnimation(animation);
        }
    }

    /**
     * Sends two asynchronous GET requests to familyLiving/num? with the saved token as
     * Authorization. The state 0 request hands mAppointHandler for page 0's badge, and the state 1
     * request hands mWaitHandler for page 1's badge. A fresh map per call keeps the second
     * request's puts out of the first request's parameters.
     */
    private void refreshTips(){
        //提示数量
        HashMap<String ,String> params = new HashMap<>();
        params.put("Authorization", mAuthtoken);
        params.put("state",String.valueOf(0));
        HttpUtils.HttpGetRequest_Asyn(getApplicationContext(),
                "familyLiving/num?", params, mAppointHandler, null);

        params = new HashMap<>();
        params.put("Authorization", mAuthtoken);
        params.put("state",String.valueOf(1));
        HttpUtils.HttpGetRequest_Asyn(getApplicationContext(),
                "familyLiving/num?", params, mWaitHandler, null);
    }

    /**
     * Only onAnimationEnd acts: it hands off to handler's what 2 to settle the underline and the
     * tab selection.
     */
    class CustomAnimationListener implements AnimationListener {

        @Override
        public void onAnimationEnd(Animation arg0) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationStart(Animation arg0) {

        }
    }

    private class CustomPagerAdapter extends FragmentStatePagerAdapter {
        public CustomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps a page to the fragment's type argument: page 1 gives 1, page 2 gives 2, and page 0
         * or any other position gives -2.
         */
        @Override
        public Fragment getItem(int position) {
            int type = -2;
            switch (position) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                default:
                    break;
            }
            return LivingConditionListFragment.newInstance(LivingConditionMainActivity.this,type);
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Overridden with an empty body, so the adapter neither removes nor saves the state of
         * pages that leave the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

}
