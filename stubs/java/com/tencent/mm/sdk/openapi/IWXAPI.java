// Stand-in for the WeChat SDK: the handle the app registers and sends share requests through.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    void registerApp(String appId);

    boolean isWXAppInstalled();

    /** 返回请求是否交给了微信客户端 */
    boolean sendReq(SendMessageToWX.Req req);
}
