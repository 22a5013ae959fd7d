/*
 * Shows one picture full screen for a viewer activity. A factory stores the path, the closing
 * activity and a full-URL flag. onCreateView then builds an ImageView in code, forms the final
 * address and hands it to Glide. A tap on the picture finishes the stored activity.
 */
package com.elreza.zmkmwy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

/**
 * 查看大图的一页：显示一张图片，点击图片关闭查看页面
 */
public class FullImageFragment extends Fragment {

    private String mPath;
    /**
     * Only set through newInstance; this is the activity finished on tap, which may differ from
     * getActivity().
     */
    private Activity mActivity;
    /**
     * 开门记录传来的是完整地址；其他来源是相对路径，要加上图片服务器地址
     */
    private boolean mIsFullUrl;

    /**
     * The two-argument form always treats path as relative to the image server.
     */
    public static FullImageFragment newInstance(String path, Activity activity) {
        return newInstance(path, activity, false);
    }

    public static FullImageFragment newInstance(String path, Activity activity, boolean isFromOpenDoorRecord) {
        FullImageFragment fragment = new FullImageFragment();
        fragment.mPath = path;
        fragment.mActivity = activity;
        // The open-door-record flag is stored as "path is already a full URL".
        fragment.mIsFullUrl = isFromOpenDoorRecord;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created in code with no layout file, and sized to fill its container.
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // The stored "imageServer" preference is joined to the path with no separator added: a
        // prefix ending in "/" plus "p/1.jpg" yields that prefix followed directly by "p/1.jpg".
        String url = mIsFullUrl ? mPath
                : SharedPreferencesUtils.getSharedPreferences("imageServer", getActivity()) + mPath;
        // fitCenter scales the whole picture to fit inside the view and keeps its aspect ratio.
        Glide.with(getActivity()).load(url).fitCenter().into(imageView);
        return imageView;
    }
}
