/*
 * Stand-in for the maker's data layer: recovery tokens issued to users.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.RecoveryAuth;

public interface RecoveryAuthDao {

  void saveRecoveryAuth(RecoveryAuth recoveryAuth);

  RecoveryAuth getRecoveryAuthByToken(String token);
}
