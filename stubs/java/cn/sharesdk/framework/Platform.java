// Stand-in for ShareSDK: a share platform. The sharing service can't be had, so a share is
// answered through the listener as the platform's client would without a network.
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {

    /** 分享动作 */
    protected static final int ACTION_SHARE = 9;

    protected final Context context;
    protected PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public abstract void share(ShareParams params);

    public static class ShareParams {
        public int shareType;
        public String text;
        public String title;
        public String imagePath;
        public String url;
    }
}
