/*
 * Stand-in for the maker's data model: a named feature switched on for a cloud.
 */
package com.zallavia.pcbd.domain;

public class CloudCustomisableDetails {

  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
