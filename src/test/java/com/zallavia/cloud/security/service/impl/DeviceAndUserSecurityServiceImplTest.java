/*
 * Checks DeviceAndUserSecurityService against data that each test puts into HostTest's stores:
 * users, devices, token rows, backup records, mini clouds and backup policies. Each test builds
 * that data, calls the service and compares the integer status it returns; every passing case here
 * gets 1500. setUp makes a new cloud record before each test, and the tests change its limits in
 * place between calls, so each result reflects the Cloud object as it stands at that call. Users
 * made by the helpers stay in the shared store, so later assertions in a test still count the
 * earlier users unless they were deactivated.
 */
package com.zallavia.cloud.security.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zallavia.cloud.security.service.DeviceAndUserSecurityService;
import com.zallavia.cloud.security.to.DeviceStatusTo;
import com.zallavia.example.HostTest;
import com.zallavia.packs.constants.OrderConstants;
import com.zallavia.paracloud.element.PackElement;
import com.zallavia.pcbd.dao.memory.InMemoryMiniCloudDao;
import com.zallavia.pcbd.domain.AuthorizationTokens;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.User;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeviceAndUserSecurityServiceImplTest extends HostTest {

  private DeviceAndUserSecurityService service;

  private Cloud cloud;

  @BeforeEach
  void setUp() {
    service = bean(DeviceAndUserSecurityService.class);
    // The validity is Long.MAX_VALUE, so the licence cannot lapse during a test; each test then
    // sets only the limits it checks.
    cloud = cloud(CLOUD_ID, CLOUD_NAME, "ACTIVE", Long.MAX_VALUE);
  }

  /**
   * Saves a token row that ties a token to a device UUID and a user; the UUID need not belong to a
   * stored device, which is how the "gone" and "missing" tokens are set up.
   */
  private void deviceToken(String token, String deviceUUID, User user) {
    AuthorizationTokens row = new AuthorizationTokens();
    row.setToken(token);
    row.setUniqueId(deviceUUID);
    row.setUser(user);
    tokens.saveNewDeviceToTable(CLOUD_ID, CLOUD_NAME, row);
  }

  /**
   * Records one backup for a device UUID with a storage figure of 1; the backup-capacity checks
   * react to how many such records exist.
   */
  private void backup(String deviceUUID) {
    DeviceBackupOverView record = new DeviceBackupOverView();
    record.setDeviceUUID(deviceUUID);
    record.setStorageUtilized(1L);
    backups.add(CLOUD_ID, record);
  }

  @Test
  void validatesADeviceByItsToken() {
    User bob = user("bob", true);
    Device laptop = device("laptop", false);
    // "stolen" is made with the flag set to true, unlike "laptop".
    device("stolen", true);
    deviceToken("t-laptop", "laptop", bob);
    deviceToken("t-stolen", "stolen", bob);
    deviceToken("t-gone", "gone", bob);

    // A known token whose device and user pass yields 1500 and carries the matching device object
    // and the user's name.
    DeviceStatusTo passed = service.validateDevice(CLOUD_ID, CLOUD_NAME, "t-laptop", cloud);
    assertEquals(1500, passed.getStatus());
    assertSame(laptop, passed.getDevice());
    assertEquals("bob", passed.getUserName());
    // An unknown token yields 1521, a token whose device was never stored yields 1509, and the
    // device made with the flag set yields 1520.
    assertEquals(1521, service.validateDevice(CLOUD_ID, CLOUD_NAME, "unknown", cloud).getStatus());
    assertEquals(1509, service.validateDevice(CLOUD_ID, CLOUD_NAME, "t-gone", cloud).getStatus());
    assertEquals(1520, service.validateDevice(CLOUD_ID, CLOUD_NAME, "t-stolen", cloud).getStatus());
    // Deactivating the user after the tokens were saved turns the laptop's result into 1521, the
    // same code as an unknown token, and no device is returned; the check reads the user's current
    // active flag.
    bob.setActive(false);
    assertEquals(1521, service.validateDevice(CLOUD_ID, CLOUD_NAME, "t-laptop", cloud).getStatus());
    assertNull(service.validateDevice(CLOUD_ID, CLOUD_NAME, "t-laptop", cloud).getDevice());
  }

  @Test
  void letsOnlyDevicesWithABackupRecordBackUpAtTheDeviceCapacity() {
    User bob = user("bob", true);
    device("old", false);
    Device fresh = device("new", false);
    deviceToken("t-old", "old", bob);
    deviceToken("t-new", "new", bob);
    deviceToken("t-missing", "missing", bob);
    // Two devices are allowed; the backup-user limit of 1 stays fixed while records are added.
    cloud.setNoOfBackupUsersAllowed(1);
    cloud.setNoOfDevicesAllowed(2);
    backup("old");
    // With one backup record against two allowed devices, a device without a record is let
    // through.
    assertEquals(1500, service.validateDeviceForBackup(CLOUD_ID, CLOUD_NAME, "t-new", cloud).getStatus());
    backup("other");
    // A second record makes the count equal the limit of 2, so the new device is refused with
    // 1503, although its device object is still returned.
    DeviceStatusTo refused = service.validateDeviceForBackup(CLOUD_ID, CLOUD_NAME, "t-new", cloud);
    assertEquals(1503, refused.getStatus());
    assertSame(fresh, refused.getDevice());
    // "old" already has a record, so it passes even at full capacity.
    assertEquals(1500, service.validateDeviceForBackup(CLOUD_ID, CLOUD_NAME, "t-old", cloud).getStatus());
    assertEquals(1509, service.validateDeviceForBackup(CLOUD_ID, CLOUD_NAME, "t-missing", cloud).getStatus());
  }

  /** Allows one seat, checks that one user of the kind passes no more, and that the check passes with two seats. */
  private void assertInclusiveLimit(Consumer<Integer> allow, Consumer<User> kind, IntSupplier check, int refusedCode) {
    // The name mixes in the refused code and System.nanoTime() so that each of the nine calls in
    // one test makes a distinct user.
    User user = user("seat" + refusedCode + System.nanoTime(), true);
    kind.accept(user);
    // With one seat and one matching active user the check refuses: reaching the limit is enough,
    // it need not be exceeded.
    allow.accept(1);
    assertEquals(refusedCode, check.getAsInt());
    allow.accept(2);
    assertEquals(1500, check.getAsInt());
    // Deactivating the user shows that inactive users are not counted, and it leaves the next call
    // with the same starting count.
    user.setActive(false);
    allow.accept(1);
    assertEquals(1500, check.getAsInt());
  }

  @Test
  void checksSeatsAgainstTheCloudsLicenceInclusively() {
    // The kind consumer is empty for the plain user limit, since any active user counts toward it;
    // each later consumer sets the field that makes the user count for that check, and the refused
    // codes differ by check: 1503, 1525, 1535, 1536 or 1537.
    assertInclusiveLimit(cloud::setNoOfUsersAllowed, u -> { }, () -> service.validateUserRestrictions(CLOUD_ID, CLOUD_NAME, cloud), 1503);
    assertInclusiveLimit(cloud::setNoOfSyncUsersAllowed, u -> u.setSyncEnabled(true),
        () -> service.validateSyncUserRestrictions(CLOUD_ID, CLOUD_NAME, cloud), 1503);
    assertInclusiveLimit(cloud::setNoOfBackupUsersAllowed, u -> u.setBackupEnabled(true),
        () -> service.validateBackupUserRestrictions(CLOUD_ID, CLOUD_NAME, cloud), 1525);
    assertInclusiveLimit(cloud::setNoOfServerUsersAllowed, u -> u.setUserType("server"),
        () -> service.validateServerBkpUserRestrictions(CLOUD_ID, CLOUD_NAME, cloud), 1503);
    assertInclusiveLimit(cloud::setNoOfExchangeUsersAllowed, u -> u.setExchangeEnabled(true),
        () -> service.validateExchangeUserRestrictions(CLOUD_ID, cloud), 1535);
    assertInclusiveLimit(cloud::setNoOfOneDriveUsersAllowed, u -> u.setOneDriveEnabled(true),
        () -> service.validateOnedriveUserRestrictions(CLOUD_ID, cloud), 1535);
    assertInclusiveLimit(cloud::setNoOfSPSitesAllowed, u -> u.setSpSite(true), () -> service.validateSPUserRestrictions(CLOUD_ID, cloud), 1536);
    assertInclusiveLimit(cloud::setNoOfGmailUsersAllowed, u -> u.setGmailBackupEnabled(true),
        () -> service.validateGmailUserRestrictions(CLOUD_ID, cloud), 1537);
    assertInclusiveLimit(cloud::setNoOfGdriveUsersAllowed, u -> u.setGdriveBackupEnabled(true),
        () -> service.validateGdriveUserRestrictions(CLOUD_ID, cloud), 1537);

    // One mini cloud against one allowed gives 1522 and against two gives 1500, the same inclusive
    // rule as the seat checks.
    InMemoryMiniCloudDao miniClouds = bean(InMemoryMiniCloudDao.class);
    miniClouds.add(CLOUD_ID, "branch");
    cloud.setNoOfMiniCloudsAllowed(1);
    assertEquals(1522, service.validateMiniCloudRestrictions(CLOUD_ID, CLOUD_NAME, cloud));
    cloud.setNoOfMiniCloudsAllowed(2);
    assertEquals(1500, service.validateMiniCloudRestrictions(CLOUD_ID, CLOUD_NAME, cloud));
  }

  @Test
  void refusesFullUsersOnAnyOfTheThreeLimitsWith1503() {
    // carol is the only user and has backup enabled, so with five user seats, five sync seats and
    // one backup seat only the backup limit is full.
    user("carol", true).setBackupEnabled(true);
    cloud.setNoOfUsersAllowed(5);
    cloud.setNoOfSyncUsersAllowed(5);
    cloud.setNoOfBackupUsersAllowed(1);
    assertEquals(1, service.checkUsersLimit(CLOUD_ID, CLOUD_NAME, cloud));
    // Full users are refused when any single limit is full: first the backup limit, then the plain
    // user limit once it drops to 1.
    assertEquals(1503, service.validateFullUserRestrictions(CLOUD_ID, CLOUD_NAME, cloud));
    cloud.setNoOfBackupUsersAllowed(2);
    assertEquals(1500, service.validateFullUserRestrictions(CLOUD_ID, CLOUD_NAME, cloud));
    cloud.setNoOfUsersAllowed(1);
    assertEquals(1503, service.validateFullUserRestrictions(CLOUD_ID, CLOUD_NAME, cloud));
  }

  /**
   * The minimum user count serves as the pack's seat count; with no add-ons given, the varargs
   * array is empty and List.of gives an empty list.
   */
  private static PackElement pack(boolean active, int seats, String sku, PackElement... addons) {
    PackElement pack = new PackElement();
    pack.setSubscriptionActive(active);
    pack.setMinUserCount(seats);
    pack.setSkuCode(sku);
    pack.setAddons(List.of(addons));
    return pack;
  }

  @Test
  void countsSeatsOfTheFirstActivePackAndItsAddOnsByPolicy() {
    String serverSku = "BV-" + OrderConstants.SERVER_ADDON;
    BackupPolicy policy = new BackupPolicy();
    policy.setPolicyName("gold");
    // The second pack is the first active one; its 1 seat plus the active 1-seat BV-USERS add-on
    // give two user seats, and its active server add-on gives one server seat. The inactive 5-seat
    // add-on, the inactive first pack and the third pack add nothing, since counting any of them
    // would let dave in below.
    policy.setPacks(List.of(pack(false, 100, "BV", pack(true, 100, serverSku)),
        pack(true, 1, "BV", pack(true, 1, "BV-USERS"), pack(false, 5, "BV-USERS"), pack(true, 1, serverSku)),
        pack(true, 50, "BV", pack(true, 50, serverSku))));
    users.addBackupPolicy(CLOUD_ID, policy);
    User admin = user("admin", true);
    admin.setPolicyName("gold");
    admin.setBackupPoliciesAdmin(List.of("gold"));
    // The admin alone uses one of two user seats and no server seat, so both checks pass.
    assertEquals(1500, service.validateBackupUserRestrictionsByPolicy(CLOUD_ID, CLOUD_NAME, admin));
    assertEquals(1500, service.validateBackupServerRestrictionsByPolicy(CLOUD_ID, CLOUD_NAME, admin));

    User server = user("srv", true);
    server.setPolicyName("gold");
    server.setUserType("SERVER");
    // A SERVER-type user leaves the user check passing, so it does not count against the two user
    // seats, but it fills the single server seat.
    assertEquals(1500, service.validateBackupUserRestrictionsByPolicy(CLOUD_ID, CLOUD_NAME, admin));
    assertEquals(1503, service.validateBackupServerRestrictionsByPolicy(CLOUD_ID, CLOUD_NAME, admin));
    user("dave", true).setPolicyName("gold");
    // dave brings the users on gold to two, equal to the two seats, so the check refuses.
    assertEquals(1503, service.validateBackupUserRestrictionsByPolicy(CLOUD_ID, CLOUD_NAME, admin));

    // With the admin's own policy name pointing at no stored policy, both checks refuse, even
    // though the admin's policy-admin list still names gold.
    admin.setPolicyName("none");
    assertEquals(1503, service.validateBackupUserRestrictionsByPolicy(CLOUD_ID, CLOUD_NAME, admin));
    assertEquals(1503, service.validateBackupServerRestrictionsByPolicy(CLOUD_ID, CLOUD_NAME, admin));
  }
}
