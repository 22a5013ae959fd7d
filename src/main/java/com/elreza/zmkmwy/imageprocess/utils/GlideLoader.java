/*
 * Implements ImageLoader with Glide: the path is loaded into the ImageView, with the
 * imageselector_photo drawable shown until it arrives and centerCrop used to fill the view.
 */
package com.elreza.zmkmwy.imageprocess.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;

/**
 * 使用glide加载图片
 */
public class GlideLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path)
                .placeholder(R.drawable.imageselector_photo)
                .centerCrop()
                .into(imageView);
    }
}
