/*
 * Every subclass adds itself to the application's activitylist when created and takes itself off
 * when destroyed. Subclasses also get one shared way to show and hide a loading dialog.
 */
package com.elreza.zmkmwy.activity;

import android.os.Bundle;

import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

/**
 * 普通页面的基类：登记到应用的页面列表（CommonUtils.finishAllActivity 用它关闭页面），
 * 并提供加载中的进度框。
 */
public class BaseActivity extends BaseFragmentActivity {

    private ZmkmProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs before the page is listed, so the list only holds pages that
        // got through their parent's setup.
        super.onCreate(savedInstanceState);
        ((ZMKMWYApplication) getApplication()).activitylist.add(this);
    }

    @Override
    protected void onDestroy() {
        ((ZMKMWYApplication) getApplication()).activitylist.remove(this);
        // The page leaves the list before the parent's teardown, so a call that closes every
        // listed page will not reach one already being destroyed.
        super.onDestroy();
    }

    /**
     * 显示加载中的进度框
     */
    public void showProgress(String message) {
        // The dialog comes from ZmkmProgressBar.getInstance for this page on every call, and the
        // field keeps the latest one so dismissProgress can close it.
        mProgressBar = ZmkmProgressBar.getInstance(this);
        mProgressBar.setMessage(message);
        mProgressBar.setSpinnerType(0);
        mProgressBar.show();
    }

    /**
     * 关闭进度框
     */
    public void dismissProgress() {
        // Calling this before any showProgress, or after the dialog has closed, does nothing.
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
    }

    /**
     * Returns null until showProgress has been called once.
     */
    public ZmkmProgressBar getProgessBar() {
        return mProgressBar;
    }
}
