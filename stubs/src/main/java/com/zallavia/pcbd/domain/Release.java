/*
 * Stand-in for the maker's data model: the current release of a client product.
 */
package com.zallavia.pcbd.domain;

public class Release {

  private String productVersion;

  private String productMinorGroup;

  private boolean downloadAgent;

  private boolean updateAgent;

  public String getProductVersion() {
    return productVersion;
  }

  public void setProductVersion(String productVersion) {
    this.productVersion = productVersion;
  }

  public String getProductMinorGroup() {
    return productMinorGroup;
  }

  public void setProductMinorGroup(String productMinorGroup) {
    this.productMinorGroup = productMinorGroup;
  }

  public boolean isDownloadAgent() {
    return downloadAgent;
  }

  public void setDownloadAgent(boolean downloadAgent) {
    this.downloadAgent = downloadAgent;
  }

  public boolean isUpdateAgent() {
    return updateAgent;
  }

  public void setUpdateAgent(boolean updateAgent) {
    this.updateAgent = updateAgent;
  }
}
