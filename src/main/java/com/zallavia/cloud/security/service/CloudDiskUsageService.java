/*
 * Reports storage used per cloud, by a cloud's backups or per user, keyed by cloud id and name.
 */
package com.zallavia.cloud.security.service;

public interface CloudDiskUsageService {

  long getTotalDiskSpaceUsedForCloud(int cloudId, String cloudName);
  
  Long getTotalBackupSizeUsedForCloud(int cloudId, String cloudName);
  
  Long getTotalSizeUsedForUser(int cloudId, String cloudName, String userUUID);
}
