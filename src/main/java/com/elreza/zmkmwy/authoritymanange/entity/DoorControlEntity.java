/*
 * Serializable record for one door-access device: its identity, display name, picture URL, model,
 * memo and count, plus view-side flags for selection and for use as add-page list data. Fields set
 * by callers start as null, except those given defaults below.
 */
package com.elreza.zmkmwy.authoritymanange.entity;

import java.io.Serializable;

public class DoorControlEntity implements Serializable {
	
	/**
	 * Fixed serialization id, so instances passed between screens stay compatible as fields
	 * change.
	 */
	private static final long serialVersionUID = -8237212491815400063L;
	/**门禁UUID**/
	private String uuid;
	/**门禁名称**/
	private String name;
	/**门禁高清图片**/
	private String picUrl;
	/**门禁型号**/
	private String type;
	/**门禁是否选中的标识**/
	private boolean deviceIsChecked;
	/**门禁数量**/
	private int deviceSum = 1;
	/**门禁备注**/
	private String doorcontrolMemo;
	/**门禁设备UUID**/
	private String deviceUuid = "0";
	/**
	 * 用于标识当前的item是否要来做为添加页面的列表数据来源
	 */
	private boolean isAppend = false;
	/**设备唯一识别码**/
	private String deviceUniqueCode = "";
	
 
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public boolean isDeviceIsChecked() {
		return deviceIsChecked;
	}
	public void setDeviceIsChecked(boolean deviceIsChecked) {
		this.deviceIsChecked = deviceIsChecked;
	}
	public int getDeviceSum() {
		return deviceSum;
	}
	public void setDeviceSum(int deviceSum) {
		this.deviceSum = deviceSum;
	}
	public String getDoorcontrolMemo() {
		return doorcontrolMemo;
	}
	public void setDoorcontrolMemo(String doorcontrolMemo) {
		this.doorcontrolMemo = doorcontrolMemo;
	}
	public String getDeviceUuid() {
		return deviceUuid;
	}
	public void setDeviceUuid(String deviceUuid) {
		this.deviceUuid = deviceUuid;
	}
	public boolean isAppend() {
		return isAppend;
	}
	public void setAppend(boolean isAppend) {
		this.isAppend = isAppend;
	}
	public String getDeviceUniqueCode() {
		return deviceUniqueCode;
	}
	public void setDeviceUniqueCode(String deviceUniqueCode) {
		this.deviceUniqueCode = deviceUniqueCode;
	}

}
