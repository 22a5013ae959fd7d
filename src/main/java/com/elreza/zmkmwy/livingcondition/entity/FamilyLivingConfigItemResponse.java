package com.elreza.zmkmwy.livingcondition.entity;

import java.io.Serializable;

/**
 * One item of a living condition group with its score; selected marks it as found in the home.
 */
public class FamilyLivingConfigItemResponse implements Serializable {
    private String uuid;//条目id
    private String name;//条目名称
    private int score;//分值
    private String shoperLink;//商家链接
    private boolean selected;//是否选中

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getShoperLink() {
        return shoperLink;
    }

    public void setShoperLink(String shoperLink) {
        this.shoperLink = shoperLink;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
