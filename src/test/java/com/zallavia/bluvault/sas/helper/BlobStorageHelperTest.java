/*
 * Exercises the blob helper against jclouds' filesystem store rooted in a fresh temporary folder
 * per test. `upload` sends a local file, then checks the local file is gone, the blob's path
 * pattern and content, the SAS permission and the signed validity window. Other tests cover
 * container-name mapping, PUT to a signed URL through a local HTTP server, blob removal, a retry
 * after an HTTP 429, key download, purge failure, validity rounding and folder creation. `setUp`
 * must run first because it points the store at the test's folder and stores the cloud properties
 * the validity rules read.
 */
package com.zallavia.bluvault.sas.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zallavia.example.HostTest;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudProperties;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jclouds.b2.B2ResponseException;
import org.jclouds.b2.domain.B2Error;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.http.HttpCommand;
import org.jclouds.http.HttpRequest;
import org.jclouds.http.HttpResponse;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Blobs go to jclouds' filesystem store in a folder of each test's own under target/. */
class BlobStorageHelperTest extends HostTest {

  /**
   * One binary gigabyte, 1,073,741,824 bytes, the unit of the per-size validity rule.
   */
  private static final long GB = 1024L * 1024 * 1024;

  private BlobStorageHelper helper;

  private Path store;

  private Cloud cloud;

  private CloudProperties properties;

  @BeforeEach
  void setUp() throws Exception {
    helper = bean(BlobStorageHelper.class);
    // A new folder in the working directory for each test keeps blobs from different tests apart.
    // The system property is set per test, so each upload lands there.
    store = Files.createTempDirectory(Path.of("").toAbsolutePath(), "blobs");
    System.setProperty("jclouds.filesystem.basedir", store.toString());
    // The cloud name "Acme Co" appears in blob paths as the segment `acme-co`. `Long.MAX_VALUE`
    // keeps the cloud from ever expiring.
    cloud = cloud(CLOUD_ID, "Acme Co", "ACTIVE", Long.MAX_VALUE);
    properties = new CloudProperties();
    // Seven days of server-log retention becomes the serverlogs validity: 7 × 1440 = 10,080
    // minutes.
    properties.setDaysToKeepServerLogs(7);
    clouds.setCloudProperties(CLOUD_ID, properties);
  }

  private Path file(String name, String content) throws Exception {
    // Files are written beside the store folder, not in it, so a source file never shows up as a
    // blob.
    return Files.writeString(store.resolveSibling(store.getFileName() + "-" + name), content);
  }

  /** Uploads a file and checks the blob's content, its path in the URL and the file's deletion; returns the URL's validity in minutes. */
  private long upload(String container, String reportType, boolean write, long size, String expectedBlob) throws Exception {
    // The content is container plus report type, so each blob's body identifies which call wrote
    // it.
    Path local = file("report.txt", container + reportType);
    String url = helper.uploadreportsToBlob(cloud, local.toString(), container, reportType, write, size);
    assertFalse(Files.exists(local));
    String path = URLDecoder.decode(URI.create(url).getRawPath(), StandardCharsets.UTF_8);
    Matcher blob = Pattern.compile(expectedBlob).matcher(path.substring(1));
    assertTrue(blob.matches(), path);
    assertEquals(container + reportType, Files.readString(store.resolve(blob.group())));
    Map<String, String> query = new ConcurrentHashMap<>();
    for (String pair : URI.create(url).getRawQuery().split("&")) {
      // A limit of 2 keeps everything after the first `=` as the value, so a value that itself
      // contains `=` stays whole.
      String[] kv = pair.split("=", 2);
      query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
    }
    assertEquals(write ? "racw" : "r", query.get("sp"));
    // The validity is read back as the span between the SAS start (`st`) and expiry (`se`) times,
    // in whole minutes.
    return Duration.between(OffsetDateTime.parse(query.get("st")), OffsetDateTime.parse(query.get("se"))).toMinutes();
  }

  @Test
  void mapsNamesOntoContainerNameForm() {
    // These pin the exact mapping. A name with spaces, a dot, `@` and `_` maps to a fixed
    // lowercase form, a two-letter name comes back lowercased with a suffix added, and an empty
    // name stays empty.
    assertEquals("my-co-46x-64a-95b", helper.checkPreConditionForCreateContainer("My Co.X@a_b"));
    assertEquals("ab-zallavia", helper.checkPreConditionForCreateContainer("AB"));
    assertEquals("", helper.checkPreConditionForCreateContainer(""));
  }

  @Test
  void uploadsReportsIntoTheirContainerAndSignsAUrlForTheirValidity() throws Exception {
    // Reports get 1440 minutes (one day) and a numeric segment after the type, and "Usage Report"
    // becomes `usage-report`.
    assertEquals(1440, upload("reports", "Usage Report", false, 0, "reports/acme-co/usage-report/\\d+/.*report\\.txt"));
    assertEquals(7 * 1440, upload("serverlogs", "logs", false, 0, "serverlogs/acme-co/logs/\\d+/.*report\\.txt"));
    // Read-only epamanagement links last 50 years, 26,280,000 minutes. With write access the size
    // rule applies instead: GB+1 bytes starts two gigabytes, so 2 × 10 = 20 minutes.
    assertEquals(50L * 365 * 24 * 60, upload("epamanagement", "agent", false, 0, "epamanagement/acme-co/agent/.*report\\.txt"));
    assertEquals(20, upload("epamanagement", "agent", true, GB + 1, "epamanagement/acme-co/agent/.*report\\.txt"));
    // Writable brandings of size 0 get the one-gigabyte minimum of 10 minutes.
    assertEquals(10, upload("brandings", "brandings", true, 0, "brandings/acme-co/brandings/.*report\\.txt"));
    properties.setNoOfHourstoKeepSASUrl(3);
    // With three hours set in the cloud properties, syncupload gets 180 minutes despite 5 GB. Its
    // blob path starts at the cloud segment with no container prefix.
    assertEquals(180, upload("syncupload", "folder_1", true, 5 * GB, "acme-co/folder-951/.*report\\.txt"));
    // Failed files keep the 50-year validity even with write access, and carry a numeric segment
    // like reports.
    assertEquals(50L * 365 * 24 * 60, upload("failedfiles", "files", true, 0, "failedfiles/acme-co/files/\\d+/.*report\\.txt"));
  }

