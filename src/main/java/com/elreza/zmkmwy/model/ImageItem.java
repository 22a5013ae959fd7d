package com.elreza.zmkmwy.model;

import android.graphics.Bitmap;

/**
 * One picture picked for an announcement: its local path and the bitmap to upload.
 */
public class ImageItem {
    private String imagePath;//图片路径
    private Bitmap bitmap;//图片

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
