/*
 * Stand-in for the maker's data layer: the mini clouds of a cloud.
 */
package com.zallavia.pcbd.dao;

public interface MiniCloudDao {

  long getMiniCloudCount(int cloudId, String cloudName);
}
