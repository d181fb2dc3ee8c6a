/*
 * Stand-in for the maker's element (transfer) model: a user as the callers send and receive it.
 */
package com.zallavia.paracloud.element;

public class UserElement {

  private String userId;

  private String userName;

  private String emailId;

  private String userType;

  private String policyName;

  private boolean active;

  private String odbLoginId;

  private String googleSecretKey;

  private String syncAccessType;

  private boolean syncEnabled;

  private boolean shareEnabled;

  private BackupPoliciesAdminList backupPoliciesAdminList;

  private SyncPoliciesAdminList syncPoliciesAdminList;

  private OdbPolicesAdminList odbPoliciesAdminList;

  private SpPolicesAdminList spPoliciesAdminList;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getEmailId() {
    return emailId;
  }

  public void setEmailId(String emailId) {
    this.emailId = emailId;
  }

  public String getUserType() {
    return userType;
  }

  public void setUserType(String userType) {
    this.userType = userType;
  }

  public String getPolicyName() {
    return policyName;
  }

  public void setPolicyName(String policyName) {
    this.policyName = policyName;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public String getOdbLoginId() {
    return odbLoginId;
  }

  public void setOdbLoginId(String odbLoginId) {
    this.odbLoginId = odbLoginId;
  }

  public String getGoogleSecretKey() {
    return googleSecretKey;
  }

  public void setGoogleSecretKey(String googleSecretKey) {
    this.googleSecretKey = googleSecretKey;
  }

  public String getSyncAccessType() {
    return syncAccessType;
  }

  public void setSyncAccessType(String syncAccessType) {
    this.syncAccessType = syncAccessType;
  }

  public boolean isSyncEnabled() {
    return syncEnabled;
  }

  public void setSyncEnabled(boolean syncEnabled) {
    this.syncEnabled = syncEnabled;
  }

  public boolean isShareEnabled() {
    return shareEnabled;
  }

  public void setShareEnabled(boolean shareEnabled) {
    this.shareEnabled = shareEnabled;
  }

  public BackupPoliciesAdminList getBackupPoliciesAdminList() {
    return backupPoliciesAdminList;
  }

  public void setBackupPoliciesAdminList(BackupPoliciesAdminList backupPoliciesAdminList) {
    this.backupPoliciesAdminList = backupPoliciesAdminList;
  }

  public SyncPoliciesAdminList getSyncPoliciesAdminList() {
    return syncPoliciesAdminList;
  }

  public void setSyncPoliciesAdminList(SyncPoliciesAdminList syncPoliciesAdminList) {
    this.syncPoliciesAdminList = syncPoliciesAdminList;
  }

  public OdbPolicesAdminList getOdbPoliciesAdminList() {
    return odbPoliciesAdminList;
  }

  public void setOdbPoliciesAdminList(OdbPolicesAdminList odbPoliciesAdminList) {
    this.odbPoliciesAdminList = odbPoliciesAdminList;
  }

  public SpPolicesAdminList getSpPoliciesAdminList() {
    return spPoliciesAdminList;
  }

  public void setSpPoliciesAdminList(SpPolicesAdminList spPoliciesAdminList) {
    this.spPoliciesAdminList = spPoliciesAdminList;
  }
}
