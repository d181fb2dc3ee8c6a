/*
 * Stand-in for the maker's data model: a user row of a cloud; the flags say which products it uses.
 */
package com.zallavia.pcbd.domain;

import java.util.List;

public class User {

  /** The kinds of user row; a server is counted against server seats. */
  public enum TYPE {
    SERVER
  }

  private String userId;

  private String userName;

  private String emailId;

  private String userType;

  private String policyName;

  private String aadLoginId;

  private boolean active;

  private boolean superAdmin;

  private boolean admin;

  private boolean readOnlyAdmin;

  private boolean delegatedAdmin;

  private boolean suspended;

  private boolean shareEnabled;

  private boolean firstLogin;

  private boolean syncEnabled;

  private boolean backupEnabled;

  private boolean oneDriveEnabled;

  private boolean exchangeEnabled;

  private boolean gmailBackupEnabled;

  private boolean gdriveBackupEnabled;

  private boolean spSite;

  private String securityRecoveryKey;

  private String createdTimestamp;

  private String odbLoginId;

  private String userNameLowerCase;

  private String googleSecretKey;

  private String syncAccessType;

  private String syncDestinationCollection;

  private List<String> backupPoliciesAdmin;

  private List<String> syncPoliciesAdmin;

  private List<String> odbPoliciesAdmin;

  private List<String> spPoliciesAdmin;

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

  public String getAadLoginId() {
    return aadLoginId;
  }

  public void setAadLoginId(String aadLoginId) {
    this.aadLoginId = aadLoginId;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isSuperAdmin() {
    return superAdmin;
  }

  public void setSuperAdmin(boolean superAdmin) {
    this.superAdmin = superAdmin;
  }

  public boolean isAdmin() {
    return admin;
  }

  public void setAdmin(boolean admin) {
    this.admin = admin;
  }

  public boolean isReadOnlyAdmin() {
    return readOnlyAdmin;
  }

  public void setReadOnlyAdmin(boolean readOnlyAdmin) {
    this.readOnlyAdmin = readOnlyAdmin;
  }

  public boolean isDelegatedAdmin() {
    return delegatedAdmin;
  }

  public void setDelegatedAdmin(boolean delegatedAdmin) {
    this.delegatedAdmin = delegatedAdmin;
  }

  public boolean isSuspended() {
    return suspended;
  }

  public void setSuspended(boolean suspended) {
    this.suspended = suspended;
  }

  public boolean isShareEnabled() {
    return shareEnabled;
  }

  public void setShareEnabled(boolean shareEnabled) {
    this.shareEnabled = shareEnabled;
  }

  public boolean isFirstLogin() {
    return firstLogin;
  }

  public void setFirstLogin(boolean firstLogin) {
    this.firstLogin = firstLogin;
  }

  public boolean isSyncEnabled() {
    return syncEnabled;
  }

  public void setSyncEnabled(boolean syncEnabled) {
    this.syncEnabled = syncEnabled;
  }

  public boolean isBackupEnabled() {
    return backupEnabled;
  }

  public void setBackupEnabled(boolean backupEnabled) {
    this.backupEnabled = backupEnabled;
  }

  public boolean isOneDriveEnabled() {
    return oneDriveEnabled;
  }

  public void setOneDriveEnabled(boolean oneDriveEnabled) {
    this.oneDriveEnabled = oneDriveEnabled;
  }

  public boolean isExchangeEnabled() {
    return exchangeEnabled;
  }

  public void setExchangeEnabled(boolean exchangeEnabled) {
    this.exchangeEnabled = exchangeEnabled;
  }

  public boolean isGmailBackupEnabled() {
    return gmailBackupEnabled;
  }

  public void setGmailBackupEnabled(boolean gmailBackupEnabled) {
    this.gmailBackupEnabled = gmailBackupEnabled;
  }

  public boolean isGdriveBackupEnabled() {
    return gdriveBackupEnabled;
  }

  public void setGdriveBackupEnabled(boolean gdriveBackupEnabled) {
    this.gdriveBackupEnabled = gdriveBackupEnabled;
  }

  public boolean isSpSite() {
    return spSite;
  }

  public void setSpSite(boolean spSite) {
    this.spSite = spSite;
  }

  public String getSecurityRecoveryKey() {
    return securityRecoveryKey;
  }

  public void setSecurityRecoveryKey(String securityRecoveryKey) {
    this.securityRecoveryKey = securityRecoveryKey;
  }

  public String getCreatedTimestamp() {
    return createdTimestamp;
  }

  public void setCreatedTimestamp(String createdTimestamp) {
    this.createdTimestamp = createdTimestamp;
  }

  public String getOdbLoginId() {
    return odbLoginId;
  }

  public void setOdbLoginId(String odbLoginId) {
    this.odbLoginId = odbLoginId;
  }

  public String getUserNameLowerCase() {
    return userNameLowerCase;
  }

  public void setUserNameLowerCase(String userNameLowerCase) {
    this.userNameLowerCase = userNameLowerCase;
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

  public String getSyncDestinationCollection() {
    return syncDestinationCollection;
  }

  public void setSyncDestinationCollection(String syncDestinationCollection) {
    this.syncDestinationCollection = syncDestinationCollection;
  }

  public List<String> getBackupPoliciesAdmin() {
    return backupPoliciesAdmin;
  }

  public void setBackupPoliciesAdmin(List<String> backupPoliciesAdmin) {
    this.backupPoliciesAdmin = backupPoliciesAdmin;
  }

  public List<String> getSyncPoliciesAdmin() {
    return syncPoliciesAdmin;
  }

  public void setSyncPoliciesAdmin(List<String> syncPoliciesAdmin) {
    this.syncPoliciesAdmin = syncPoliciesAdmin;
  }

  public List<String> getOdbPoliciesAdmin() {
    return odbPoliciesAdmin;
  }

  public void setOdbPoliciesAdmin(List<String> odbPoliciesAdmin) {
    this.odbPoliciesAdmin = odbPoliciesAdmin;
  }

  public List<String> getSpPoliciesAdmin() {
    return spPoliciesAdmin;
  }

  public void setSpPoliciesAdmin(List<String> spPoliciesAdmin) {
    this.spPoliciesAdmin = spPoliciesAdmin;
  }
}
