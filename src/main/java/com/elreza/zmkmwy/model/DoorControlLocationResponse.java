/*
 * Serializable description of one door controller at a location. It holds ids, a name and type,
 * two picture URLs, an alias, SIP credentials and a sub-account sid and token. Two client-side
 * fields, a device count and a checked flag, sit alongside them. Implementing Serializable lets
 * whole objects, or lists of them inside Project, travel as Intent or Bundle extras.
 */
package com.elreza.zmkmwy.model;

import java.io.Serializable;

public class DoorControlLocationResponse implements Serializable{
    /**
     * A fixed id keeps previously serialized objects readable after fields change; changing this
     * value makes them fail to deserialize.
     */
    private static final long serialVersionUID = -5355770811511446318L;
    private String uuid;
    private String locationUuid;
    private String doorControlUuid;
    private String name;
    private String doorControlType;
    /**
     * Normal picture URL; picUrlBig holds a second, separate URL and nothing here derives one from
     * the other.
     */
    private String picUrl;
    private String doorControlUnique;
    private String alias;
    /**
     * SIP account and password, followed by the sub-account sid and token, all kept as plain
     * strings.
     */
    private String sip;
    private String sipPwd;
    private String subAccountSid;
    private String subToken;
    private String picUrlBig;
    /**
     * Starts at 1 for each newly constructed instance rather than the int default of 0.
     */
    private int deviceSum=1;
    /**
     * Defaults to false; the is-prefixed getter follows the JavaBeans naming rule for boolean
     * properties.
     */
    private boolean deviceIsChecked;

    public boolean isDeviceIsChecked() {
        return deviceIsChecked;
    }

    public void setDeviceIsChecked(boolean deviceIsChecked) {
        this.deviceIsChecked = deviceIsChecked;
    }

    public int getDeviceSum() {
        return deviceSum;
    }

    public void setDeviceSum(int deviceSum) {
        this.deviceSum = deviceSum;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLocationUuid() {
        return locationUuid;
    }

    public void setLocationUuid(String locationUuid) {
        this.locationUuid = locationUuid;
    }

    public String getDoorControlUuid() {
        return doorControlUuid;
    }

    public void setDoorControlUuid(String doorControlUuid) {
        this.doorControlUuid = doorControlUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDoorControlType() {
        return doorControlType;
    }

    public void setDoorControlType(String doorControlType) {
        this.doorControlType = doorControlType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDoorControlUnique() {
        return doorControlUnique;
    }

    public void setDoorControlUnique(String doorControlUnique) {
        this.doorControlUnique = doorControlUnique;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public String getSipPwd() {
        return sipPwd;
    }

    public void setSipPwd(String sipPwd) {
        this.sipPwd = sipPwd;
    }

    public String getSubAccountSid() {
        return subAccountSid;
    }

    public void setSubAccountSid(String subAccountSid) {
        this.subAccountSid = subAccountSid;
    }

    public String getSubToken() {
        return subToken;
    }

    public void setSubToken(String subToken) {
        this.subToken = subToken;
    }

    public String getPicUrlBig() {
        return picUrlBig;
    }

    public void setPicUrlBig(String picUrlBig) {
        this.picUrlBig = picUrlBig;
    }
}
