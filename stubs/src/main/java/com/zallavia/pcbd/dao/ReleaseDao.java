/*
 * Stand-in for the maker's data layer: the current release of each client product group.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Release;

import java.util.List;

public interface ReleaseDao {

  void updateRelease(Release release);

  List<Release> getAllCurrentVersions();

  Release getReleaseFromReleaseMinorVersion(String productMinorGroup);

  void updateServerUpgradeVersion(String productVersion, String productMinorGroup);

  void saveProductTable(Release release);
}
