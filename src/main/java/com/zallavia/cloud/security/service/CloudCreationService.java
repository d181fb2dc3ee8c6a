package com.zallavia.cloud.security.service;

import com.zallavia.pcbd.domain.Cloud;

/**
 * The Interface CloudCreationService.
 */
public interface CloudCreationService {

  /**
   * Validate cloud key.
   *
   * @param cloudKey the cloud key
   * @return the cloud
   */
  public Cloud validateCloudKey(String cloudKey);

  /**
   * Update amazon cloud.
   *
   * @param cloudName the cloud name
   */
  public void updateAmazonCloud(String cloudName);

}
