/*
 * Stand-in for the maker's in-memory key/value store, shared by the whole process.
 */
package com.zallavia.bluvault.mem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MemoryStore {

  private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

  private MemoryStore() {
  }

  public static void add(String key, String value) {
    VALUES.put(key, value);
  }

  public static String get(String key) {
    return VALUES.get(key);
  }
}
