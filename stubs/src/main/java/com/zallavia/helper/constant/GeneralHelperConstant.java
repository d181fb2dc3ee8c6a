/*
 * Stand-in for the maker's helper module: shared constants.
 */
package com.zallavia.helper.constant;

public final class GeneralHelperConstant {

  public static final String CLOUD_PATH_SEPARATOR = "/";

  private GeneralHelperConstant() {
  }
}
