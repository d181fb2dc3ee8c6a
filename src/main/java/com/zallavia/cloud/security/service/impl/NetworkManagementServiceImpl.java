/*
 * Queries and changes UPnP port mapping by running shell scripts from the cloud's configured
 * scripts folder. checkUpnpStatus runs the UPnP script with "status" and reads "key:value" output
 * lines to pick out the mapped HTTP and HTTPS ports. configureUpnp runs the same script with
 * enable or disable, then runs the DNS update script. The injected registry must hold a config for
 * cloudId. Script paths are built by plain concatenation, so the folder value needs a trailing
 * separator.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.cloud.security.service.NetworkManagementService;
import com.zallavia.cloud.security.to.UpnpNetworkStatisticTo;
import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.helper.to.UPNPDetailTo;
import com.zallavia.paracloud.constant.CloudConfigRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class NetworkManagementServiceImpl implements NetworkManagementService {

	private static final String START_UPNP_SCRIPT = "startupnp.sh";
	private static final String UPDATE_DNS_SCRIPT = "updateIpCron.sh"; 
	
	private Logger logger = LogManager.getLogger(NetworkManagementServiceImpl.class);

	@Autowired
	CloudConfigRegistry registry;

	@Override
	public UpnpNetworkStatisticTo checkUpnpStatus(int cloudId) {
		UPNPDetailTo upnpDetailTo = new UPNPDetailTo();
		String upnpScriptPath = registry.get(cloudId).getPropertyFileValueParacloudScriptsFolder()
				+ START_UPNP_SCRIPT;
		Process p;
		try {
			p = Runtime.getRuntime().exec(new String[] { upnpScriptPath, "status" });
			int status = p.waitFor();
			// Exit codes 0 and 3 are both treated as a readable status. Any other exit code gives
			// null.
			if (status != 3 && status != 0) {
				return null;
			}
			try (BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(p.getInputStream()));) {

				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					// Only the part after the first colon is kept, so "http-port-mapped:8080" sets
					// 8080. A matching key with no value leaves a one-element array, and the index
					// error is caught below, returning null.
					String[] portMapping = line.split(":");
					if (portMapping[0].equals("http-port-mapped")) {
						upnpDetailTo.setHttpPortMapped(portMapping[1]);
					} else if (portMapping[0].equals("https-port-mapped")) {
						upnpDetailTo.setHttpsPortMapped(portMapping[1]);
					}
				}
				// Success is reported even when no port lines appear, leaving both ports unset.
				return new UpnpNetworkStatisticTo(true, upnpDetailTo);
			} catch (Exception e) {
				logger.trace("Exception  "+e);
				logger.error("Exception :"+e.getMessage());
				return null;
			}
		} catch (Exception e1) {
			logger.debug("Exception", e1);
			return null;
		}
	}

	@Override
	public void configureUpnp(int cloudId, boolean enable)
			throws InterruptedException, IOException, BaseException {
		BufferedReader bufferedReader = null;
		String scriptPath = registry.get(cloudId).getPropertyFileValueParacloudScriptsFolder()
				+ START_UPNP_SCRIPT;
		String dnsScriptPath = registry.get(cloudId).getPropertyFileValueParacloudScriptsFolder()
				+ UPDATE_DNS_SCRIPT;
		String operation = "enable";
		if (!enable) {
			operation = "disable";
		}
		try {
			Process p = Runtime.getRuntime().exec(new String[] { scriptPath, operation });
			int status = p.waitFor();
			// A non-zero exit from the UPnP script throws, and the DNS script is then not run.
			if (status != 0) {
				throw new BaseException("Operation failed");
			}
			p = Runtime.getRuntime().exec(new String[] { dnsScriptPath});
			// The DNS script's exit status is read but never checked.
			status=p.waitFor();
		} finally {
			IOUtils.closeQuietly(bufferedReader);
		}
	}
}
