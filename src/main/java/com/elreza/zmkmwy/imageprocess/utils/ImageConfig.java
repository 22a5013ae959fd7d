/*
 * Settings for the image selector, filled in through the nested Builder and read through getters
 * by ImageSelectorActivity and ImageSelector. The whole object is serialized into the Intent
 * extra, so every field value it holds must be serializable too, the image loader included. There
 * is no validation: fields left unset keep Java defaults (0, false, null), apart from pathList,
 * which starts empty.
 */
package com.elreza.zmkmwy.imageprocess.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片选择器的配置，由Builder设置，随Intent交给选择器页面，所以可序列化。
 */
public class ImageConfig implements Serializable {

    /**
     * The selector's adapter uses it to draw every thumbnail.
     */
    private ImageLoader imageLoader;
    //状态栏、标题栏、提交按钮文字、标题文字的颜色
    private int steepToolBarColor;
    private int titleBgColor;
    private int titleSubmitTextColor;
    private int titleTextColor;
    //是否多选，多选时最多选几张
    private boolean mutiSelect;
    /**
     * Defaults to 0 if mutiSelectMaxSize is never called; the selector then refuses every new pick
     * in multi-select mode.
     */
    private int maxSize;
    //已选中的图片路径
    private ArrayList<String> pathList = new ArrayList<String>();
    //是否裁剪，裁剪的比例和输出的像素数
    private boolean crop;
    /**
     * The aspect values are divisors in the selector's crop arithmetic. They are set only through
     * crop(), together with the output size.
     */
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    //是否直接拍照，是否在列表前显示拍照
    private boolean directTakePicture;
    private boolean showCamera;
    //图片存放路径，在外部存储之下
    private String filePath;
    /**
     * Used by ImageSelector.open as the request code for startActivityForResult.
     */
    private int requestCode;

    /**
     * Private, so instances come only from the Builder.
     */
    private ImageConfig() {
    }

    public static class Builder {
        /**
         * The builder changes this single object, and build() returns that same object, so builder
         * calls made after build() still change the built config.
         */
        private final ImageConfig config = new ImageConfig();

        public Builder(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        /**
         * singleSelect and mutiSelect write the same flag, so the last call wins.
         */
        public Builder singleSelect() {
            config.mutiSelect = false;
            return this;
        }

        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            config.maxSize = size;
            return this;
        }

        /**
         * 复制一份，选择器里的勾选不会改动调用者的列表
         */
        public Builder pathList(ArrayList<String> list) {
            // The copy also means later changes to the caller's list are not seen here.
            config.pathList = new ArrayList<String>(list);
            return this;
        }

        /**
         * Turns cropping on and sets the ratio and output pixel size in one call.
         */
        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            config.crop = true;
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder directTakePicture() {
            config.directTakePicture = true;
            return this;
        }

        public Builder showCamera() {
            config.showCamera = true;
            return this;
        }

        public Builder filePath(String path) {
            config.filePath = path;
            return this;
        }

        public Builder requestCode(int code) {
            config.requestCode = code;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public int getSteepToolBarColor() {
        return steepToolBarColor;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public int getTitleSubmitTextColor() {
        return titleSubmitTextColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Returns the internal list itself; the selector copies it with addAll before changing
     * anything.
     */
    public ArrayList<String> getPathList() {
        return pathList;
    }

    public boolean isCrop() {
        return crop;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public boolean isDirectTakePicture() {
        return directTakePicture;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
