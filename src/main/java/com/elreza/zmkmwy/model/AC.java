/*
 * Holds one forum comment entry as plain strings with a getter and setter for each field. Nothing
 * here validates, parses or links the values.
 */
package com.elreza.zmkmwy.model;

public class AC {

    private String fmUuid;//论坛id
    private String uuid;//用户id
    private String fmName;//用户名
    private String content;//评论内容
    /**
     * Kept as text, so any ordering by time has to parse it elsewhere.
     */
    private String time;//评论时间
    private String headShot;//头像

    public String getFmUuid() {
        return fmUuid;
    }

    public void setFmUuid(String fmUuid) {
        this.fmUuid = fmUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFmName() {
        return fmName;
    }

    public void setFmName(String fmName) {
        this.fmName = fmName;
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

    public String getHeadShot() {
        return headShot;
    }

    public void setHeadShot(String headShot) {
        this.headShot = headShot;
    }
}
