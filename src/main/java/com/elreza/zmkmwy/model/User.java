/*
 * Holds a person and, after login, the session data, as plain fields. Each has a getter and a
 * setter that store and return values with no checks or copies. A resident's location is kept as
 * uuid and name pairs for segment, building, unit and room, while the community is named only by
 * communityName. Customer extends this class with cards and a second identity name field, so
 * whatever is added here is inherited and serialized by Customer as well.
 */
package com.elreza.zmkmwy.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * A property manager or a resident. The login answer also brings the token, the image server and the
 * communities (addresses) with their menu rights.
 */
public class User implements Serializable {
    /**
     * Fixed so that a serialized User stays readable; Customer keeps its own value. Adding a field
     * of a type that cannot be serialized makes writing a User fail whenever that field is set.
     */
    private static final long serialVersionUID = -2310006635629486879L;

    private String uuid;//用户id
    private String name;//姓名
    private String nickname;//昵称
    private String phone;//电话
    private String picurl;//头像
    private int sex;//性别，1为男
    private String signature;//签名
    private String job;//职位
    private String duty;//职责
    private String idCard;//身份证号
    private String province;//省
    private String city;//市
    private String area;//区
    private String communityName;//小区名称
    private String segmentUuid;//分区id
    private String segmentName;//分区
    private String buildingUuid;//楼栋id
    private String buildingName;//楼栋
    private String unitUuid;//单元id
    private String unitName;//单元
    private String roomUuid;//房间id
    private String roomName;//房间
    private String family_members_identity_uuid;//身份id
    /**
     * Spelled with a capital N. Customer adds family_members_identity_name with a small n as a
     * separate field, so a Customer holds two identity names and each getter returns only its own.
     */
    private String family_members_identity_Name;//身份名称
    /**
     * An int flag, not a boolean. A fresh User holds 0 here and in isActive, registerFlg and
     * isHasSecurityAnswer, which by their comments means not active, not registered and no
     * security answer set.
     */
    private int isOwner;//是否有门禁配置权限
    private int type;//类型
    private int isActive;//激活标识，0未激活
    private int registerFlg;//注册标识，0未注册
    /**
     * Set from the login answer and held as plain text. Because User is Serializable and this
     * field is not transient, it is written out with the rest whenever a User is serialized.
     */
    private String authtoken;//登录凭证
    /**
     * Kept as a String beside the user data; this class never joins it with picurl or any other
     * path.
     */
    private String imageServer;//图片服务器地址
    private int isHasSecurityAnswer;//是否设置密保，1已设置
    private long lastTime;//上次登录时间
    /**
     * The getter returns this very list, not a copy, so a caller that adds or removes communities
     * changes this User. It stays null until setAddresses is called.
     */
    private LinkedList<Address> addresses;//管理的小区
    /**
     * Shared the same way as addresses. Setting an entry's selected flag through this list changes
     * the entry held by this User. MenuAuthorities implements Serializable, so the list is written
     * out with the User.
     */
    private LinkedList<MenuAuthorities> menuAuthorities;//菜单权限
    /**
     * A plain boolean that starts false and changes only through setSel.
     */
    private boolean sel;//是否选中

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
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

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getSegmentUuid() {
        return segmentUuid;
    }

    public void setSegmentUuid(String segmentUuid) {
        this.segmentUuid = segmentUuid;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public String getBuildingUuid() {
        return buildingUuid;
    }

    public void setBuildingUuid(String buildingUuid) {
        this.buildingUuid = buildingUuid;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getUnitUuid() {
        return unitUuid;
    }

    public void setUnitUuid(String unitUuid) {
        this.unitUuid = unitUuid;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getRoomUuid() {
        return roomUuid;
    }

    public void setRoomUuid(String roomUuid) {
        this.roomUuid = roomUuid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFamily_members_identity_uuid() {
        return family_members_identity_uuid;
    }

    public void setFamily_members_identity_uuid(String family_members_identity_uuid) {
        this.family_members_identity_uuid = family_members_identity_uuid;
    }

    public String getFamily_members_identity_Name() {
        return family_members_identity_Name;
    }

    public void setFamily_members_identity_Name(String family_members_identity_Name) {
        this.family_members_identity_Name = family_members_identity_Name;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getRegisterFlg() {
        return registerFlg;
    }

    public void setRegisterFlg(int registerFlg) {
        this.registerFlg = registerFlg;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public String getImageServer() {
        return imageServer;
    }

    public void setImageServer(String imageServer) {
        this.imageServer = imageServer;
    }

    public int getIsHasSecurityAnswer() {
        return isHasSecurityAnswer;
    }

    public void setIsHasSecurityAnswer(int isHasSecurityAnswer) {
        this.isHasSecurityAnswer = isHasSecurityAnswer;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public LinkedList<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(LinkedList<Address> addresses) {
        this.addresses = addresses;
    }

    public LinkedList<MenuAuthorities> getMenuAuthorities() {
        return menuAuthorities;
    }

    public void setMenuAuthorities(LinkedList<MenuAuthorities> menuAuthorities) {
        this.menuAuthorities = menuAuthorities;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
