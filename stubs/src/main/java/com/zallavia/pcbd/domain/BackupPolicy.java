/*
 * Stand-in for the maker's data model: a backup policy with its storage allowance in GB and its packs.
 */
package com.zallavia.pcbd.domain;

import java.util.List;
import com.zallavia.paracloud.element.PackElement;

public class BackupPolicy {

  private String policyName;

  private int userSizeAllowed;

  private List<PackElement> packs;

  public String getPolicyName() {
    return policyName;
  }

  public void setPolicyName(String policyName) {
    this.policyName = policyName;
  }

  public int getUserSizeAllowed() {
    return userSizeAllowed;
  }

  public void setUserSizeAllowed(int userSizeAllowed) {
    this.userSizeAllowed = userSizeAllowed;
  }

  public List<PackElement> getPacks() {
    return packs;
  }

  public void setPacks(List<PackElement> packs) {
    this.packs = packs;
  }
}
