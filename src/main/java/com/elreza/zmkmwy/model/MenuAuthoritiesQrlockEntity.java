/*
 * Serializable record of one permission entry for a property manager. It places the entry at one
 * point in the community, segment, building, unit and room hierarchy, holding each level as a uuid
 * string plus a PropertyResponse object. It also carries a numeric id and created and modified
 * times as longs. The setters are independent, so nothing keeps a level's uuid and its object in
 * agreement.
 */
package com.elreza.zmkmwy.model;

import java.io.Serializable;

public class MenuAuthoritiesQrlockEntity implements Serializable{

	/**
	 * Fixed so serialized copies stay compatible when fields are added or removed.
	 */
	private static final long serialVersionUID = -4090096760907363907L;

	private int id;

	private String propertyManagerUuid;

	private long createdTime;

	private long modifiedTime;

	private String communityUuid;

	/**
	 * Java serialization of this entity only succeeds if PropertyResponse is Serializable too;
	 * otherwise writing the object throws NotSerializableException.
	 */
	private PropertyResponse community;

	private String segmentUuid;

	private PropertyResponse segmentSegments;

	private String buildingUuid;

	private PropertyResponse buildingBuildings;

	private String unitUuid;

	private PropertyResponse unitUnits;

	private String roomUuid;

	private PropertyResponse roomRooms;

	public String getPropertyManagerUuid() {
		return propertyManagerUuid;
	}

	public void setPropertyManagerUuid(String propertyManagerUuid) {
		this.propertyManagerUuid = propertyManagerUuid;
	}

	public String getCommunityUuid() {
		return communityUuid;
	}

	public void setCommunityUuid(String communityUuid) {
		this.communityUuid = communityUuid;
	}

	public PropertyResponse getCommunity() {
		return community;
	}

	public void setCommunity(PropertyResponse community) {
		this.community = community;
	}

	public String getSegmentUuid() {
		return segmentUuid;
	}

	public void setSegmentUuid(String segmentUuid) {
		this.segmentUuid = segmentUuid;
	}

	public PropertyResponse getSegmentSegments() {
		return segmentSegments;
	}

	public void setSegmentSegments(PropertyResponse segmentSegments) {
		this.segmentSegments = segmentSegments;
	}

	public String getBuildingUuid() {
		return buildingUuid;
	}

	public void setBuildingUuid(String buildingUuid) {
		this.buildingUuid = buildingUuid;
	}

	public PropertyResponse getBuildingBuildings() {
		return buildingBuildings;
	}

	public void setBuildingBuildings(PropertyResponse buildingBuildings) {
		this.buildingBuildings = buildingBuildings;
	}

	public String getUnitUuid() {
		return unitUuid;
	}

	public void setUnitUuid(String unitUuid) {
		this.unitUuid = unitUuid;
	}

	public PropertyResponse getUnitUnits() {
		return unitUnits;
	}

	public void setUnitUnits(PropertyResponse unitUnits) {
		this.unitUnits = unitUnits;
	}

	public String getRoomUuid() {
		return roomUuid;
	}

	public void setRoomUuid(String roomUuid) {
		this.roomUuid = roomUuid;
	}

	public PropertyResponse getRoomRooms() {
		return roomRooms;
	}

	public void setRoomRooms(PropertyResponse roomRooms) {
		this.roomRooms = roomRooms;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
