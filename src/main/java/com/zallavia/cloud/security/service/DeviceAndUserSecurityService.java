/*
 * Declares checks on whether a device or a cloud's users may keep using the service, given a
 * token, a Cloud or a User. Most checks return an int, two return a DeviceStatusTo, and
 * checkUsersLimit returns a long. The restriction checks are split by area, such as sync, backup,
 * server backup, mini cloud and separate mail, drive and site services.
 */
package com.zallavia.cloud.security.service;

import com.zallavia.cloud.security.to.DeviceStatusTo;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.User;

public interface DeviceAndUserSecurityService {

  public DeviceStatusTo validateDevice(int cloudId, String cloudName, String token, Cloud cloud);

  public DeviceStatusTo validateDeviceForBackup(int cloudId, String cloudName, String token, Cloud cloud);

  public int validateUserRestrictions(int cloudId, String cloudName, Cloud cloud);
  
  /**
   * These two policy checks take a User instead of a Cloud, so they run per user.
   */
  public int validateBackupUserRestrictionsByPolicy(int cloudId, String cloudName,User user);

  public int validateBackupServerRestrictionsByPolicy(int cloudId, String cloudName, User user);

  public int validateSyncUserRestrictions(int cloudId, String cloudName,Cloud cloud);

  public int validateBackupUserRestrictions(int cloudId, String cloudName,Cloud cloud);

  public int validateFullUserRestrictions(int cloudId, String cloudName, Cloud cloud);

  public int validateMiniCloudRestrictions(int cloudId, String cloudName, Cloud cloud);
  
  public long checkUsersLimit(int cloudId, String cloudName,Cloud cloud);

  /**
   * These per-service checks take only the cloud id and the Cloud, with no cloud name.
   */
  public int validateExchangeUserRestrictions(int cloudId, Cloud cloud);
  
  public int validateOnedriveUserRestrictions(int cloudId, Cloud cloud);
  
  public int validateSPUserRestrictions(int cloudId, Cloud cloud);

  public int validateGmailUserRestrictions(int cloudId, Cloud cloud);

  public int validateGdriveUserRestrictions(int cloudId, Cloud cloud);

  public int validateServerBkpUserRestrictions(int cloudId, String cloudName, Cloud cloud);

}
