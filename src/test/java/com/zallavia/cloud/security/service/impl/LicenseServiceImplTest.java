/*
 * Tests LicenseService: deciding a cloud's licence status by name from a licence cache, when that
 * cache is reloaded, updating a licence in both store and cache, reading licence facts, per-user
 * storage quotas, cloud lookups and licence key file checks. Clouds go into the HostTest store
 * through its helpers, and the cache sees them only after a call that loads or rebuilds it.
 * validateLicense loads the cache only while it is empty, reInitialiseCloudMappings adds or
 * replaces entries, validateAmazonLicense builds a fresh map, and validateLicenseNew finds a cloud
 * stored after loading. Because the cache outlives a service instance, setUp resets it before any
 * test data is created.
 */
package com.zallavia.cloud.security.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zallavia.cloud.security.service.LicenseService;
import com.zallavia.example.HostTest;
import com.zallavia.paracloud.element.LicenseElement;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.CloudProperties;
import com.zallavia.pcbd.domain.DeviceBackupOverView;

import jakarta.servlet.http.HttpServletResponse;

import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LicenseServiceImplTest extends HostTest {

  /**
   * Validity beyond any clock value, so these clouds never lapse.
   */
  private static final long FUTURE = Long.MAX_VALUE;

  private LicenseService service;

  /** The licence cache is shared by every instance: each test starts it from its own empty store. */
  @BeforeEach
  void setUp() {
    service = bean(LicenseService.class);
    // "none" matches no cloud; the call is made only for its side effect of rebuilding the map,
    // and its result is ignored.
    service.validateAmazonLicense("none");
  }

  /**
   * Only the name is set, since names are all that isLicenseEnabled and the licence flags below
   * compare.
   */
  private static CloudCustomisableDetails feature(String name) {
    CloudCustomisableDetails details = new CloudCustomisableDetails();
    details.setName(name);
    return details;
  }

  @Test
  void validatesACloudsLicenceByItsNameIgnoringCase() {
    Cloud valid = cloud(1, "Valid", "ACTIVE", FUTURE);
    // A validity one millisecond in the past makes this licence expired.
    cloud(2, "Expired", "ACTIVE", System.currentTimeMillis() - 1);
    cloud(3, "Lapsed", "active", FUTURE);
    assertEquals(1500, service.validateLicense("vALID").getCloudLicenseStatus());
    assertEquals(1501, service.validateLicense("expired").getCloudLicenseStatus());
    // The status "active" in lower case gives 1501, so the status must match exactly even though
    // cloud names match in any case.
    assertEquals(1501, service.validateLicense("lapsed").getCloudLicenseStatus());
    // An unknown name yields null rather than a status object.
    assertNull(service.validateLicense("unknown"));
    assertEquals(1500, service.validateLicenseNew("VALID").getCloudLicenseStatus());
    assertEquals(1500, service.validateAmazonLicense("valid").getCloudLicenseStatus());
    assertEquals(1500, service.validateLicenseAndStorageRestrictions("valid").getCloudLicenseStatus());
    assertEquals(1501, service.validateLicenseAndStorageRestrictions("expired").getCloudLicenseStatus());
    assertNull(service.validateLicenseAndStorageRestrictions("unknown"));

    DeviceBackupOverView tenGb = new DeviceBackupOverView();
    tenGb.setStorageUtilized(10485760L);
    backups.add(1, tenGb);
    // 10485760 is 10 × 1024 × 1024; against an allowance of 1 the result is 1504, and against
    // 20480, which is 20 × 1024, it passes.
    valid.setCloudSizeAllowed(1);
    assertEquals(1504, service.validateLicenseAndStorageRestrictions("valid").getCloudLicenseStatus());
    valid.setCloudSizeAllowed(20480);
    assertEquals(1500, service.validateLicenseAndStorageRestrictions("valid").getCloudLicenseStatus());
  }

  @Test
  void reloadsTheLicenceCacheOnlyWhereEachCallSays() {
    Cloud first = cloud(1, "first", "ACTIVE", FUTURE);
    // The first call loads the cache, so the cloud added next is not seen until
    // reInitialiseCloudMappings.
    service.validateLicense("first");
    cloud(2, "second", "ACTIVE", FUTURE);
    assertNull(service.validateLicense("second"), "a loaded cache is not reloaded");
    // getCloudDiskSpaceLimit also reads the cache and gives 0 for a name it lacks.
    assertEquals(0, service.getCloudDiskSpaceLimit("second"));
    service.reInitialiseCloudMappings();
    assertEquals(1500, service.validateLicense("second").getCloudLicenseStatus());

    clouds.updateCloudLicense(cloud(3, "third", "ACTIVE", FUTURE));
    // "third" was stored after the cache was loaded, yet validateLicenseNew finds it without a
    // reload call.
    assertEquals(1500, service.validateLicenseNew("third").getCloudLicenseStatus());
    // Renaming the cached object and then reinitialising leaves the old key next to the new one,
    // while validateAmazonLicense, which builds a fresh map, keeps only the new name.
    first.setCloudName("renamed");
    service.reInitialiseCloudMappings();
    assertSame(first, service.validateLicense("first").getCloud(), "entries are only added or replaced");
    assertNull(service.validateAmazonLicense("first"), "a fresh map drops it");
    assertSame(first, service.validateLicense("renamed").getCloud());
  }

  @Test
  void updatesALicenceInTheStoreAndTheCache() {
    Cloud cloud = cloud(1, "acme", "ACTIVE", FUTURE);
    // This loads the cache with the old object, so the next check shows that updateCloudLicense
    // replaces the cached entry as well as the stored one.
    assertEquals(1500, service.validateLicense("acme").getCloudLicenseStatus());
    Cloud lapsed = new Cloud();
    lapsed.setCloudId(1);
    // Same id, the name in another case and a status other than ACTIVE.
    lapsed.setCloudName("Acme");
    lapsed.setStatusCode("SUSPENDED");
    service.updateCloudLicense(lapsed);
    assertEquals(1501, service.validateLicense("acme").getCloudLicenseStatus());
    assertSame(lapsed, clouds.getCloudDetails("acme"));
    // The old object is gone from the store's list, so the update replaces the cloud rather than
    // adding a second one.
    assertFalse(clouds.getAllClouds().contains(cloud));

    // An unknown name gives 1507 and a known one 1508, and the stored status is still SUSPENDED
    // after that call.
    assertEquals(1507, service.updateLicenseFromZallaviaApi("unknown"));
    assertEquals(1508, service.updateLicenseFromZallaviaApi("acme"));
    assertEquals("SUSPENDED", clouds.getCloudDetails("acme").getStatusCode());
  }

  @Test
  void readsLicenceFacts() {
    Cloud cloud = cloud(1, "acme", "ACTIVE", FUTURE);
    cloud.setCloudSizeAllowed(500);
    cloud.setNoOfUsersAllowed(20);
    cloud.setNoOfBackupUsersAllowed(15);
    // Arrays.asList is fixed-size, so it is copied into an ArrayList: the null entry is removed
    // from this very list, as the size check below shows.
    cloud.setCloudCustomisableDetails(new ArrayList<>(Arrays.asList(feature("ldap enabled"), null, feature("Sync Enabled"))));
    // Feature names match ignoring case but must match whole; "Sync" is not enough.
    assertTrue(service.isLicenseEnabled(cloud, "SYNC ENABLED"));
    assertFalse(service.isLicenseEnabled(cloud, "Sync"));
    assertEquals(2, cloud.getCloudCustomisableDetails().size(), "null entries are dropped from the cloud's list");
    // The licence element copies the size, user and backup-user allowances and the validity from
    // the cloud; the ldap and sync flags are true with features of those names, and backup stays
    // false because no feature is named for it.
    LicenseElement licence = service.getLicenceElementForCloud("acme");
    assertEquals(500, licence.getCloudSizeAllowed());
    assertEquals(20, licence.getTotalNoOfUsers());
    assertEquals(15, licence.getNoOfUsersAllowedWithBackup());
    assertEquals(FUTURE, licence.getValidityPeriod());
    assertTrue(licence.isLdapEnabled());
    assertTrue(licence.isSyncEnabled());
    assertFalse(licence.isBackupEnabled());
    assertNull(service.getLicenceElementForCloud("unknown"));

    // The cloud was stored after setUp's reset, so the cache is rebuilt before
    // getCloudDiskSpaceLimit can find it; the upper-case name still matches.
    service.reInitialiseCloudMappings();
    assertEquals(500, service.getCloudDiskSpaceLimit("ACME"));
  }

  /**
   * Adds one backup record for the user, on a device named after them, with the storage figure
   * passed in.
   */
  private void storageOf(String userName, long kb) {
    DeviceBackupOverView record = new DeviceBackupOverView();
    record.setUserName(userName);
    record.setDeviceUUID(userName + "-pc");
    record.setStorageUtilized(kb);
    backups.add(CLOUD_ID, record);
  }

  @Test
  void checksAUsersStorageQuotaInMegabytes() {
    BackupPolicy twoGb = new BackupPolicy();
    twoGb.setPolicyName("2gb");
    twoGb.setUserSizeAllowed(2);
    users.addBackupPolicy(CLOUD_ID, twoGb);
    user("alice", true).setPolicyName("2gb");
    // This user names a policy that is not stored.
    user("nopolicy", true).setPolicyName("missing");
    // 2097152 is 2 × 1024 × 1024, exactly the 2-unit allowance once the stored figure is divided
    // by 1024 and the policy size is multiplied by 1024.
    storageOf("alice", 2097152);
    storageOf("nopolicy", 1);

    // The second argument is added to the user's usage, here 2048 + 0 = 2048 against a limit of
    // 2048: reaching the limit is not enough, while 2048.5 is over it.
    assertFalse(service.isUserStorageLimitReached(CLOUD_ID, 0, "alice"));
    assertTrue(service.isUserStorageLimitReached(CLOUD_ID, 0.5, "alice"));
    // A user whose policy is missing counts as over even with nothing added, while an unknown user
    // is not over even with 1e9 added.
    assertTrue(service.isUserStorageLimitReached(CLOUD_ID, 0, "nopolicy"));
    assertFalse(service.isUserStorageLimitReached(CLOUD_ID, 1e9, "nobody"));

    DeviceBackupOverView overview = new DeviceBackupOverView();
    // 2096128 is 2097152 − 1024, one unit of 1024 below the limit; when this overview is given,
    // its figure takes the place of alice's stored records, so adding 1 lands on the limit and
    // 1.01 goes past it.
    overview.setStorageUtilized(2096128L);
    assertFalse(service.isUserStorageLimitReached(CLOUD_ID, 1, "alice", overview));
    assertTrue(service.isUserStorageLimitReached(CLOUD_ID, 1.01, "alice", overview));
    // A null overview counts as zero usage: adding 2048 reaches but does not pass the limit.
    assertFalse(service.isUserStorageLimitReached(CLOUD_ID, 2048, "alice", null));
    assertTrue(service.isUserStorageLimitReached(CLOUD_ID, 0, "nopolicy", null));

    // getUserStorage returns the stored total and the policy size, and zeros for a user without a
    // stored policy.
    assertEquals(List.of(2097152L, 2L), Arrays.stream(service.getUserStorage(CLOUD_ID, 0, "alice")).boxed().toList());
    assertEquals(List.of(0L, 0L), Arrays.stream(service.getUserStorage(CLOUD_ID, 0, "nopolicy")).boxed().toList());

    BackupPolicy oneGb = new BackupPolicy();
    oneGb.setPolicyName("1gb");
    oneGb.setUserSizeAllowed(1);
    users.addBackupPolicy(CLOUD_ID, oneGb);
    user("newbie", true).setPolicyName("1gb");
    // newbie has no backup record, so its usage is 0 against 1024: adding 1 stays within, 1025 is
    // over, and getUserStorage reports 0 and 1.
    assertFalse(service.isUserStorageLimitReached(CLOUD_ID, 1, "newbie"));
    assertTrue(service.isUserStorageLimitReached(CLOUD_ID, 1025, "newbie"));
    assertEquals(List.of(0L, 1L), Arrays.stream(service.getUserStorage(CLOUD_ID, 0, "newbie")).boxed().toList());
    // getSizeinMb divides by 1024: 1536 / 1024 = 1.5.
    assertEquals(1.5, LicenseServiceImpl.getSizeinMb(1536));
  }

  @Test
  void looksCloudsUp() {
    Cloud acme = cloud(1, "acme", "ACTIVE", FUTURE);
    Cloud other = cloud(2, "other", "ACTIVE", FUTURE);
    CloudProperties properties = new CloudProperties();
    properties.setDaysToKeepServerLogs(7);
    properties.setNoOfHourstoKeepSASUrl(3);
    // Properties are stored only for cloud 2, so cloud 1 gets no property element below.
    clouds.setCloudProperties(2, properties);
    assertEquals(List.of(acme, other), service.getClouds());
    // The lookups return the stored objects themselves.
    assertSame(acme, service.getCloudDetails("acme"));
    assertSame(other, service.getCloudByCloudId(2));
    assertNull(service.getCloudByCloudId(3));
    assertSame(properties, service.getCloudProperties(2));
    assertEquals(7, service.getCloudPropertyElement(2).getDaysToKeepServerLogs());
    assertEquals(3, service.getCloudPropertyElement(2).getNoOfHourstoKeepSASUrl());
    assertNull(service.getCloudPropertyElement(1));
  }

  /**
   * The dynamic proxy keeps the last setStatus argument and returns null for every call; a method
   * with a primitive return type would throw NullPointerException on that null.
   */
  private static HttpServletResponse recordStatus(AtomicInteger status) {
    return (HttpServletResponse) Proxy.newProxyInstance(LicenseServiceImplTest.class.getClassLoader(),
        new Class<?>[] {HttpServletResponse.class}, (proxy, method, args) -> {
          if (method.getName().equals("setStatus")) {
            status.set((Integer) args[0]);
          }
          return null;
        });
  }

  @Test
  void refusesLicenceKeyFilesItCannotCheck() throws Exception {
    // The temporary folder sits under the working directory and serves as the mount point under
    // which the LicenseKey files are checked.
    Path mount = Files.createTempDirectory(Path.of("").toAbsolutePath(), "mount");
    System.setProperty("paracloud.mountPoint", mount + "/");
    try {
      Cloud cloud = cloud(CLOUD_ID, CLOUD_NAME, "ACTIVE", FUTURE);
      AtomicInteger status = new AtomicInteger();
      HttpServletResponse response = recordStatus(status);
      // A name that climbs out of the folder and a name with no stored file both yield null with
      // status 508.
      assertNull(service.getLicenseKeyFilePath("../escape.lic", CLOUD_NAME, cloud, response, CLOUD_ID));
      assertEquals(508, status.get());
      assertNull(service.getLicenseKeyFilePath("absent.lic", CLOUD_NAME, cloud, response, CLOUD_ID));
      assertEquals(508, status.get());

      // Once the cloud has key file bytes stored, the service writes them to LicenseKey under the
      // mount point and, with no public key present, answers 507.
      clouds.storeLicenseKeyFile(CLOUD_ID, "acme.lic", new byte[] {1, 2, 3});
      assertNull(service.getLicenseKeyFilePath("acme.lic", CLOUD_NAME, cloud, response, CLOUD_ID));
      assertEquals(507, status.get());
      assertTrue(Files.exists(mount.resolve("LicenseKey/acme.lic")));

      // A freshly generated RSA public key, written as a serialized Java object under the public
      // key file name.
      try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(mount.resolve("LicenseKey/zallavia_public.key")))) {
        out.writeObject(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic());
      }
      // Reset so that the 508 seen next can only come from this call.
      status.set(0);
      // The three stored bytes do not pass the check, so the call yields 508 and leaves no decFile
      // behind.
      assertNull(service.getLicenseKeyFilePath("acme.lic", CLOUD_NAME, cloud, response, CLOUD_ID));
      assertEquals(508, status.get());
      assertFalse(Files.exists(mount.resolve("LicenseKey/decFile")));
    } finally {
      // Cleared so that later tests do not see this folder.
      System.clearProperty("paracloud.mountPoint");
    }
  }
}
