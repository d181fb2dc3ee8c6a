/*
 * Builds a new Spring context from SecurityHostConfiguration before each test and closes it after,
 * so beans, and any change a test makes to them, last for one test only. startHost keeps five of
 * the in-memory DAOs in fields. user, cloud and device each build a record and save it through
 * those DAOs, with user and device filing under CLOUD_ID. bean fetches any other wired service
 * from the same context.
 */
package com.zallavia.example;

import com.zallavia.paracloud.constant.PCHelperConstant;
import com.zallavia.pcbd.dao.memory.InMemoryAuthorizationDao;
import com.zallavia.pcbd.dao.memory.InMemoryBackUpImageDao;
import com.zallavia.pcbd.dao.memory.InMemoryCloudDao;
import com.zallavia.pcbd.dao.memory.InMemoryDeviceDao;
import com.zallavia.pcbd.dao.memory.InMemoryUserDao;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.User;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Each test gets the services wired as the example wires them, over empty in-memory stores. */
public abstract class HostTest {

  protected static final int CLOUD_ID = 7;

  protected static final String CLOUD_NAME = "acme";

  /** Where the stand-in scripts of stubs/scripts record what they were asked. */
  public static final Path SCRIPT_STATE = Path.of(PCHelperConstant.getPropertyFileValueParacloudScriptsFolder(),
      "../../target/script-state").normalize();

  protected AnnotationConfigApplicationContext context;

  protected InMemoryUserDao users;

  protected InMemoryCloudDao clouds;

  protected InMemoryDeviceDao devices;

  protected InMemoryAuthorizationDao tokens;

  protected InMemoryBackUpImageDao backups;

  @BeforeEach
  void startHost() {
    context = new AnnotationConfigApplicationContext(SecurityHostConfiguration.class);
    users = context.getBean(InMemoryUserDao.class);
    clouds = context.getBean(InMemoryCloudDao.class);
    devices = context.getBean(InMemoryDeviceDao.class);
    tokens = context.getBean(InMemoryAuthorizationDao.class);
    backups = context.getBean(InMemoryBackUpImageDao.class);
  }

  @AfterEach
  void stopHost() {
    context.close();
  }

  protected <T> T bean(Class<T> type) {
    return context.getBean(type);
  }

  protected User user(String name, boolean active) {
    User user = new User();
    user.setUserName(name);
    user.setActive(active);
    // Returns what saveUser gives back, not the object built above.
    return users.saveUser(CLOUD_ID, CLOUD_NAME, user);
  }

  protected Cloud cloud(int cloudId, String name, String status, long validityPeriod) {
    Cloud cloud = new Cloud();
    cloud.setCloudId(cloudId);
    cloud.setCloudName(name);
    cloud.setStatusCode(status);
    cloud.setValidityPeriod(validityPeriod);
    // Unlike user, this returns the object built here, whatever addCloud keeps.
    clouds.addCloud(cloud);
    return cloud;
  }

  protected Device device(String uuid, boolean blocked) {
    Device device = new Device();
    device.setDeviceUUID(uuid);
    device.setBlocked(blocked);
    devices.add(CLOUD_ID, device);
    return device;
  }
}
