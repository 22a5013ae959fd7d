// Stand-in for the WeChat SDK: makes the IWXAPI handle. The WeChat client is not installed on
// this host, so the handle says so and no request reaches a client.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {

            @Override
            public void registerApp(String id) {
                // 没有微信客户端可登记
            }

            @Override
            public boolean isWXAppInstalled() {
                // 本机没有微信客户端
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}
