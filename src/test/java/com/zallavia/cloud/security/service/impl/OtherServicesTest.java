/*
 * Covers several smaller services, each taken from the HostTest context: cloud key checks, the
 * flag read by isAmazonCloud, a cloud's summed disk usage, release records, recovery tokens and
 * user creation. Each test adds what it needs to HostTest's stores, calls one service and reads
 * the result back from the service or from the stores. Failures arrive as BaseException, and the
 * tests compare their getErrStatus value.
 */
package com.zallavia.cloud.security.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zallavia.cloud.security.service.CloudCreationService;
import com.zallavia.cloud.security.service.CloudDiskUsageService;
import com.zallavia.cloud.security.service.OAuthService;
import com.zallavia.cloud.security.service.UpgradeService;
import com.zallavia.example.HostTest;
import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.paracloud.element.BackupPoliciesAdminList;
import com.zallavia.paracloud.element.ProductElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.dao.memory.InMemoryFileSizeDao;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.Release;
import com.zallavia.pcbd.domain.User;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class OtherServicesTest extends HostTest {

  @Test
  void refusesCloudKeysWithoutAKeyOrADeviceId() {
    CloudCreationService service = bean(CloudCreationService.class);
    // A null key fails with status 400.
    assertEquals(400, assertThrows(BaseException.class, () -> service.validateCloudKey(null)).getErrStatus());
    // The 500 case is asserted only where that device id file is absent, so the test does not
    // depend on what the host has.
    if (!Files.exists(Path.of("/var/lib/parablusys/bin/devID.txt"))) {
      assertEquals(500, assertThrows(BaseException.class, () -> service.validateCloudKey("any")).getErrStatus());
    }
  }

  @Test
  void marksACloudAsAnAmazonCloud() {
    cloud(CLOUD_ID, CLOUD_NAME, "ACTIVE", Long.MAX_VALUE);
    // The name is given in upper case, and the flag is read back from the store by CLOUD_NAME.
    bean(CloudCreationService.class).updateAmazonCloud("ACME");
    assertTrue(clouds.getCloudDetails(CLOUD_NAME).isAmazonCloud());
  }

  @Test
  void addsUpTheDiskSpaceOfACloudInBytes() {
    CloudDiskUsageService service = bean(CloudDiskUsageService.class);
    // With no records both totals are 0, and a user's total is null rather than 0.
    assertEquals(0, service.getTotalDiskSpaceUsedForCloud(CLOUD_ID, CLOUD_NAME));
    assertEquals(0L, service.getTotalBackupSizeUsedForCloud(CLOUD_ID, CLOUD_NAME));
    assertNull(service.getTotalSizeUsedForUser(CLOUD_ID, CLOUD_NAME, "alice"));

    DeviceBackupOverView backup = new DeviceBackupOverView();
    backup.setUserName("alice");
    backup.setStorageUtilized(5L);
    backups.add(CLOUD_ID, backup);
    ((InMemoryFileSizeDao) context.getBean("fileRevisionDao")).add(CLOUD_ID, 2.6);
    ((InMemoryFileSizeDao) context.getBean("mediaImageDao")).add(CLOUD_ID, 1.4);
    // Both file-size beans share one type, so they are fetched by bean name. Their 2.6 and 1.4
    // contribute 4 × 1024, written here as 3 × 1024 + 1024, on top of the backup's 5 × 1024: 9216
    // in all.
    assertEquals(5 * 1024 + 3 * 1024 + 1024, service.getTotalDiskSpaceUsedForCloud(CLOUD_ID, CLOUD_NAME));
    // The backup total alone is 5 × 1024, while the per-user total keeps the raw figure 5.
    assertEquals(5120L, service.getTotalBackupSizeUsedForCloud(CLOUD_ID, CLOUD_NAME));
    assertEquals(5L, service.getTotalSizeUsedForUser(CLOUD_ID, CLOUD_NAME, "alice"));
  }

  private static Release release(String group, String version) {
    Release release = new Release();
    release.setProductMinorGroup(group);
    release.setProductVersion(version);
    return release;
  }

  @Test
  void keepsReleaseRecords() {
    UpgradeService service = bean(UpgradeService.class);
    Release mac = release("mac", "5.0");
    // One release added on its own and two added as a list make three records.
    service.updateReleaseDetail(mac);
    service.updateListOfRelease(List.of(release("service", "5.1"), release("linux-deb", "5.2")));
    assertEquals(3, service.loadAllRelease().size());
    ProductElement element = service.getAllRelease().stream().filter(p -> p.getProductMinorGroup().equals("mac")).findFirst().get();
    assertEquals("5.0", element.getProductVersion());
    // The lookup returns the stored Release object itself, and a null version finds nothing.
    assertSame(mac, service.getReleaseVersionForClientMinorVersionType("mac", "5.0"));
    assertNull(service.getReleaseVersionForClientMinorVersionType("mac", null));
    // The upgrade version is written into that same object, so mac now shows 6.0.
    service.updateServerUpgradeVersion("6.0", "mac");
    assertEquals("6.0", mac.getProductVersion());

    device("pc-1", false);
    // Sets the client version on the device row found by its UUID.
    service.updateVersionInDeviceTable(CLOUD_ID, "6.0", "pc-1");
    assertEquals("6.0", devices.getDeviceInfoByUUID(CLOUD_ID, CLOUD_NAME, "pc-1").getClientVersion());
  }

  @Test
  void issuesRecoveryTokensAndTellsWhoTheyWereIssuedTo() {
    OAuthService service = bean(OAuthService.class);
    User alice = user("alice", true);
    User bob = user("bob", true);
    UserElement element = new UserElement();
    element.setUserId(alice.getUserId());
    // The token is issued for the user id in the element, so it validates for alice only, not for
    // bob, and an unknown token string fails.
    String token = service.generateRecoveryAuth(CLOUD_ID, CLOUD_NAME, element).getToken();
    assertNotNull(token);
    assertTrue(service.validateToken(CLOUD_ID, CLOUD_NAME, token, alice));
    assertFalse(service.validateToken(CLOUD_ID, CLOUD_NAME, token, bob));
    assertFalse(service.validateToken(CLOUD_ID, CLOUD_NAME, "unknown", alice));
  }

  @Test
  void createsUsersOnlyWithANewName() {
    UserValidateService service = bean(UserValidateService.class);
    // The new user takes this cloud's sync destination collection.
    users.setDestinationCollection(CLOUD_ID, "collection-7");
    UserElement element = new UserElement();
    element.setUserName("Erin");
    element.setEmailId("erin@example.com");
    element.setSyncEnabled(true);
    element.setSyncAccessType("full");
    BackupPoliciesAdminList policies = new BackupPoliciesAdminList();
    policies.setBackupPoliciesAdmin(List.of("gold"));
    element.setBackupPoliciesAdminList(policies);

    // The fourth argument is false here, and the users store is passed in as the last argument.
    UserElement created = service.createUser(CLOUD_ID, CLOUD_NAME, element, false, users);
    assertEquals("Erin", created.getUserName());
    assertTrue(created.isActive());
    // The stored user is found by the lower-case name, keeps the lower-cased form, starts as a
    // first login with a recovery key, and takes the policies from the element's admin list.
    User stored = users.getUserByUserName(CLOUD_ID, "erin");
    assertEquals(created.getUserId(), stored.getUserId());
    assertEquals("erin", stored.getUserNameLowerCase());
    assertTrue(stored.isFirstLogin());
    assertNotNull(stored.getSecurityRecoveryKey());
    assertEquals("collection-7", stored.getSyncDestinationCollection());
    assertEquals(List.of("gold"), stored.getBackupPoliciesAdmin());

    // Creating the same name again fails with 1200.
    assertEquals(1200, assertThrows(BaseException.class, () -> service.createUser(CLOUD_ID, CLOUD_NAME, element, false, users)).getErrStatus());
    stored.setAadLoginId("erin@tenant");
    element.setUserName("erin@tenant");
    // A name equal to an existing user's AAD login id is accepted when the fourth argument is
    // false.
    assertNotNull(service.createUser(CLOUD_ID, CLOUD_NAME, element, false, users));
    element.setUserName("ERIN@TENANT");
    // With the fourth argument true, the upper-case form of that name fails with 1200.
    assertEquals(1200, assertThrows(BaseException.class, () -> service.createUser(CLOUD_ID, CLOUD_NAME, element, true, users)).getErrStatus());

    UserElement nameless = new UserElement();
    nameless.setEmailId("x@example.com");
    // With no name but an email the call returns null instead of a user; with neither, it fails
    // with 1201.
    assertNull(service.createUser(CLOUD_ID, CLOUD_NAME, nameless, false, users));
    nameless.setEmailId(null);
    assertEquals(1201, assertThrows(BaseException.class, () -> service.createUser(CLOUD_ID, CLOUD_NAME, nameless, false, users)).getErrStatus());
  }
}
