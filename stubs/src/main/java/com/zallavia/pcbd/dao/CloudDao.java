/*
 * Stand-in for the maker's data layer: clouds, their properties, their licence key files and the vault credential.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudProperties;
import com.zallavia.pcbd.domain.VaultCredential;

import java.util.List;

public interface CloudDao {

  List<Cloud> getAllClouds();

  Cloud getCloudDetails(String cloudName);

  CloudProperties getCloudProperties(int cloudId);

  void updateCloudLicense(Cloud cloud);

  void updateAmazonCloud(String cloudName);

  /**
   * Writes the stored licence key file of that name into the folder; false when none is stored.
   */
  boolean getLicenseKeyFile(int cloudId, String folder, String fileName);

  VaultCredential getVaultCredential();
}
