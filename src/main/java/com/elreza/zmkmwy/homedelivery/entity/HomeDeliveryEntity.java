/*
 * Plain data holder for one delivery entry, with a getter and a setter for each field and no other
 * logic. Every field, including the finished flag, is a String.
 */
package com.elreza.zmkmwy.homedelivery.entity;

/**
 * One home delivery service of the community list. isFinished "1" marks a finished one.
 */
public class HomeDeliveryEntity {
    private String id;//配送id
    private String commodityName;//商品名称
    private String deliveryContent;//配送内容
    /**
     * Kept as text, so leading zeros and symbols in the number are preserved.
     */
    private String contactorPhone;//联系电话
    /**
     * A String, not a boolean: compare it with equals("1"), not ==, to test for finished.
     */
    private String isFinished;//是否结束

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getDeliveryContent() {
        return deliveryContent;
    }

    public void setDeliveryContent(String deliveryContent) {
        this.deliveryContent = deliveryContent;
    }

    public String getContactorPhone() {
        return contactorPhone;
    }

    public void setContactorPhone(String contactorPhone) {
        this.contactorPhone = contactorPhone;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }
}
