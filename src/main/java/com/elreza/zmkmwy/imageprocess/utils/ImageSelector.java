/*
 * Starts ImageSelectorActivity for a result, passing the config as an Intent extra and using its
 * requestCode, which is 0 unless the builder set one.
 */
package com.elreza.zmkmwy.imageprocess.utils;

import android.app.Activity;
import android.content.Intent;

import com.elreza.zmkmwy.imageprocess.activity.ImageSelectorActivity;

/**
 * 打开图片选择器。选中的图片路径以 "select_result"（字符串 ArrayList）回到调用页面的
 * onActivityResult，请求码是配置里的 requestCode。
 */
public class ImageSelector {

    public static void open(Activity activity, ImageConfig config) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, config.getRequestCode());
    }
}
