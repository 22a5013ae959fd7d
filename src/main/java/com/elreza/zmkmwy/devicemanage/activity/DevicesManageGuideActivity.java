/*
 * Guide screen whose creation only calls the base activity; it sets no layout, and its click
 * handler is empty.
 */
package com.elreza.zmkmwy.devicemanage.activity;

import android.os.Bundle;
import android.view.View;

import com.elreza.zmkmwy.activity.BaseActivity;

/**
 * 我的设备引导页
 */
public class DevicesManageGuideActivity extends BaseActivity implements View.OnClickListener {
    private int mPageType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }
}
