/*
 * Serializable data holder for one community entry, with a getter and a setter for each field. It
 * carries identity, location, the access-control list, face-recognition endpoint settings and two
 * notification windows, each with a switch and start and end times as strings.
 */
package com.elreza.zmkmwy.model;

import java.io.Serializable;
import java.util.List;

/**
 * One community that a property manager works in, as the login answer lists it under addresses.
 * The door-record reminder settings are stored back into it by OpendoorrecordSettingActivity.
 */
public class Address implements Serializable {
    /**
     * A fixed id keeps serialized instances readable across builds, as long as field changes stay
     * serialization-compatible.
     */
    private static final long serialVersionUID = 1615659596466767352L;

    private String communityUuid;//小区id
    private String communityName;//小区名称
    private String pmUuid;//物业人员id
    /**
     * Province, city and area are separate text fields.
     */
    private String province;//省
    private String city;//市
    private String area;//区
    /**
     * Any value other than 1, including the default 0, means not an admin.
     */
    private int isAdmin;//是否管理员，1为管理员
    /**
     * Holds the entries passed to the setter, or null if it was never set.
     */
    private List<MenuAuthoritiesQrlockEntity> menuQrlockAuthes;//门禁权限
    private String picDownloadUrl;//开门图片下载地址
    private String faceIp;//人脸识别ip
    /**
     * The port is stored as text alongside the IP, not as a number.
     */
    private String facePort;//人脸识别端口
    private String m;//蓝牙开门参数
    private String n;//蓝牙配置参数
    /**
     * An int switch, not a boolean; it defaults to 0.
     */
    private int isRecMsg;//是否接收开门消息
    /**
     * Both ends of the door-message window are plain strings and are not parsed here.
     */
    private String recStartTime;//接收开门消息开始时间
    private String recEndTime;//接收开门消息结束时间
    /**
     * A second switch with its own window in startTime and endTime, kept apart from the
     * door-message window above.
     */
    private int is_receive_notice;//是否接收告警通知
    private String startTime;//接收告警开始时间
    private String endTime;//接收告警结束时间

    public String getCommunityUuid() {
        return communityUuid;
    }

    public void setCommunityUuid(String communityUuid) {
        this.communityUuid = communityUuid;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getPmUuid() {
        return pmUuid;
    }

    public void setPmUuid(String pmUuid) {
        this.pmUuid = pmUuid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public List<MenuAuthoritiesQrlockEntity> getMenuQrlockAuthes() {
        return menuQrlockAuthes;
    }

    public void setMenuQrlockAuthes(List<MenuAuthoritiesQrlockEntity> menuQrlockAuthes) {
        this.menuQrlockAuthes = menuQrlockAuthes;
    }

    public String getPicDownloadUrl() {
        return picDownloadUrl;
    }

    public void setPicDownloadUrl(String picDownloadUrl) {
        this.picDownloadUrl = picDownloadUrl;
    }

    public String getFaceIp() {
        return faceIp;
    }

    public void setFaceIp(String faceIp) {
        this.faceIp = faceIp;
    }

    public String getFacePort() {
        return facePort;
    }

    public void setFacePort(String facePort) {
        this.facePort = facePort;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public int getIsRecMsg() {
        return isRecMsg;
    }

    public void setIsRecMsg(int isRecMsg) {
        this.isRecMsg = isRecMsg;
    }

    public String getRecStartTime() {
        return recStartTime;
    }

    public void setRecStartTime(String recStartTime) {
        this.recStartTime = recStartTime;
    }

    public String getRecEndTime() {
        return recEndTime;
    }

    public void setRecEndTime(String recEndTime) {
        this.recEndTime = recEndTime;
    }

    public int getIs_receive_notice() {
        return is_receive_notice;
    }

    public void setIs_receive_notice(int is_receive_notice) {
        this.is_receive_notice = is_receive_notice;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
