/*
 * Builds the Spring context the host runs: one singleton bean per in-memory DAO, and service beans
 * that are each constructed and then given their DAOs through setters. The services call the DAO
 * methods directly, for example `userDao()`, and `@Configuration` classes are proxied, so each
 * such call returns the container's single instance. Every service therefore shares the same
 * stores that callers fill through `getBean`. Two beans share the `SecretClient` type and two
 * share the `InMemoryFileSizeDao` type, so those must be looked up by bean name, not by type
 * alone.
 */
package com.zallavia.example;

import com.azure.security.keyvault.secrets.SecretClient;
import com.zallavia.bluvault.sas.helper.BlobStorageHelper;
import com.zallavia.bluvault.vault.LocalVaultHttpClient;
import com.zallavia.cloud.security.service.AuthorizationService;
import com.zallavia.cloud.security.service.CloudCreationService;
import com.zallavia.cloud.security.service.CloudDiskUsageService;
import com.zallavia.cloud.security.service.DeviceAndUserSecurityService;
import com.zallavia.cloud.security.service.LicenseService;
import com.zallavia.cloud.security.service.NetworkManagementService;
import com.zallavia.cloud.security.service.OAuthService;
import com.zallavia.cloud.security.service.SecurityService;
import com.zallavia.cloud.security.service.SystemTimeService;
import com.zallavia.cloud.security.service.UpgradeService;
import com.zallavia.cloud.security.service.impl.AuthorizationServiceImpl;
import com.zallavia.cloud.security.service.impl.CloudCreationServiceImpl;
import com.zallavia.cloud.security.service.impl.CloudDiskUsageServiceImpl;
import com.zallavia.cloud.security.service.impl.DeviceAndUserSecurityServiceImpl;
import com.zallavia.cloud.security.service.impl.LicenseServiceImpl;
import com.zallavia.cloud.security.service.impl.NetworkManagementServiceImpl;
import com.zallavia.cloud.security.service.impl.OAuth2ServiceImpl;
import com.zallavia.cloud.security.service.impl.SecurityServiceImpl;
import com.zallavia.cloud.security.service.impl.SystemTimeServiceImpl;
import com.zallavia.cloud.security.service.impl.UpgradeServiceImpl;
import com.zallavia.cloud.security.service.impl.UserValidateService;
import com.zallavia.paracloud.constant.CloudConfigRegistry;
import com.zallavia.pcbd.dao.memory.InMemoryAuthorizationDao;
import com.zallavia.pcbd.dao.memory.InMemoryBackUpImageDao;
import com.zallavia.pcbd.dao.memory.InMemoryCloudDao;
import com.zallavia.pcbd.dao.memory.InMemoryDeviceDao;
import com.zallavia.pcbd.dao.memory.InMemoryFileSizeDao;
import com.zallavia.pcbd.dao.memory.InMemoryMiniCloudDao;
import com.zallavia.pcbd.dao.memory.InMemoryRecoveryAuthDao;
import com.zallavia.pcbd.dao.memory.InMemoryReleaseDao;
import com.zallavia.pcbd.dao.memory.InMemoryUserDao;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * The host's part: creates the services, hands each its DAOs through its setters, and lets
 * {@code @Autowired} fill the registry, the cloud DAO and the vault clients. The DAOs are the
 * in-memory stand-ins of stubs/, and the vault clients answer from the local vault stand-in.
 */
@Configuration
@ComponentScan(basePackageClasses = BlobStorageHelper.class)
public class SecurityHostConfiguration {

  @Bean
  public CloudConfigRegistry cloudConfigRegistry() {
    // A plain registry with no setup here; whatever the context injects it into receives this one
    // shared instance.
    return new CloudConfigRegistry();
  }

  /**
   * Both secret clients read the same properties resource. They stay separate beans named after
   * their methods, so a consumer picks one by name; a by-type lookup of `SecretClient` would find
   * two candidates.
   */
  @Bean
  public SecretClient secretClientForSyncUploadToBlob() {
    return LocalVaultHttpClient.secretClient("/vault-secrets.properties");
  }

  @Bean
  public SecretClient secretClientForReportsUploadToBlob() {
    return LocalVaultHttpClient.secretClient("/vault-secrets.properties");
  }

  /**
   * Every DAO bean is a singleton. Data a caller adds through `getBean(...)` is therefore visible
   * to each service that was handed the same DAO below.
   */
  @Bean
  public InMemoryAuthorizationDao authorizationDao() {
    return new InMemoryAuthorizationDao();
  }

  @Bean
  public InMemoryUserDao userDao() {
    return new InMemoryUserDao();
  }

