/*
 * Stand-in for the maker's element (transfer) model: the sync policies a user administers.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class SyncPoliciesAdminList {

  private List<String> syncPoliciesAdmin;

  public List<String> getSyncPoliciesAdmin() {
    return syncPoliciesAdmin;
  }

  public void setSyncPoliciesAdmin(List<String> syncPoliciesAdmin) {
    this.syncPoliciesAdmin = syncPoliciesAdmin;
  }
}
