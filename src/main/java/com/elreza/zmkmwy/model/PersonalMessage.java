package com.elreza.zmkmwy.model;

/**
 * One conversation in the message list: the last message from sourceUuid. readStatus "0" is unread.
 * sourceUuid "-1" stands for the join requests summary.
 */
public class PersonalMessage {
    private String sourceUuid;//发送人id
    private String sourceName;//发送人
    private String headShot;//头像
    private String content;//内容
    private String time;//时间
    private String readStatus;//阅读状态

    public String getSourceUuid() {
        return sourceUuid;
    }

    public void setSourceUuid(String sourceUuid) {
        this.sourceUuid = sourceUuid;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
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

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }
}
