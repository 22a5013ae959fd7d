/*
 * Base for two-tab pager screens that have a plain title bar with only a back button. onCreate
 * builds the bar and finds the tab titles, the underline and the ViewPager. A subclass then calls
 * setActivityParameters with its titles and pages, which sets up the adapter, sizes the underline
 * and wires the page-change and tab-click listeners.
 */
package com.elreza.zmkmwy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.ViewPagerAdapter;
import com.elreza.zmkmwy.widget.PageBindTitle2Listener;
import com.elreza.zmkmwy.widget.TitleChangePageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 两页标题切换页面的基类
 */
public abstract class PagerBase2Activity extends BaseActivity implements View.OnClickListener {

    // 标题栏有关
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView rightTv;
    private ImageView rightIv;
    private TextView rightLeftTv;
    // 下面部分有关
    private TextView pageTitle1Tv;
    private TextView pageTitle2Tv;

    // 页面排列
    protected ViewPager viewpager;
    // 页面
    protected List<View> views = new ArrayList<View>();
    // 传给页面的数据
    protected ArrayList<Object> toGetView = new ArrayList<Object>();
    // 标题文字下线
    protected ImageView titleIv;
    // 标题与下线的绑定与移动
    protected PageBindTitle2Listener pageBindTitleListener;

    // 用于计算标题下线宽度
    private Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pages_base);
        // Kept so setActivityParameters can size the underline from the screen width.
        display = getWindowManager().getDefaultDisplay();
        initialView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置标题栏和初始化控件
     */
    private void initialView() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        rightTv = (TextView) findViewById(R.id.tv_right);
        // The three right-side header entries of the shared layout are hidden, since this variant
        // has no extra actions.
        rightTv.setVisibility(View.GONE);
        rightIv = (ImageView) findViewById(R.id.iv_right);
        rightIv.setVisibility(View.GONE);
        rightLeftTv = (TextView) findViewById(R.id.tv_right_left);
        rightLeftTv.setVisibility(View.GONE);

        pageTitle1Tv = (TextView) findViewById(R.id.tv_page_title_1);
        pageTitle2Tv = (TextView) findViewById(R.id.tv_page_title_2);
        titleIv = (ImageView) findViewById(R.id.iv_pager_title_line);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 将页面基本参数设置，并给出固有的属性的设置
     *
     * @param titles           标题们
     * @param views            页面
     * @param toGetParamsView  给每个页面传送的参数
     * @param layoutWithScreen 占屏幕的比
     */
    protected void setActivityParameters(String[] titles, List<View> views,
                                         ArrayList<Object> toGetParamsView, int layoutWithScreen) {
        // 设置标题栏名称
        middleTv.setText(titles[0]);
        // 设置viewpager
        viewpager.setAdapter(new ViewPagerAdapter(views));
        List<TextView> pageTitle = new ArrayList<TextView>();
        pageTitle.add(pageTitle1Tv);
        pageTitle.add(pageTitle2Tv);
        // titles must hold at least three entries: index 0 is the bar title, and 1 and 2 are the
        // two tab labels.
        pageTitle1Tv.setText(titles[1]);
        pageTitle2Tv.setText(titles[2]);
        // 设定文字下面的线条宽度
        ViewGroup.LayoutParams params = titleIv.getLayoutParams();
        // Each tab's share of the screen width; with two pages on a 1080-pixel screen the
        // underline is 540 pixels wide. views must not be empty, since its size is the divisor.
        params.width = display.getWidth() / views.size();
        titleIv.setLayoutParams(params);

        // The listener gets both tab labels, the underline and the per-page data, and is then
        // registered for page changes on the pager.
        pageBindTitleListener = new PageBindTitle2Listener(this, pageTitle, titleIv, toGetParamsView);
        viewpager.setOnPageChangeListener(pageBindTitleListener);

        // 点击标题改变页面
        pageTitle1Tv.setOnClickListener(new TitleChangePageListener(viewpager, 0));
        // Tapping the second title moves the pager to index 1, just as the first title moves it to
        // index 0.
        pageTitle2Tv.setOnClickListener(new TitleChangePageListener(viewpager, 1));
    }
}
