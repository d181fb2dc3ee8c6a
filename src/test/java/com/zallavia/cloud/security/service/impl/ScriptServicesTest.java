/*
 * Runs the shell scripts behind NetworkManagementService and SystemTimeService, and checks their
 * effects through the files the scripts leave in HostTest's SCRIPT_STATE folder. One test writes
 * its own scripts to a temporary folder and points the paracloud.scriptsFolder property at it,
 * then clears the property so the other tests go back to the usual scripts.
 */
package com.zallavia.cloud.security.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zallavia.cloud.security.service.NetworkManagementService;
import com.zallavia.cloud.security.service.SystemTimeService;
import com.zallavia.cloud.security.to.UpnpNetworkStatisticTo;
import com.zallavia.example.HostTest;
import com.zallavia.helper.exceptions.BaseException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

/** Runs the stand-in scripts of stubs/scripts for real; they record what they were asked in their state folder. */
class ScriptServicesTest extends HostTest {


  /**
   * Counts the lines of the DNS update log, or 0 before the log exists; the tests compare against
   * a count taken first, so earlier runs do not matter.
   */
  private static long dnsUpdates() throws Exception {
    Path log = SCRIPT_STATE.resolve("dns-updates");
    return Files.exists(log) ? Files.readAllLines(log).size() : 0;
  }

  @Test
  void enablesAndDisablesUpnpAndReadsItsPortMappings() throws Exception {
    NetworkManagementService service = bean(NetworkManagementService.class);
    long updates = dnsUpdates();
    // Enabling reports ports 80 and 443 as mapped and causes one DNS update; disabling still
    // reports success, maps no HTTP port and causes another update.
    service.configureUpnp(CLOUD_ID, true);
    UpnpNetworkStatisticTo enabled = service.checkUpnpStatus(CLOUD_ID);
    assertTrue(enabled.isStatus());
    assertEquals("80", enabled.getUpnpDetailTo().getHttpPortMapped());
    assertEquals("443", enabled.getUpnpDetailTo().getHttpsPortMapped());
    assertEquals(updates + 1, dnsUpdates());

    service.configureUpnp(CLOUD_ID, false);
    UpnpNetworkStatisticTo disabled = service.checkUpnpStatus(CLOUD_ID);
    assertTrue(disabled.isStatus(), "exit code 3 is accepted");
    assertNull(disabled.getUpnpDetailTo().getHttpPortMapped());
    assertEquals(updates + 2, dnsUpdates());
  }

  /**
   * Writes a POSIX shell script and makes it executable; setPosixFilePermissions throws
   * UnsupportedOperationException on file systems without POSIX attributes.
   */
  private static void script(Path folder, String name, String body) throws Exception {
    Path script = folder.resolve(name);
    Files.writeString(script, "#!/bin/sh\n" + body + "\n");
    Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));
  }

  @Test
  void refusesOtherUpnpExitCodesAndStopsAfterAFailedEnable() throws Exception {
    NetworkManagementService service = bean(NetworkManagementService.class);
    Path scripts = Files.createTempDirectory(Path.of("").toAbsolutePath(), "scripts");
    // This script prints a mapping but exits with 1, and the DNS script only leaves a marker file.
    script(scripts, "startupnp.sh", "echo http-port-mapped:8080; exit 1");
    script(scripts, "updateIpCron.sh", "touch " + scripts.resolve("dns-ran"));
    System.setProperty("paracloud.scriptsFolder", scripts + "/");
    try {
      // Exit code 1 gives a null status, and enabling throws before the DNS script runs, as the
      // missing marker shows.
      assertNull(service.checkUpnpStatus(CLOUD_ID));
      assertThrows(BaseException.class, () -> service.configureUpnp(CLOUD_ID, true));
      assertFalse(Files.exists(scripts.resolve("dns-ran")));
      // A mapping line with no value after a colon gives null again.
      script(scripts, "startupnp.sh", "echo http-port-mapped");
      assertNull(service.checkUpnpStatus(CLOUD_ID), "a mapping line without a value");
      // Unrelated lines are skipped and the value is the field after the first colon, so "8443:x"
      // yields 8443.
      script(scripts, "startupnp.sh", "echo other:1; echo https-port-mapped:8443:x");
      assertEquals("8443", service.checkUpnpStatus(CLOUD_ID).getUpnpDetailTo().getHttpsPortMapped());
    } finally {
      System.clearProperty("paracloud.scriptsFolder");
    }
  }

  @Test
  void setsTheSystemDateThroughTheDateScriptToTheMinute() throws Exception {
    // Removed first, so the file read below can only be what this call wrote.
    Files.deleteIfExists(SCRIPT_STATE.resolve("date"));
    // The start is rounded down to the minute because the sent date holds only minutes; the end
    // gets one second of slack.
    long before = System.currentTimeMillis() / 60000 * 60000;
    // The second argument does not show up in what is sent; the test expects the current time.
    bean(SystemTimeService.class).updateSystemDate(CLOUD_ID, "ignored");
    long after = System.currentTimeMillis() + 1000;
    String sent = Files.readString(SCRIPT_STATE.resolve("date")).trim();
    // Twelve digits in MMddHHmmyyyy order, parsed back to check that they fall within the window.
    assertTrue(sent.matches("\\d{12}"), sent);
    long minute = new SimpleDateFormat("MMddHHmmyyyy").parse(sent).getTime();
    assertTrue(minute >= before && minute <= after, sent);
  }
}
