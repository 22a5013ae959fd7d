package com.elreza.zmkmwy.utils;

/**
 * 用户协议弹框的结果回调
 */
public interface ProtocolCallback {

    /**
     * 不同意协议
     */
    void denyProtocol();

    /**
     * 同意协议
     */
    void agreeProtocol();
}
