/*
 * Stand-in for the maker's data model: the backup storage a device of a user has used, in KB.
 */
package com.zallavia.pcbd.domain;

public class DeviceBackupOverView {

  private String deviceUUID;

  private String userName;

  private Long storageUtilized;

  public String getDeviceUUID() {
    return deviceUUID;
  }

  public void setDeviceUUID(String deviceUUID) {
    this.deviceUUID = deviceUUID;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public Long getStorageUtilized() {
    return storageUtilized;
  }

  public void setStorageUtilized(Long storageUtilized) {
    this.storageUtilized = storageUtilized;
  }
}
