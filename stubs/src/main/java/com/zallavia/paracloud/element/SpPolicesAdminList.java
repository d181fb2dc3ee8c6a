/*
 * Stand-in for the maker's element (transfer) model: the SharePoint policies a user administers.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class SpPolicesAdminList {

  private List<String> spPoliciesAdmin;

  public List<String> getSpPoliciesAdmin() {
    return spPoliciesAdmin;
  }

  public void setSpPoliciesAdmin(List<String> spPoliciesAdmin) {
    this.spPoliciesAdmin = spPoliciesAdmin;
  }
}
