/*
 * Stand-in for the maker's element (transfer) model: the OneDrive policies a user administers.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class OdbPolicesAdminList {

  private List<String> odbPoliciesAdminForUser;

  public List<String> getOdbPoliciesAdminForUser() {
    return odbPoliciesAdminForUser;
  }

  public void setOdbPoliciesAdminForUser(List<String> odbPoliciesAdminForUser) {
    this.odbPoliciesAdminForUser = odbPoliciesAdminForUser;
  }
}
