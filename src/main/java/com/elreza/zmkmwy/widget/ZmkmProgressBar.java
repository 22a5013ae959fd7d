/*
 * A loading dialog with a spinner image and one line of message text, whose frame animation runs
 * only while the dialog is on screen. The constructor builds the views once, and setMessage and
 * setSpinnerType change them. onStart and onStop start and stop whatever drawable the image holds
 * at that moment.
 */
package com.elreza.zmkmwy.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;

/**
 * 加载中的进度对话框：一个转动的帧动画和一行提示文字。
 * 每次getInstance都新建一个对话框，因为对话框属于创建它的那个页面。
 */
public class ZmkmProgressBar extends Dialog {

    //转动的图片
    private ImageView mSpinnerIv;
    //提示文字
    private TextView mMessageTv;

    public ZmkmProgressBar(Context context) {
        super(context, R.style.loading_dialog);
        // Inflated with no parent because the view becomes the dialog's whole content through
        // setContentView below.
        View mainView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        mSpinnerIv = (ImageView) mainView.findViewById(R.id.imageview_progress_spinner);
        mMessageTv = (TextView) mainView.findViewById(R.id.textview_message);
        // Touches outside the dialog do not dismiss it; only the outside-touch case is switched
        // off here.
        setCanceledOnTouchOutside(false);
        setContentView(mainView);
    }

    public static ZmkmProgressBar getInstance(Context context) {
        return new ZmkmProgressBar(context);
    }

    public void setMessage(String message) {
        mMessageTv.setText(message);
    }

    /**
     * 选择转动的样式：0 圆形，1 齿轮，2 渐隐圆形，3 苹果样式。其他值保留原来的图片。
     */
    public void setSpinnerType(int type) {
        // The new drawable is started only by onStart, so a type set while the dialog is already
        // showing stays still until the dialog is shown again.
        switch (type) {
            case 0:
                mSpinnerIv.setImageResource(R.anim.round_spinner);
                break;
            case 1:
                mSpinnerIv.setImageResource(R.anim.gear_spinner);
                break;
            case 2:
                mSpinnerIv.setImageResource(R.anim.round_spinner_fade);
                break;
            case 3:
                mSpinnerIv.setImageResource(R.anim.round_spinner_apple);
                break;
            default:
                break;
        }
    }

    /**
     * 对话框显示时开始转动
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A drawable that is not an AnimationDrawable, such as a plain image, is left as it is.
        Drawable drawable = mSpinnerIv.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Drawable drawable = mSpinnerIv.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
