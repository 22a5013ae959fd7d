/*
 * Click handler that moves a ViewPager to the fixed page index given at construction, letting a
 * tab title select its page.
 */
package com.elreza.zmkmwy.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class TitleChangePageListener implements View.OnClickListener {
    private ViewPager viewpager;
    private int title;

    public TitleChangePageListener(ViewPager viewpager, int title) {
        this.viewpager = viewpager;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        viewpager.setCurrentItem(title);
    }
}
