/*
 * Stand-in for the maker's packs module: the fragment that marks a server add-on's SKU code.
 */
package com.zallavia.packs.constants;

public final class OrderConstants {

  public static final String SERVER_ADDON = "SERVER-ADDON";

  private OrderConstants() {
  }
}
