/*
 * Holds the lock state and last login of one account as plain fields, with getters and setters
 * that store values without checks.
 */
package com.elreza.zmkmwy.model;

/**
 * The account safety state: isLocked 1 is locked; lastDevice and lastTime (milliseconds) tell the
 * last login.
 */
public class UserSafeInfo {
    private String uuid;//用户id
    /**
     * An int, so a fresh object holds 0, which is not the locked value 1.
     */
    private int isLocked;//是否锁定
    /**
     * lastDevice holds the device id and deviceName its readable name. The two are set separately,
     * and nothing here keeps them matched.
     */
    private String lastDevice;//上次登录设备id
    private String deviceName;//上次登录设备名称
    private long lastTime;//上次登录时间

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public String getLastDevice() {
        return lastDevice;
    }

    public void setLastDevice(String lastDevice) {
        this.lastDevice = lastDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
