package com.elreza.zmkmwy.model;

/**
 * One login of the account. createdTime is in milliseconds; deviceType 2 is a computer, any other
 * value a phone.
 */
public class LoginData {
    private long createdTime;//登录时间
    private String deviceName;//设备名称
    private int deviceType;//设备类型

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
