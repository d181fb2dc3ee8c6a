/*
 * Drives the upgrade service against folders on disk. setUp gives each test a fresh temporary root
 * with clients and download folders, and points paracloud.clientDownloadPath at root/download. The
 * publish helper uploads a plain or zipped build through saveUpdatefile. It then checks that the
 * upload is gone, the client copy exists, the release group carries the version, and the
 * process-wide MemoryStore holds that version and the auto-update flag. The failure test covers
 * three failing saves: a failed copy, an rpm archive holding only a readme, and a release table
 * that throws. Each one must return false and leave the prior state as it was.
 */
package com.zallavia.cloud.security.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zallavia.bluvault.mem.MemoryStore;
import com.zallavia.cloud.security.service.UpgradeService;
import com.zallavia.example.HostTest;
import com.zallavia.pcbd.dao.memory.InMemoryReleaseDao;
import com.zallavia.pcbd.domain.Release;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs in the tests' working directory under target/, where the relative var/www/download paths land. */
class UpgradeFilesTest extends HostTest {

  private UpgradeService service;

  private Path root;

  private Path clients;

  /**
   * JUnit runs HostTest.startHost before this method, so bean already reads from the live context.
   */
  @BeforeEach
  void setUp() throws Exception {
    service = bean(UpgradeService.class);
    root = Files.createTempDirectory(Path.of("").toAbsolutePath(), "upgrade");
    clients = Files.createDirectories(root.resolve("clients"));
    Files.createDirectories(root.resolve("download"));
    Files.createDirectories(Path.of("var/www/download"));
    // PCHelperConstant.getProperty prefers a system property over the settings file, and the
    // trailing slash matters because callers append file names to folder values.
    System.setProperty("paracloud.clientDownloadPath", root.resolve("download") + "/");
  }

  @AfterEach
  void tearDown() {
    System.clearProperty("paracloud.clientDownloadPath");
  }

  @Test
  void streamsABuildOnlyFromTheClientDownloadFolder() throws Exception {
    Files.writeString(root.resolve("download/5.1.exe"), "build");
    Files.writeString(root.resolve("secret"), "key");
    try (InputStream in = service.downloadLatestBlusyncVersion(CLOUD_ID, "5", "5.1.exe")) {
      assertEquals("build", new String(in.readAllBytes()));
    }
    // root/secret does exist, so null here shows the service refuses a name that climbs out of the
    // download folder, not merely a missing file.
    assertNull(service.downloadLatestBlusyncVersion(CLOUD_ID, "5", "../secret"));
    assertNull(service.downloadLatestBlusyncVersion(CLOUD_ID, "5", "missing.exe"));
  }

