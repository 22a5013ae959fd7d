/*
 * Draws one circle per page of a bound ViewPager and fills the circle of the current page.
 * setViewPager must run first: it registers this view as the pager's listener, and onPageSelected
 * then moves currentPage and redraws. onMeasure and onDraw use the same layout, with each circle 2
 * radius wide and a gap of one radius between circles.
 */
package com.elreza.zmkmwy.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.elreza.zmkmwy.R;

/**
 * 圆点页码指示器：每页一个圆，当前页的圆用 fillColor 填充
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final boolean centered;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default sizes scale with screen density, so radius is 3 dp and stroke width 1 dp unless
        // the layout sets them.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
        centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, true);
        radius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * density);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, 0x00000000));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, 0xFFDDDDDD));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, density));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, 0xFFFFFFFF));
        a.recycle();
    }

    private int getCount() {
        // Returns 0 when there is no pager or no adapter, so onDraw draws nothing and onMeasure
        // asks only for the padding plus one pixel.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 pages with radius 6 and no padding, width is 3*12 + 2*6 + 1 = 49 pixels, which
        // resolveSize then fits within the parent's limits.
        int count = getCount();
        // 圆心间距为 3 倍半径
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
        // The stroke width is added because the outline is centered on the circle edge and reaches
        // half a stroke past it on each side.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 3;
        float left = getPaddingLeft() + radius;
        if (centered) {
            // Shifts by half the unused width. With width 100, 3 pages and radius 6, the circles
            // span 48, so left moves from 6 to 32 and the centers fall at 32, 50 and 68.
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count * 2 * radius + (count - 1) * radius)) / 2f;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            canvas.drawCircle(cx, cy, radius, pagePaint);
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
        // Drawn after the outlines, so the filled circle covers the outline of the current page.
        canvas.drawCircle(left + currentPage * spacing, cy, radius, fillPaint);
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // setOnPageChangeListener keeps a single listener, so this replaces any listener set
        // earlier on the pager the same way.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // requestLayout is needed because the page count sets the measured width.
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    /**
     * Left empty, so the fill jumps to the new page when it is selected instead of sliding during
     * a swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
