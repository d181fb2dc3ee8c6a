/*
 * Stand-in for the maker's data layer: recovery tokens in memory.
 */
package com.zallavia.pcbd.dao.memory;

import com.zallavia.pcbd.dao.RecoveryAuthDao;
import com.zallavia.pcbd.domain.RecoveryAuth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryRecoveryAuthDao implements RecoveryAuthDao {

  private final Map<String, RecoveryAuth> byToken = new ConcurrentHashMap<>();

  @Override
  public void saveRecoveryAuth(RecoveryAuth recoveryAuth) {
    byToken.put(recoveryAuth.getToken(), recoveryAuth);
  }

  @Override
  public RecoveryAuth getRecoveryAuthByToken(String token) {
    return token == null ? null : byToken.get(token);
  }
}
