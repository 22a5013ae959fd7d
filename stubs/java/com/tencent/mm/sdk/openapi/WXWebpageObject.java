// Stand-in for the WeChat SDK: the web page a share message carries.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

    public String webpageUrl;
}
