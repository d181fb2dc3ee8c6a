/*
 * Stand-in for the maker's data layer: devices in memory; a device that is not blocked is active.
 */
package com.zallavia.pcbd.dao.memory;

import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.domain.Device;

import java.util.List;
import java.util.Objects;

public class InMemoryDeviceDao extends InMemoryRows<Device> implements DeviceDao {

  @Override
  public Device getDeviceInfoByUUID(int cloudId, String cloudName, String deviceUUID) {
    return first(cloudId, device -> Objects.equals(device.getDeviceUUID(), deviceUUID));
  }

  @Override
  public List<Device> getAll(int cloudId, String cloudName) {
    return find(cloudId, device -> true);
  }

  @Override
  public List<Device> getAllActiveDevices(int cloudId) {
    return find(cloudId, device -> !device.isBlocked());
  }

  @Override
  public void updateClientVersion(int cloudId, String clientVersion, String deviceUUID) {
    Device device = getDeviceInfoByUUID(cloudId, null, deviceUUID);
    if (device != null) {
      device.setClientVersion(clientVersion);
    }
  }
}
