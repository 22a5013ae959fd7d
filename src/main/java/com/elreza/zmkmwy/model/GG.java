/*
 * Holds one announcement as plain fields, each with a getter and a setter that store and return
 * values unchanged and without checks, null included. The publisher comes as three fields, pmUuid,
 * pmName and headShot, kept next to the title and content.
 */
package com.elreza.zmkmwy.model;

/**
 * One announcement. picUrl to picUrl9 hold up to nine picture paths; readed is 1 once read, 0 before.
 */
public class GG {
    private String uuid;//公告id
    private String pmUuid;//发布人id
    private String pmName;//发布人
    private String headShot;//发布人头像
    private String title;//标题
    private String content;//内容
    /**
     * The time arrives as a String and is never parsed here, so any sorting or formatting is left
     * to whoever reads it.
     */
    private String time;//发布时间
    /**
     * An int rather than a boolean, so a GG built without calling setReaded holds 0, the unread
     * value.
     */
    private int readed;//是否已读
    /**
     * The first picture slot has no number in its name, so the slots run picUrl, picUrl2 up to
     * picUrl9. Code that walks them must call all nine getters, and an unset slot is null.
     */
    private String picUrl;//图片1
    private String picUrl2;//图片2
    private String picUrl3;//图片3
    private String picUrl4;//图片4
    private String picUrl5;//图片5
    private String picUrl6;//图片6
    private String picUrl7;//图片7
    private String picUrl8;//图片8
    private String picUrl9;//图片9

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPmUuid() {
        return pmUuid;
    }

    public void setPmUuid(String pmUuid) {
        this.pmUuid = pmUuid;
    }

    public String getPmName() {
        return pmName;
    }

    public void setPmName(String pmName) {
        this.pmName = pmName;
    }

    public String getHeadShot() {
        return headShot;
    }

    public void setHeadShot(String headShot) {
        this.headShot = headShot;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl2() {
        return picUrl2;
    }

    public void setPicUrl2(String picUrl2) {
        this.picUrl2 = picUrl2;
    }

    public String getPicUrl3() {
        return picUrl3;
    }

    public void setPicUrl3(String picUrl3) {
        this.picUrl3 = picUrl3;
    }

    public String getPicUrl4() {
        return picUrl4;
    }

    public void setPicUrl4(String picUrl4) {
        this.picUrl4 = picUrl4;
    }

    public String getPicUrl5() {
        return picUrl5;
    }

    public void setPicUrl5(String picUrl5) {
        this.picUrl5 = picUrl5;
    }

    public String getPicUrl6() {
        return picUrl6;
    }

    public void setPicUrl6(String picUrl6) {
        this.picUrl6 = picUrl6;
    }

    public String getPicUrl7() {
        return picUrl7;
    }

    public void setPicUrl7(String picUrl7) {
        this.picUrl7 = picUrl7;
    }

    public String getPicUrl8() {
        return picUrl8;
    }

    public void setPicUrl8(String picUrl8) {
        this.picUrl8 = picUrl8;
    }

    public String getPicUrl9() {
        return picUrl9;
    }

    public void setPicUrl9(String picUrl9) {
        this.picUrl9 = picUrl9;
    }
}
