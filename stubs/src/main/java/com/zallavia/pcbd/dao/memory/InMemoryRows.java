/*
 * Stand-in for the maker's data layer: the rows of one table, kept in memory per cloud id.
 */
package com.zallavia.pcbd.dao.memory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class InMemoryRows<T> {

  private final Map<Integer, List<T>> rowsByCloud = new ConcurrentHashMap<>();

  protected List<T> rows(int cloudId) {
    return rowsByCloud.computeIfAbsent(cloudId, id -> new CopyOnWriteArrayList<>());
  }

  protected List<T> find(int cloudId, Predicate<T> filter) {
    return rows(cloudId).stream().filter(filter).collect(Collectors.toCollection(ArrayList::new));
  }

  protected T first(int cloudId, Predicate<T> filter) {
    return rows(cloudId).stream().filter(filter).findFirst().orElse(null);
  }

  protected long count(int cloudId, Predicate<T> filter) {
    return rows(cloudId).stream().filter(filter).count();
  }

  public void add(int cloudId, T row) {
    rows(cloudId).add(row);
  }
}
