/*
 * Declares the contract for managing releases and upgrades: reading and updating release records,
 * picking a release for a client minor version, opening a download stream for a cloud, and
 * recording versions for the server and for a device.
 */
package com.zallavia.cloud.security.service;

import com.zallavia.paracloud.element.ProductElement;
import com.zallavia.pcbd.domain.Release;

import java.io.InputStream;
import java.util.List;

public interface UpgradeService {

	void updateReleaseDetail(Release releaseDetail);

	void updateListOfRelease(List<Release> releaseList);

	public List<Release> loadAllRelease();
	
	public Release getReleaseVersionForClientMinorVersionType(String clientMinorVersion, String productVersion);

	/**
	 * The returned InputStream is handed to the caller, who is responsible for reading and closing
	 * it.
	 */
	public InputStream downloadLatestBlusyncVersion(int cloudId,String productVersion, String productMinorVersion);

	public void updateServerUpgradeVersion(String productVersion,
			String productMinorVersion);

	/**
	 * The device is named by its UUID, a String, while cloudId is an int as in
	 * downloadLatestBlusyncVersion and saveUpdatefile.
	 */
	public void updateVersionInDeviceTable(int cloudId, String productVersion,
			String deviceUUID);
	
	/**
	 * Reports its outcome as a boolean, with downloadAgent and updateAgent passed as separate
	 * flags.
	 */
	boolean saveUpdatefile(int cloudId,String productType,String fileToMove,boolean downloadAgent,boolean updateAgent,String fileName);
	
	public List<ProductElement> getAllRelease();
	
}
