/*
 * Reports how much storage a cloud uses by adding up totals from three DAOs: backup images, file
 * revisions and media images. Each total is read for the same cloud id and name, treated as zero
 * when null, and multiplied by 1024. The DAOs arrive through setters and must be set before any
 * query method runs.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.cloud.security.service.CloudDiskUsageService;
import com.zallavia.pcbd.dao.BackUpImageDao;
import com.zallavia.pcbd.dao.FileRevisionDao;
import com.zallavia.pcbd.dao.MediaImageDao;

public class CloudDiskUsageServiceImpl implements CloudDiskUsageService {

  private FileRevisionDao fileRevisionDao;
  private BackUpImageDao backUpImageDao;
  private MediaImageDao mediaImageDao;
  
  /**
   * @param fileRevisionDao the fileRevisionDao to set
   */
  public void setFileRevisionDao(FileRevisionDao fileRevisionDao) {
    this.fileRevisionDao = fileRevisionDao;
  }

  /**
   * @param backUpImageDao the backUpImageDao to set
   */
  public void setBackUpImageDao(BackUpImageDao backUpImageDao) {
    this.backUpImageDao = backUpImageDao;
  }
  
  /**
   * @param mediaImageDao the mediaImageDao to set
   */
  public void setMediaImageDao(MediaImageDao mediaImageDao) {
    this.mediaImageDao = mediaImageDao;
  }

  @Override
  public long getTotalDiskSpaceUsedForCloud(int cloudId, String cloudName) {
    
    Long totalBackupSize = backUpImageDao.getTotalSizeUsed(cloudId, cloudName);
    // Swapping null for zero keeps the multiply below from failing on unboxing.
    if (null == totalBackupSize) {
      totalBackupSize = 0L;
    }
    // converting to bytes
    totalBackupSize = totalBackupSize * 1024L;

    Double totalSyncSize = fileRevisionDao.getTotalSumOfFileSize(cloudId, cloudName);
    if (null == totalSyncSize) {
      totalSyncSize = 0d;
    }
    Double totalMediaSize = mediaImageDao.getTotalSizeUsed(cloudId, cloudName);
    if (null == totalMediaSize) {
      totalMediaSize = 0d;
    }
    // converting to bytes
    long totalRoundedSyncSize = Math.round(totalSyncSize) * 1024L;
    long totalRoundedMediaSize = Math.round(totalMediaSize) * 1024L;
    return totalBackupSize + totalRoundedSyncSize+totalRoundedMediaSize;
  }

  @Override
  public Long getTotalBackupSizeUsedForCloud(int cloudId, String cloudName) {
    
    // This repeats the backup step of the method above without the sync and media totals.
    Long totalBackupSize = backUpImageDao.getTotalSizeUsed(cloudId, cloudName);
    if (null == totalBackupSize) {
      totalBackupSize = 0L;
    }
    // converting to bytes
    totalBackupSize = totalBackupSize * 1024L;
    
    return totalBackupSize;
  }
  
  @Override
  public Long getTotalSizeUsedForUser(int cloudId, String cloudName,String userName){
   // The DAO value is returned as it comes, with no null check and no 1024 scaling, and cloudName
   // is not passed.
   return  backUpImageDao.getTotalSizeUsedForUser(cloudId,userName);    
  }
}
