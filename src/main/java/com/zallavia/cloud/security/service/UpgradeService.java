package com.zallavia.cloud.security.service;

import com.zallavia.paracloud.element.ProductElement;
import com.zallavia.pcbd.domain.Release;

import java.io.InputStream;
import java.util.List;

/**
 * Upgrade operations over releases; loadAllRelease returns Release domain objects while
 * getAllRelease returns ProductElement instances.
 */
public interface UpgradeService {

	void updateReleaseDetail(Release releaseDetail);

	void updateListOfRelease(List<Release> releaseList);

	public List<Release> loadAllRelease();
	
	public Release getReleaseVersionForClientMinorVersionType(String majorVersionId, String minorVersionType);

	public InputStream downloadLatestBlusyncVersion(int productId,String majorVersion, String minorversionType);

	public void updateServerUpgradeVersion(String version,
			String dataShredderId);

	/**
	 * productId is a String here, unlike the int taken by downloadLatestBlusyncVersion and
	 * saveUpdatefile.
	 */
	public void updateVersionInDeviceTable(int deviceId, String version,
			String productId);
	
	boolean saveUpdatefile(int productId,String productName,String productVersion,boolean mandatory,boolean status,String buildLocation);
	
	public List<ProductElement> getAllRelease();
	
}
