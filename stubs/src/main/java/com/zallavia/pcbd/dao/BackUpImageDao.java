/*
 * Stand-in for the maker's data layer: per-device backup records, kept per cloud id, with sizes in KB.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.DeviceBackupOverView;

public interface BackUpImageDao {

  Long getTotalSizeUsed(int cloudId, String cloudName);

  Long getTotalSizeUsedForUser(int cloudId, String userName);

  long getCountOfBackupDevices(int cloudId, String cloudName);

  DeviceBackupOverView validateBackupDevice(int cloudId, String cloudName, String deviceUUID);
}
