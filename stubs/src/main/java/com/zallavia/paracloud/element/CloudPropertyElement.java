/*
 * Stand-in for the maker's element (transfer) model: the tunable properties of a cloud.
 */
package com.zallavia.paracloud.element;

public class CloudPropertyElement {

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
