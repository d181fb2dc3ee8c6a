/*
 * Issues and checks recovery tokens. generateRecoveryAuth stores a random UUID token, the creation
 * time and the user's id through the DAO, then returns only the token. validateToken looks the
 * token up and accepts it only when the stored user id equals the given user's. The DAO must be
 * set before either method is called.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.cloud.security.service.OAuthService;
import com.zallavia.paracloud.element.RecoveryAuthElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.dao.RecoveryAuthDao;
import com.zallavia.pcbd.domain.RecoveryAuth;
import com.zallavia.pcbd.domain.User;

import java.util.UUID;

public class OAuth2ServiceImpl implements OAuthService{

	private RecoveryAuthDao recoveryAuthDao;

	public void setRecoveryAuthDao(RecoveryAuthDao recoveryAuthDao) {
		this.recoveryAuthDao = recoveryAuthDao;
	}

	@Override
	public RecoveryAuthElement generateRecoveryAuth(int cloudId, String cloudName, UserElement userElement) {
		String token = String.valueOf(UUID.randomUUID());
		RecoveryAuth recoveryAuth = new RecoveryAuth();
		recoveryAuth.setToken(token);
		recoveryAuth.setCreatedTimestamp(System.currentTimeMillis());
	    recoveryAuth.setUserId(userElement.getUserId());
		recoveryAuthDao.saveRecoveryAuth(recoveryAuth);
		RecoveryAuthElement recoveryAuthElement = new RecoveryAuthElement();
		recoveryAuthElement.setToken(token);
		return recoveryAuthElement;
	}

	@Override
	public boolean validateToken(int cloudId, String cloudName, String recoveryToken, User user) {
		RecoveryAuth recoveryAuth = recoveryAuthDao.getRecoveryAuthByToken(recoveryToken);
		// A missing record, a null user or a null stored id all yield false, and the ids are
		// compared with equals rather than identity.
		return recoveryAuth != null && user != null && recoveryAuth.getUserId() != null
				&& recoveryAuth.getUserId().equals(user.getUserId());
	}
	


}
