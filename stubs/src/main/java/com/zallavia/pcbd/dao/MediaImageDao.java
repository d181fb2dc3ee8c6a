/*
 * Stand-in for the maker's data layer: media images, kept per cloud id, with sizes in KB.
 */
package com.zallavia.pcbd.dao;

public interface MediaImageDao {

  Double getTotalSizeUsed(int cloudId, String cloudName);
}
