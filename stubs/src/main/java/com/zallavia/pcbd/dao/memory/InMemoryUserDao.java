/*
 * Stand-in for the maker's data layer: users and backup policies in memory. Names match ignoring
 * case; the counts count the stored users with the flags asked for.
 */
package com.zallavia.pcbd.dao.memory;

import com.zallavia.pcbd.dao.BackupPolicyDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.User;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class InMemoryUserDao extends InMemoryRows<User> implements UserDao, BackupPolicyDao {

  private final InMemoryRows<BackupPolicy> policies = new InMemoryRows<>();

  private final Map<Integer, String> destinationCollections = new ConcurrentHashMap<>();

  public void addBackupPolicy(int cloudId, BackupPolicy backupPolicy) {
    policies.add(cloudId, backupPolicy);
  }

  public void setDestinationCollection(int cloudId, String destinationCollection) {
    destinationCollections.put(cloudId, destinationCollection);
  }

  private static Predicate<User> named(String userName) {
    return user -> userName != null && userName.equalsIgnoreCase(user.getUserName());
  }

  private static Predicate<User> active(boolean active) {
    return user -> user.isActive() == active;
  }

  @Override
  public User getUserInfoByName(int cloudId, String cloudName, String userName) {
    return first(cloudId, named(userName));
  }

  @Override
  public User getUserByName(int cloudId, String userName) {
    return first(cloudId, named(userName));
  }

  @Override
  public User getUserByUserName(int cloudId, String userName) {
    return first(cloudId, named(userName));
  }

  @Override
  public User getUserByUserNameOrAADLoginId(int cloudId, String userName) {
    return first(cloudId, named(userName).or(user -> userName != null && userName.equalsIgnoreCase(user.getAadLoginId())));
  }

  @Override
  public User saveUser(int cloudId, String cloudName, User user) {
    if (user.getUserId() == null) {
      user.setUserId(UUID.randomUUID().toString());
    }
    add(cloudId, user);
    return user;
  }

  @Override
  public String findDestinationCollection(int cloudId) {
    return destinationCollections.get(cloudId);
  }

  @Override
  public List<User> getAllUsers(int cloudId) {
    return find(cloudId, user -> true);
  }

  @Override
  public List<User> getAllActiveUsers(int cloudId) {
    return find(cloudId, active(true));
  }

  @Override
  public List<User> getAllUsersByBackupPoliciesAdmin(int cloudId, List<String> backupPoliciesAdmin) {
    return find(cloudId, active(true).and(user -> backupPoliciesAdmin != null && backupPoliciesAdmin.contains(user.getPolicyName())));
  }

  @Override
  public BackupPolicy getBackupPolicyByPolicyName(int cloudId, String policyName) {
    return policies.first(cloudId, policy -> policyName != null && policyName.equals(policy.getPolicyName()));
  }

  @Override
  public BackupPolicy getBackupPolicy(int cloudId, String cloudName, String policyName) {
    return getBackupPolicyByPolicyName(cloudId, policyName);
  }

  @Override
  public long countOfPresentUsers(int cloudId, String cloudName, boolean active) {
    return count(cloudId, active(active));
  }

  @Override
  public long countOfPresentServerUsers(int cloudId, String cloudName, boolean active) {
    return count(cloudId, active(active).and(user -> User.TYPE.SERVER.toString().equalsIgnoreCase(user.getUserType())));
  }

  @Override
  public long countOfPresentSyncUsers(int cloudId, String cloudName, boolean active) {
    return count(cloudId, active(active).and(User::isSyncEnabled));
  }

  @Override
  public long countOfPresentBackupUsers(int cloudId, String cloudName, boolean active, boolean backupEnabled) {
    return count(cloudId, active(active).and(user -> user.isBackupEnabled() == backupEnabled));
  }

  @Override
  public long countOfPresentOnedriveUsers(int cloudId, boolean active) {
    return count(cloudId, active(active).and(User::isOneDriveEnabled));
  }

  @Override
  public long countOfPresentExchangeUsers(int cloudId, boolean active) {
    return count(cloudId, active(active).and(User::isExchangeEnabled));
  }

  @Override
  public long countOfPresentSite(int cloudId, boolean active) {
    return count(cloudId, active(active).and(User::isSpSite));
  }

  @Override
  public long countOfPresentGmailBackupUsers(int cloudId, String cloudName, boolean active) {
    return count(cloudId, active(active).and(User::isGmailBackupEnabled));
  }

  @Override
  public long countOfPresentGdriveBackupUsers(int cloudId, String cloudName, boolean active) {
    return count(cloudId, active(active).and(User::isGdriveBackupEnabled));
  }

  @Override
  public List<User> getActiveOneDriveUsers(int cloudId) {
    return find(cloudId, active(true).and(User::isOneDriveEnabled));
  }

  @Override
  public List<User> getBlockedOneDriveUsers(int cloudId) {
    return find(cloudId, active(false).and(User::isOneDriveEnabled));
  }

  @Override
  public List<User> getActiveExchangeUsers(int cloudId) {
    return find(cloudId, active(true).and(User::isExchangeEnabled));
  }

  @Override
  public List<User> getBlockedExchangeUsers(int cloudId) {
    return find(cloudId, active(false).and(User::isExchangeEnabled));
  }
}
