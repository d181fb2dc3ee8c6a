/*
 * Stand-in for the maker's per-cloud settings registry, a bean the host hands to the services.
 * Every cloud reads the one settings file of PCHelperConstant.
 */
package com.zallavia.paracloud.constant;

public class CloudConfigRegistry {

  public CloudConfig get(int cloudId) {
    return new CloudConfig();
  }
}
