/*
 * Implements token authorization on top of AuthorizationDao, using UserDao and DeviceDao to
 * resolve users and devices and CloudConfigRegistry for the per-cloud OTP expiry. Tokens are built
 * in addToken or createToken: client types 1, 3 and 4 get the never-expiring period, and other
 * types expire two hours after creation. The validateToken overloads check a token in a fixed
 * order and return the code of the first failing check. Two cleanup methods find expired or
 * surplus tokens by subtracting the DAO's valid or latest tokens from all of a user's tokens, then
 * pass the rest to deleteTokens. The DAOs arrive through setters and must be set before the
 * methods that use them run.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.cloud.security.exception.AuthorizationException;
import com.zallavia.cloud.security.service.AuthorizationService;
import com.zallavia.paracloud.constant.CloudConfigRegistry;
import com.zallavia.paracloud.constant.PCClientTypes;
import com.zallavia.pcbd.dao.AuthorizationDao;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.AuthorizationTokens;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.OTPValidation;
import com.zallavia.pcbd.domain.User;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class AuthorizationServiceImpl implements AuthorizationService {

  /**
   * Read only by updateOTPForUniqueId, for the cloud's access code expiry in minutes.
   */
  @Autowired
  CloudConfigRegistry registry;

  private UserDao userDao;

  private DeviceDao deviceDao;

  private AuthorizationDao authorizationDao;

  public void setUserDao(UserDao userDao) {
    this.userDao = userDao;
  }

  public void setAuthorizationDao(AuthorizationDao authorizationDao) {
    this.authorizationDao = authorizationDao;
  }

  public void setDeviceDao(DeviceDao deviceDao) {
    this.deviceDao = deviceDao;
  }

  // Result codes: 0 valid, 1 invalid, 2 expired, 3 superseded by a newer token, 4 inactive user, 5 suspended user.
  // A validity period of -10 marks a token that never expires.
  public int validateToken(int cloudId, String cloudName, String token, String userName) {
    long currentTime = System.currentTimeMillis();
    AuthorizationTokens authorizationTokens = authorizationDao.getAuthorizationTokenDetailsForToken(cloudId, cloudName, token);
    if (authorizationTokens == null) {
      return 1;
    }
    // The newest token stored for the same user and client type must be this one. The exception is
    // a latest token of client type 1, which lets several type 1 tokens stay valid side by side.
    AuthorizationTokens latestToken = authorizationDao.getLatestAuthorizationTokenByUserAndType(cloudId, cloudName, authorizationTokens.getUser(), authorizationTokens.getClientType());
    if (latestToken.getClientType()!=1 && !latestToken.getToken().equals(token)) {
      return 3;
    }
    // Inactive users fail with 4 unless they are super admins. This runs before the user-name
    // check, so an inactive user who is not a super admin gets 4 even when the name also differs.
    if (!authorizationTokens.getUser().isActive() && !authorizationTokens.getUser().isSuperAdmin()) {
      return 4;
    }
    // A null or empty userName skips this check. Admins, read-only admins and delegated admins may
    // use their token for any user name, and everyone else must match it ignoring case. For
    // example, a token owned by alice passes for ALICE but returns 1 for bob.
    if (StringUtils.isNotEmpty(userName) && !authorizationTokens.getUser().isAdmin() && !authorizationTokens.getUser().isReadOnlyAdmin() && !authorizationTokens.getUser().isDelegatedAdmin()
        && !authorizationTokens.getUser().getUserName().equalsIgnoreCase(userName)) {
      return 1;
    }
    // A period equal to the current time already counts as expired, and -10 exempts the token. For
    // example, a period of 1000 gives 2 at time 1000 and 0 at time 999.
    if (authorizationTokens.getValiditoryPeriod() <= currentTime && authorizationTokens.getValiditoryPeriod() != -10) {
      return 2;
    }
    return 0;
  }

  /**
   * Runs the same sequence as the four-argument overload, with a suspension check added after the
   * activity check.
   */
  public int validateToken(int cloudId, String cloudName, String token, User user, String userName) {
    long currentTime = System.currentTimeMillis();
    AuthorizationTokens authorizationTokens = authorizationDao.getAuthorizationTokenDetailsForToken(cloudId, cloudName, token);
    if (authorizationTokens == null) {
      return 1;
    }
    AuthorizationTokens latestToken = authorizationDao.getLatestAuthorizationTokenByUserAndType(cloudId, cloudName, authorizationTokens.getUser(), authorizationTokens.getClientType());
    if (latestToken.getClientType()!=1 && !latestToken.getToken().equals(token)) {
      return 3;
    }
    if (!authorizationTokens.getUser().isActive() && !authorizationTokens.getUser().isSuperAdmin()) {
      return 4;
    }
    // Because this comes after the activity check, a suspended and inactive user who is not a
    // super admin gets 4, not 5. Super admins pass the activity check but can still be stopped
    // here.
    if (authorizationTokens.getUser().isSuspended()) {
      return 5;
    }
    if (StringUtils.isNotEmpty(userName) && !authorizationTokens.getUser().isAdmin() && !authorizationTokens.getUser().isReadOnlyAdmin() && !authorizationTokens.getUser().isDelegatedAdmin()
        && !authorizationTokens.getUser().getUserName().equalsIgnoreCase(userName)) {
      return 1;
    }
    if (authorizationTokens.getValiditoryPeriod() <= currentTime && authorizationTokens.getValiditoryPeriod() != -10) {
      return 2;
    }
    // Spring's copyProperties copies from the token owner into the caller's User only on success.
    // Every earlier return leaves the caller's User unchanged, and a null user just skips the
    // copy.
    if (user != null) {
      BeanUtils.copyProperties(authorizationTokens.getUser(), user);
    }
    return 0;
  }

  @Override
  public int validateToken(int cloudId, String cloudName, AuthorizationTokens token, String userName) {
    long currentTime = System.currentTimeMillis();
    // The passed object's user, client type and period are used as given, so an unknown token
    // string is never reported here and there is no suspension check.
    AuthorizationTokens latestToken = authorizationDao.getLatestAuthorizationTokenByUserAndType(cloudId, cloudName, token.getUser(), token.getClientType());
    if (latestToken.getClientType()!=1 && !latestToken.getToken().equals(token.getToken())) {
      return 3;
    }
    if (!token.getUser().isActive() && !token.getUser().isSuperAdmin()) {
      return 4;
    }
    if (StringUtils.isNotEmpty(userName) && !token.getUser().isAdmin() && !token.getUser().isReadOnlyAdmin() && !token.getUser().isDelegatedAdmin()
        && !token.getUser().getUserName().equalsIgnoreCase(userName)) {
      return 1;
    }
    if (token.getValiditoryPeriod() <= currentTime && token.getValiditoryPeriod() != -10) {
      return 2;
    }
    return 0;
  }

  public void addToken(int cloudId, String cloudName, String uniqueUUID, String token, int clientType) {
    AuthorizationTokens authorizationTokens = new AuthorizationTokens();
    authorizationTokens.setModifiedTime(System.currentTimeMillis());
    authorizationTokens.setToken(token);
    authorizationTokens.setClientType(clientType);
    // The null check comes after some fields are set but before the save, so a rejected call
    // stores nothing.
    if (uniqueUUID == null) {
      throw new AuthorizationException(" uniqueUUID null", 400);
    }
    authorizationTokens.setUniqueId(uniqueUUID);
    // Types 1, 3 and 4 get -10, the never-expiring marker. Any other type expires 2*60*60*1000 =
    // 7,200,000 ms, two hours, after now.
    switch (clientType) {
      case 1:
      case 3:
      case 4:
        authorizationTokens.setValiditoryPeriod(-10);
        break;
      default:
        authorizationTokens.setValiditoryPeriod(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
        break;
    }
    authorizationDao.saveNewDeviceToTable(cloudId, cloudName, authorizationTokens);
  }

  @Override
  public void addTokenOrUpdate(int cloudId, String cloudName, AuthorizationTokens authorizationTokens) {
    // Only a null argument is rejected, with status 500; anything else goes straight to
    // updateTokenForDevice.
    if (authorizationTokens == null) {
      throw new AuthorizationException(" uniqueUUID null", 500);
    }
    authorizationDao.updateTokenForDevice(cloudId, cloudName, authorizationTokens);
  }

  @Override
  public void deleteToken(int cloudId, String cloudName, AuthorizationTokens authorizationTokens) {
    // Tokens with period -10 cannot be removed through this method and raise a 400
    // AuthorizationException.
    if (authorizationTokens.getValiditoryPeriod() == -10) {
      throw new AuthorizationException(" cannot delete device entries", 400);
    }
    authorizationDao.deleteRowFromTable(cloudId, cloudName, authorizationTokens);
  }

  @Override
  public AuthorizationTokens getAuthorizationTokenForDeviceUUID(int cloudId, String cloudName, String devUUID) {
    // The device record must exist first. The token lookup then uses the UUID read from that
    // record rather than the argument.
    Device device = deviceDao.getDeviceInfoByUUID(cloudId, cloudName, devUUID);
    if (device == null) {
      return null;
    }
    return authorizationDao.getAuthorizationTokenForDevice(cloudId, cloudName, device.getDeviceUUID());
  }

  @Override
  public AuthorizationTokens getAuthorizationTokenForUserName(int cloudId, String cloudName, String userName) {
    return authorizationDao.getAuthorizationTokenForUserName(cloudId, cloudName, userName);
  }

  @Override
  public List<AuthorizationTokens> getAuthorizationTokensForUserName(int cloudId, String cloudName, String userName) {
    return authorizationDao.getAuthorizationTokensForUserName(cloudId, cloudName, userName);
  }

  @Override
  public List<AuthorizationTokens> getAllLimitedValiditoryTokens(int cloudId, String cloudName) {
    return authorizationDao.getLimitedValiditoryTokens(cloudId, cloudName);
  }

  @Override
  public void deleteAllLimitedValiditoryPeriodTokens(int cloudId, String cloudName, List<AuthorizationTokens> authorizationTokens) {
    long currentTime = System.currentTimeMillis();
    // Only limited tokens whose period lies strictly before the single currentTime snapshot are
    // deleted, with one DAO call per token. A token whose period equals now is skipped here,
    // though validateToken already reports it as expired.
    for (AuthorizationTokens authorizationToken : authorizationTokens) {
      if (authorizationToken.getValiditoryPeriod() != -10 && authorizationToken.getValiditoryPeriod() < currentTime) {
        authorizationDao.deleteRowFromTable(cloudId, cloudName, authorizationToken);
      }
    }
  }

  @Override
  public void deleteAllLimitedValiditoryPeriodTokens(int cloudId, String cloudName, User user) {
    deleteAllLimitedValiditoryPeriodTokens(cloudId, cloudName, getAllLimitedValiditoryTokensByUser(cloudId, cloudName, user));
  }

  @Override
  public List<AuthorizationTokens> getAllLimitedValiditoryTokensByUser(int cloudId, String cloudName, String userName) {
    // Returns null, not an empty list, when the user name is unknown.
    User u = userDao.getUserInfoByName(cloudId, cloudName, userName);
    if (u == null) {
      return null;
    }
    return authorizationDao.getAuthorizationTokenByUser(cloudId, cloudName, u);
  }

  @Override
  public AuthorizationTokens getTokenDetailsForToken(int cloudId, String cloudName, String token) {
    return authorizationDao.getAuthorizationTokenDetailsForToken(cloudId, cloudName, token);
  }

  @Override
  public List<AuthorizationTokens> getAllExpiredTokensByUser(int cloudId, String cloudName, User user) {
    // removeAll depends on AuthorizationTokens.equals matching instances across the two DAO
    // results. The list from getAuthorizationTokenByUser is modified in place and returned.
    List<AuthorizationTokens> authorizationTokens = authorizationDao.getAuthorizationTokenByUser(cloudId, cloudName, user);
    authorizationTokens.removeAll(authorizationDao.getAllValidTokensForUser(cloudId, cloudName, user));
    return authorizationTokens;
  }

  @Override
  public void deleteTokens(int cloudId, String cloudName, List<AuthorizationTokens> authorizationTokens) {
    authorizationDao.deleteRowsFromTable(cloudId, cloudName, authorizationTokens);
  }

  @Override
  public List<AuthorizationTokens> getAllLimitedValiditoryTokensByUser(int cloudId, String cloudName, User user) {
    // No validity filter is applied here; deleteAllLimitedValiditoryPeriodTokens filters the list
    // itself before deleting.
    return authorizationDao.getAuthorizationTokenByUser(cloudId, cloudName, user);
  }

  @Override
  public void deleteAllExpiredTokensByUser(int cloudId, String cloudName, User user) {
    deleteTokens(cloudId, cloudName, getAllExpiredTokensByUser(cloudId, cloudName, user));
  }

  @Override
  public AuthorizationTokens getLatestTokenByUserAndClientType(int cloudId, String cloudName, User user, int clientType) {
    return authorizationDao.getLatestAuthorizationTokenByUserAndType(cloudId, cloudName, user, clientType);
  }

  @Override
  public void deleteAllDeviceTokens(int cloudId, String cloudName, User user) {
    // Deletes the user's client type 1 tokens through the DAO's per-type delete; cloudName is not
    // passed on.
    authorizationDao.deleteToken(cloudId, user, 1);
  }

  @Override
  public List<AuthorizationTokens> getLatestTokensByUserAndClientTypeForRegisterdDevices(int cloudId, String cloudName, User user, int clientType, Cloud cloud) {
    // The per-type limit passed to the DAO is the cloud's number of devices allowed.
    return authorizationDao.getLatestAuthorizationTokensByUserAndType(cloudId, cloudName, user, clientType, cloud.getNoOfDevicesAllowed());
  }

  @Override
  public void deleteAllExpiredTokensByUserBasedOnDevicesAllowed(int cloudId, String cloudName, User user, Cloud cloud) {
    deleteTokens(cloudId, cloudName, getAllExpiredTokensByUser(cloudId, cloudName, user, cloud));
  }

  @Override
  public List<AuthorizationTokens> getAllExpiredTokensByUser(int cloudId, String cloudName, User user, Cloud cloud) {
    List<AuthorizationTokens> authorizationTokens = authorizationDao.getAuthorizationTokenByUser(cloudId, cloudName, user);
    // Keep the latest tokens of each client type, up to the number of devices allowed; the rest are expired.
    List<Integer> clientTypes = PCClientTypes.getAllClientTypes();
    // Validity periods are not consulted. With 2 devices allowed and three tokens of one type,
    // only the token left out of the DAO's latest two counts as expired. Every token of a type
    // missing from getAllClientTypes stays in the result and gets deleted by the caller.
    for (Integer clientType : clientTypes) {
      authorizationTokens.removeAll(authorizationDao.getLatestAuthorizationTokensByUserAndType(cloudId, cloudName, user, clientType, cloud.getNoOfDevicesAllowed()));
    }
    return authorizationTokens;
  }

  @Override
  public void addTokenByUser(int cloudId, String cloudName, String token, User user, int clientType) {
    AuthorizationTokens authorizationTokens = createToken(token, clientType, user, null);
    authorizationDao.saveNewDeviceToTable(cloudId, cloudName, authorizationTokens);
  }

  @Override
  public void addTokenByUser(int cloudId, String cloudName, String token, String userName, int clientType) {
    User u = userDao.getUserInfoByName(cloudId, cloudName, userName);
    AuthorizationTokens authorizationTokens = createToken(token, clientType, u, null);
    authorizationDao.saveNewDeviceToTable(cloudId, cloudName, authorizationTokens);
  }

  @Override
  public void addTokenByUser(int cloudId, String cloudName, String token, String userName, int clientType, String captcha) {
    // Same as the previous overload, except the captcha becomes the token's unique id.
    User u = userDao.getUserInfoByName(cloudId, cloudName, userName);
    AuthorizationTokens authorizationTokens = createToken(token, clientType, u, captcha);
    authorizationDao.saveNewDeviceToTable(cloudId, cloudName, authorizationTokens);
  }

  /**
   * Builds an unsaved token for a user. The unique id is the captcha, or null from the shorter
   * overloads, and the validity rule matches addToken's.
   */
  private AuthorizationTokens createToken(String token, int clientType, User u, String captcha) {
    AuthorizationTokens authorizationTokens = new AuthorizationTokens();
    authorizationTokens.setModifiedTime(System.currentTimeMillis());
    authorizationTokens.setToken(token);
    authorizationTokens.setUser(u);
    authorizationTokens.setUniqueId(captcha);
    switch (clientType) {
      case 1:
      case 3:
      case 4:
        authorizationTokens.setValiditoryPeriod(-10);
        break;
      default:
        authorizationTokens.setValiditoryPeriod(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
        break;
    }
    authorizationTokens.setClientType(clientType);
    return authorizationTokens;
  }

  @Override
  public void deleteToken(int cloudId, String userName, int clientType) {
    // Does nothing when the user is not found; otherwise deletes that user's tokens of the given
    // client type.
    User user = userDao.getUserInfoByName(cloudId, "", userName);
    if (user != null) {
      authorizationDao.deleteToken(cloudId, user, clientType);
    }
  }

  @Override
  public void updateOTPForUniqueId(int cloudId, String uniqueId, String otp, int clientType) {
    OTPValidation otpValidataion = authorizationDao.getOTPForUniqueId(cloudId, uniqueId);
    // When no record exists, a new one is created with the given code, client type and current
    // time.
    if (otpValidataion == null) {
      otpValidataion = new OTPValidation();
      otpValidataion.setUniqueId(uniqueId);
      otpValidataion.setClientType(clientType);
      otpValidataion.setModifiedTime(System.currentTimeMillis());
      otpValidataion.setToken(otp);
      authorizationDao.updateOTPForUniqueId(cloudId, otpValidataion);
    } else if (otpValidataion.getModifiedTime() + registry.get(cloudId).getAccessCodeExpiryTimeInMins() * 60 * 1000 < System.currentTimeMillis()) {
      otpValidataion.setToken(otp);
      otpValidataion.setModifiedTime(System.currentTimeMillis());
      authorizationDao.updateOTPForUniqueId(cloudId, otpValidataion);
    }
  }

  @Override
  public OTPValidation getOTPForUniqueId(int cloudId, String uniqueId) {
    return authorizationDao.getOTPForUniqueId(cloudId, uniqueId);
  }

  @Override
  public void deleteOTPForUniqueId(int cloudId, String uniqueId) {
    authorizationDao.deleteOTPForUniqueId(cloudId, uniqueId);
  }

  @Override
  public void deleteToken(int cloudId, String token) {
    // Deletes by token string alone, without a cloud name.
    authorizationDao.deleteToken(cloudId, token);
  }

}
