/*
 * A serializable bean for one weekday choice, pairing a display name and a value string with a
 * selected flag that a picker can toggle.
 */
package com.elreza.zmkmwy.homedelivery.entity;

import java.io.Serializable;

public class HomeDeliveryManageWeekEntity implements Serializable
{

    private static final long serialVersionUID = 6975321239984250137L;

    private String weekName;
    private String weekValue;
    /**
     * A primitive boolean, so a new instance starts unselected; its accessors are isSelected and
     * setSelected.
     */
    private boolean isSelected;

    public String getWeekName()
    {
        return weekName;
    }

    public void setWeekName(String weekName)
    {
        this.weekName = weekName;
    }

    public String getWeekValue()
    {
        return weekValue;
    }

    public void setWeekValue(String weekValue)
    {
        this.weekValue = weekValue;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

}
