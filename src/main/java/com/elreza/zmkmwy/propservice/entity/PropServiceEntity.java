/*
 * Holds one property service, or one service category, as plain fields, with getters and setters
 * that store values without checks. The category is named by serviceCategoryUuid and
 * serviceCategoryName. A service also fills id, publicServiceContent, phone and isFinished.
 */
package com.elreza.zmkmwy.propservice.entity;

import java.io.Serializable;

/**
 * One property service of the community list, or one service category to choose. isFinished "1" marks
 * a finished one.
 */
public class PropServiceEntity implements Serializable {
    /**
     * Fixed so that serialized PropServiceEntity objects stay readable; changing it makes older
     * serialized copies fail to load.
     */
    private static final long serialVersionUID = -4550336923211468106L;

    private String id;//服务id
    private String serviceCategoryUuid;//服务类别id
    private String serviceCategoryName;//服务类别名称
    private String publicServiceContent;//服务内容
    private String phone;//电话
    /**
     * Compared as text; an unset value is null, which never equals "1".
     */
    private String isFinished;//是否结束

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceCategoryUuid() {
        return serviceCategoryUuid;
    }

    public void setServiceCategoryUuid(String serviceCategoryUuid) {
        this.serviceCategoryUuid = serviceCategoryUuid;
    }

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

    public void setServiceCategoryName(String serviceCategoryName) {
        this.serviceCategoryName = serviceCategoryName;
    }

    public String getPublicServiceContent() {
        return publicServiceContent;
    }

    public void setPublicServiceContent(String publicServiceContent) {
        this.publicServiceContent = publicServiceContent;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }
}
