/*
 * Stand-in for the maker's data layer: sync file revisions, kept per cloud id, with sizes in KB.
 */
package com.zallavia.pcbd.dao;

public interface FileRevisionDao {

  Double getTotalSumOfFileSize(int cloudId, String cloudName);
}
