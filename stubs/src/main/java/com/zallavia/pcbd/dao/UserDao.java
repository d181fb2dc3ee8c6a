/*
 * Stand-in for the maker's data layer: user rows, kept per cloud id, and the backup policies they name.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.User;

import java.util.List;

public interface UserDao {

  User getUserInfoByName(int cloudId, String cloudName, String userName);

  User getUserByName(int cloudId, String userName);

  User getUserByUserName(int cloudId, String userName);

  User getUserByUserNameOrAADLoginId(int cloudId, String userName);

  User saveUser(int cloudId, String cloudName, User user);

  String findDestinationCollection(int cloudId);

  List<User> getAllUsers(int cloudId);

  List<User> getAllActiveUsers(int cloudId);

  List<User> getAllUsersByBackupPoliciesAdmin(int cloudId, List<String> backupPoliciesAdmin);

  BackupPolicy getBackupPolicyByPolicyName(int cloudId, String policyName);

  long countOfPresentUsers(int cloudId, String cloudName, boolean active);

  long countOfPresentServerUsers(int cloudId, String cloudName, boolean active);

  long countOfPresentSyncUsers(int cloudId, String cloudName, boolean active);

  long countOfPresentBackupUsers(int cloudId, String cloudName, boolean active, boolean backupEnabled);

  long countOfPresentOnedriveUsers(int cloudId, boolean active);

  long countOfPresentExchangeUsers(int cloudId, boolean active);

  long countOfPresentSite(int cloudId, boolean active);

  long countOfPresentGmailBackupUsers(int cloudId, String cloudName, boolean active);

  long countOfPresentGdriveBackupUsers(int cloudId, String cloudName, boolean active);

  List<User> getActiveOneDriveUsers(int cloudId);

  List<User> getBlockedOneDriveUsers(int cloudId);

  List<User> getActiveExchangeUsers(int cloudId);

  List<User> getBlockedExchangeUsers(int cloudId);
}
