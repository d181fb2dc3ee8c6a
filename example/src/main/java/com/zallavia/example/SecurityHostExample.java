/*
 * Runs an end-to-end demonstration in one context. It stores a cloud, a user and a device directly
 * in the shared DAOs, issues and checks a web token and a device token, checks the license, and
 * issues and validates a recovery token. It then writes a small CSV report and uploads it to blob
 * storage, printing the signed URL. The order matters: the cloud and its properties must be stored
 * before the user, the device and the tokens that refer to them by cloud id and name.
 */
package com.zallavia.example;

import com.zallavia.bluvault.sas.helper.BlobStorageHelper;
import com.zallavia.cloud.security.service.AuthorizationService;
import com.zallavia.cloud.security.service.DeviceAndUserSecurityService;
import com.zallavia.cloud.security.service.LicenseService;
import com.zallavia.cloud.security.service.OAuthService;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.dao.memory.InMemoryCloudDao;
import com.zallavia.pcbd.dao.memory.InMemoryDeviceDao;
import com.zallavia.pcbd.dao.memory.InMemoryUserDao;
import com.zallavia.pcbd.domain.AuthorizationTokens;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudProperties;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.User;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Runs a few jobs as the host calls them: stores a cloud, a user and a device, then prints what
 * the services answer. Blobs go to jclouds' filesystem store under target/blobstore unless the
 * system property jclouds.filesystem.basedir names another folder.
 */
public final class SecurityHostExample {

  /**
   * Every DAO and service call below passes this id together with `CLOUD_NAME`; the two must match
   * the stored cloud.
   */
  private static final int CLOUD_ID = 1;

  private static final String CLOUD_NAME = "acme";

  private SecurityHostExample() {
  }

  public static void main(String[] args) throws IOException {
    if (System.getProperty("jclouds.filesystem.basedir") == null) {
      // The property is set only when absent, so a `-D` value given on the command line still
      // wins. It is set before the context exists, ahead of any blob-store use.
      System.setProperty("jclouds.filesystem.basedir", Path.of("target", "blobstore").toAbsolutePath().toString());
    }
    // Try-with-resources closes the context, and with it its singletons, when the run ends or
    // throws.
    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(SecurityHostConfiguration.class)) {
      Cloud cloud = new Cloud();
      cloud.setCloudId(CLOUD_ID);
      cloud.setCloudName(CLOUD_NAME);
      cloud.setStatusCode("ACTIVE");
      // The `L` forces long arithmetic: 365·24·60·60·1000 = 31,536,000,000 ms, which would
      // overflow `int`. The cloud stays valid for one year from now.
      cloud.setValidityPeriod(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000);
      cloud.setNoOfUsersAllowed(10);
      cloud.setNoOfDevicesAllowed(2);
      context.getBean(InMemoryCloudDao.class).addCloud(cloud);
      // Empty properties are stored so services that look up the cloud's properties find an object
      // rather than nothing.
      context.getBean(InMemoryCloudDao.class).setCloudProperties(CLOUD_ID, new CloudProperties());

      User user = new User();
      user.setUserName("alice");
      user.setActive(true);
      context.getBean(InMemoryUserDao.class).saveUser(CLOUD_ID, CLOUD_NAME, user);

      Device device = new Device();
      device.setDeviceUUID("device-1");
      context.getBean(InMemoryDeviceDao.class).add(CLOUD_ID, device);

      AuthorizationService authorization = context.getBean(AuthorizationService.class);
      // Client type 2 issues a token that expires two hours after issue. Validation answers 0 for
      // a match, so the next line prints 0 and the unknown token prints 1.
      authorization.addTokenByUser(CLOUD_ID, CLOUD_NAME, "web-token", "alice", 2);
      System.out.println("validateToken(web-token, alice) = " + authorization.validateToken(CLOUD_ID, CLOUD_NAME, "web-token", "alice"));
      System.out.println("validateToken(unknown) = " + authorization.validateToken(CLOUD_ID, CLOUD_NAME, "unknown", "alice"));

      AuthorizationTokens deviceToken = new AuthorizationTokens();
      deviceToken.setToken("device-token");
      deviceToken.setUniqueId("device-1");
      deviceToken.setClientType(1);
      // -10 is the validity marker the service gives client types 1, 3 and 4, which never expire.
      // The device token is therefore not time-limited.
      deviceToken.setValiditoryPeriod(-10);
      deviceToken.setUser(user);
      // The token is keyed by its unique id, the device UUID stored above. An existing token for
      // that device would be replaced, not duplicated.
      authorization.addTokenOrUpdate(CLOUD_ID, CLOUD_NAME, deviceToken);
      System.out.println("validateDevice(device-token) = "
          + context.getBean(DeviceAndUserSecurityService.class).validateDevice(CLOUD_ID, CLOUD_NAME, "device-token", cloud).getStatus());

      LicenseService licenses = context.getBean(LicenseService.class);
      System.out.println("validateLicense(ACME) = " + licenses.validateLicense("ACME").getCloudLicenseStatus());

      UserElement element = new UserElement();
      element.setUserId(user.getUserId());
      // The recovery token is generated and then validated against the same user, printing the
      // validation result.
      String recoveryToken = context.getBean(OAuthService.class).generateRecoveryAuth(CLOUD_ID, CLOUD_NAME, element).getToken();
      System.out.println("recovery token issued to alice: "
          + context.getBean(OAuthService.class).validateToken(CLOUD_ID, CLOUD_NAME, recoveryToken, user));

      // `createDirectories` succeeds when the folder already exists, so repeated runs overwrite
      // the same `usage.csv`.
      Path report = Files.createDirectories(Path.of("target", "reports")).resolve("usage.csv");
      Files.writeString(report, "user,storage\nalice,0\n");
      // The upload is read-only (`false`) and passes the file's byte size. For the reports
      // container the URL is signed for 1440 minutes, and the helper deletes the local file after
      // uploading.
      System.out.println("signed URL of the uploaded report: " + context.getBean(BlobStorageHelper.class)
          .uploadreportsToBlob(cloud, report.toString(), "reports", "usage", false, Files.size(report)));
    }
  }
}
