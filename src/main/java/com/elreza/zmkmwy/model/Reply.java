/*
 * Holds one reply as plain fields, each with a getter and a setter that pass values through
 * unchanged. The replier comes as sourceUuid, sourceName and headShot.
 */
package com.elreza.zmkmwy.model;

/**
 * One reply under a complaint.
 */
public class Reply {
    private String sourceUuid;//回复人id
    private String sourceName;//回复人
    private String headShot;//头像
    private String content;//内容
    /**
     * Kept as a String and not parsed here, as in Help and GG.
     */
    private String time;//时间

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
}
