/*
 * Shows text messages as centred toasts, using a custom TextView on a drawable background in place
 * of the default toast view. Each public method builds its own Toast and TextView, and the
 * resource-id overload looks up the string and passes it to the String version.
 */
package com.elreza.zmkmwy.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elreza.zmkmwy.R;

/**
 * 控件文件
 */

public class ToastWidget {
    /**
     * getString throws Resources.NotFoundException if message is not a valid string resource id.
     */
    public static void newToast(int message, Context context) {
        String showingMessage = context.getResources().getString(message);
        newToast(showingMessage, context);
    }
    public static void newToast(String message, Context context) {
        Toast toast = new Toast(context);
        toast.setDuration(200);

        toast.setGravity(Gravity.CENTER, 0, 0);
        // Wrap-content sizing lets the background drawable fit the message's length.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(context);
        // Padding values are in pixels, so the visible margin changes with screen density; text
        // size 16 is in sp.
        tv.setPadding(20, 10, 20, 10);
        tv.setBackgroundResource(R.drawable.tishizujian);
        tv.setLayoutParams(layoutParams);
        tv.setTextSize(16);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setText(message);
        toast.setView(tv);
        toast.show();
    }
    /**
     * Builds the same toast as the two-argument version, but length goes straight to setDuration,
     * so the caller chooses it, for example Toast.LENGTH_LONG.
     */
    public static void newToast(String message, Context context, int length) {
        Toast toast = new Toast(context);
        toast.setDuration(length);

        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(context);
        tv.setPadding(20, 10, 20, 10);
        tv.setBackgroundResource(R.drawable.tishizujian);
        tv.setLayoutParams(layoutParams);
        tv.setTextSize(16);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setText(message);
        toast.setView(tv);
        toast.show();
    }
    /**
     * Builds the same centred toast as newToast(String, Context), with gravity offsets of 0, 0.
     */
    public static void newToastOffsetRight(String message, Context context) {
        Toast toast = new Toast(context);
        toast.setDuration(200);

        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(context);
        tv.setPadding(20, 10, 20, 10);
        tv.setBackgroundResource(R.drawable.tishizujian);
        tv.setLayoutParams(layoutParams);
        tv.setTextSize(16);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setText(message);
        toast.setView(tv);
        toast.show();
    }
}
