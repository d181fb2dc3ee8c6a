/*
 * Stand-in for the maker's client type constants: the client types a token can be issued for.
 */
package com.zallavia.paracloud.constant;

import java.util.List;

public final class PCClientTypes {

  private static final List<Integer> ALL_CLIENT_TYPES = List.of(1, 2, 3, 4, 5);

  private PCClientTypes() {
  }

  public static List<Integer> getAllClientTypes() {
    return ALL_CLIENT_TYPES;
  }
}
