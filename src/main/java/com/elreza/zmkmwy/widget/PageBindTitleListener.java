/*
 * Keeps a row of tab title TextViews, an underline ImageView and a centre title in step with a
 * ViewPager's selected page. The constructor colours the titles for index 0. After that,
 * onPageSelected recolours them through changeTitleColor, which slides the underline with
 * translateLine and records the new index in lineNowIn, the state the two methods share. For pages
 * 0 and 1 it also rebinds the two right-hand TextViews so they open the list or edit screen for
 * that page.
 */
package com.elreza.zmkmwy.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.activity.WYRYActivity;
import com.elreza.zmkmwy.activity.WYRYEditActivity;
import com.elreza.zmkmwy.activity.WYXMActivity;
import com.elreza.zmkmwy.activity.WYXMEditActivity;

import java.util.ArrayList;
import java.util.List;

public class PageBindTitleListener implements ViewPager.OnPageChangeListener {
    private Context context;
    private TextView middleTv;
    private List<TextView> viewsList;
    private ImageView lineIv;
    /**
     * Index the underline currently sits under. translateLine reads it as the start of each slide,
     * so it may only change after the slide has started.
     */
    private int lineNowIn = 0;
    private String[] activityText;
    private TextView rightLeftTv;
    private TextView rightTv;
    protected ArrayList<Object> toGetView;

    public PageBindTitleListener(Context context, List<TextView> viewsList, ImageView lineIv, TextView middleTv, String[] activityText, TextView rightLeftTv, TextView rightTv, ArrayList<Object> toGetView) {
        this.context = context;
        this.viewsList = viewsList;
        this.lineIv = lineIv;
        this.middleTv = middleTv;
        this.activityText = activityText;
        this.rightLeftTv = rightLeftTv;
        this.rightTv = rightTv;
        this.toGetView = toGetView;
        changeTitleColor(viewsList, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeTitleColor(viewsList, position);
        //设置右上角的点击事件
        if (position == 0) {
            // These listeners are replaced each time page 0 or 1 is selected. For any other
            // position, the ones from the last such selection stay in place.
            rightLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WYRYActivity.class);
                    context.startActivity(intent);
                }
            });

            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WYRYEditActivity.class);
                    intent.putExtra("type", "wyry");
                    context.startActivity(intent);
                }
            });
        } else if (1 == position) {
            rightLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WYXMActivity.class);
                    context.startActivity(intent);
                }
            });

            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WYXMEditActivity.class);
                    intent.putExtra("type", "4");
                    context.startActivity(intent);
                }
            });
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Here lineNowIn is the new index and must be a valid index into both list and activityText.
     * The title whose reference equals list.get(lineNowIn) is recoloured, and the line moved, only
     * when that index differs from the stored one. Every other title gets the second colour.
     */
    public void changeTitleColor(List<TextView> list, int lineNowIn) {
        for (TextView textView : list) {
            if (textView == list.get(lineNowIn)) {//设置内容文字颜色
                if (this.lineNowIn != lineNowIn) {
                    textView.setTextColor(Color.parseColor("#3ca1be"));
                    // Runs before the field is updated so translateLine animates from the old
                    // index; moving from page 0 to page 2 gives an offset of 2.
                    translateLine(lineNowIn - this.lineNowIn);
                    this.lineNowIn = lineNowIn;
                }
            } else {
                textView.setTextColor(Color.parseColor("#454545"));
            }
        }

        //设置中间标题文字
        middleTv.setText(activityText[lineNowIn]);
    }

    /**
     * Slides the underline from width * lineNowIn to width * (lineNowIn + offset), using the
     * line's own width as one tab's step. With width 120, index 1 and offset -1 it moves from 120
     * to 0 px. setFillAfter keeps it at the end position after the 300 ms run.
     */
    public void translateLine(int offset) {
        int width = lineIv.getWidth();
        TranslateAnimation animation = new TranslateAnimation(width * lineNowIn, width * lineNowIn + width * offset, 0, 0);//移动位置
        animation.setDuration(300);//动画持续时间
        animation.setFillAfter(true);
        lineIv.startAnimation(animation);//执行动画
    }

}
