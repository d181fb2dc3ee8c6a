/*
 * Pairs a Cloud with an int license status, and both values can be replaced through setters.
 */
package com.zallavia.cloud.security.to;

import com.zallavia.pcbd.domain.Cloud;

public class CloudLicenseTo {
	private Cloud cloud;
	private int cloudLicenseStatus;
	
	/**
	 * Defaults to no cloud and a status of -1 until the setters or the other constructor supply
	 * values.
	 */
	public CloudLicenseTo(){
		this.cloud = null;
		this.cloudLicenseStatus = -1;
	}
	
	public CloudLicenseTo(Cloud cloud, int cloudLicensestatus){
		this.cloud = cloud;
		this.cloudLicenseStatus = cloudLicensestatus;
	}
	
	public Cloud getCloud() {
		return cloud;
	}

	public void setCloud(Cloud cloud) {
		this.cloud = cloud;
	}

	public int getCloudLicenseStatus() {
		return cloudLicenseStatus;
	}

	public void setCloudLicenseStatus(int cloudLicenseStatus) {
		this.cloudLicenseStatus = cloudLicenseStatus;
	}
}
