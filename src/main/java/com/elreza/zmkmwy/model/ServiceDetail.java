/*
 * Holds the settings of one registered service as plain fields, with getters and setters that
 * store any value, null included, without checks. Every field is a String, numbers and flags
 * alike, so istime and openFalg are matched as text. ServiceDetaillEntity extends this class with
 * the type's uuid and name.
 */
package com.elreza.zmkmwy.model;

import java.io.Serializable;

/**
 * The details of one registered service. istime "1" limits it to startDate..endDate; openFalg "0"
 * means switched off. cycle holds the week days as digits 1 to 7.
 */
public class ServiceDetail implements Serializable {
    /**
     * Fixed so that a serialized ServiceDetail stays readable after the class is rebuilt. Changing
     * it, or the type of a field, makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 2897019354774810385L;

    private String serverId;//服务id
    /**
     * userName holds the name of the service itself. The name of its type is serviceName, which
     * lives in ServiceDetaillEntity.
     */
    private String userName;//服务名称
    private String phone;//服务电话
    private String serviceContent;//服务内容
    /**
     * Both price and amount are Strings. An empty or non-numeric value is stored as given, and a
     * caller that computes with it must parse it first.
     */
    private String price;//单价
    private String amount;//次数
    private String cycle;//服务周期
    private String startTime;//开始时间
    private String endTime;//结束时间
    private String istime;//是否限定日期
    private String startDate;//开始日期
    private String endDate;//结束日期
    private String openFalg;//开关标志
    private String contactorName;//联系人
    private String contactorPhone;//联系电话

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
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

    public String getIstime() {
        return istime;
    }

    public void setIstime(String istime) {
        this.istime = istime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getOpenFalg() {
        return openFalg;
    }

    public void setOpenFalg(String openFalg) {
        this.openFalg = openFalg;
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
}
