/*
 * Holds one service of a community as plain fields, with getters and setters that store values
 * without checks. id names the service itself, while service_uuid and serviceName name its type.
 * As in ServiceDetail, userName holds the service's own name. ServiceTypeEntity extends this class
 * and adds no fields of its own.
 */
package com.elreza.zmkmwy.model;

import java.io.Serializable;

/**
 * One service of a community in the service lists. isFinished "1" marks a finished one.
 */
public class ServiceType implements Serializable {
    /**
     * Fixed so that serialized ServiceType objects stay readable. ServiceTypeEntity declares its
     * own value.
     */
    private static final long serialVersionUID = -3058788307337272479L;

    private String id;//服务id
    private String service_uuid;//服务类型id
    private String serviceName;//服务类型名称
    private String serverContent;//服务内容
    private String userName;//服务名称
    private String state;//状态
    /**
     * A String, so a finished service is found by comparing with "1"; an unset value is null.
     */
    private String isFinished;//是否结束
    private String contactorName;//联系人
    private String contactorPhone;//联系电话
    /**
     * A plain boolean that starts false and changes only through setSel.
     */
    private boolean sel;//是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getService_uuid() {
        return service_uuid;
    }

    public void setService_uuid(String service_uuid) {
        this.service_uuid = service_uuid;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServerContent() {
        return serverContent;
    }

    public void setServerContent(String serverContent) {
        this.serverContent = serverContent;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getContactorName() {
        return contactorName;
    }

    public void setContactorName(String contactorName) {
        this.contactorName = contactorName;
    }

    public String getContactorPhone() {
        return contactorPhone;
    }

    public void setContactorPhone(String contactorPhone) {
        this.contactorPhone = contactorPhone;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
