/*
 * Drives the folder, Solr-link and ownership helpers through real scripts that write what they did
 * into a shared state folder. Each test first points six base-folder system properties at a fresh
 * temporary root and clears them afterwards, so the helpers build paths under that root. Checks
 * cover which folders exist, the target of a symlink and the last lines of the ownership record.
 */
package com.zallavia.cloud.security.helper;

import static com.zallavia.example.HostTest.SCRIPT_STATE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zallavia.paracloud.constant.PCHelperConstant;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the stand-in scripts of stubs/scripts for real; they record what they were asked in their state folder. */
class PMHelperTest {


  /**
   * The first five keys are cloud base folders created per cloud. `mountPoint` is only read, by
   * the Solr link test, to find a cloud's data folder.
   */
  private static final List<String> FOLDERS = List.of("zallaviaFolderBasePath", "zallaviaBackupFolderBasePath",
      "zallaviaThumbnailsBasePath", "zallaviaMediaFolderBasePath", "defaultUploadPath", "mountPoint");

  private Path root;

  @BeforeEach
  void pointTheFoldersAtTarget() throws Exception {
    root = Files.createTempDirectory(Path.of("").toAbsolutePath(), "clouds");
    // The trailing slash lets base plus cloud name form `root/key/<cloud>`, the paths the
    // assertions check.
    FOLDERS.forEach(key -> System.setProperty("paracloud." + key, root.resolve(key) + "/"));
  }

  @AfterEach
  void clearFolders() {
    // The properties are global to the JVM and are cleared so later tests do not inherit this
    // test's folders.
    FOLDERS.forEach(key -> System.clearProperty("paracloud." + key));
  }

  @Test
  void createsTheCloudFolderStructureAndStopsAtTheFirstFolderItCannotMake() throws Exception {
    assertTrue(PMHelper.createCloudFolderStructure("acme"));
    FOLDERS.subList(0, 5).forEach(key -> assertTrue(Files.isDirectory(root.resolve(key + "/acme")), key));
    // A second run for the same cloud fails because its folders already exist.
    assertFalse(PMHelper.createCloudFolderStructure("acme"));

    Files.createDirectories(root.resolve("zallaviaThumbnailsBasePath/beta"));
    // With the thumbnails folder pre-made, creation fails there. Backup, which comes earlier, was
    // made, and media, which comes later, was never attempted; this fixes the creation order.
    assertFalse(PMHelper.createCloudFolderStructure("beta"));
    assertTrue(Files.isDirectory(root.resolve("zallaviaBackupFolderBasePath/beta")));
    assertFalse(Files.exists(root.resolve("zallaviaMediaFolderBasePath/beta")));
  }

  @Test
  void linksACloudsDataFolderIntoSolr() throws Exception {
    Path data = Files.createDirectories(root.resolve("mountPoint/acme/data"));
    assertTrue(PMHelper.createSolrLink("acme", 3));
    // The link for core 3 points at the cloud's data folder under `mountPoint`. A cloud with no
    // data folder gets false.
    assertEquals(data, Files.readSymbolicLink(SCRIPT_STATE.resolve("solr/core3/data")));
    assertFalse(PMHelper.createSolrLink("ghost", 4));
  }

  @Test
  void changesOwnershipOfExistingPathsOnly() throws Exception {
    Path upload = Files.createDirectories(root.resolve("defaultUploadPath/acme"));
    assertTrue(PMHelper.changeOwnership("acme"));
    assertFalse(PMHelper.changeOwnership("ghost"));
    Path mobile = Files.createDirectories(root.resolve("mobile"));
    assertTrue(PMHelper.changeOwnershipForMobilePath(mobile.toString()));
    assertFalse(PMHelper.changeOwnershipForMobilePath(root.resolve("missing").toString()));
    List<String> recorded = Files.readAllLines(SCRIPT_STATE.resolve("ownership"));
    // The ownership file accumulates across tests, so only its last two lines are compared. They
    // show that only the existing paths were recorded.
    assertEquals(List.of(upload.toString(), mobile.toString()), recorded.subList(recorded.size() - 2, recorded.size()));
  }
}
