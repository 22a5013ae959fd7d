package com.elreza.zmkmwy.model;

/**
 * One resident identity (owner, tenant, ...) from fm/identity.
 */
public class Identity {
    private String uuid;//身份id
    private String name;//身份名称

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
}
