/*
 * Opens the "url" extra in a WebView below a header. The header reads 隐私政策 when the url equals
 * Constants.PROTOCOL_URL2 and 用户协议 for any other value, including a missing extra.
 */
package com.elreza.zmkmwy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.utils.Constants;

/**
 * 协议页面：用WebView显示调用方在"url"里指定的协议（用户协议或隐私政策）
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_protocol);

        String url = getIntent().getStringExtra("url");

        RelativeLayout headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        ImageView leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        TextView middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        // The url is compared against the constant, not against its own value, so a null url falls
        // to the user agreement title.
        if (Constants.PROTOCOL_URL2.equals(url)) {
            middleTv.setText("隐私政策");
        } else {
            middleTv.setText("用户协议");
        }

        mWebView = (WebView) findViewById(R.id.webview);
        // 页面内的链接仍在本页面打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon is the only view registered with this listener.
            case R.id.iv_left:
                finish();
                break;
        }
    }

}
