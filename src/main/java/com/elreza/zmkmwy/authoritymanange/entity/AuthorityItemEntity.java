/*
 * Serializable holder for three name and UUID pairs, for a line area, a building and a unit. Every
 * field starts as an empty string, so each getter returns "" rather than null until its setter is
 * called.
 */
package com.elreza.zmkmwy.authoritymanange.entity;

import java.io.Serializable;

public class AuthorityItemEntity implements Serializable {

	/**
	 * Fixed serialization id, so stored or passed instances stay readable when fields are added;
	 * change it only to reject older serialized forms.
	 */
	private static final long serialVersionUID = 7850943398709648525L;
	/**线路区域UUID**/
	private String segmentuuid = "";
	/**线路区域name**/
	private String segmentname = "";
	/**建筑UUID**/
	private String builduuid = "";
	/**建筑名称**/
	private String buildname = "";
	/**单元UUID**/
	private String unituuid = "";
	/**单元名称**/
	private String unitname = "";
	public String getSegmentuuid() {
		return segmentuuid;
	}
	public void setSegmentuuid(String segmentuuid) {
		this.segmentuuid = segmentuuid;
	}
	public String getSegmentname() {
		return segmentname;
	}
	public void setSegmentname(String segmentname) {
		this.segmentname = segmentname;
	}
	public String getBuilduuid() {
		return builduuid;
	}
	public void setBuilduuid(String builduuid) {
		this.builduuid = builduuid;
	}
	public String getBuildname() {
		return buildname;
	}
	public void setBuildname(String buildname) {
		this.buildname = buildname;
	}
	public String getUnituuid() {
		return unituuid;
	}
	public void setUnituuid(String unituuid) {
		this.unituuid = unituuid;
	}
	public String getUnitname() {
		return unitname;
	}
	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

}
