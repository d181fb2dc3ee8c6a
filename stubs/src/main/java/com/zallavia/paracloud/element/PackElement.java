/*
 * Stand-in for the maker's element (transfer) model: a purchased pack or add-on with its seat count.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class PackElement {

  private boolean subscriptionActive;

  private int minUserCount;

  private String skuCode;

  private List<PackElement> addons;

  public boolean isSubscriptionActive() {
    return subscriptionActive;
  }

  public void setSubscriptionActive(boolean subscriptionActive) {
    this.subscriptionActive = subscriptionActive;
  }

  public int getMinUserCount() {
    return minUserCount;
  }

  public void setMinUserCount(int minUserCount) {
    this.minUserCount = minUserCount;
  }

  public String getSkuCode() {
    return skuCode;
  }

  public void setSkuCode(String skuCode) {
    this.skuCode = skuCode;
  }

  public List<PackElement> getAddons() {
    return addons;
  }

  public void setAddons(List<PackElement> addons) {
    this.addons = addons;
  }
}
