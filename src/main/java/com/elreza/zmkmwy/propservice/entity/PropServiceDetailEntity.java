/*
 * Holds one property-service detail record as a Serializable bean of String fields with plain
 * getters and setters, so it can travel in an Intent extra or Bundle. No setter validates,
 * converts or copies its input, and every field stays null until set.
 */
package com.elreza.zmkmwy.propservice.entity;

import java.io.Serializable;

/**
 * 描述:  物业服务详情实体
 */

public class PropServiceDetailEntity implements Serializable {

    /**
     * Fixed so serialized instances match across builds of this class; changing it makes earlier
     * serialized data fail to read with InvalidClassException.
     */
    private static final long serialVersionUID = 456229572774027063L;

	/**
	 * Every field is a String, even amount, price, startDate and isclose, so parsing and
	 * formatting fall to the code that reads them; null means the value was never set.
	 */
	private String id;
    private String publicServiceUserId;
    private String amount;
    private String payType;
    private String publicServiceTime;
    private String publicServiceType;
    private String serviceCategoryName;
    private String contactorName;
    private String phone;
    private String scoreAmout;
    /**
     * Java serialization writes fields by name, so renaming or retyping any of these breaks
     * reading of earlier serialized instances.
     */
    private String startDate;
    private String endDate;
    private String isclose;
    private String startTime;
    private String endTime;
    private String publicServiceWeek;
    private String cycle;
    private String istime;
    private String publicServiceContent;
    private String serviceCategoryUuid;
    private String price;
    private String contactorPhone;
    private String publicServiceId;
    
    private String state;
    
    private String finishDate;
    
    private String openFalg;
    private String userName;
    
    /**
     * Getters return the stored reference; because String is immutable, callers cannot change the
     * entity through it.
     */
    public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

    public String getEndDate() {
		return endDate;
	}

	/**
	 * endDate is stored apart from startDate with no check that it comes later.
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getPublicServiceId() {
		return publicServiceId;
	}

	public void setPublicServiceId(String publicServiceId) {
		this.publicServiceId = publicServiceId;
	}

    public String getEndTime() {
		return endTime;
	}

	/**
	 * Likewise endTime is never compared with startTime.
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

    public String getPublicServiceUserId() {
		return publicServiceUserId;
	}

	public void setPublicServiceUserId(String publicServiceUserId) {
		this.publicServiceUserId = publicServiceUserId;
	}

    public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getContactorName() {
        return contactorName;
    }

    public void setContactorName(String contactorName) {
        this.contactorName = contactorName;
    }

    public String getPublicServiceContent() {
        return publicServiceContent;
    }

    public void setPublicServiceContent(String publicServiceContent) {
        this.publicServiceContent = publicServiceContent;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

    public void setServiceCategoryName(String serviceCategoryName) {
        this.serviceCategoryName = serviceCategoryName;
    }

    public String getServiceCategoryUuid() {
        return serviceCategoryUuid;
    }

    public void setServiceCategoryUuid(String serviceCategoryUuid) {
        this.serviceCategoryUuid = serviceCategoryUuid;
    }

    public String getPublicServiceWeek() {
        return publicServiceWeek;
    }

    public void setPublicServiceWeek(String publicServiceWeek) {
        this.publicServiceWeek = publicServiceWeek;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getIstime() {
        return istime;
    }

    public void setIstime(String istime) {
        this.istime = istime;
    }

    public String getScoreAmout() {
        return scoreAmout;
    }

    public void setScoreAmout(String scoreAmout) {
        this.scoreAmout = scoreAmout;
    }

    public String getPublicServiceType() {
        return publicServiceType;
    }

    public void setPublicServiceType(String publicServiceType) {
        this.publicServiceType = publicServiceType;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public String getPublicServiceTime() {
        return publicServiceTime;
    }

    public void setPublicServiceTime(String publicServiceTime) {
        this.publicServiceTime = publicServiceTime;
    }

    public String getIsclose() {
        return isclose;
    }

    public void setIsclose(String isclose) {
        this.isclose = isclose;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOpenFalg() {
        return openFalg;
    }

    public void setOpenFalg(String openFalg) {
        this.openFalg = openFalg;
    }

    public String getContactorPhone() {
        return contactorPhone;
    }

    /**
     * contactorPhone is held apart from phone, so setting one leaves the other unchanged.
     */
    public void setContactorPhone(String contactorPhone) {
        this.contactorPhone = contactorPhone;
    }
}
