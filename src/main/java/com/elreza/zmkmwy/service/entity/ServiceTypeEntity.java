package com.elreza.zmkmwy.service.entity;

import com.elreza.zmkmwy.model.ServiceType;

/**
 * One service type to choose, from the unused services of the community.
 */
public class ServiceTypeEntity extends ServiceType {
    private static final long serialVersionUID = 2778097497237765369L;
}
