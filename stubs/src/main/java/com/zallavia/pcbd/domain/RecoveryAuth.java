/*
 * Stand-in for the maker's data model: a recovery token issued to a user.
 */
package com.zallavia.pcbd.domain;

public class RecoveryAuth {

  private String token;

  private long createdTimestamp;

  private String userId;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public long getCreatedTimestamp() {
    return createdTimestamp;
  }

  public void setCreatedTimestamp(long createdTimestamp) {
    this.createdTimestamp = createdTimestamp;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
