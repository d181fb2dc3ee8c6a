/*
 * Declares license and cloud configuration operations. These map license keys, cloud names and ids
 * to Cloud records, validate a cloud's license into a CloudLicenseTo, and refresh license data.
 * They also check a user's storage against limits and read per-cloud properties.
 */
package com.zallavia.cloud.security.service;

import com.zallavia.cloud.security.to.CloudLicenseTo;
import com.zallavia.paracloud.element.CloudPropertyElement;
import com.zallavia.paracloud.element.LicenseElement;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudProperties;
import com.zallavia.pcbd.domain.DeviceBackupOverView;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

public interface LicenseService {

  public void reInitialiseCloudMappings();

  public List<Cloud> getClouds();

  public Cloud getCloudDetails(String licenseKey);

  public CloudLicenseTo validateLicense(String cloudName);

  public CloudLicenseTo validateAmazonLicense(String cloudName);

  public CloudLicenseTo validateLicenseAndStorageRestrictions(String cloudName);

  public void updateCloudLicense(Cloud cloud);

  public int updateLicenseFromZallaviaApi(String licenseKey);

  public long getCloudDiskSpaceLimit(String licenseKey);

  public LicenseElement getLicenceElementForCloud(String cloudName);

  /**
   * Both overloads take the storage amount as a double; the second also takes a
   * DeviceBackupOverView.
   */
  public boolean isUserStorageLimitReached(int cloudId, double storage, String userName);

  public boolean isUserStorageLimitReached(int cloudId, double storage, String userName, DeviceBackupOverView deviceBackupOverView);

  /**
   * Takes the same arguments as the first isUserStorageLimitReached overload but returns an array
   * of longs instead of a yes or no.
   */
  public long[] getUserStorage(int cloudId, double storage, String userName);
  
  public CloudPropertyElement getCloudPropertyElement(int cloudId);

  public CloudProperties getCloudProperties(int cloudId);

  /**
   * Takes the file path, its password and the servlet response, so an implementation can write
   * directly to the HTTP reply while reading the license file.
   */
  public LicenseElement getLicenseKeyFilePath(String filePath, String filePassword, Cloud cloud, HttpServletResponse response, int cloudId);

  public boolean isLicenseEnabled(Cloud cloud, String licenseKey);

  public Cloud getCloudByCloudId(int cloudId);

  public CloudLicenseTo validateLicenseNew(String cloudName);
}