  @Bean
  public InMemoryDeviceDao deviceDao() {
    return new InMemoryDeviceDao();
  }

  @Bean
  public InMemoryCloudDao cloudDao() {
    return new InMemoryCloudDao();
  }

  @Bean
  public InMemoryBackUpImageDao backUpImageDao() {
    return new InMemoryBackUpImageDao();
  }

  /**
   * `fileRevisionDao` and `mediaImageDao` are two distinct instances of the same class, so
   * revision sizes and media sizes are kept apart. `getBean(InMemoryFileSizeDao.class)` would be
   * ambiguous.
   */
  @Bean
  public InMemoryFileSizeDao fileRevisionDao() {
    return new InMemoryFileSizeDao();
  }

  @Bean
  public InMemoryFileSizeDao mediaImageDao() {
    return new InMemoryFileSizeDao();
  }

  @Bean
  public InMemoryMiniCloudDao miniCloudDao() {
    return new InMemoryMiniCloudDao();
  }

  @Bean
  public InMemoryRecoveryAuthDao recoveryAuthDao() {
    return new InMemoryRecoveryAuthDao();
  }

  @Bean
  public InMemoryReleaseDao releaseDao() {
    return new InMemoryReleaseDao();
  }

  @Bean
  public AuthorizationService authorizationService() {
    // The setter calls go through the proxied bean methods. This service and
    // `deviceAndUserSecurityService` therefore hold the very same user, device and authorization
    // DAOs, so a token added here is seen there.
    AuthorizationServiceImpl service = new AuthorizationServiceImpl();
    service.setUserDao(userDao());
    service.setDeviceDao(deviceDao());
    service.setAuthorizationDao(authorizationDao());
    return service;
  }

  @Bean
  public DeviceAndUserSecurityService deviceAndUserSecurityService() {
    DeviceAndUserSecurityServiceImpl service = new DeviceAndUserSecurityServiceImpl();
    service.setUserDao(userDao());
    service.setDeviceDao(deviceDao());
    service.setAuthorizationDao(authorizationDao());
    service.setMiniCloudDao(miniCloudDao());
    service.setBackUpImageDao(backUpImageDao());
    // The user DAO is also passed as the backup-policy DAO, so backup policies and users share one
    // store.
    service.setBackupPolicyDao(userDao());
    return service;
  }

  @Bean
  public LicenseService licenseService() {
    LicenseServiceImpl service = new LicenseServiceImpl();
    service.setCloudDao(cloudDao());
    service.setBackUpImageDao(backUpImageDao());
    service.setUserDao(userDao());
    service.setDeviceDao(deviceDao());
    return service;
  }

  @Bean
  public CloudCreationService cloudCreationService() {
    CloudCreationServiceImpl service = new CloudCreationServiceImpl();
    // Cloud creation writes to the same cloud DAO that `licenseService` reads, so a cloud created
    // here counts in license checks.
    service.setCloudDao(cloudDao());
    return service;
  }

  @Bean
  public CloudDiskUsageService cloudDiskUsageService() {
    CloudDiskUsageServiceImpl service = new CloudDiskUsageServiceImpl();
    service.setFileRevisionDao(fileRevisionDao());
    service.setBackUpImageDao(backUpImageDao());
    // The media DAO is the second file-size instance, not the revision one, so disk usage is
    // summed from two separate stores plus backup images.
    service.setMediaImageDao(mediaImageDao());
    return service;
  }

  @Bean
  public NetworkManagementService networkManagementService() {
    // No setters are called for this service or for the remaining ones below; each is returned
    // exactly as constructed.
    return new NetworkManagementServiceImpl();
  }

  @Bean
  public SystemTimeService systemTimeService() {
    return new SystemTimeServiceImpl();
  }

  @Bean
  public UpgradeService upgradeService() {
    UpgradeServiceImpl service = new UpgradeServiceImpl();
    // Upgrades read releases and the shared device DAO, so devices added elsewhere are visible to
    // upgrade checks.
    service.setReleaseDao(releaseDao());
    service.setDeviceDao(deviceDao());
    return service;
  }

  @Bean
  public OAuthService oAuthService() {
    OAuth2ServiceImpl service = new OAuth2ServiceImpl();
    // Recovery authorizations live only in their own DAO, which no other service here is given.
    service.setRecoveryAuthDao(recoveryAuthDao());
    return service;
  }

  @Bean
  public SecurityService securityService() {
    return new SecurityServiceImpl();
  }

  @Bean
  public UserValidateService userValidateService() {
    return new UserValidateService();
  }
}
