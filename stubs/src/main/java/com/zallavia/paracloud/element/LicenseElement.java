/*
 * Stand-in for the maker's element (transfer) model: a cloud's licence.
 */
package com.zallavia.paracloud.element;

public class LicenseElement {

  private String cloudName;

  private String licenseKeyFileName;

  private String status;

  private int cloudSizeAllowed;

  private long validityPeriod;

  private int im1;

  private int im2;

  private int im3;

  private int enableMedia;

  private int pci;

  private int externalStorageAllowed;

  private int totalNoOfUsers;

  private int noOfMiniCloudsAllowed;

  private int noOfUsersAllowedWithSync;

  private int noOfUsersAllowedWithBackup;

  private int noOfExchangeUsersAllowed;

  private int noOfOneDriveUsersAllowed;

  private int contentSearchAllowed;

  private int versionsAllowed;

  private int allowedDeviceOwnershipPer;

  private boolean ldapEnabled;

  private boolean backupEnabled;

  private boolean syncEnabled;

  private boolean oneDriveBackupEnabled;

  private boolean exchangeBackupEnabled;

  private boolean antivirusLicense;

  private boolean SQLLicense;

  private boolean AADEnabled;

  private boolean ADEnabled;

  private boolean graphApiEnabled;

  private int totalUsers;

  private int totalActiveUsers;

  private int totalDevices;

  private int totalActiveDevices;

  private int totalBackupUsers;

  private int activeBackupUsers;

  private int totalOneDriveUsers;

  private int activeOneDriveUsers;

  private int totalExchangeUsers;

  private int activeExchangeUsers;

  private int totalSyncUser;

  private int activeSyncUser;

  public String getCloudName() {
    return cloudName;
  }

  public void setCloudName(String cloudName) {
    this.cloudName = cloudName;
  }

  public String getLicenseKeyFileName() {
    return licenseKeyFileName;
  }

