package com.elreza.zmkmwy.utils;

import android.support.v4.view.ViewPager;

/**
 * 跟随 ViewPager 翻页的页码指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 绑定 ViewPager，之后随它翻页
     */
    void setViewPager(ViewPager view);

    /**
     * 跳到指定页，ViewPager 一起跳
     */
    void setCurrentItem(int item);
}
