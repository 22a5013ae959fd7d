/*
 * Serializable holder of four strings: uuid, door control uuid, door control type and alias. No
 * checks or conversions are applied, so any field that is not set stays null.
 */
package com.elreza.zmkmwy.devicemanage.entity;

import java.io.Serializable;

public class DoorControlLocationRequest implements Serializable {

	/**
	 * Fixed serialization version id; serialized copies only deserialize while it stays unchanged.
	 */
	private static final long serialVersionUID = 6170993338552881353L;
	

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDoorControlUuid() {
		return doorControlUuid;
	}

	public void setDoorControlUuid(String doorControlUuid) {
		this.doorControlUuid = doorControlUuid;
	}

	public String getDoorControlType() {
		return doorControlType;
	}

	public void setDoorControlType(String doorControlType) {
		this.doorControlType = doorControlType;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	private String uuid;
	private String doorControlUuid;
	private String doorControlType;
	private String alias;
	
	
	
	
	
	
}
