package com.zallavia.cloud.security.service;

/**
 * It has one abstract method; the date arrives as an unparsed String.
 */
@FunctionalInterface
public interface SystemTimeService {
  
  /**
   * Update system date.
   *
   * @param cloudId the cloud id
   * @param date the date
   */
  void updateSystemDate(int cloudId, String date);
}
