/*
 * Describes one menu cell: a normal and a pressed drawable resource id, a label and a flag for an
 * extra icon, each with a plain getter and setter.
 */
package com.elreza.zmkmwy.model;

public class MenuAuthorityItem {
    /**
     * Both drawable ids default to 0, which Android treats as no resource, so a cell must have
     * them set before it is drawn.
     */
    private int itemDrawableId;//默认图片
    private int itembottomdrawableId;//按压时图片
    private String itemName;//文字
    private boolean itemhasExtra;//是否有副图标

    public int getItemDrawableId() {
        return itemDrawableId;
    }

    public void setItemDrawableId(int itemDrawableId) {
        this.itemDrawableId = itemDrawableId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isItemhasExtra() {
        return itemhasExtra;
    }

    public void setItemhasExtra(boolean itemhasExtra) {
        this.itemhasExtra = itemhasExtra;
    }

    public int getItembottomdrawableId() {
        return itembottomdrawableId;
    }

    public void setItembottomdrawableId(int itembottomdrawableId) {
        this.itembottomdrawableId = itembottomdrawableId;
    }
}
