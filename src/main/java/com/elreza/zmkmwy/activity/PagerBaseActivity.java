/*
 * Base for two-tab pager screens whose title bar also has a register entry and a manage entry.
 * onCreate builds the bar, attaches the two entries that open the register and manage screens, and
 * finds the pager parts. A subclass then calls setActivityParameters, which sets up the adapter,
 * sizes the tab underline from the screen width and wires the listeners. Unlike the plainer
 * variant, the page-change listener here is also given the bar title view, two fixed titles and
 * both right-side entries.
 */
package com.elreza.zmkmwy.activity;

import android.content.Intent;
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
import com.elreza.zmkmwy.widget.PageBindTitleListener;
import com.elreza.zmkmwy.widget.TitleChangePageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 两页标题切换页面的基类，标题栏带登记和管理入口
 */
public abstract class PagerBaseActivity extends BaseActivity implements View.OnClickListener {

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
    private ViewPager viewpager;
    // 页面
    protected List<View> views = new ArrayList<View>();
    // 传给页面的数据
    protected ArrayList<Object> toGetView = new ArrayList<Object>();
    // 标题文字下线
    private ImageView titleIv;
    // 标题与下线的绑定与移动
    private PageBindTitleListener pageBindTitleListener;

    // 用于计算标题下线宽度
    private Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pages_base);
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
        // The right text entry is the register action; it opens the registration screen.
        rightTv.setText(R.string.wygl_dengji);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(Color.parseColor("#454545"));
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到登记界面
                Intent intent = new Intent(PagerBaseActivity.this, WYRYEditActivity.class);
                // Marks the registration screen's mode with the string "wyry".
                intent.putExtra("type", "wyry");
                PagerBaseActivity.this.startActivity(intent);
            }
        });
        rightIv = (ImageView) findViewById(R.id.iv_right);
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv = (TextView) findViewById(R.id.tv_right_left);
        // The entry left of it is the manage action, which opens the list screen with no extras.
        rightLeftTv.setText(R.string.wygl_guanli);
        rightLeftTv.setVisibility(View.VISIBLE);
        rightLeftTv.setTextColor(Color.parseColor("#454545"));
        rightLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到管理界面
                Intent intent = new Intent(PagerBaseActivity.this, WYRYActivity.class);
                PagerBaseActivity.this.startActivity(intent);
            }
        });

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
        // titles needs at least three entries: index 0 is the bar title, and indexes 1 and 2 label
        // the tabs.
        pageTitle1Tv.setText(titles[1]);
        pageTitle2Tv.setText(titles[2]);
        // 设定文字下面的线条宽度
        ViewGroup.LayoutParams params = titleIv.getLayoutParams();
        // The underline spans one page's share of the display width, for example 720 / 2 = 360
        // pixels; an empty views list would make the divisor zero.
        params.width = display.getWidth() / views.size();
        titleIv.setLayoutParams(params);

        // Besides the tabs and the underline, the listener receives the bar title view, two fixed
        // header strings and both right-side entries, so it has the header views as well as the
        // page data.
        pageBindTitleListener = new PageBindTitleListener(this, pageTitle, titleIv, middleTv,
                new String[]{"社区物业", "物业管理"}, rightLeftTv, rightTv,
                toGetParamsView);
        viewpager.setOnPageChangeListener(pageBindTitleListener);

        // 点击标题改变页面
        pageTitle1Tv.setOnClickListener(new TitleChangePageListener(viewpager, 0));
        // Each title is tied to its page index, 0 for the first and 1 for the second.
        pageTitle2Tv.setOnClickListener(new TitleChangePageListener(viewpager, 1));
    }
}
