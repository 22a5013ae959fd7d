/*
 * A serializable bean naming one commodity type by name, UUID and id, each stored and returned
 * unchanged as a string with no check that they agree.
 */
package com.elreza.zmkmwy.homedelivery.entity;

import java.io.Serializable;

public class HomeDeliveryTypeEntity implements Serializable
{

    private static final long serialVersionUID = 8022158834010215765L;

    private String commodityName;
    private String commodityUuid;
    private String commodityId;

    public String getCommodityName()
    {
        return commodityName;
    }

    public void setCommodityName(String commodityName)
    {
        this.commodityName = commodityName;
    }

    public String getCommodityUuid()
    {
        return commodityUuid;
    }

    public void setCommodityUuid(String commodityUuid)
    {
        this.commodityUuid = commodityUuid;
    }

    public String getCommodityId()
    {
        return commodityId;
    }

    public void setCommodityId(String commodityId)
    {
        this.commodityId = commodityId;
    }

}
