/*
 * Stand-in for the maker's data layer: the current release of each product group, in memory.
 */
package com.zallavia.pcbd.dao.memory;

import com.zallavia.pcbd.dao.ReleaseDao;
import com.zallavia.pcbd.domain.Release;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryReleaseDao implements ReleaseDao {

  private final Map<String, Release> byGroup = new ConcurrentHashMap<>();

  @Override
  public void updateRelease(Release release) {
    byGroup.put(String.valueOf(release.getProductMinorGroup()), release);
  }

  @Override
  public List<Release> getAllCurrentVersions() {
    return new ArrayList<>(byGroup.values());
  }

  @Override
  public Release getReleaseFromReleaseMinorVersion(String productMinorGroup) {
    return byGroup.get(productMinorGroup);
  }

  @Override
  public void updateServerUpgradeVersion(String productVersion, String productMinorGroup) {
    Release release = byGroup.get(productMinorGroup);
    if (release != null) {
      release.setProductVersion(productVersion);
    }
  }

  @Override
  public void saveProductTable(Release release) {
    updateRelease(release);
  }
}
