/*
 * A serializable bean that carries one home-delivery record as plain strings: commodity, contact,
 * user, price and amount, payment, and start, end and finish dates and times. Each getter and
 * setter reads or writes its field directly, with no checks, conversion or copying. So a value
 * comes back exactly as it was set, and a field that was never set reads as null. The class holds
 * no logic linking fields, so keeping related values such as start and end consistent is left to
 * the code that fills it.
 */
package com.elreza.zmkmwy.homedelivery.entity;

import java.io.Serializable;

public class HomeDeliveryDetailEntity implements Serializable
{
    /**
     * Fixed serial version so instances written by Java serialization can be read back only while
     * this value is unchanged; editing it makes older serialized records fail to deserialize.
     */
    private static final long serialVersionUID = 6997795088312256254L;

    /**
     * Every field is a String, including price, amount and the date and time values, so no number
     * or date format is enforced here and a caller needing arithmetic or comparison must parse the
     * text itself.
     */
    private String commodityName;
    private String cycle;
    private String state;
    private String deliveryTime;
    private String scoreAmout;
    private String contactorName;
    private String deliveryWeek;
    private String phone;
    private String price;
    private String commodityUuid;
    private String deliveryUserId;
    private String isclose;
    private String deliveryId;
    private String finishDate;
    /**
     * Start date and start time, like end date and end time below, are separate strings, so
     * building one point in time means reading and joining both fields.
     */
    private String startDate;
    private String startTime;
    private String userName;
    private String istime;
    private String payType;
    private String contactorPhone;
    private String openFalg;
    private String endDate;
    private String endTime;
    private String amount;
    private String deliveryContent;

    /**
     * Accessors are not in field order and keep each field's exact spelling, such as getScoreAmout
     * and getOpenFalg, so any code finding them by name must use those spellings.
     */
    public String getStartDate()
    {
        return startDate;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public String getCommodityUuid()
    {
        return commodityUuid;
    }

    public void setCommodityUuid(String commodityUuid)
    {
        this.commodityUuid = commodityUuid;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public String getContactorName()
    {
        return contactorName;
    }

    public void setContactorName(String contactorName)
    {
        this.contactorName = contactorName;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getDeliveryWeek()
    {
        return deliveryWeek;
    }

    public void setDeliveryWeek(String deliveryWeek)
    {
        this.deliveryWeek = deliveryWeek;
    }

    public String getCycle()
    {
        return cycle;
    }

    public void setCycle(String cycle)
    {
        this.cycle = cycle;
    }

    public String getDeliveryUserId()
    {
        return deliveryUserId;
    }

    public void setDeliveryUserId(String deliveryUserId)
    {
        this.deliveryUserId = deliveryUserId;
    }

    public String getIstime()
    {
        return istime;
    }

    public void setIstime(String istime)
    {
        this.istime = istime;
    }

    public String getScoreAmout()
    {
        return scoreAmout;
    }

    public void setScoreAmout(String scoreAmout)
    {
        this.scoreAmout = scoreAmout;
    }

    public String getFinishDate()
    {
        return finishDate;
    }

    public void setFinishDate(String finishDate)
    {
        this.finishDate = finishDate;
    }

    public String getCommodityName()
    {
        return commodityName;
    }

    public void setCommodityName(String commodityName)
    {
        this.commodityName = commodityName;
    }

    public String getIsclose()
    {
        return isclose;
    }

    public void setIsclose(String isclose)
    {
        this.isclose = isclose;
    }

    public String getDeliveryContent()
    {
        return deliveryContent;
    }

    public void setDeliveryContent(String deliveryContent)
    {
        this.deliveryContent = deliveryContent;
    }

    public String getDeliveryId()
    {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId)
    {
        this.deliveryId = deliveryId;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getDeliveryTime()
    {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime)
    {
        this.deliveryTime = deliveryTime;
    }

    public String getPayType()
    {
        return payType;
    }

    public void setPayType(String payType)
    {
        this.payType = payType;
    }

    public String getOpenFalg()
    {
        return openFalg;
    }

    public void setOpenFalg(String openFalg)
    {
        this.openFalg = openFalg;
    }

    public String getContactorPhone()
    {
        return contactorPhone;
    }

    public void setContactorPhone(String contactorPhone)
    {
        this.contactorPhone = contactorPhone;
    }

}
