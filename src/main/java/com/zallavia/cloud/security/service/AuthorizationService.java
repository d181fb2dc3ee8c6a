/*
 * Declares the token and one-time password operations of a cloud, each scoped by a cloud id and
 * most also by a cloud name. Tokens are created with addToken or addTokenByUser and checked by the
 * validateToken overloads, which return an int status. They can be looked up by token string, user
 * name or device UUID, and pruned either by expiry or by how many devices a cloud allows. A
 * separate group of methods stores, reads and deletes one-time passwords keyed by a unique id.
 */
package com.zallavia.cloud.security.service;

import com.zallavia.pcbd.domain.AuthorizationTokens;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.OTPValidation;
import com.zallavia.pcbd.domain.User;

import java.util.List;

public interface AuthorizationService {
  /**
   * Returns a status code instead of throwing; 0 means the token passed every check, and any other
   * value names the first check that failed.
   */
  int validateToken(int cloudId, String cloudName, String token, String userName);

  /**
   * On success AuthorizationServiceImpl copies the token owner's properties into the given User,
   * so a caller can pass an empty instance to receive them; this overload also reports suspended
   * users.
   */
  int validateToken(int cloudId, String cloudName, String token, User user, String userName);

  /**
   * Works on a token object the caller already loaded, so no lookup by token string takes place.
   */
  int validateToken(int cloudId, String cloudName, AuthorizationTokens authorizationTokens, String userName);

  AuthorizationTokens getTokenDetailsForToken(int cloudId, String cloudName, String token);

  void addTokenOrUpdate(int cloudId, String cloudName, AuthorizationTokens authorizationTokens);

  void deleteToken(int cloudId, String cloudName, AuthorizationTokens authorizationToken);

  AuthorizationTokens getAuthorizationTokenForUserName(int cloudId, String cloudName, String userName);

  AuthorizationTokens getAuthorizationTokenForDeviceUUID(int cloudId, String cloudName, String devUUID);

  List<AuthorizationTokens> getAllLimitedValiditoryTokensByUser(int cloudId, String cloudName, String user);

  List<AuthorizationTokens> getAllLimitedValiditoryTokensByUser(int cloudId, String cloudName, User user);

  List<AuthorizationTokens> getAllLimitedValiditoryTokens(int cloudId, String cloudName);

  List<AuthorizationTokens> getAllExpiredTokensByUser(int cloudId, String cloudName, User user);

  void deleteAllLimitedValiditoryPeriodTokens(int cloudId, String cloudName, List<AuthorizationTokens> authorizationTokens);

  void deleteAllLimitedValiditoryPeriodTokens(int cloudId, String cloudName, User user);

  void deleteTokens(int cloudId, String cloudName, List<AuthorizationTokens> authorizationTokens);

  /**
   * deleteAllExpiredTokensByUserBasedOnDevicesAllowed is the variant that also weighs the Cloud's
   * allowed device count.
   */
  @Deprecated()
  void deleteAllExpiredTokensByUser(int cloudId, String cloudName, User user);

  void deleteAllExpiredTokensByUserBasedOnDevicesAllowed(int cloudId, String cloudName, User user, Cloud cloud);

  List<AuthorizationTokens> getAllExpiredTokensByUser(int cloudId, String cloudName, User user, Cloud cloud);

  /**
   * In AuthorizationServiceImpl a null uniqueUUID is rejected with an AuthorizationException, and
   * the token is stored without a user.
   */
  void addToken(int cloudId, String cloudName, String uniqueUUID, String token, int clientType);

  AuthorizationTokens getLatestTokenByUserAndClientType(int cloudId, String cloudName, User user, int clientType);

  List<AuthorizationTokens> getLatestTokensByUserAndClientTypeForRegisterdDevices(int cloudId, String cloudName, User user, int clientType, Cloud cloud);

  void deleteAllDeviceTokens(int cloudId, String cloudName, User user);

  void addTokenByUser(int cloudId, String cloudName, String token, User user, int clientType);

  void addTokenByUser(int cloudId, String cloudName, String token, String userName, int clientType);

  void addTokenByUser(int cloudId, String cloudName, String token, String userName, int clientType, String captcha);

  void deleteToken(int cloudId, String userName, int clientType);

  /**
   * AuthorizationServiceImpl replaces a stored code only after it has outlived the cloud's access
   * code expiry time.
   */
  void updateOTPForUniqueId(int cloudId, String uniqueId, String otp, int clientType);

  OTPValidation getOTPForUniqueId(int cloudId, String uniqueId);

  void deleteOTPForUniqueId(int cloudId, String uniqueId);

  List<AuthorizationTokens> getAuthorizationTokensForUserName(int cloudId, String cloudName, String user);

  public void deleteToken(int cloudId, String token);

}
