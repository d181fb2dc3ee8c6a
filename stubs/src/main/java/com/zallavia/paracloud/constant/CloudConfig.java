/*
 * Stand-in for the maker's per-cloud settings: each value is read from PCHelperConstant when asked.
 */
package com.zallavia.paracloud.constant;

public class CloudConfig {

  public String getPropertyFileValueParacloudScriptsFolder() {
    return PCHelperConstant.getPropertyFileValueParacloudScriptsFolder();
  }

  public String getPropertyFileValueParacloudMountPoint() {
    return PCHelperConstant.getPropertyFileValueParacloudMountPoint();
  }

  public String getPropertyFileValueClientDownloadPath() {
    return PCHelperConstant.getProperty("paracloud.clientDownloadPath");
  }

  public int getAccessCodeExpiryTimeInMins() {
    return Integer.parseInt(PCHelperConstant.getProperty("paracloud.accessCodeExpiryTimeInMins"));
  }

  public long getNoOfMinutesToKeepReports() {
    return Long.parseLong(PCHelperConstant.getProperty("paracloud.noOfMinutesToKeepReports"));
  }

  public String getProxyHost() {
    return PCHelperConstant.getProperty("paracloud.proxyHost");
  }

  public int getProxyPort() {
    return Integer.parseInt(PCHelperConstant.getProperty("paracloud.proxyPort"));
  }

  public String getProxyUserName() {
    return PCHelperConstant.getProperty("paracloud.proxyUserName");
  }

  public String getProxyPassword() {
    return PCHelperConstant.getProperty("paracloud.proxyPassword");
  }
}
