/*
 * Declares checking a cloud's UPnP state and switching UPnP on or off; switching can fail with
 * interruption, I/O or BaseException.
 */
package com.zallavia.cloud.security.service;

import com.zallavia.cloud.security.to.UpnpNetworkStatisticTo;
import com.zallavia.helper.exceptions.BaseException;

import java.io.IOException;

public interface NetworkManagementService
{
	public UpnpNetworkStatisticTo checkUpnpStatus(int cloudId);
	
	public void configureUpnp(int cloudId, boolean status) throws InterruptedException, IOException, BaseException;
	
}
