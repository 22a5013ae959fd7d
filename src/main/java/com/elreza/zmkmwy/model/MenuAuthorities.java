package com.elreza.zmkmwy.model;

import java.io.Serializable;

/**
 * One menu right (a function of the app that a manager may use), named by uuid and code.
 */
public class MenuAuthorities implements Serializable {
    private static final long serialVersionUID = -4295500321478930739L;

    private String uuid;//菜单id
    private String name;//菜单名称
    private String code;//菜单代码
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
