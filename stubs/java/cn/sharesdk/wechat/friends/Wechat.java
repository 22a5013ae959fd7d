// Stand-in for ShareSDK's WeChat friends platform. The WeChat client is not installed on this
// host, so a share ends with an error through the listener.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public void share(Platform.ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException("微信客户端未安装"));
        }
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
