/*
 * Holds one complaint as plain fields, each with a getter and a setter that pass values through
 * unchanged and without checks. The sender is kept as fmUuid, with fmName and headShot beside the
 * text.
 */
package com.elreza.zmkmwy.model;

/**
 * One complaint or suggestion sent by a resident (fmUuid).
 */
public class Help {
    private String uuid;//投诉id
    private String fmUuid;//用户id
    private String fmName;//用户名
    private String headShot;//头像
    private String content;//内容
    private String time;//时间
    /**
     * There is only one picture slot here, unlike the nine in GG, and it is null when none was
     * set.
     */
    private String picUrl;//图片

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFmUuid() {
        return fmUuid;
    }

    public void setFmUuid(String fmUuid) {
        this.fmUuid = fmUuid;
    }

    public String getFmName() {
        return fmName;
    }

    public void setFmName(String fmName) {
        this.fmName = fmName;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
