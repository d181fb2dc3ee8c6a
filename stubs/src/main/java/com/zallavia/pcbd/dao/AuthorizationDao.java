/*
 * Stand-in for the maker's data layer: token and one-time password rows, kept per cloud id.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.AuthorizationTokens;
import com.zallavia.pcbd.domain.OTPValidation;
import com.zallavia.pcbd.domain.User;

import java.util.List;

public interface AuthorizationDao {

  void saveNewDeviceToTable(int cloudId, String cloudName, AuthorizationTokens authorizationTokens);

  void updateTokenForDevice(int cloudId, String cloudName, AuthorizationTokens authorizationTokens);

  void deleteRowFromTable(int cloudId, String cloudName, AuthorizationTokens authorizationTokens);

  void deleteRowsFromTable(int cloudId, String cloudName, List<AuthorizationTokens> authorizationTokens);

  void deleteToken(int cloudId, User user, int clientType);

  void deleteToken(int cloudId, String token);

  AuthorizationTokens getAuthorizationTokenDetailsForToken(int cloudId, String cloudName, String token);

  AuthorizationTokens getLatestAuthorizationTokenByUserAndType(int cloudId, String cloudName, User user, int clientType);

  List<AuthorizationTokens> getLatestAuthorizationTokensByUserAndType(int cloudId, String cloudName, User user, int clientType,
      int noOfDevicesAllowed);

  AuthorizationTokens getAuthorizationTokenForDevice(int cloudId, String cloudName, String deviceUUID);

  AuthorizationTokens getAuthorizationTokenForUserName(int cloudId, String cloudName, String userName);

  List<AuthorizationTokens> getAuthorizationTokensForUserName(int cloudId, String cloudName, String userName);

  List<AuthorizationTokens> getAuthorizationTokenByUser(int cloudId, String cloudName, User user);

  List<AuthorizationTokens> getAllValidTokensForUser(int cloudId, String cloudName, User user);

  List<AuthorizationTokens> getLimitedValiditoryTokens(int cloudId, String cloudName);

  OTPValidation getOTPForUniqueId(int cloudId, String uniqueId);

  void updateOTPForUniqueId(int cloudId, OTPValidation otpValidation);

  void deleteOTPForUniqueId(int cloudId, String uniqueId);
}
