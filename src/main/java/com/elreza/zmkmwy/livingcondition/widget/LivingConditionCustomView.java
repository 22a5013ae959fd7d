/*
 * Draws an animated circular score gauge for a value from 0 to unit (100). It paints a background
 * chosen by page type and score, an outer arc with a gap at the bottom, 41 tick marks lit in
 * proportion to the score, a rotating needle bitmap, and either a score or text. refresh stores
 * the target score and resets the shown value to 0. Each onDraw then steps textValue toward the
 * target and posts another invalidate until it arrives, which animates the needle and the number
 * together. Geometry comes from the screen width read in initView, and sizes are scaled against
 * 480 dpi by translatePx. The two Calc methods return nothing and write their results into fields.
 */
package com.elreza.zmkmwy.livingcondition.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.elreza.zmkmwy.R;

public class LivingConditionCustomView extends View{

    /**
     * textValue is the score currently drawn. It climbs from 0 to resultValue across successive
     * frames.
     */
    private int textValue = 0;
    /**
     * resultValue is the target score set by refresh. The ticks and the background use it
     * directly, so they show the final value while the needle is still moving.
     */
    private int resultValue = 0;
    /**
     * unit is the full-scale score. It is also the upper bound refresh accepts, and it sets the
     * animation step of unit/20.
     */
    private float unit = 100;
    private int bgColor = 0xff0aa4a2;
    private int bgWarningColor = 0xffe7b446;
    private int whiteColor = Color.WHITE;
    private int transparentColor =  0xA0ffffff;
    private int mRadius = 0; //半径
    private float mCirCenterX = 0; //圆心x
    private float mCirCenterY = 0;  //圆心y
    private float startX = 0, startY = 0;
    private float endX = 0, endY = 0;

    private float pointstartX = 0, pointstartY = 0;
    private float pointendX = 0, pointendY = 0;

    private int mScreenWidth, mDensityDpi;
    private float mDensity;
    /**
     * Page type -1 or 0 shows the title text, 1 shows warnings below 60 and the score otherwise,
     * and 2 always shows the score. Types 1 and 2 also switch to the warning background below 80.
     */
    private int mPageType = -1;

    private String mTextStr = "家庭宜居";
    private Bitmap mBitmap;
    private String mWarning1Str = "你的家庭宜居指数过低";
    private String mWarning2Str = "建议一键提升宜居环境";


    public LivingConditionCustomView(Context context) {
        this(context, null);
    }

    public LivingConditionCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingConditionCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿
        paint.setColor(whiteColor);

        switch (mPageType){
            case -1:
            case 0:
                canvas.drawColor(bgColor);  //背景
                break;
            case 1:
            case 2:
                // For example, type 1 or 2 with a score of 75 gets the warning color, and a score
                // of 80 gets the normal color.
                if(resultValue < 80){
                    canvas.drawColor(bgWarningColor);  //背景
                }else{
                    canvas.drawColor(bgColor);  //背景
                }
                break;
            default:
                break;
        }

        paint.setStrokeWidth(translatePx(20)); //设置线宽度
        paint.setStyle(Paint.Style.STROKE);

        //外圆环
        RectF rectF = new RectF();
        // The square is centred at (w/2, w/2) with half-side mRadius. With w = 1080 and mRadius =
        // 432, it spans 108 to 972 on both axes.
        rectF.left = mScreenWidth/2 - mRadius;
        rectF.top = mScreenWidth/2 - mRadius;
        rectF.right = mScreenWidth/2 + mRadius;
        rectF.bottom = mScreenWidth/2 + mRadius;
        paint.setStrokeWidth(translatePx(5));
        paint.setStyle(Paint.Style.STROKE);
        // Canvas angles run clockwise from 3 o'clock. Starting at 60° and sweeping -300° ends at
        // 120°, which leaves a 60° gap centred at the bottom.
        canvas.drawArc(rectF, 60, -300, false, paint);

