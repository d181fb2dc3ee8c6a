/*
 * Stand-in for the maker's data layer: clouds, their properties, their licence key files and the
 * vault credential, in memory.
 */
package com.zallavia.pcbd.dao.memory;

import com.zallavia.pcbd.dao.CloudDao;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudProperties;
import com.zallavia.pcbd.domain.VaultCredential;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InMemoryCloudDao implements CloudDao {

  private final List<Cloud> clouds = new CopyOnWriteArrayList<>();

  private final Map<Integer, CloudProperties> properties = new ConcurrentHashMap<>();

  private final Map<String, byte[]> licenseKeyFiles = new ConcurrentHashMap<>();

  private VaultCredential vaultCredential;

  public void addCloud(Cloud cloud) {
    clouds.add(cloud);
  }

  public void setCloudProperties(int cloudId, CloudProperties cloudProperties) {
    properties.put(cloudId, cloudProperties);
  }

  public void storeLicenseKeyFile(int cloudId, String fileName, byte[] content) {
    licenseKeyFiles.put(cloudId + "/" + fileName, content.clone());
  }

  public void setVaultCredential(VaultCredential vaultCredential) {
    this.vaultCredential = vaultCredential;
  }

  @Override
  public List<Cloud> getAllClouds() {
    return new ArrayList<>(clouds);
  }

  @Override
  public Cloud getCloudDetails(String cloudName) {
    return clouds.stream().filter(cloud -> cloudName != null && cloudName.equalsIgnoreCase(cloud.getCloudName())).findFirst()
        .orElse(null);
  }

  @Override
  public CloudProperties getCloudProperties(int cloudId) {
    return properties.get(cloudId);
  }

  @Override
  public void updateCloudLicense(Cloud cloud) {
    clouds.removeIf(stored -> stored.getCloudId() == cloud.getCloudId());
    clouds.add(cloud);
  }

  @Override
  public void updateAmazonCloud(String cloudName) {
    Cloud cloud = getCloudDetails(cloudName);
    if (cloud != null) {
      cloud.setAmazonCloud(true);
    }
  }

  @Override
  public boolean getLicenseKeyFile(int cloudId, String folder, String fileName) {
    byte[] content = licenseKeyFiles.get(cloudId + "/" + fileName);
    if (content == null) {
      return false;
    }
    try {
      Path target = Path.of(folder, fileName);
      Files.createDirectories(target.getParent());
      Files.write(target, content);
      return true;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public VaultCredential getVaultCredential() {
    return vaultCredential;
  }
}
