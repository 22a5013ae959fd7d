/*
 * Groups static helpers for comparing version strings, taking a photo or picking one from the
 * gallery, cropping, loading images, formatting times and hiding the keyboard. A photo is written
 * to a file under external storage. When showImageFromSystem gets a null path it reads back the
 * same file. For that reason the index given to callSystemCamera must match the one later given to
 * showImageFromSystem. No method keeps state between calls.
 */
package com.elreza.zmkmwy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 杂项工具：版本号、拍照/相册/裁剪、显示图片、时间格式、软键盘
 */
public class OtherHelper {

    private static final String TIME_FORMAT = "yyyy年MM月dd日HH时mm分";

    /**
     * 版本号转成可比较的数字，"1.2.3" 为 1002003，缺的段按 0 计
     */
    public static int loadClientVersion(String version) {
        // Each of the first three segments takes three decimal places. For example, "2.10" gives
        // 2*1000000 + 10*1000 + 0 = 2010000. Any fourth or later segment is ignored.
        int value = 0;
        String[] parts = TextUtils.isEmpty(version) ? new String[0] : version.split("\\.");
        for (int i = 0; i < 3; i++) {
            // Non-digits are stripped from each segment, so "3-beta" counts as 3. A segment with
            // no digits counts as 0.
            String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
            value = value * 1000 + (digits.isEmpty() ? 0 : Integer.parseInt(digits));
        }
        return value;
    }

    /**
     * 当前应用的版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string stands in for an unknown version. loadClientVersion turns it into 0.
            return "";
        }
    }

    /**
     * 拍照，照片存为 /zmkmwy/image.jpg，requestCode 为 Constants.CAMERA_CODE
     */
    public static void callSystemCamera(Activity activity) {
        startCamera(activity, getTempFile(Constants.IMAGE_FILE_TEMP));
    }

    /**
     * 拍照，照片存为 /zmkmwy/image{index}.jpg，requestCode 为 Constants.CAMERA_CODE
     */
    public static void callSystemCamera(int index, Activity activity) {
        startCamera(activity, getTempFile(getIndexedName(index)));
    }

    private static void startCamera(Activity activity, File file) {
        // The camera app writes to this path, so the folder must exist before the intent starts.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, Constants.CAMERA_CODE);
    }

    /**
     * 相册返回的图片路径，不是图片时返回 ""
     */
    public static String callSystemPhotos(Intent data, Context context) {
        Uri uri = data.getData();
        String path = null;
        // A file URI already holds the path. Any other URI is looked up through the media DATA
        // column.
        if (uri != null && "file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (uri != null) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // The extension check ignores case, so "/a/B.PNG" passes. A ".webp" file, a null URI or a
        // failed lookup all return "".
        if (path == null || !path.toLowerCase().matches(".*\\.(jpg|jpeg|png|bmp|gif)$")) {
            return "";
        }
        return path;
    }

    /**
     * 裁剪图片，结果写到 outputUri
     */
    public static void cropImageUri(Activity activity, Uri uri, Uri outputUri, int outputX, int outputY,
                                    int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio is set equal to the output size, so 300x300 gives a square crop.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // With return-data false the cropped image comes back only through outputUri, not in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 读出图片，path 为 null 时读拍照的 /zmkmwy/image.jpg；旧图回收
     */
    public static Bitmap showImageFromSystem(String path, Bitmap oldBitmap) {
        // The old bitmap is recycled before decoding, so callers must stop using it. decodeFile
        // may return null.
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
        if (path == null) {
            path = getTempFile(Constants.IMAGE_FILE_TEMP).getPath();
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 读出图片放到 bitmaps[index]，path 为 null 时读 callSystemCamera(index, ...) 拍的照片
     */
    public static void showImageFromSystem(String path, int index, Bitmap[] bitmaps) {
        if (path == null) {
            path = getTempFile(getIndexedName(index)).getPath();
        }
        // The slot's previous bitmap is recycled and replaced in place.
        bitmaps[index] = showImageFromSystem(path, bitmaps[index]);
    }

    private static String getIndexedName(int index) {
        return Constants.IMAGE_FILE_TEMP_PREFIX + index + Constants.IMAGE_FILE_TEMP_POSTFIX;
    }

    private static File getTempFile(String name) {
        // The storage root and location are joined as plain strings, so
        // Constants.IMAGE_FILE_TEMP_LOCATION must start and end with a separator.
        return new File(Environment.getExternalStorageDirectory() + Constants.IMAGE_FILE_TEMP_LOCATION + name);
    }

    /**
     * 倒序：把 source 倒过来加到 target
     */
    public static <T> void reverseOrder(List<T> target, List<T> source) {
        // target is not cleared. For example, source [a,b,c] appends c, b, a after target's
        // existing items.
        for (int i = source.size() - 1; i >= 0; i--) {
            target.add(source.get(i));
        }
    }

    /**
     * 毫秒时间转成 "yyyy年MM月dd日HH时mm分"
     */
    public static String getStrTime(String time) {
        // time must be epoch milliseconds as digits; anything else throws NumberFormatException.
        // The default locale and time zone are used.
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(Long.parseLong(time)));
    }

    /**
     * 当前时间，format 为空时同 getStrTime 的格式
     */
    public static String getNowTime(String format) {
        return new SimpleDateFormat(TextUtils.isEmpty(format) ? TIME_FORMAT : format).format(new Date());
    }

    /**
     * 收起软键盘
     */
    public static void collapseSoftInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token of the given view's window identifies which window's keyboard to hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