  @Test
  void putsAFileToASignedUrl() throws Exception {
    Map<String, String> received = new ConcurrentHashMap<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      received.put(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("x-ms-blob-type"),
          new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/full/blob") ? 503 : 201, -1);
      exchange.close();
    });
    server.start();
    try {
      Path local = file("upload.bin", "payload");
      String address = "http://127.0.0.1:" + server.getAddress().getPort();
      assertTrue(helper.UploadFileToAzureBlobSignedUrl(address + "/c/blob?sig=x", local.toFile()));
      // A single `PUT` with header `x-ms-blob-type: BlockBlob` carrying the file body is expected.
      assertEquals(Map.of("PUT BlockBlob", "payload"), received);
      assertFalse(Files.exists(local));

      Path kept = file("kept.bin", "payload");
      // On a 503 the helper returns false and leaves the local file in place, unlike the success
      // case.
      assertFalse(helper.UploadFileToAzureBlobSignedUrl(address + "/full/blob?sig=x", kept.toFile()));
      assertTrue(Files.exists(kept));
    } finally {
      server.stop(0);
    }
  }

  @Test
  void removesABlob() throws Exception {
    Path blob = Files.createDirectories(store.resolve("reports/acme-co/old")).resolve("report.txt");
    Files.writeString(blob, "old");
    // The blob name is relative to the container, so `acme-co/old/report.txt` is removed from
    // under `reports/`.
    assertTrue(helper.removeFromBlob(cloud, "acme-co/old/report.txt", "reports", "old"));
    assertFalse(Files.exists(blob));
    Path spaced = Files.createDirectories(store.resolve("old-reports/acme-co")).resolve("report.txt");
    Files.writeString(spaced, "old");
    // The container is given as "Old Reports" and resolved through the name mapping to
    // `old-reports`.
    assertTrue(helper.removeFromBlob(cloud, "acme-co/report.txt", "Old Reports", "old"));
    assertFalse(Files.exists(spaced));
  }

  @Test
  void retriesTheContainerCheckAfterARateLimitAnswer() {
    AtomicInteger calls = new AtomicInteger();
    // A dynamic proxy stands in for every `BlobStore` method. The first call throws a B2 429 with
    // `Retry-After: 0`, so a retry needs no real wait, and every later call returns true.
    BlobStore blobStore = (BlobStore) Proxy.newProxyInstance(BlobStore.class.getClassLoader(), new Class<?>[] {BlobStore.class},
        (proxy, method, args) -> {
          if (calls.getAndIncrement() == 0) {
            HttpResponse tooMany = HttpResponse.builder().statusCode(429).addHeader("Retry-After", "0").build();
            HttpCommand command = new HttpCommand(HttpRequest.builder().method("POST").endpoint("http://127.0.0.1/b2").build());
            throw new B2ResponseException(command, tooMany, B2Error.create("too_many_requests", "slow down", 429));
          }
          return true;
        });
    assertTrue(helper.createContainerIfNotExists("reports", blobStore, null));
    // Two calls means exactly one retry after the rate-limit answer.
    assertEquals(2, calls.get());
  }

  @Test
  void downloadsTheCommonPublicKeyIntoANewFolder() throws Exception {
    Path target = store.resolveSibling(store.getFileName() + "-keys/LicenseKey");
    // Before the key blob exists the download returns false. The target folder does not exist
    // beforehand, so the later success also shows the helper creating it.
    assertFalse(helper.downloadCommonPublicKeyFromBlob(target.toString()));
    Files.writeString(Files.createDirectories(store.resolve("licensekey")).resolve("zallavia_public.key"), "public");
    assertTrue(helper.downloadCommonPublicKeyFromBlob(target.toString()));
    assertEquals("public", Files.readString(target.resolve("zallavia_public.key")));
  }

  @Test
  void answers500WhenBrandingsCannotBePurged() {
    // A helper built with `new` and the injected helper both answer 500, so neither path reaches a
    // purge without a stored credential.
    assertEquals(500, new BlobStorageHelper().purgeBrandings(List.of("/logo.png")));
    assertEquals(500, helper.purgeBrandings(List.of("/logo.png")), "no vault credential is stored");
  }

  @Test
  void givesTenMinutesPerStartedGigabyte() {
    // The validity is 10 minutes per started gigabyte with a floor of one: 0 → 10, exactly 1 GB →
    // 10, 1.5 GB → 2 × 10 = 20.
    assertEquals(10, BlobStorageHelper.getValidityMinutes(0));
    assertEquals(10, BlobStorageHelper.getValidityMinutes(GB));
    assertEquals(20, BlobStorageHelper.getValidityMinutes(GB + GB / 2));
  }

  @Test
  void createsOnlyTheLastFolderLevel() {
    Path made = store.resolve("reports-out");
    helper.createDirs(made.toString());
    assertTrue(Files.isDirectory(made));
    // With a missing parent, nothing is created at all; the parent `missing` is not made either.
    helper.createDirs(store.resolve("missing/child").toString());
    assertFalse(Files.exists(store.resolve("missing")));
  }
}
