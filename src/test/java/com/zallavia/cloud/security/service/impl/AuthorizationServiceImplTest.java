/*
 * Tests the authorization service over the shared in-memory DAOs with one active user, alice, per
 * test. It covers token issue and validity by client type, the numeric result codes of
 * `validateToken`, admin rules, lookups and their ordering, replacement, deletion and purging, and
 * one-time passwords. Helpers read tokens back as the live stored objects, so changing a returned
 * token, as `expire` does, changes what the service sees next.
 */
package com.zallavia.cloud.security.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zallavia.cloud.security.exception.AuthorizationException;
import com.zallavia.cloud.security.service.AuthorizationService;
import com.zallavia.example.HostTest;
import com.zallavia.pcbd.domain.AuthorizationTokens;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.OTPValidation;
import com.zallavia.pcbd.domain.User;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AuthorizationServiceImplTest extends HostTest {

  /**
   * Two hours in milliseconds: 2·60·60·1000 = 7,200,000, the lifetime of client types 2 and 5.
   */
  private static final long TWO_HOURS = 2 * 60 * 60 * 1000;

  private AuthorizationService service;

  private User alice;

  @BeforeEach
  void setUp() {
    service = bean(AuthorizationService.class);
    alice = user("alice", true);
  }

  private AuthorizationTokens token(String token) {
    return service.getTokenDetailsForToken(CLOUD_ID, CLOUD_NAME, token);
  }

  private void expire(String token) {
    // Setting the validity 1 ms in the past expires the stored token at once, because the lookup
    // returns the stored object itself.
    token(token).setValiditoryPeriod(System.currentTimeMillis() - 1);
  }

  private List<String> names(List<AuthorizationTokens> list) {
    return list.stream().map(AuthorizationTokens::getToken).toList();
  }

  @Test
  void issuesTokensThatExpireTwoHoursLaterExceptForClientTypesOneThreeAndFour() {
    long before = System.currentTimeMillis();
    // `before` and `after` bracket all issues, so each two-hour expiry must fall within `[before +
    // TWO_HOURS, after + TWO_HOURS]`.
    for (int type = 1; type <= 5; type++) {
      service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "t" + type, alice, type);
    }
    long after = System.currentTimeMillis();
    for (int type : new int[] {1, 3, 4}) {
      // Types 1, 3 and 4 get -10 and do not expire.
      assertEquals(-10, token("t" + type).getValiditoryPeriod());
    }
    for (int type : new int[] {2, 5}) {
      long validity = token("t" + type).getValiditoryPeriod();
      assertTrue(validity >= before + TWO_HOURS && validity <= after + TWO_HOURS);
    }

    service.addToken(CLOUD_ID, CLOUD_NAME, "device-1", "device", 1);
    assertEquals("device-1", token("device").getUniqueId());
    assertNull(token("device").getUser());
    AuthorizationException missing = assertThrows(AuthorizationException.class,
        () -> service.addToken(CLOUD_ID, CLOUD_NAME, null, "nouuid", 2));
    assertEquals(400, missing.getErrStatus());
    assertNull(token("nouuid"));

    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "byname", "alice", 2);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "captcha", "alice", 2, "c-42");
    // Issuing by user name resolves to the same `User` object and leaves the unique id null. The
    // captcha overload stores its id there instead.
    assertSame(alice, token("byname").getUser());
    assertNull(token("byname").getUniqueId());
    assertEquals("c-42", token("captcha").getUniqueId());
  }

  @Test
  void validatesTokensWithTheirResultCodes() {
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "web", alice, 2);
    // The result codes are 0 for valid, 1 for an unknown token or another user, 2 for expired, 3
    // for superseded by a newer token of the same type, 4 for an inactive user and 5 for a
    // suspended one. The name match ignores case, and an empty name is accepted.
    assertEquals(0, service.validateToken(CLOUD_ID, CLOUD_NAME, "web", "ALICE"));
    assertEquals(0, service.validateToken(CLOUD_ID, CLOUD_NAME, "web", ""));
    assertEquals(1, service.validateToken(CLOUD_ID, CLOUD_NAME, "unknown", "alice"));
    assertEquals(1, service.validateToken(CLOUD_ID, CLOUD_NAME, "web", "bob"));
    expire("web");
    assertEquals(2, service.validateToken(CLOUD_ID, CLOUD_NAME, "web", "alice"));
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "web2", alice, 2);
    assertEquals(3, service.validateToken(CLOUD_ID, CLOUD_NAME, "web", "alice"), "superseded wins over expired");
    alice.setActive(false);
    assertEquals(4, service.validateToken(CLOUD_ID, CLOUD_NAME, "web2", "alice"));

    User copy = new User();
    alice.setActive(true);
    alice.setSuspended(true);
    // The caller's `User` is filled only on success, so after code 5 its name is still null.
    assertEquals(5, service.validateToken(CLOUD_ID, CLOUD_NAME, "web2", copy, "alice"));
    assertNull(copy.getUserName());
    alice.setSuspended(false);
    assertEquals(0, service.validateToken(CLOUD_ID, CLOUD_NAME, "web2", copy, "alice"));
    assertEquals("alice", copy.getUserName());
    // The overload taking the token object gives the same codes as the string form.
    assertEquals(3, service.validateToken(CLOUD_ID, CLOUD_NAME, token("web"), "alice"));
    assertEquals(0, service.validateToken(CLOUD_ID, CLOUD_NAME, token("web2"), "alice"));
  }

  @Test
  void letsAdminsActForOthersAndInactiveSuperAdminsPass() {
    User admin = user("root", false);
    admin.setSuperAdmin(true);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "admin", admin, 2);
    // An inactive super admin acting for another user gets 1. It passes once also marked delegated
    // admin, and gets 4 once the super-admin flag is dropped.
    assertEquals(1, service.validateToken(CLOUD_ID, CLOUD_NAME, "admin", "alice"));
    admin.setDelegatedAdmin(true);
    assertEquals(0, service.validateToken(CLOUD_ID, CLOUD_NAME, "admin", "alice"));
    admin.setSuperAdmin(false);
    assertEquals(4, service.validateToken(CLOUD_ID, CLOUD_NAME, "admin", "alice"));
  }

  @Test
  void letsClientTypeOneKeepSeveralLiveTokens() {
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "d1", alice, 1);
    // Type 1 keeps several live tokens, so `d1` is still valid. Type 3 does not, so `m1` is
    // superseded by `m2`.
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "d2", alice, 1);
    assertEquals(0, service.validateToken(CLOUD_ID, CLOUD_NAME, "d1", "alice"));
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "m1", alice, 3);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "m2", alice, 3);
    assertEquals(3, service.validateToken(CLOUD_ID, CLOUD_NAME, "m1", "alice"));
  }

  @Test
  void looksTokensUp() {
    device("device-1", false);
    service.addToken(CLOUD_ID, CLOUD_NAME, "device-1", "dev", 1);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "a1", alice, 2);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "a2", alice, 2);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "a3", alice, 1);
    expire("a1");
    Cloud oneDevice = new Cloud();
    oneDevice.setNoOfDevicesAllowed(1);

    assertEquals("dev", service.getAuthorizationTokenForDeviceUUID(CLOUD_ID, CLOUD_NAME, "device-1").getToken());
    assertNull(service.getAuthorizationTokenForDeviceUUID(CLOUD_ID, CLOUD_NAME, "unknown"));
    // Per-user lists come newest first, so the single lookup answers `a3`. With one device
    // allowed, the registered-device query for type 2 returns only the newest, `a2`.
    assertEquals("a3", service.getAuthorizationTokenForUserName(CLOUD_ID, CLOUD_NAME, "alice").getToken());
    assertEquals(List.of("a3", "a2", "a1"), names(service.getAuthorizationTokensForUserName(CLOUD_ID, CLOUD_NAME, "alice")));
    assertEquals("a2", service.getLatestTokenByUserAndClientType(CLOUD_ID, CLOUD_NAME, alice, 2).getToken());
    assertEquals(List.of("a2"),
        names(service.getLatestTokensByUserAndClientTypeForRegisterdDevices(CLOUD_ID, CLOUD_NAME, alice, 2, oneDevice)));
    assertEquals(3, service.getAllLimitedValiditoryTokensByUser(CLOUD_ID, CLOUD_NAME, "alice").size());
    // An unknown user name gives null, not an empty list.
    assertNull(service.getAllLimitedValiditoryTokensByUser(CLOUD_ID, CLOUD_NAME, "nobody"));
    assertEquals(3, service.getAllLimitedValiditoryTokensByUser(CLOUD_ID, CLOUD_NAME, alice).size());
    // The cloud-wide limited list is oldest first and holds only the time-limited `a1` and `a2`.
    assertEquals(List.of("a1", "a2"), names(service.getAllLimitedValiditoryTokens(CLOUD_ID, CLOUD_NAME)));
    assertEquals(List.of("a1"), names(service.getAllExpiredTokensByUser(CLOUD_ID, CLOUD_NAME, alice)));
    assertEquals(List.of("a1"), names(service.getAllExpiredTokensByUser(CLOUD_ID, CLOUD_NAME, alice, oneDevice)));
  }

  @Test
  void updatesADeviceToken() {
    AuthorizationException refused = assertThrows(AuthorizationException.class,
        () -> service.addTokenOrUpdate(CLOUD_ID, CLOUD_NAME, null));
    // A null token is refused with 500.
    assertEquals(500, refused.getErrStatus());
    service.addToken(CLOUD_ID, CLOUD_NAME, "device-1", "old", 1);
    AuthorizationTokens renewed = new AuthorizationTokens();
    renewed.setUniqueId("device-1");
    renewed.setToken("new");
    // The update is keyed by unique id: the old token for `device-1` disappears and the new object
    // is stored as is.
    service.addTokenOrUpdate(CLOUD_ID, CLOUD_NAME, renewed);
    assertNull(token("old"));
    assertSame(renewed, tokens.getAuthorizationTokenForDevice(CLOUD_ID, CLOUD_NAME, "device-1"));
  }

  @Test
  void deletesTokensButRefusesNeverExpiringOnes() {
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "forever", alice, 1);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "web", alice, 2);
    AuthorizationException refused = assertThrows(AuthorizationException.class,
        () -> service.deleteToken(CLOUD_ID, CLOUD_NAME, token("forever")));
    // Deleting a never-expiring token through this overload is refused with 400.
    assertEquals(400, refused.getErrStatus());
    service.deleteToken(CLOUD_ID, CLOUD_NAME, token("web"));
    assertNull(token("web"));

    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "web", alice, 2);
    // Deletion by user name and client type needs no cloud name. Deletion by token string removes
    // even the never-expiring `forever`.
    service.deleteToken(CLOUD_ID, "alice", 2);
    assertNull(token("web"));
    service.deleteToken(CLOUD_ID, "forever");
    assertNull(token("forever"));

    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "d1", alice, 1);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "d2", alice, 1);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "w1", alice, 2);
    // Only the device tokens (type 1) go; `w1` stays until the list delete.
    service.deleteAllDeviceTokens(CLOUD_ID, CLOUD_NAME, alice);
    assertNull(token("d2"));
    assertNull(token("d1"));
    service.deleteTokens(CLOUD_ID, CLOUD_NAME, List.of(token("w1")));
    assertTrue(service.getAuthorizationTokensForUserName(CLOUD_ID, CLOUD_NAME, "alice").isEmpty());
  }

  @Test
  void purgesOnlyExpiredTokens() {
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "forever", alice, 1);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "live", alice, 2);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "dead", alice, 2);
    expire("dead");
    // Only expired limited tokens are purged. `live` and the never-expiring `forever` remain,
    // newest first.
    service.deleteAllLimitedValiditoryPeriodTokens(CLOUD_ID, CLOUD_NAME, service.getAllLimitedValiditoryTokens(CLOUD_ID, CLOUD_NAME));
    assertNull(token("dead"));
    assertEquals(List.of("live", "forever"), names(service.getAuthorizationTokensForUserName(CLOUD_ID, CLOUD_NAME, "alice")));

    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "dead", alice, 5);
    expire("dead");
    service.deleteAllLimitedValiditoryPeriodTokens(CLOUD_ID, CLOUD_NAME, alice);
    assertNull(token("dead"));

    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "dead", alice, 5);
    expire("dead");
    service.deleteAllExpiredTokensByUser(CLOUD_ID, CLOUD_NAME, alice);
    assertNull(token("dead"));
    assertEquals(2, service.getAuthorizationTokensForUserName(CLOUD_ID, CLOUD_NAME, "alice").size());

    Cloud oneDevice = new Cloud();
    oneDevice.setNoOfDevicesAllowed(1);
    service.addTokenByUser(CLOUD_ID, CLOUD_NAME, "live2", alice, 2);
    // With one device allowed, the older live type-2 token `live` is removed too, keeping only the
    // newest, `live2`, plus `forever`.
    service.deleteAllExpiredTokensByUserBasedOnDevicesAllowed(CLOUD_ID, CLOUD_NAME, alice, oneDevice);
    assertEquals(List.of("live2", "forever"), names(service.getAuthorizationTokensForUserName(CLOUD_ID, CLOUD_NAME, "alice")));
  }

  @Test
  void replacesAnOneTimePasswordOnlyAfterTheAccessCodeExpiry() {
    service.updateOTPForUniqueId(CLOUD_ID, "phone", "111111", 4);
    OTPValidation otp = service.getOTPForUniqueId(CLOUD_ID, "phone");
    assertEquals("111111", otp.getToken());
    assertEquals(4, otp.getClientType());
    service.updateOTPForUniqueId(CLOUD_ID, "phone", "222222", 4);
    // A second OTP within the window is ignored and the first stays.
    assertEquals("111111", service.getOTPForUniqueId(CLOUD_ID, "phone").getToken());
    // Backdating the modification 11 minutes puts the OTP past the access-code expiry, so the next
    // update replaces it.
    otp.setModifiedTime(System.currentTimeMillis() - 11 * 60 * 1000);
    service.updateOTPForUniqueId(CLOUD_ID, "phone", "333333", 4);
    assertEquals("333333", service.getOTPForUniqueId(CLOUD_ID, "phone").getToken());
    service.deleteOTPForUniqueId(CLOUD_ID, "phone");
    assertNull(service.getOTPForUniqueId(CLOUD_ID, "phone"));
  }
}
