/*
 * Stand-in for the maker's data layer: file sizes in KB kept in memory, serving as the sync file
 * revisions or the media images of a cloud. A total over no files is null, as an SQL sum is.
 */
package com.zallavia.pcbd.dao.memory;

import com.zallavia.pcbd.dao.FileRevisionDao;
import com.zallavia.pcbd.dao.MediaImageDao;

public class InMemoryFileSizeDao extends InMemoryRows<Double> implements FileRevisionDao, MediaImageDao {

  @Override
  public Double getTotalSumOfFileSize(int cloudId, String cloudName) {
    return rows(cloudId).isEmpty() ? null : rows(cloudId).stream().mapToDouble(Double::doubleValue).sum();
  }

  @Override
  public Double getTotalSizeUsed(int cloudId, String cloudName) {
    return getTotalSumOfFileSize(cloudId, cloudName);
  }
}
