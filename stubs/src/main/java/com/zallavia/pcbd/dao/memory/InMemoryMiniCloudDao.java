/*
 * Stand-in for the maker's data layer: the names of a cloud's mini clouds, in memory.
 */
package com.zallavia.pcbd.dao.memory;

import com.zallavia.pcbd.dao.MiniCloudDao;

public class InMemoryMiniCloudDao extends InMemoryRows<String> implements MiniCloudDao {

  @Override
  public long getMiniCloudCount(int cloudId, String cloudName) {
    return rows(cloudId).size();
  }
}
