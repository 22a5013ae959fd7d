/*
 * Data holder for one named group of items. getItem returns the same list object the setter
 * stored, so changes made through either reference are shared.
 */
package com.elreza.zmkmwy.livingcondition.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One group of living condition items.
 */
public class FamilyLivingConfigResponse implements Serializable {
    private String name;//分组名称
    private List<FamilyLivingConfigItemResponse> item;//条目

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FamilyLivingConfigItemResponse> getItem() {
        return item;
    }

    public void setItem(List<FamilyLivingConfigItemResponse> item) {
        this.item = item;
    }
}
