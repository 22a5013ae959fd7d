/*
 * Holds one door opening as plain fields, with getters and setters that pass values through
 * unchecked. Every field except open is a String.
 */
package com.elreza.zmkmwy.opendoorrecord.entity;

/**
 * One door opening. time is in milliseconds; picurl holds the photo paths; open is the row's
 * expanded state on screen.
 */
public class OpendoorrecordEntity {
    private String name;//开门人
    private String phone;//电话
    /**
     * A String that holds milliseconds, so it must be parsed to a long before it can be formatted
     * or compared as a time.
     */
    private String time;//开门时间
    private String loctionInfo;//开门位置
    private String doorControl;//门禁设备
    private String typeInfo;//开门方式
    /**
     * One String carries all the photo paths; this class does not split it.
     */
    private String picurl;//抓拍图片
    /**
     * Screen state, not record data. It starts false, so each new entity shows collapsed until
     * setOpen(true) is called.
     */
    private boolean open;//是否展开

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLoctionInfo() {
        return loctionInfo;
    }

    public void setLoctionInfo(String loctionInfo) {
        this.loctionInfo = loctionInfo;
    }

    public String getDoorControl() {
        return doorControl;
    }

    public void setDoorControl(String doorControl) {
        this.doorControl = doorControl;
    }

    public String getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(String typeInfo) {
        this.typeInfo = typeInfo;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
