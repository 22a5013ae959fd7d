/*
 * Shows the app name and its version number under a light grey header whose back icon closes the
 * page.
 */
package com.elreza.zmkmwy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.utils.OtherHelper;

/**
 * 关于页面：显示应用的版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        RelativeLayout headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        ImageView leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        TextView middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        middleTv.setText("关于");

        TextView versionTv = (TextView) findViewById(R.id.tv_content);
        // The text is the app name, then " V", then the name returned by
        // OtherHelper.getVersionName; a name of "2.0" gives "<app name> V2.0".
        versionTv.setText(getString(R.string.app_name) + " V" + OtherHelper.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so other ids do nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
