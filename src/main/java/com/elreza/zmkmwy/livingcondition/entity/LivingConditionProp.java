/*
 * Data holder for one booked visit, with a getter and a setter for each field and no logic. The
 * address is kept as four separate parts, and the booking date and time are separate strings.
 */
package com.elreza.zmkmwy.livingcondition.entity;

/**
 * One living condition visit that a resident asked for. state 0 waits to be accepted, 1 is accepted,
 * 2 is checked, 3 is cancelled.
 */
public class LivingConditionProp {
    private String uuid;//预约id
    /**
     * The resident's id, as distinct from uuid, which identifies the booking itself.
     */
    private String pmFmUuid;//用户id
    private String name;//姓名
    private String phone;//电话
    /**
     * The address of the resident's avatar image.
     */
    private String picurl;//头像
    /**
     * Segment, building, unit and room are separate fields; a full address is formed by combining
     * them.
     */
    private String segmentName;//分区
    private String buildingName;//楼栋
    private String unitName;//单元
    private String roomName;//房间
    /**
     * The date and time are stored as plain text, so they are not parsed or checked here.
     */
    private String serviceDate;//预约日期
    private String serviceTime;//预约时间
    /**
     * A plain string, separate from the booking date and time.
     */
    private String finishDate;//完成时间
    /**
     * An int that defaults to 0, so a newly created object reads as waiting to be accepted until
     * state is set.
     */
    private int state;//状态，0待接受 1已接受 2已检测 3取消

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPmFmUuid() {
        return pmFmUuid;
    }

    public void setPmFmUuid(String pmFmUuid) {
        this.pmFmUuid = pmFmUuid;
    }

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

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
