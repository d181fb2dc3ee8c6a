/*
 * Stand-in for the maker's helper module: the port mappings read from the UPnP script.
 */
package com.zallavia.helper.to;

public class UPNPDetailTo {

  private String httpPortMapped;

  private String httpsPortMapped;

  public String getHttpPortMapped() {
    return httpPortMapped;
  }

  public void setHttpPortMapped(String httpPortMapped) {
    this.httpPortMapped = httpPortMapped;
  }

  public String getHttpsPortMapped() {
    return httpsPortMapped;
  }

  public void setHttpsPortMapped(String httpsPortMapped) {
    this.httpsPortMapped = httpsPortMapped;
  }
}
