/*
 * Stand-in for the maker's element (transfer) model: the backup policies a user administers.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class BackupPoliciesAdminList {

  private List<String> backupPoliciesAdmin;

  public List<String> getBackupPoliciesAdmin() {
    return backupPoliciesAdmin;
  }

  public void setBackupPoliciesAdmin(List<String> backupPoliciesAdmin) {
    this.backupPoliciesAdmin = backupPoliciesAdmin;
  }
}