  public void setLicenseKeyFileName(String licenseKeyFileName) {
    this.licenseKeyFileName = licenseKeyFileName;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public int getCloudSizeAllowed() {
    return cloudSizeAllowed;
  }

  public void setCloudSizeAllowed(int cloudSizeAllowed) {
    this.cloudSizeAllowed = cloudSizeAllowed;
  }

  public long getValidityPeriod() {
    return validityPeriod;
  }

  public void setValidityPeriod(long validityPeriod) {
    this.validityPeriod = validityPeriod;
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

  public int getTotalNoOfUsers() {
    return totalNoOfUsers;
  }

  public void setTotalNoOfUsers(int totalNoOfUsers) {
    this.totalNoOfUsers = totalNoOfUsers;
  }

  public int getNoOfMiniCloudsAllowed() {
    return noOfMiniCloudsAllowed;
  }

  public void setNoOfMiniCloudsAllowed(int noOfMiniCloudsAllowed) {
    this.noOfMiniCloudsAllowed = noOfMiniCloudsAllowed;
  }

  public int getNoOfUsersAllowedWithSync() {
    return noOfUsersAllowedWithSync;
  }

  public void setNoOfUsersAllowedWithSync(int noOfUsersAllowedWithSync) {
    this.noOfUsersAllowedWithSync = noOfUsersAllowedWithSync;
  }

  public int getNoOfUsersAllowedWithBackup() {
    return noOfUsersAllowedWithBackup;
  }

  public void setNoOfUsersAllowedWithBackup(int noOfUsersAllowedWithBackup) {
    this.noOfUsersAllowedWithBackup = noOfUsersAllowedWithBackup;
  }

  public int getNoOfExchangeUsersAllowed() {
    return noOfExchangeUsersAllowed;
  }

  public void setNoOfExchangeUsersAllowed(int noOfExchangeUsersAllowed) {
    this.noOfExchangeUsersAllowed = noOfExchangeUsersAllowed;
  }

  public int getNoOfOneDriveUsersAllowed() {
    return noOfOneDriveUsersAllowed;
  }

  public void setNoOfOneDriveUsersAllowed(int noOfOneDriveUsersAllowed) {
    this.noOfOneDriveUsersAllowed = noOfOneDriveUsersAllowed;
  }

  public int getContentSearchAllowed() {
    return contentSearchAllowed;
  }

  public void setContentSearchAllowed(int contentSearchAllowed) {
    this.contentSearchAllowed = contentSearchAllowed;
  }

  public int getVersionsAllowed() {
    return versionsAllowed;
  }

  public void setVersionsAllowed(int versionsAllowed) {
    this.versionsAllowed = versionsAllowed;
  }

  public int getAllowedDeviceOwnershipPer() {
    return allowedDeviceOwnershipPer;
  }

  public void setAllowedDeviceOwnershipPer(int allowedDeviceOwnershipPer) {
    this.allowedDeviceOwnershipPer = allowedDeviceOwnershipPer;
  }

  public boolean isLdapEnabled() {
    return ldapEnabled;
  }

  public void setLdapEnabled(boolean ldapEnabled) {
    this.ldapEnabled = ldapEnabled;
  }

  public boolean isBackupEnabled() {
    return backupEnabled;
  }

  public void setBackupEnabled(boolean backupEnabled) {
    this.backupEnabled = backupEnabled;
  }

  public boolean isSyncEnabled() {
    return syncEnabled;
  }

  public void setSyncEnabled(boolean syncEnabled) {
    this.syncEnabled = syncEnabled;
  }

  public boolean isOneDriveBackupEnabled() {
    return oneDriveBackupEnabled;
  }

  public void setOneDriveBackupEnabled(boolean oneDriveBackupEnabled) {
    this.oneDriveBackupEnabled = oneDriveBackupEnabled;
  }

  public boolean isExchangeBackupEnabled() {
    return exchangeBackupEnabled;
  }

  public void setExchangeBackupEnabled(boolean exchangeBackupEnabled) {
    this.exchangeBackupEnabled = exchangeBackupEnabled;
  }

  public boolean isAntivirusLicense() {
    return antivirusLicense;
  }

  public void setAntivirusLicense(boolean antivirusLicense) {
    this.antivirusLicense = antivirusLicense;
  }

  public boolean isSQLLicense() {
    return SQLLicense;
  }

  public void setSQLLicense(boolean SQLLicense) {
    this.SQLLicense = SQLLicense;
  }

  public boolean isAADEnabled() {
    return AADEnabled;
  }

  public void setAADEnabled(boolean AADEnabled) {
    this.AADEnabled = AADEnabled;
  }

  public boolean isADEnabled() {
    return ADEnabled;
  }

  public void setADEnabled(boolean ADEnabled) {
    this.ADEnabled = ADEnabled;
  }

  public boolean isGraphApiEnabled() {
    return graphApiEnabled;
  }

  public void setGraphApiEnabled(boolean graphApiEnabled) {
    this.graphApiEnabled = graphApiEnabled;
  }

  public int getTotalUsers() {
    return totalUsers;
  }

  public void setTotalUsers(int totalUsers) {
    this.totalUsers = totalUsers;
  }

  public int getTotalActiveUsers() {
    return totalActiveUsers;
  }

  public void setTotalActiveUsers(int totalActiveUsers) {
    this.totalActiveUsers = totalActiveUsers;
  }

  public int getTotalDevices() {
    return totalDevices;
  }

  public void setTotalDevices(int totalDevices) {
    this.totalDevices = totalDevices;
  }

  public int getTotalActiveDevices() {
    return totalActiveDevices;
  }

  public void setTotalActiveDevices(int totalActiveDevices) {
    this.totalActiveDevices = totalActiveDevices;
  }

  public int getTotalBackupUsers() {
    return totalBackupUsers;
  }

  public void setTotalBackupUsers(int totalBackupUsers) {
    this.totalBackupUsers = totalBackupUsers;
  }

  public int getActiveBackupUsers() {
    return activeBackupUsers;
  }

  public void setActiveBackupUsers(int activeBackupUsers) {
    this.activeBackupUsers = activeBackupUsers;
  }

  public int getTotalOneDriveUsers() {
    return totalOneDriveUsers;
  }

  public void setTotalOneDriveUsers(int totalOneDriveUsers) {
    this.totalOneDriveUsers = totalOneDriveUsers;
  }

  public int getActiveOneDriveUsers() {
    return activeOneDriveUsers;
  }

  public void setActiveOneDriveUsers(int activeOneDriveUsers) {
    this.activeOneDriveUsers = activeOneDriveUsers;
  }

  public int getTotalExchangeUsers() {
    return totalExchangeUsers;
  }

  public void setTotalExchangeUsers(int totalExchangeUsers) {
    this.totalExchangeUsers = totalExchangeUsers;
  }

  public int getActiveExchangeUsers() {
    return activeExchangeUsers;
  }

  public void setActiveExchangeUsers(int activeExchangeUsers) {
    this.activeExchangeUsers = activeExchangeUsers;
  }

  public int getTotalSyncUser() {
    return totalSyncUser;
  }

  public void setTotalSyncUser(int totalSyncUser) {
    this.totalSyncUser = totalSyncUser;
  }

  public int getActiveSyncUser() {
    return activeSyncUser;
  }

  public void setActiveSyncUser(int activeSyncUser) {
    this.activeSyncUser = activeSyncUser;
  }
}
