/*
 * Stand-in for the maker's data model: a cloud and its licence figures.
 */
package com.zallavia.pcbd.domain;

import java.util.List;

public class Cloud {

  private int cloudId;

  private String cloudName;

  private long validityPeriod;

  private String statusCode;

  private int cloudSizeAllowed;

  private int noOfDevicesAllowed;

  private int noOfUsersAllowed;

  private int noOfBackupUsersAllowed;

  private int noOfSyncUsersAllowed;

  private int noOfServerUsersAllowed;

  private int noOfMiniCloudsAllowed;

  private int noOfOneDriveUsersAllowed;

  private int noOfExchangeUsersAllowed;

  private int noOfSPSitesAllowed;

  private int noOfGmailUsersAllowed;

  private int noOfGdriveUsersAllowed;

  private int contentSearchEnabled;

  private int versioningEnabled;

  private int im1;

  private int im2;

  private int im3;

  private int enableMedia;

  private int pci;

  private int externalStorageAllowed;

  private List<CloudCustomisableDetails> cloudCustomisableDetails;

  private int allowedDeviceOwnershipPer;

  private int graphApiEnabled;

  private boolean amazonCloud;

  public int getCloudId() {
    return cloudId;
  }

  public void setCloudId(int cloudId) {
    this.cloudId = cloudId;
  }

  public String getCloudName() {
    return cloudName;
  }

  public void setCloudName(String cloudName) {
    this.cloudName = cloudName;
  }

  public long getValidityPeriod() {
    return validityPeriod;
  }

  public void setValidityPeriod(long validityPeriod) {
    this.validityPeriod = validityPeriod;
  }

  public String getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
  }

  public int getCloudSizeAllowed() {
    return cloudSizeAllowed;
  }

  public void setCloudSizeAllowed(int cloudSizeAllowed) {
    this.cloudSizeAllowed = cloudSizeAllowed;
  }

  public int getNoOfDevicesAllowed() {
    return noOfDevicesAllowed;
  }

  public void setNoOfDevicesAllowed(int noOfDevicesAllowed) {
    this.noOfDevicesAllowed = noOfDevicesAllowed;
  }

  public int getNoOfUsersAllowed() {
    return noOfUsersAllowed;
  }

  public void setNoOfUsersAllowed(int noOfUsersAllowed) {
    this.noOfUsersAllowed = noOfUsersAllowed;
  }

  public int getNoOfBackupUsersAllowed() {
    return noOfBackupUsersAllowed;
  }

  public void setNoOfBackupUsersAllowed(int noOfBackupUsersAllowed) {
    this.noOfBackupUsersAllowed = noOfBackupUsersAllowed;
  }

  public int getNoOfSyncUsersAllowed() {
    return noOfSyncUsersAllowed;
  }

  public void setNoOfSyncUsersAllowed(int noOfSyncUsersAllowed) {
    this.noOfSyncUsersAllowed = noOfSyncUsersAllowed;
  }

  public int getNoOfServerUsersAllowed() {
    return noOfServerUsersAllowed;
  }

  public void setNoOfServerUsersAllowed(int noOfServerUsersAllowed) {
    this.noOfServerUsersAllowed = noOfServerUsersAllowed;
  }

  public int getNoOfMiniCloudsAllowed() {
    return noOfMiniCloudsAllowed;
  }

  public void setNoOfMiniCloudsAllowed(int noOfMiniCloudsAllowed) {
    this.noOfMiniCloudsAllowed = noOfMiniCloudsAllowed;
  }

  public int getNoOfOneDriveUsersAllowed() {
    return noOfOneDriveUsersAllowed;
  }

  public void setNoOfOneDriveUsersAllowed(int noOfOneDriveUsersAllowed) {
    this.noOfOneDriveUsersAllowed = noOfOneDriveUsersAllowed;
  }

  public int getNoOfExchangeUsersAllowed() {
    return noOfExchangeUsersAllowed;
  }

  public void setNoOfExchangeUsersAllowed(int noOfExchangeUsersAllowed) {
    this.noOfExchangeUsersAllowed = noOfExchangeUsersAllowed;
  }

  public int getNoOfSPSitesAllowed() {
    return noOfSPSitesAllowed;
  }

  public void setNoOfSPSitesAllowed(int noOfSPSitesAllowed) {
    this.noOfSPSitesAllowed = noOfSPSitesAllowed;
  }

  public int getNoOfGmailUsersAllowed() {
    return noOfGmailUsersAllowed;
  }

  public void setNoOfGmailUsersAllowed(int noOfGmailUsersAllowed) {
    this.noOfGmailUsersAllowed = noOfGmailUsersAllowed;
  }

  public int getNoOfGdriveUsersAllowed() {
    return noOfGdriveUsersAllowed;
  }

  public void setNoOfGdriveUsersAllowed(int noOfGdriveUsersAllowed) {
    this.noOfGdriveUsersAllowed = noOfGdriveUsersAllowed;
  }

  public int getContentSearchEnabled() {
    return contentSearchEnabled;
  }

  public void setContentSearchEnabled(int contentSearchEnabled) {
    this.contentSearchEnabled = contentSearchEnabled;
  }

  public int getVersioningEnabled() {
    return versioningEnabled;
  }

  public void setVersioningEnabled(int versioningEnabled) {
    this.versioningEnabled = versioningEnabled;
  }

  public int getIm1() {
    return im1;
  }

  public void setIm1(int im1) {
    this.im1 = im1;
  }

  public int getIm2() {
    return im2;
  }

  public void setIm2(int im2) {
    this.im2 = im2;
  }

  public int getIm3() {
    return im3;
  }

  public void setIm3(int im3) {
    this.im3 = im3;
  }

  public int getEnableMedia() {
    return enableMedia;
  }

  public void setEnableMedia(int enableMedia) {
    this.enableMedia = enableMedia;
  }

  public int getPci() {
    return pci;
  }

  public void setPci(int pci) {
    this.pci = pci;
  }

  public int getExternalStorageAllowed() {
    return externalStorageAllowed;
  }

  public void setExternalStorageAllowed(int externalStorageAllowed) {
    this.externalStorageAllowed = externalStorageAllowed;
  }

  public List<CloudCustomisableDetails> getCloudCustomisableDetails() {
    return cloudCustomisableDetails;
  }

  public void setCloudCustomisableDetails(List<CloudCustomisableDetails> cloudCustomisableDetails) {
    this.cloudCustomisableDetails = cloudCustomisableDetails;
  }

  public int getAllowedDeviceOwnershipPer() {
    return allowedDeviceOwnershipPer;
  }

  public void setAllowedDeviceOwnershipPer(int allowedDeviceOwnershipPer) {
    this.allowedDeviceOwnershipPer = allowedDeviceOwnershipPer;
  }

  public int getGraphApiEnabled() {
    return graphApiEnabled;
  }

  public void setGraphApiEnabled(int graphApiEnabled) {
    this.graphApiEnabled = graphApiEnabled;
  }

  public boolean isAmazonCloud() {
    return amazonCloud;
  }

  public void setAmazonCloud(boolean amazonCloud) {
    this.amazonCloud = amazonCloud;
  }
}
