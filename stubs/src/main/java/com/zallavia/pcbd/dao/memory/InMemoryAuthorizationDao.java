/*
 * Stand-in for the maker's data layer: tokens and one-time passwords in memory. A token belongs
 * to the user of the same name; the newest is the one modified last, or stored last on a tie.
 */
package com.zallavia.pcbd.dao.memory;

import com.zallavia.pcbd.dao.AuthorizationDao;
import com.zallavia.pcbd.domain.AuthorizationTokens;
import com.zallavia.pcbd.domain.OTPValidation;
import com.zallavia.pcbd.domain.User;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class InMemoryAuthorizationDao extends InMemoryRows<AuthorizationTokens> implements AuthorizationDao {

  private static final long NEVER_EXPIRES = -10;

  private final Map<Integer, Map<String, OTPValidation>> otps = new ConcurrentHashMap<>();

  private static Predicate<AuthorizationTokens> ofUser(String userName) {
    return token -> token.getUser() != null && userName != null && userName.equalsIgnoreCase(token.getUser().getUserName());
  }

  private static Predicate<AuthorizationTokens> ofUserAndType(User user, int clientType) {
    return ofUser(user == null ? null : user.getUserName()).and(token -> token.getClientType() == clientType);
  }

  private static Predicate<AuthorizationTokens> withToken(String token) {
    return row -> Objects.equals(row.getToken(), token);
  }

  private List<AuthorizationTokens> newestFirst(int cloudId, Predicate<AuthorizationTokens> filter) {
    List<AuthorizationTokens> tokens = find(cloudId, filter);
    Collections.reverse(tokens);
    tokens.sort(Comparator.comparingLong(AuthorizationTokens::getModifiedTime).reversed());
    return tokens;
  }

  private AuthorizationTokens newest(int cloudId, Predicate<AuthorizationTokens> filter) {
    List<AuthorizationTokens> tokens = newestFirst(cloudId, filter);
    return tokens.isEmpty() ? null : tokens.get(0);
  }

  @Override
  public void saveNewDeviceToTable(int cloudId, String cloudName, AuthorizationTokens authorizationTokens) {
    add(cloudId, authorizationTokens);
  }

  @Override
  public void updateTokenForDevice(int cloudId, String cloudName, AuthorizationTokens authorizationTokens) {
    String uniqueId = authorizationTokens.getUniqueId();
    rows(cloudId).removeIf(row -> row == authorizationTokens || uniqueId != null && uniqueId.equals(row.getUniqueId()));
    add(cloudId, authorizationTokens);
  }

  @Override
  public void deleteRowFromTable(int cloudId, String cloudName, AuthorizationTokens authorizationTokens) {
    deleteToken(cloudId, authorizationTokens.getToken());
  }

  @Override
  public void deleteRowsFromTable(int cloudId, String cloudName, List<AuthorizationTokens> authorizationTokens) {
    authorizationTokens.forEach(token -> deleteRowFromTable(cloudId, cloudName, token));
  }

  @Override
  public void deleteToken(int cloudId, User user, int clientType) {
    rows(cloudId).removeIf(ofUserAndType(user, clientType));
  }

  @Override
  public void deleteToken(int cloudId, String token) {
    rows(cloudId).removeIf(withToken(token));
  }

  @Override
  public AuthorizationTokens getAuthorizationTokenDetailsForToken(int cloudId, String cloudName, String token) {
    return first(cloudId, withToken(token));
  }

  @Override
  public AuthorizationTokens getLatestAuthorizationTokenByUserAndType(int cloudId, String cloudName, User user, int clientType) {
    return newest(cloudId, ofUserAndType(user, clientType));
  }

  @Override
  public List<AuthorizationTokens> getLatestAuthorizationTokensByUserAndType(int cloudId, String cloudName, User user,
      int clientType, int noOfDevicesAllowed) {
    List<AuthorizationTokens> tokens = newestFirst(cloudId, ofUserAndType(user, clientType));
    return tokens.subList(0, Math.max(0, Math.min(noOfDevicesAllowed, tokens.size())));
  }

  @Override
  public AuthorizationTokens getAuthorizationTokenForDevice(int cloudId, String cloudName, String deviceUUID) {
    return newest(cloudId, token -> Objects.equals(token.getUniqueId(), deviceUUID));
  }

  @Override
  public AuthorizationTokens getAuthorizationTokenForUserName(int cloudId, String cloudName, String userName) {
    return newest(cloudId, ofUser(userName));
  }

  @Override
  public List<AuthorizationTokens> getAuthorizationTokensForUserName(int cloudId, String cloudName, String userName) {
    return newestFirst(cloudId, ofUser(userName));
  }

  @Override
  public List<AuthorizationTokens> getAuthorizationTokenByUser(int cloudId, String cloudName, User user) {
    return find(cloudId, ofUser(user == null ? null : user.getUserName()));
  }

  @Override
  public List<AuthorizationTokens> getAllValidTokensForUser(int cloudId, String cloudName, User user) {
    long now = System.currentTimeMillis();
    return find(cloudId, ofUser(user == null ? null : user.getUserName())
        .and(token -> token.getValiditoryPeriod() == NEVER_EXPIRES || token.getValiditoryPeriod() > now));
  }

  @Override
  public List<AuthorizationTokens> getLimitedValiditoryTokens(int cloudId, String cloudName) {
    return find(cloudId, token -> token.getValiditoryPeriod() != NEVER_EXPIRES);
  }

  private Map<String, OTPValidation> otps(int cloudId) {
    return otps.computeIfAbsent(cloudId, id -> new ConcurrentHashMap<>());
  }

  @Override
  public OTPValidation getOTPForUniqueId(int cloudId, String uniqueId) {
    return otps(cloudId).get(uniqueId);
  }

  @Override
  public void updateOTPForUniqueId(int cloudId, OTPValidation otpValidation) {
    otps(cloudId).put(otpValidation.getUniqueId(), otpValidation);
  }

  @Override
  public void deleteOTPForUniqueId(int cloudId, String uniqueId) {
    otps(cloudId).remove(uniqueId);
  }
}
