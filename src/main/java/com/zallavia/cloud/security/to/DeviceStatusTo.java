package com.zallavia.cloud.security.to;

import com.zallavia.pcbd.domain.Device;

/**
 * The outcome of a device check: the status code, and the device and its user's name when the
 * check passed.
 */
public class DeviceStatusTo {
	private Device device;
	private int status;
	private String userName;

	public DeviceStatusTo(Device device, int status) {
		this.device = device;
		this.status = status;
	}

	public Device getDevice() {
		return device;
	}

	public int getStatus() {
		return status;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