        // There are 41 ticks at angles 30°, 24°, …, -210°, covering 240° from lower right over the
        // top to lower left. Each tick runs radially between mRadius-40px and mRadius-80px. All
        // these angles are below 90, so CalcArcEndPointXY takes its first branch.
        for(int i = 0 ; i<=40 ; i++){
            //刻度线
            CalcArcEndPointXY(mCirCenterX, mCirCenterY, mRadius-translatePx(40), mRadius-translatePx(80), -i*6 + 30);

            //将剩余的圆环画上透明色背景
            if(i*3 >= 120 - (resultValue/unit)*2*60){
                // With unit 100, the lit condition reduces to i ≥ 40 - 0.4·resultValue. A score of
                // 50 lights ticks 20 to 40, from the lower-left end up to the top. A score of 100
                // lights every tick, and 0 lights only tick 40.
                paint.setColor(whiteColor);
            }else{
                paint.setColor(transparentColor);
            }
            paint.setStrokeWidth(translatePx(10));
            canvas.drawLine(startX, startY, endX, endY, paint);
        }

        //标题
        RectF rectTitle = new RectF();
        rectTitle.left =  mScreenWidth/2 - mRadius/2;
        rectTitle.right =  mScreenWidth/2 + mRadius/2;
        rectTitle.top =  mScreenWidth/2 + mRadius - translatePx(200);
        rectTitle.bottom = mScreenWidth/2 + mRadius;
        //设置画笔的颜色
        paint.setColor(whiteColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // This baseline centres text vertically in rectTitle: the box's midpoint, shifted by half
        // the font's top and bottom metrics.
        int baseLine = (int) ((rectTitle.bottom+rectTitle.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);

        //警告语1
        RectF rectWarning1 = new RectF();
        rectWarning1.left =  mScreenWidth/2 - mRadius/2;
        rectWarning1.right =  mScreenWidth/2 + mRadius/2;
        rectWarning1.top =  mScreenWidth/2 + mRadius*3/4 - translatePx(40);
        rectWarning1.bottom = mScreenWidth/2 + mRadius*3/4;
        //设置画笔的颜色
        paint.setColor(whiteColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsIntWarning1 = paint.getFontMetricsInt();
        int baseLineWarning1 = (int) ((rectWarning1.bottom+rectWarning1.top - fontMetricsIntWarning1.bottom - fontMetricsIntWarning1.top) / 2);

        //警告语2
        RectF rectWarning2 = new RectF();
        rectWarning2.left =  mScreenWidth/2 - mRadius/2;
        rectWarning2.right =  mScreenWidth/2 + mRadius/2;
        rectWarning2.top =  mScreenWidth/2 + mRadius*3/4 ;
        rectWarning2.bottom = mScreenWidth/2 + mRadius*3/4 + translatePx(40);
        //设置画笔的颜色
        paint.setColor(whiteColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsIntWarning2 = paint.getFontMetricsInt();
        int baseLineWarning2 = (int) ((rectWarning2.bottom+rectWarning2.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);

        // Each frame adds unit/20 = 5, which the int compound assignment keeps as 5, and clamps at
        // the target. A target of 83 runs 0, 5, …, 80, then 85 clamped to 83. postInvalidate keeps
        // frames coming until textValue equals resultValue.
        if(textValue < resultValue){
            textValue += (unit/20);
            if(textValue > resultValue){
                textValue = resultValue;
            }
            float value = (textValue * 2 * 120) / unit;
            PointCalcArcEndPointXY(mCirCenterX, mCirCenterY, mRadius-translatePx(130), translatePx(30), 60 + 90 + value);
            postInvalidate();
        }

        //画指针
        Matrix matrix = new Matrix();
        // The bitmap is shifted so its right edge sits 30px past the centre and its top 30px above
        // it. It is then rotated about the gauge centre.
        matrix.setTranslate(mCirCenterX - mBitmap.getWidth() + translatePx(30), mCirCenterY -  translatePx(30));
        // The rotation is 6° + 2.4° per score point. A score of 0 gives 6°, 50 gives 126°, and 100
        // gives 246°.
        float value = 6 + ((textValue * 2 * 120) / unit);
        matrix.postRotate(value, mCirCenterX, mCirCenterY);
        // Bitmap filtering and anti-aliasing smooth the rotated needle's edges.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(mBitmap, matrix, paint);

        //画文字
        paint.setColor(whiteColor);
        switch (mPageType){
            case -1:
            case 0:
                paint.setTextSize(translatePx(60));
                canvas.drawText(mTextStr, rectTitle.centerX(), baseLine, paint);
                break;
            case 1:
                // Type 1 replaces the score with the two warning lines when the target is below
                // 60. The check uses resultValue, so the choice is fixed for the whole animation.
                if(resultValue < 60){
                    paint.setTextSize(translatePx(40));
                    canvas.drawText(mWarning1Str, rectWarning1.centerX(), baseLineWarning1, paint);
                    canvas.drawText(mWarning2Str, rectWarning2.centerX(), baseLineWarning2, paint);
                }else{
                    paint.setTextSize(translatePx(160));
                    canvas.drawText(String.valueOf(textValue), rectTitle.centerX(), baseLine, paint);
                    paint.setTextSize(translatePx(60));
                    // The "分" suffix is drawn a fixed 160px (scaled) to the right of the number's
                    // centre. It does not move with the number's width.
                    canvas.drawText("分", rectTitle.centerX() + translatePx(160), baseLine, paint);
                }
                break;
            case 2:

                paint.setTextSize(translatePx(160));
                canvas.drawText(String.valueOf(textValue), rectTitle.centerX(), baseLine, paint);
                paint.setTextSize(translatePx(60));
                canvas.drawText("分", rectTitle.centerX() + translatePx(160), baseLine, paint);
                break;
            default:
                break;
        }
    }

    private void initView(Context context){
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;

        // The radius is 40% of the screen width, and the centre is (w/2, w/2), so the gauge fills
        // the top square of the view. With w = 1080 this gives a radius of 432 and a centre at
        // 540.
        mRadius = (int)(mScreenWidth * 0.8f)/2;

        mCirCenterX = mScreenWidth/2;
        mCirCenterY = mScreenWidth/2;

        // The needle bitmap is decoded once here and reused on every frame.
        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.livingcondition_point);

    }

    /**
     * 计算圆弧上某一角度处径向线段的两个端点坐标
     */
    public void CalcArcEndPointXY(float x, float y, float cosRadius, float sinRadius, float angle) {
        //将角度转换为弧度
        float arcAngle = (float) (Math.PI * angle / 180.0);
        // cosRadius and sinRadius are the start and end radii, not cosine values. Each branch
        // reduces the angle to a reference angle and fixes the signs per quadrant, which gives the
        // same points as x + r·cos(angle), y + r·sin(angle). Negative angles fall in the first
        // branch. The results land in startX, startY, endX and endY, which onDraw reads right
        // after each call.
        if (angle < 90) {
            startX = (float) (x + cosRadius * Math.cos(arcAngle));
            startY = (float) (y + cosRadius * Math.sin(arcAngle));
            endX = (float) (x + sinRadius * Math.cos(arcAngle));
            endY = (float) (y + sinRadius * Math.sin(arcAngle));
        } else if (angle == 90) {
            startX = x;
            startY = y + cosRadius;
            endX = x;
            endY = y + sinRadius;
        } else if (90 < angle && angle < 180) {
            arcAngle = (float) (Math.PI * (180 - angle) / 180.0);
            startX = (float) (x - cosRadius * Math.cos(arcAngle));
            startY = (float) (y + cosRadius * Math.sin(arcAngle));
            endX = (float) (x - sinRadius * Math.cos(arcAngle));
            endY = (float) (y + sinRadius * Math.sin(arcAngle));
        } else if (angle == 180) {
            startX = x - cosRadius;
            startY = y;
            endX = x - sinRadius;
            endY = y;
        } else if (180 < angle && angle < 270) {
            arcAngle = (float) (Math.PI * (angle - 180) / 180.0);
            startX = (float) (x - cosRadius * Math.cos(arcAngle));
            startY = (float) (y - cosRadius * Math.sin(arcAngle));
            endX = (float) (x - sinRadius * Math.cos(arcAngle));
            endY = (float) (y - sinRadius * Math.sin(arcAngle));
        } else if (angle == 270) {
            startX = x;
            startY = y - cosRadius;
            endX = x;
            endY = y - sinRadius;
        } else {
            arcAngle = (float) (Math.PI * (360 - angle) / 180.0);
            startX = (float) (x + cosRadius * Math.cos(arcAngle));
            startY = (float) (y - cosRadius * Math.sin(arcAngle));
            endX = (float) (x + sinRadius * Math.cos(arcAngle));
            endY = (float) (y - sinRadius * Math.sin(arcAngle));
        }
    }

    /**
     * 计算指针在某一角度处的两个端点坐标
     */
    public void PointCalcArcEndPointXY(float x, float y, float cosRadius, float sinRadius, float angle) {
        //将角度转换为弧度
        float arcAngle = (float) (Math.PI * angle / 180.0);
        // This uses the same quadrant math as CalcArcEndPointXY but writes into the pointstart and
        // pointend fields, so it does not disturb the tick coordinates.
        if (angle < 90) {
            pointstartX = (float) (x + cosRadius * Math.cos(arcAngle));
            pointstartY = (float) (y + cosRadius * Math.sin(arcAngle));
            pointendX = (float) (x + sinRadius * Math.cos(arcAngle));
            pointendY = (float) (y + sinRadius * Math.sin(arcAngle));
        } else if (angle == 90) {
            pointstartX = x;
            pointstartY = y + cosRadius;
            pointendX = x;
            pointendY = y + sinRadius;
        } else if (90 < angle && angle < 180) {
            arcAngle = (float) (Math.PI * (180 - angle) / 180.0);
            pointstartX= (float) (x - cosRadius * Math.cos(arcAngle));
            pointstartY = (float) (y + cosRadius * Math.sin(arcAngle));
            pointendX = (float) (x - sinRadius * Math.cos(arcAngle));
            pointendY = (float) (y + sinRadius * Math.sin(arcAngle));
        } else if (angle == 180) {
            pointstartX = x - cosRadius;
            pointstartY = y;
            pointendX = x - sinRadius;
            pointendY = y;
        } else if (180 < angle && angle < 270) {
            arcAngle = (float) (Math.PI * (angle - 180) / 180.0);
            pointstartX = (float) (x - cosRadius * Math.cos(arcAngle));
            pointstartY = (float) (y - cosRadius * Math.sin(arcAngle));
            pointendX = (float) (x - sinRadius * Math.cos(arcAngle));
            pointendY = (float) (y - sinRadius * Math.sin(arcAngle));
        } else if (angle == 270) {
            pointstartX = x;
            pointstartY = y - cosRadius;
            pointendX = x;
            pointendY = y - sinRadius;
        } else {
            arcAngle = (float) (Math.PI * (360 - angle) / 180.0);
            pointstartX = (float) (x + cosRadius * Math.cos(arcAngle));
            pointstartY = (float) (y - cosRadius * Math.sin(arcAngle));
            pointendX = (float) (x + sinRadius * Math.cos(arcAngle));
            pointendY = (float) (y - sinRadius * Math.sin(arcAngle));
        }
    }


    public void refresh(int value, int pageType){
        // Values outside 0 to unit inclusive are ignored. The previous score, page type and
        // animation are left untouched.
        if(value < 0 || value > unit){
            return;
        }
        this.resultValue = value;
        // The shown value restarts from 0, so every refresh replays the full sweep up to the new
        // score.
        this.textValue = 0;
        mPageType = pageType;
        // postInvalidate schedules the redraw through the view's message queue, so refresh may be
        // called from a non-UI thread.
        LivingConditionCustomView.this.postInvalidate();
    }

    /**
     * 转换像素
     *
     * @param pxValue 以 480dpi 为基准的像素值
     */
    private int translatePx(int pxValue) {
        // The pixel value is multiplied before dividing by 480 to keep integer precision. For
        // example, 60 at 320 dpi gives 40, and 60 at 480 dpi stays 60.
        return mDensityDpi * pxValue / DisplayMetrics.DENSITY_XXHIGH;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is capped at the screen width, which matches the square the gauge is drawn
        // in. The width spec is passed through unchanged.
        int heightSpecModeSize = MeasureSpec.makeMeasureSpec(mScreenWidth,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpecModeSize);
    }
}
