/*
 * Serializable data holder for a room count, a member count and a background string, each read and
 * written only through its own getter and setter.
 */
package com.elreza.zmkmwy.homepage.entity;

import java.io.Serializable;

public class RoomUserEntity implements Serializable {
	/**
	 * Fixed so that serialized instances keep matching this class; changing it makes earlier
	 * serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 2745563386301193436L;
	private long roomsCount;
	private long membersCount;
	private String background;

	public long getRoomsCount() {
		return roomsCount;
	}

	public void setRoomsCount(long roomsCount) {
		this.roomsCount = roomsCount;
	}

	public long getMembersCount() {
		return membersCount;
	}

	public void setMembersCount(long membersCount) {
		this.membersCount = membersCount;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}
}
