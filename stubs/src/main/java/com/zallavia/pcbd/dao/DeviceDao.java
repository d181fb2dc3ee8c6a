/*
 * Stand-in for the maker's data layer: device rows, kept per cloud id.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Device;

import java.util.List;

public interface DeviceDao {

  Device getDeviceInfoByUUID(int cloudId, String cloudName, String deviceUUID);

  List<Device> getAll(int cloudId, String cloudName);

  List<Device> getAllActiveDevices(int cloudId);

  void updateClientVersion(int cloudId, String clientVersion, String deviceUUID);
}
