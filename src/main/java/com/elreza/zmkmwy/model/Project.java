/*
 * Serializable description of one project and its door controllers, with a client-side selection
 * flag and face-recognition settings. The doorControls list holds DoorControlLocationResponse
 * objects, which are Serializable too. A Project therefore serializes together with its
 * controllers as long as the list implementation is itself serializable.
 */
package com.elreza.zmkmwy.model;

import java.io.Serializable;
import java.util.List;

public class Project implements Serializable{

	/**
	 * A fixed id keeps stored or passed copies readable after fields change.
	 */
	private static final long serialVersionUID = 3095385480786434072L;

	/**
	 * Starts false for each new instance; isSel and setSel read and write it.
	 */
	private boolean isSel=false;
	private String uuid;
	private String name;
	private String alias;
	private int doorControl;
	private String sip;
	private List<DoorControlLocationResponse> doorControls;
	private int bfr;
	private int isShow;//1为显示线路，其余值均为不显示
	/**
	 * Only the int is checked for support; the camera serial numbers and API address below are
	 * plain strings with no link enforced here.
	 */
	private int isFace;// 是否支持面部识别，大于0支持，等于0不支持
	private String inFaceSn;// 面部识别摄像机入口设备序列号
	private String outFaceSn;// 面部识别摄像机出口设备序列号
	private String faceApi;// 面部识别接口地址

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public int getBfr() {
		return bfr;
	}

	public void setBfr(int bfr) {
		this.bfr = bfr;
	}

	public String getSip() {
		return sip;
	}

	public void setSip(String sip) {
		this.sip = sip;
	}

	public List<DoorControlLocationResponse> getDoorControls() {
		return doorControls;
	}

	public void setDoorControls(List<DoorControlLocationResponse> doorControls) {
		this.doorControls = doorControls;
	}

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

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getDoorControl() {
		return doorControl;
	}

	public void setDoorControl(int doorControl) {
		this.doorControl = doorControl;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

	public int getIsFace() {
		return isFace;
	}

	public void setIsFace(int isFace) {
		this.isFace = isFace;
	}

	public String getInFaceSn() {
		return inFaceSn;
	}

	public void setInFaceSn(String inFaceSn) {
		this.inFaceSn = inFaceSn;
	}

	public String getOutFaceSn() {
		return outFaceSn;
	}

	public void setOutFaceSn(String outFaceSn) {
		this.outFaceSn = outFaceSn;
	}

	public String getFaceApi() {
		return faceApi;
	}

	public void setFaceApi(String faceApi) {
		this.faceApi = faceApi;
	}
}
