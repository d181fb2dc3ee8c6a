/*
 * Stand-in for the maker's element (transfer) model: the current release of a client product.
 */
package com.zallavia.paracloud.element;

public class ProductElement {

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
