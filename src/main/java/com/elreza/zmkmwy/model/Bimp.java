/*
 * Static holder for the shared temporary list of selected images and a helper that decodes an
 * image file scaled down by a power of two.
 */
package com.elreza.zmkmwy.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Bimp {
	public static int max =0;
	
	/**
	 * Static, so the selection is shared by every screen in the process and stays until something
	 * removes the items.
	 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();   //选择的图片的临时列表

	
	/**
	 * A bounds-only pass reads the size, then i grows until both sides shifted right by i are at
	 * most 1000. For example, 3000x2000 stops at i=2 (750x500), giving inSampleSize 4. The file is
	 * opened again because the first stream has been consumed. If the bounds cannot be read,
	 * outWidth is -1, which passes at i=0.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        int i = 0;
        Bitmap bitmap = null;

        while (true) {
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                break;
            }
            i += 1;
        }
        return bitmap;
    }
}
