/*
 * Checks that WeChat is installed when the share type is one of the two WeChat types, and shows a
 * toast and stops if it is not. Otherwise it packs the content into a Bundle and sends it to the
 * caller's Handler, which performs the platform share.
 */
package com.elreza.zmkmwy.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.elreza.zmkmwy.widget.ToastWidget;

/**
 * 分享工具类<br>
 * 把分享内容交给 handler，由调用方按平台分享：what 为分享类型减 1
 * （Constants.SHARE_TYPE_SINA 为 0 ... Constants.SHARE_TYPE_WECHAT 为 3），
 * data 中带 title、text、imagePath、imageUrl、url。
 */
public class ShareUtils {

    public static void share(Context context, int shareType, String title, String text, String imagePath,
                             String imageUrl, String url, Handler handler, IWXAPI api) {
        // 微信分享要先有微信客户端
        if ((shareType == Constants.SHARE_TYPE_WECHAT || shareType == Constants.SHARE_TYPE_WECHATFRIENDS)
                && !api.isWXAppInstalled()) {
            // No message is sent in this case, so the Handler never hears about the share.
            ToastWidget.newToast("您还没有安装微信客户端", context);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putString("imagePath", imagePath);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("url", url);
        Message msg = handler.obtainMessage();
        // Share types start at 1, so subtracting 1 gives the zero-based what code.
        msg.what = shareType - 1;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
