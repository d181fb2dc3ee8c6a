/*
 * Stand-in for the maker's data layer: per-device backup records in memory, sizes in KB. A total
 * over no records is null, as an SQL sum is.
 */
package com.zallavia.pcbd.dao.memory;

import com.zallavia.pcbd.dao.BackUpImageDao;
import com.zallavia.pcbd.domain.DeviceBackupOverView;

import java.util.List;
import java.util.Objects;

public class InMemoryBackUpImageDao extends InMemoryRows<DeviceBackupOverView> implements BackUpImageDao {

  private static Long total(List<DeviceBackupOverView> records) {
    return records.isEmpty() ? null : records.stream().mapToLong(DeviceBackupOverView::getStorageUtilized).sum();
  }

  @Override
  public Long getTotalSizeUsed(int cloudId, String cloudName) {
    return total(rows(cloudId));
  }

  @Override
  public Long getTotalSizeUsedForUser(int cloudId, String userName) {
    return total(find(cloudId, record -> userName != null && userName.equalsIgnoreCase(record.getUserName())));
  }

  @Override
  public long getCountOfBackupDevices(int cloudId, String cloudName) {
    return rows(cloudId).stream().map(DeviceBackupOverView::getDeviceUUID).distinct().count();
  }

  @Override
  public DeviceBackupOverView validateBackupDevice(int cloudId, String cloudName, String deviceUUID) {
    return first(cloudId, record -> Objects.equals(record.getDeviceUUID(), deviceUUID));
  }
}
