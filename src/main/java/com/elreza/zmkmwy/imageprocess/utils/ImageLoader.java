/*
 * Contract for drawing an image path into an ImageView; because it extends Serializable,
 * implementations must be serializable too.
 */
package com.elreza.zmkmwy.imageprocess.utils;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable{
    void displayImage(Context context, String path, ImageView imageView);
}
