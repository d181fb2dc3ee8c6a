package com.zallavia.cloud.security.service;

import com.zallavia.paracloud.element.RecoveryAuthElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.domain.User;

/**
 * validateToken here returns a boolean, unlike AuthorizationService.validateToken, which returns
 * int codes.
 */
public interface OAuthService {

  public RecoveryAuthElement generateRecoveryAuth(int cloudId, String cloudName, UserElement userElement);
  
  /**
   * Validate token.
   * 
   * @param cloudId
   *          the cloud id
   * @param cloudName
   *          the cloud name
   * @param accessToken
   *          the access token
   * @param user
   *          the user
   * @return true, if successful
   */
  public boolean validateToken(int cloudId, String cloudName, String accessToken, User user);
}
