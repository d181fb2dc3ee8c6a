/*
 * Stand-in for the maker's data layer: backup policies, kept per cloud id.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackupPolicy;

public interface BackupPolicyDao {

  BackupPolicy getBackupPolicy(int cloudId, String cloudName, String policyName);
}
