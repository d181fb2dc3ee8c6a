/*
 * Carries a boolean status together with UPnP detail data, and both can be replaced through
 * setters. The only constructor takes both values, so each must be supplied when an instance is
 * created.
 */
package com.zallavia.cloud.security.to;

import com.zallavia.helper.to.UPNPDetailTo;

public class UpnpNetworkStatisticTo {

	private boolean status;
	private UPNPDetailTo upnpDetailTo;
	
	public UpnpNetworkStatisticTo(boolean status, UPNPDetailTo upnpDetailTo) {
		this.status = status;
		this.upnpDetailTo = upnpDetailTo;
	}
	
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public UPNPDetailTo getUpnpDetailTo() {
		return upnpDetailTo;
	}
	public void setUpnpDetailTo(UPNPDetailTo upnpDetailTo) {
		this.upnpDetailTo = upnpDetailTo;
	}
}
