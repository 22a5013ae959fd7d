/*
 * Holds one chat message as plain fields with unchecked getters and setters. The sender is named
 * only by sourceUuid and headShot, with no name field.
 */
package com.elreza.zmkmwy.model;

/**
 * One chat message. createdTime is in milliseconds.
 */
public class Message {
    private String sourceUuid;//发送人id
    private String headShot;//头像
    private String content;//内容
    private String picUrl;//图片
    /**
     * A long, while GG, Help and Reply keep their times as Strings; a Message whose time was never
     * set holds 0.
     */
    private long createdTime;//发送时间

    public String getSourceUuid() {
        return sourceUuid;
    }

    public void setSourceUuid(String sourceUuid) {
        this.sourceUuid = sourceUuid;
    }

    public String getHeadShot() {
        return headShot;
    }

    public void setHeadShot(String headShot) {
        this.headShot = headShot;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
