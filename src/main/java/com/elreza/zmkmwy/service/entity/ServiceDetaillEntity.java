package com.elreza.zmkmwy.service.entity;

import com.elreza.zmkmwy.model.ServiceDetail;

/**
 * The details of one registered service as the service screens read them, with its type.
 */
public class ServiceDetaillEntity extends ServiceDetail {
    private static final long serialVersionUID = 919655947664834616L;

    private String service_uuid;//服务类型id
    private String serviceName;//服务类型名称

    public String getService_uuid() {
        return service_uuid;
    }

    public void setService_uuid(String service_uuid) {
        this.service_uuid = service_uuid;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