  /**
   * Makes a plain file, or a zip with one entry at the given entry path, whose content is the
   * upload's own file name, so later checks can match any copy to its upload.
   */
  private Path upload(String fileName, String zipEntry) throws Exception {
    Path file = root.resolve(fileName);
    if (zipEntry == null) {
      Files.writeString(file, fileName);
    } else {
      try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
        zip.putNextEntry(new ZipEntry(zipEntry));
        zip.write(fileName.getBytes());
      }
    }
    return file;
  }

  private void publish(String type, String fileName, String zipEntry, String clientFile, String group, String version)
      throws Exception {
    Path upload = upload(fileName, zipEntry);
    assertTrue(service.saveUpdatefile(CLOUD_ID, type, upload.toString(), true, true, fileName), type);
    assertFalse(Files.exists(upload), type);
    assertEquals(fileName, Files.readString(clients.resolve(clientFile)), type);
    Release release = bean(InMemoryReleaseDao.class).getReleaseFromReleaseMinorVersion(group);
    assertEquals(version, release.getProductVersion(), type);
    assertEquals(version, MemoryStore.get(UpgradeServiceImpl.KEY_FOR_CLIENT_SERVICE_VERSION), type);
    assertEquals(String.valueOf(type.equals("windows")), MemoryStore.get(UpgradeServiceImpl.KEY_AUTO_UPDATE_ENABLED), type);
  }

  @Test
  void publishesAClientBuildForEachProductTypeWithTheVersionFromItsFileName() throws Exception {
    // The expected version is the part between the first two underscores:
    // windows_5.1_Zallavia_EPA.exe gives 5.1. The client copy is named by the rest,
    // Zallavia_EPA.exe.
    publish("windows", "windows_5.1_Zallavia_EPA.exe", null, "Zallavia_EPA.exe", "service", "5.1");
    assertEquals("windows_5.1_Zallavia_EPA.exe", Files.readString(root.resolve("download/service")));
    assertEquals("windows_5.1_Zallavia_EPA.exe", Files.readString(Path.of(UpgradeServiceImpl.MSI_FOLDER_PATH)));
    publish("windows-server", "windows-server_5.0_Zallavia_SA.exe", null, "Zallavia_SA.exe", "windows-server", "5.0");
    publish("mac", "mac_5.2.1_Zallavia_EPA.dmg", null, "Zallavia_EPA.dmg", "mac", "5.2.1");
    publish("linux-deb", "linux-deb_5.3_Zallavia_EPA.zip", "pool/main/zallavia-epa/Zallavia_EPA.deb", "Zallavia_EPA.deb", "linux-deb",
        "5.3");
    // The deb entry keeps its nested path under the deb updates folder, while clients gets only
    // its base name.
    assertTrue(Files.exists(Path.of(UpgradeServiceImpl.DEB_UPDATES_FOLDER_PATH, "pool/main/zallavia-epa/Zallavia_EPA.deb")));
    publish("linux-rpm", "linux-rpm_5.4_Zallavia_EPA.zip", "Zallavia_EPA.rpm", "Zallavia_EPA.rpm", "linux-rpm", "5.4");
    assertTrue(Files.exists(Path.of(UpgradeServiceImpl.RPM_UPDATES_FOLDER_PATH, "Zallavia_EPA.rpm")));
  }

  @Test
  void savesNoReleaseWhoseCopyFails() throws Exception {
    Files.delete(clients);
    Path upload = upload("windows_6.0_Zallavia_EPA.exe", null);
    assertFalse(service.saveUpdatefile(CLOUD_ID, "windows", upload.toString(), true, false, "windows_6.0_Zallavia_EPA.exe"));
    // Unlike a successful publish, a failed copy leaves the upload in place.
    assertTrue(Files.exists(upload));
    assertNull(bean(InMemoryReleaseDao.class).getReleaseFromReleaseMinorVersion("service"));

    Files.createDirectories(clients);
    // RPM_UPDATES_FOLDER_PATH is a fixed service path outside the per-test root, so the package
    // published by the other test can still be there.
    Files.deleteIfExists(Path.of(UpgradeServiceImpl.RPM_UPDATES_FOLDER_PATH, "Zallavia_EPA.rpm"));
    MemoryStore.add(UpgradeServiceImpl.KEY_FOR_CLIENT_SERVICE_VERSION, "5.2");
    MemoryStore.add(UpgradeServiceImpl.KEY_AUTO_UPDATE_ENABLED, "true");
    Path archive = upload("linux-rpm_5.3.0_Zallavia_EPA.zip", "readme.txt");
    assertFalse(service.saveUpdatefile(CLOUD_ID, "linux-rpm", archive.toString(), true, false, "linux-rpm_5.3.0_Zallavia_EPA.zip"));
    assertNull(bean(InMemoryReleaseDao.class).getReleaseFromReleaseMinorVersion("linux-rpm"));
    assertEquals("5.2", MemoryStore.get(UpgradeServiceImpl.KEY_FOR_CLIENT_SERVICE_VERSION));
    assertEquals("true", MemoryStore.get(UpgradeServiceImpl.KEY_AUTO_UPDATE_ENABLED));

    ((UpgradeServiceImpl) service).setReleaseDao(new InMemoryReleaseDao() {
      @Override
      public void saveProductTable(Release release) {
        throw new IllegalStateException("release table unavailable");
      }
    });
    // The replaced DAO lives only in this test's context. saveUpdatefile returns false instead of
    // passing the exception on, and the stored version stays 5.2.
    Path installer = upload("mac_6.1_Zallavia_EPA.dmg", null);
    assertFalse(service.saveUpdatefile(CLOUD_ID, "mac", installer.toString(), true, false, "mac_6.1_Zallavia_EPA.dmg"));
    assertEquals("5.2", MemoryStore.get(UpgradeServiceImpl.KEY_FOR_CLIENT_SERVICE_VERSION));
  }
}
