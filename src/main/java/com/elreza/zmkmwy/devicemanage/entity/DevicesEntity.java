/*
 * Serializable holder for one device's name, model, count, type, memo and checked flag, with plain
 * getters and setters. Because it is Serializable, it can be passed in an Intent or a Bundle.
 * Nothing validates the values: strings stay null and numbers stay 0 until they are set.
 */
package com.elreza.zmkmwy.devicemanage.entity;

import java.io.Serializable;

public class DevicesEntity implements Serializable {
	
	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public int getDeviceSum() {
		return deviceSum;
	}

	public void setDeviceSum(int deviceSum) {
		this.deviceSum = deviceSum;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isDeviceIsChecked() {
		return deviceIsChecked;
	}

	public void setDeviceIsChecked(boolean deviceIsChecked) {
		this.deviceIsChecked = deviceIsChecked;
	}

	public String getDeviceMemo() {
		return deviceMemo;
	}

	public void setDeviceMemo(String deviceMemo) {
		this.deviceMemo = deviceMemo;
	}

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -5249291779371972905L;
	
	private String deviceName;// 设备名称
	private String deviceModel;// 设备型号
	private int deviceSum;// 设备数量
	private int deviceType;// 设备类型
	/**
	 * Starts as false until setDeviceIsChecked is called.
	 */
	private boolean deviceIsChecked;// 是否选中 false 未选中,true 选中
	private String  deviceMemo;// 设备描述
	
	
}
