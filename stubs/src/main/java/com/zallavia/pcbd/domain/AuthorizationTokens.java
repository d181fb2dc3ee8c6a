/*
 * Stand-in for the maker's data model: a bearer token row of a cloud.
 */
package com.zallavia.pcbd.domain;

public class AuthorizationTokens {

  private String token;

  private String uniqueId;

  private int clientType;

  private long modifiedTime;

  private long validitoryPeriod;

  private User user;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getUniqueId() {
    return uniqueId;
  }

  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
  }

  public int getClientType() {
    return clientType;
  }

  public void setClientType(int clientType) {
    this.clientType = clientType;
  }

  public long getModifiedTime() {
    return modifiedTime;
  }

  public void setModifiedTime(long modifiedTime) {
    this.modifiedTime = modifiedTime;
  }

  public long getValiditoryPeriod() {
    return validitoryPeriod;
  }

  public void setValiditoryPeriod(long validitoryPeriod) {
    this.validitoryPeriod = validitoryPeriod;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }
}
