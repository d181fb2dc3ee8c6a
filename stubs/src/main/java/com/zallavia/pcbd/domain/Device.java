/*
 * Stand-in for the maker's data model: a registered client device.
 */
package com.zallavia.pcbd.domain;

public class Device {

  private String deviceUUID;

  private boolean blocked;

  private String clientVersion;

  public String getDeviceUUID() {
    return deviceUUID;
  }

  public void setDeviceUUID(String deviceUUID) {
    this.deviceUUID = deviceUUID;
  }

  public boolean isBlocked() {
    return blocked;
  }

  public void setBlocked(boolean blocked) {
    this.blocked = blocked;
  }

  public String getClientVersion() {
    return clientVersion;
  }

  public void setClientVersion(String clientVersion) {
    this.clientVersion = clientVersion;
  }
}
