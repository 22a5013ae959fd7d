/*
 * Keeps a row of tab titles and a sliding underline in step with a ViewPager. On each page
 * selection it recolours the titles and animates the line from the old tab to the new one.
 * lineNowIn is the state that changeTitleColor and translateLine share. The line's offset is its
 * own width times a tab index.
 */
package com.elreza.zmkmwy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;

import java.util.ArrayList;
import java.util.List;

public class PageBindTitle2Listener implements ViewPager.OnPageChangeListener {

    private Context context;
    /**
     * 页卡当前位置
     **/
    private int lineNowIn = 0;

    private ImageView lineIv;

    protected ArrayList<Object> toGetView;

    public PageBindTitle2Listener(Context context, List<TextView> viewsList,
                                  ImageView lineIv, ArrayList<Object> toGetView) {

        this.context = context;
        this.viewsList = viewsList;
        this.lineIv = lineIv;
        this.toGetView = toGetView;
        // With index 0 and lineNowIn already 0, this call greys the other titles but leaves title
        // 0's colour and the line untouched.
        changeTitleColor(viewsList, 0);
    }

    private List<TextView> viewsList;

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        changeTitleColor(viewsList, position);
    }

    public void changeTitleColor(List<TextView> toChange, int selectedIn) {
        // 改变头部的颜色
        for (TextView view : toChange) {
            if (view == toChange.get(selectedIn)) {
                // Reselecting the current index does nothing.
                if (lineNowIn != selectedIn) {
                    view.setTextColor(context.getResources().getColor(R.color.backgroud_color));
                    // translateLine reads the old lineNowIn as its start, so the update must come
                    // after it. For example, with a 100 px line, going from 0 to 2 animates from 0
                    // to 200.
                    translateLine(selectedIn - lineNowIn);
                    lineNowIn = selectedIn;

                }
            } else {
                view.setTextColor(context.getResources().getColor(R.color.gray1));
            }
        }

    }

    /**
     * 动画方法
     */
    public void translateLine(int itemNow) {
        int lineTranslation = lineIv.getWidth();
        float lineFrom = lineTranslation * lineNowIn;
        float lineTo = lineTranslation * lineNowIn
                + (lineTranslation * itemNow);
        TranslateAnimation animation = new TranslateAnimation(lineFrom, lineTo,
                0, 0);
        animation.setDuration(300);
        // The animation does not move the view itself. Keeping the end frame leaves the line drawn
        // at the new tab.
        animation.setFillAfter(true);
        lineIv.startAnimation(animation);
    }
}
