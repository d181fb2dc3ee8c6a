/*
 * Stand-in for the maker's data model: the tunable properties of a cloud.
 */
package com.zallavia.pcbd.domain;

public class CloudProperties {

  private int daysToKeepServerLogs;

  private int noOfHourstoKeepSASUrl;

  public int getDaysToKeepServerLogs() {
    return daysToKeepServerLogs;
  }

  public void setDaysToKeepServerLogs(int daysToKeepServerLogs) {
    this.daysToKeepServerLogs = daysToKeepServerLogs;
  }

  public int getNoOfHourstoKeepSASUrl() {
    return noOfHourstoKeepSASUrl;
  }

  public void setNoOfHourstoKeepSASUrl(int noOfHourstoKeepSASUrl) {
    this.noOfHourstoKeepSASUrl = noOfHourstoKeepSASUrl;
  }
}
