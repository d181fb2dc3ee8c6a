/*
 * Checks per-cloud licences, enforces storage quotas and builds licence details from encrypted key
 * files. Clouds read through CloudDao are cached in a static map keyed by lower-cased cloud name,
 * which every instance shares. validateLicense fills that cache lazily, validateLicenseNew and
 * validateAmazonLicense rebuild it, and updateCloudLicense writes to the DAO before the cache.
 * Quota checks turn stored byte-like totals into MB and compare them with a backup policy
 * allowance held in GB. getLicenseKeyFilePath decrypts a stored key file with a serialized public
 * key and merges its properties with user and device counts into a LicenseElement.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.cloud.security.service.LicenseService;
import com.zallavia.cloud.security.to.CloudLicenseTo;
import com.zallavia.helper.decryption.Encryption;
import com.zallavia.paracloud.constant.CloudConfigRegistry;
import com.zallavia.paracloud.element.CloudPropertyElement;
import com.zallavia.paracloud.element.LicenseElement;
import com.zallavia.paracloud.util.JaxBSerializerHelper;
import com.zallavia.pcbd.dao.BackUpImageDao;
import com.zallavia.pcbd.dao.CloudDao;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.CloudProperties;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.User;

import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Path;
import java.security.PublicKey;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class LicenseServiceImpl implements LicenseService {

	private Logger logger = LogManager.getLogger(LicenseServiceImpl.class);

	private static final String SUBSCRIPTION_VALID = "ACTIVE";

	private static final int STATUS_FAILED = -1;

	/**
	 * Null until the first initialiseMap call. Entries are only added or overwritten, never
	 * removed, so a cloud dropped from the DAO stays cached until the map is replaced.
	 */
	private static HashMap<String, Cloud> cloudMap = null;
	
	@Autowired
	CloudConfigRegistry registry;
	

	private CloudDao cloudDao;

	private BackUpImageDao backUpImageDao;

	private UserDao userDao;

	private DeviceDao deviceDao;

	public void setCloudDao(CloudDao cloudDao) {
		this.cloudDao = cloudDao;
	}

	public void setBackUpImageDao(BackUpImageDao backUpImageDao) {
		this.backUpImageDao = backUpImageDao;
	}

	public void setDeviceDao(DeviceDao deviceDao) {
		this.deviceDao = deviceDao;
	}
	
	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	/**
	 * Creates the map if needed, then puts every cloud with a non-empty name under its lower-cased
	 * name. A null or empty DAO list returns early and leaves the map as it was, which may still
	 * be empty.
	 */
	private synchronized void initialiseMap() {
		logger.debug("INITIALIZE cloud map............");
		if (cloudMap == null) {
			cloudMap = new HashMap<String, Cloud>();
		}
		List<Cloud> clouds = cloudDao.getAllClouds();
		if (clouds == null || clouds.isEmpty()) {
			return;
		}
		for (Cloud cloud : clouds) {
			if(!StringUtils.isEmpty(cloud.getCloudName())){
				cloudMap.put(cloud.getCloudName().toLowerCase(), cloud);
				logger.debug("INITIALIZE cloud map and add cloud name ............"+cloud.getCloudName());
			}
		}
	}

	@Override
	public CloudLicenseTo validateLicense(String cloudName) {


		// An empty map also triggers a reload, so with no clouds stored the DAO is queried on
		// every call. cloudName must not be null, since toLowerCase is called on it.
		if (cloudMap == null || cloudMap.isEmpty()) {
			initialiseMap();
		}

		Cloud cloud = cloudMap.get(cloudName.toLowerCase());

		if (cloud == null) {
			logger.error("@@@ LICENSE INVALID FOR CLOUD ... " + cloudName);
			return null;
		} else {
			return new CloudLicenseTo(cloud, vaildatedLicensceStatus(cloud));
		}
	}
	
	@Override
	public CloudLicenseTo validateLicenseNew(String cloudName) {


		// Clearing the reference first makes initialiseMap build a fresh map, so only clouds
		// present in the DAO right now can be found.
		cloudMap = null; 
			initialiseMap();
		

		Cloud cloud = cloudMap.get(cloudName.toLowerCase());

		if (cloud == null) {
			logger.error("@@@ LICENSE INVALID FOR CLOUD ... " + cloudName);
			return null;
		} else {
			return new CloudLicenseTo(cloud, vaildatedLicensceStatus(cloud));
		}
	}

	@Override
	public CloudLicenseTo validateAmazonLicense(String cloudName) {
		// Same effect as validateLicenseNew: the old cache is dropped and refilled from the DAO
		// before the lookup.
		cloudMap = new HashMap<String, Cloud>();
		initialiseMap();
		
		Cloud cloud = cloudMap.get(cloudName.toLowerCase());

		if (cloud == null) {
			logger.error("@@@ LICENSE INVALID FOR CLOUD ... " + cloudName);
			return null;
		} else {
			return new CloudLicenseTo(cloud, vaildatedLicensceStatus(cloud));
		}
	}

	/**
	 * Returns 1500 only when the validity period, compared with the current epoch milliseconds,
	 * has not passed and the status code is exactly "ACTIVE", case-sensitive. Otherwise it returns
	 * 1501. For example, a period of now plus 1000 ms with status "active" still gives 1501.
	 */
	private int vaildatedLicensceStatus(Cloud cloud) {

		if (cloud.getValidityPeriod() >= System.currentTimeMillis()
				&& cloud.getStatusCode().equals(SUBSCRIPTION_VALID)) {
			return 1500;
		}

		return 1501;
	}

	/**
	 * The DAO is updated first. If the cache was never built, a full load then picks up the
	 * updated row. Otherwise only this cloud's entry is replaced, under its lower-cased name.
	 */
	@Override
	public synchronized void updateCloudLicense(Cloud cloud) {
		cloudDao.updateCloudLicense(cloud);
		if (cloudMap == null) {
			initialiseMap();
		} else {
			cloudMap.put(cloud.getCloudName().toLowerCase(), cloud);
		}

	}

	@Override
	public Cloud getCloudDetails(String cloudName) {
		
		
		return cloudDao.getCloudDetails(cloudName);
	}

	@Override
	public CloudLicenseTo validateLicenseAndStorageRestrictions(String cloudName) {

		CloudLicenseTo cloudLicenseTo = validateLicense(cloudName);

		if (cloudLicenseTo == null) {
			return null;
		}

		// An expired or inactive licence is returned as is, so storage is checked only for status
		// 1500.
		if (cloudLicenseTo.getCloudLicenseStatus() == 1501) {
			return cloudLicenseTo;
		}


		Long totalSizeUsed = backUpImageDao.getTotalSizeUsed(cloudLicenseTo.getCloud().getCloudId(),
				cloudLicenseTo.getCloud().getCloudName());
		// Integer division truncates: a total of 2049 gives 2, so usage must pass the allowance by
		// a whole unit before it counts. A null total means nothing is stored yet and counts as 0.
		long spaceUsedInMB = totalSizeUsed == null ? 0L : totalSizeUsed / 1024;
		
		int cloudSizeAllowed = cloudLicenseTo.getCloud()
				.getCloudSizeAllowed();
		
		// The check is strict, so usage equal to the allowance is still accepted. Status 1504
		// replaces 1500 on the same object.
		if (spaceUsedInMB  > cloudSizeAllowed) {

			logger.error(  spaceUsedInMB
					+ "DISKFULL ........ " + cloudSizeAllowed);

			cloudLicenseTo.setCloudLicenseStatus(1504);
		}

		return cloudLicenseTo;
	}

	@Override
	public int updateLicenseFromZallaviaApi(String cloudName) {

		Cloud cloud = getCloudDetails(cloudName);

		// A missing cloud, or a cloud without a name, returns 1507 before anything is parsed.
		if (cloud == null || cloud.getCloudName() == null) {
			return 1507;
		}


		String response = null;

		if (response == null) {
			return 1508;
		}

		logger.debug("RESPONSE: " + response);

		// The licence fields overwrite the stored cloud's limits, status and validity. The number
		// of devices allowed is always reset to 0.
		LicenseElement license = JaxBSerializerHelper.unmarshallLicenseElement(response);

		cloud.setCloudSizeAllowed(license.getCloudSizeAllowed());

		cloud.setNoOfDevicesAllowed(0);
		cloud.setNoOfUsersAllowed(license.getTotalNoOfUsers());
		cloud.setStatusCode(license.getStatus());
		cloud.setNoOfBackupUsersAllowed(license.getNoOfUsersAllowedWithBackup());
		cloud.setNoOfSyncUsersAllowed(license.getNoOfUsersAllowedWithSync());
		cloud.setContentSearchEnabled(license.getContentSearchAllowed());
		cloud.setVersioningEnabled(license.getVersionsAllowed());
		cloud.setValidityPeriod(license.getValidityPeriod());
		cloud.setNoOfMiniCloudsAllowed(license.getNoOfMiniCloudsAllowed());

		// Goes through updateCloudLicense so the DAO and the cache stay in step, then reports
		// 1600.
		updateCloudLicense(cloud);

		return 1600;

	}

	@Override
	public long getCloudDiskSpaceLimit(String cloudName) {

		// Unlike validateLicense, this reloads only when the map is null, not when it is empty. An
		// unknown cloud gives a limit of 0.
		if (cloudMap == null) {
			initialiseMap();
		}

		Cloud cloud = cloudMap.get(cloudName.toLowerCase());

		if (cloud == null) {
			return 0;
		}
		return cloud.getCloudSizeAllowed();
	}

	@Override
	public List<Cloud> getClouds() {
		return cloudDao.getAllClouds();
	}

	@Override
	public void reInitialiseCloudMappings() {
		// Merges the current DAO clouds into the existing map without clearing it.
		initialiseMap();
	}

	@Override
	public LicenseElement getLicenceElementForCloud(String cloudName) {
		Cloud cloud = getCloudDetails(cloudName);
		if (cloud == null || cloud.getCloudName() == null) {
			return null;
		}
		return getLicenseElementFromCloud(cloud);
	}

	/**
	 * Copies limits and flags from the stored cloud. The LDAP, backup and sync flags are derived
	 * from the names of its customisable details rather than from stored fields.
	 */
	private LicenseElement getLicenseElementFromCloud(Cloud cloud) {

		LicenseElement license = new LicenseElement();
		license.setCloudSizeAllowed(cloud.getCloudSizeAllowed());
		license.setValidityPeriod(cloud.getValidityPeriod());
		license.setIm1(cloud.getIm1());
		license.setIm2(cloud.getIm2());
		license.setIm3(cloud.getIm3());
		license.setEnableMedia(cloud.getEnableMedia());
		license.setPci(cloud.getPci());
		license.setExternalStorageAllowed(cloud.getExternalStorageAllowed());
		license.setTotalNoOfUsers(cloud.getNoOfUsersAllowed());
		license.setNoOfMiniCloudsAllowed(cloud.getNoOfMiniCloudsAllowed());
		license.setNoOfUsersAllowedWithSync(cloud.getNoOfSyncUsersAllowed());
		license.setNoOfUsersAllowedWithBackup(cloud.getNoOfBackupUsersAllowed());
		license.setContentSearchAllowed(cloud.getContentSearchEnabled());
		license.setVersionsAllowed(cloud.getVersioningEnabled());

		license.setLdapEnabled(isLdapEnabled(cloud));
		license.setBackupEnabled(isBackupEnabled(cloud));
		license.setSyncEnabled(isSyncEnabled(cloud));
		return license;
	}
	
	/**
	 * True when any customisable detail's name equals "LDAP Enabled", ignoring case. A null or
	 * empty list gives false. isBackupEnabled and isSyncEnabled below repeat this with their own
	 * names.
	 */
	private boolean isLdapEnabled(Cloud cl) {
		boolean isLdapEnabled = false;
		List<CloudCustomisableDetails> list = cl.getCloudCustomisableDetails();
		if (!CollectionUtils.isEmpty(list)) {
			for (CloudCustomisableDetails cloudPluginDetails : list) {
				if ("LDAP Enabled".equalsIgnoreCase(cloudPluginDetails.getName())) {
					isLdapEnabled = true;
					break;
				}
			}
		}
		return isLdapEnabled;
	}
	private boolean isBackupEnabled(Cloud cl) {
		boolean isBackupEnabled = false;
		List<CloudCustomisableDetails> list = cl.getCloudCustomisableDetails();
		if (!CollectionUtils.isEmpty(list)) {
			for (CloudCustomisableDetails cloudPluginDetails : list) {
				if ("Backup Enabled".equalsIgnoreCase(cloudPluginDetails.getName())) {
					isBackupEnabled = true;
					break;
				}
			}
		}
		return isBackupEnabled;
	}
	private boolean isSyncEnabled(Cloud cl) {
		boolean isSyncEnabled = false;
		List<CloudCustomisableDetails> list = cl.getCloudCustomisableDetails();
		if (!CollectionUtils.isEmpty(list)) {
			for (CloudCustomisableDetails cloudPluginDetails : list) {
				if ("Sync Enabled".equalsIgnoreCase(cloudPluginDetails.getName())) {
					isSyncEnabled = true;
					break;
				}
			}
		}
		return isSyncEnabled;
	}

	/**
	 * The DAO total is divided by 1024 to get MB, the policy allowance in GB is multiplied by
	 * 1024, and newFileSizeAllowed must already be in MB. Example: 2097152 used gives 2048.00 MB,
	 * a 2 GB policy gives 2048.00 MB, and a 0.5 MB file makes 2048.5, so the limit is reached. A
	 * missing policy counts as reached, an unknown user never does, and a null total (nothing
	 * stored yet) counts as 0.
	 */
	@Override
	public boolean isUserStorageLimitReached(int cloudId, double newFileSizeAllowed, String userName) {
		
		User user = userDao.getUserByName(cloudId,userName);
		if (user != null) {
			Long sizeUsedForUser = backUpImageDao.getTotalSizeUsedForUser(cloudId, userName);
			if (null == sizeUsedForUser) {
				sizeUsedForUser = 0L;
			}
			// The allowance comes from the policy named on the user record, not from the
			// cloud-wide limit.
			BackupPolicy backupPolicy = userDao.getBackupPolicyByPolicyName(cloudId, user.getPolicyName());

			if (backupPolicy == null) {
				logger.error("...policy not mapped.... " + userName);
				return true;
			}
			int userSizeAllowed = backupPolicy.getUserSizeAllowed();

			double sizeUsedByUserInMb = getSizeinMb(sizeUsedForUser);
			
			//convert GB to MB
			double userSizeAllowedInMb = getGBSizeinMb(userSizeAllowed);

			// The strict comparison lets usage plus the new file land exactly on the allowance
			// without being refused.
			if (sizeUsedByUserInMb + newFileSizeAllowed > userSizeAllowedInMb) {
				logger.error(sizeUsedByUserInMb + "DISK will be FULL  for user ........ " + userSizeAllowedInMb);
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * Same check as the overload above, but used space comes from the device overview's utilised
	 * storage instead of the DAO total. A null overview counts as 0 used. As before, an unknown
	 * user never reaches the limit and a missing policy always does.
	 */
	@Override
	public boolean isUserStorageLimitReached(int cloudId, double newFileSizeAllowed, String userName , DeviceBackupOverView deviceBackupOverView) {
		
		User user = userDao.getUserByName(cloudId,userName);
		if (user != null) {
			Long sizeUsedForUser = 0L;
			if(deviceBackupOverView!=null){
				sizeUsedForUser = deviceBackupOverView.getStorageUtilized();
			}
			logger.debug(" Size for device user ...... "+sizeUsedForUser);
			
			BackupPolicy backupPolicy = userDao.getBackupPolicyByPolicyName(cloudId, user.getPolicyName());

			if (backupPolicy == null) {
				logger.error("...policy not mapped.... " + userName);
				return true;
			}
			int userSizeAllowed = backupPolicy.getUserSizeAllowed();

			double sizeUsedByUserInMb = getSizeinMb(sizeUsedForUser);

			double userSizeAllowedInMb = getGBSizeinMb(userSizeAllowed);

			if (sizeUsedByUserInMb + newFileSizeAllowed > userSizeAllowedInMb) {
				logger.error(sizeUsedByUserInMb + "DISK will be FULL  for user ........ " + userSizeAllowedInMb);
				return true;
			}
			
		}
		return false;
	}

	/**
	 * Divides by 1024 and rounds to two decimals by formatting with DecimalFormat, which defaults
	 * to half-even rounding, then parsing the text back. For example, 1536 gives 1.50 and 1000
	 * gives 0.9765625, which becomes 0.98.
	 */
	public static double getSizeinMb(long size) {
		double m = size / 1024.0;

		DecimalFormat dec = new DecimalFormat("0.00");

		return Double.valueOf(dec.format(m));
	}

	/**
	 * Multiplies by 1024 and applies the same two-decimal round trip, so 2 gives 2048.00.
	 */
	public static double getGBSizeinMb(long size) {
		double m = size * 1024.0;

		DecimalFormat dec = new DecimalFormat("0.00");

		return Double.valueOf(dec.format(m));
	}

	/**
	 * Element 0 is the user's raw DAO total and element 1 is the policy allowance exactly as
	 * stored, neither converted. Both stay 0 for an unknown user or an unmapped policy.
	 */
	@Override
	public long[] getUserStorage(int cloudId, double newFileSizeAllowed, String userName) {
		User user = userDao.getUserByName(cloudId,userName);
		long[] sizeValues = new long[2];
		sizeValues[0] = 0;
		sizeValues[1] = 0;
		if (user != null) {
			Long sizeUsedForUser = backUpImageDao.getTotalSizeUsedForUser(cloudId, userName);
			if (null == sizeUsedForUser) {
				sizeUsedForUser = 0L;
			}
			BackupPolicy backupPolicy = userDao.getBackupPolicyByPolicyName(cloudId, user.getPolicyName());

			if (backupPolicy == null) {
				logger.error("...policy not mapped.... " + userName);
				return sizeValues;
			}
			int userSizeAllowed = backupPolicy.getUserSizeAllowed();

			sizeValues[0] = sizeUsedForUser;
			sizeValues[1] = userSizeAllowed;
			return sizeValues;
		}
		return sizeValues;
	}

	@Override
	public CloudPropertyElement getCloudPropertyElement(int cloudId) {

		// A cloud with no properties row yields null. Otherwise same-named bean properties are
		// copied onto a new element.
		CloudProperties cloudProperties = cloudDao.getCloudProperties(cloudId);
		CloudPropertyElement cloudPropertyElement = null;
		if (cloudProperties != null) {
			cloudPropertyElement = new CloudPropertyElement();
			BeanUtils.copyProperties(cloudProperties, cloudPropertyElement);
		}

		return cloudPropertyElement;
	}

	@Override
	public CloudProperties getCloudProperties(int cloudId) {
		return cloudDao.getCloudProperties(cloudId);
	}

	/**
	 * Steps run in this order, and each failure returns null: path check, fetch from the DAO,
	 * public key present, decryption, cloud name match. When a response is given, the status is
	 * 508 for a bad name, fetch or decryption, 507 for a missing key and 509 for a name mismatch.
	 * Any exception, such as a missing numeric property, returns null without setting a status.
	 */
	@Override
	public LicenseElement getLicenseKeyFilePath(String encryptedFileName, String cloudfromserver,
			Cloud existingClud,HttpServletResponse response,int cloudId) {
		
		File decryptedFile = null;
		File encryptedFile = null;
		String noOfBackupUsersAllowed;
		String noOfSyncUsersAllowed;
		String noOfOdbBackupUsersAllowed;
		String noOfExchangeBackupUsersAllowed;
		long validityPeriod;
		String noOfMiniCloudsAllowed;
		String contentSearchEnabled;
		LicenseElement licenseElement = new LicenseElement();
	try{
	  // Plain string concatenation adds no separator, so the mount-point value needs its own
	  // trailing separator for the folder to sit inside it.
	  String licenseKeyfolder=	registry.get(cloudId).getPropertyFileValueParacloudMountPoint()+"LicenseKey";
	  String publickeyPath=licenseKeyfolder+"/zallavia_public.key";
	  
		// The decrypted output always goes to the same fixed file in the key folder, so every call
		// for a cloud writes to one path.
		decryptedFile = new File(licenseKeyfolder+"/decFile");
		String encryptedFilePath=licenseKeyfolder+"/"+encryptedFileName;
		
		// Rejects names such as "../x.key" that resolve outside the key folder, and names that
		// resolve to the folder itself.
		if(!isWithinFolder(licenseKeyfolder, encryptedFilePath)) {
			logger.debug("license key file name is not valid ..");
			if(response!=null){	
				response.setStatus(508);
			}
			return null;
		}
		
		// The key folder is passed second and the file name third. Both go to the DAO unchanged in
		// that order.
		if(!getLicenseKeyFileFromDb(cloudId,licenseKeyfolder, encryptedFileName)) {
			if(response!=null){	
				response.setStatus(508);
			}
			return null;
		}
		
		encryptedFile = new File(encryptedFilePath);
		logger.debug("..........."+publickeyPath);
		logger.debug("............"+encryptedFilePath);
		logger.debug("............."+encryptedFile.getAbsolutePath());
		
		if(!checkPublicExist(publickeyPath)) {
			logger.debug("public is doesnot exist..");
			if(response!=null){	
				response.setStatus(507);
			}
			return null;
		}
		
		if(!checkdecryption(cloudId,encryptedFile,decryptedFile,publickeyPath)) {
			logger.debug("unable to decrypt the file ..");
			if(response!=null){	
				response.setStatus(508);
			}
			return null;
		}
		
		Configurations configs = new Configurations();
	
		// The decrypted file is read as a properties file. Its cloudName must equal
		// cloudfromserver exactly, case-sensitive, unlike the cache lookups, which lower-case
		// names.
		Configuration decryptedFileToRead = configs.properties(decryptedFile);
		String cloudnameFromConfig = decryptedFileToRead.getString("cloudName");
		
		logger.debug("cloud from config"+cloudnameFromConfig + " cloudfromserver "+cloudfromserver);
		if(StringUtils.isEmpty(cloudfromserver)||!cloudfromserver.equals(cloudnameFromConfig)){
			logger.debug("cloud value is not matching");
			if(response!=null){	
				response.setStatus(509);
			}
			return null;
		}
		noOfBackupUsersAllowed = decryptedFileToRead.getString("noOfBackupUsersAllowed");
		noOfSyncUsersAllowed = decryptedFileToRead.getString("noOfSyncUsersAllowed");
		// Long.parseLong and the Integer.parseInt calls below throw on a missing or non-numeric
		// value, which ends in the catch block.
		validityPeriod=Long.parseLong(decryptedFileToRead.getString("validityPeriod"));
		contentSearchEnabled=decryptedFileToRead.getString("contentSearchEnabled");
		noOfMiniCloudsAllowed = decryptedFileToRead.getString("noOfMiniCloudsAllowed");
		noOfOdbBackupUsersAllowed = decryptedFileToRead.getString("noOfOdbBackupUsersAllowed");
		noOfExchangeBackupUsersAllowed = decryptedFileToRead.getString("noOfExchangeBackupUsersAllowed");
	 
		List<User> totalUsers = userDao.getAllUsers(cloudId);
		List<User> totalActiveUsers = userDao.getAllActiveUsers(cloudId);
		
		List<Device> totalDevices= deviceDao.getAll(cloudId,cloudnameFromConfig);
		int activeBackupUsers=(int)userDao.countOfPresentBackupUsers(cloudId,cloudnameFromConfig, true,true);
		List<Device> totalActiveDevices = deviceDao.getAllActiveDevices(cloudId);
		
		int blockedBackupUsers=(int)userDao.countOfPresentBackupUsers(cloudId,cloudnameFromConfig, false,true);
		int blockedSyncUsers= (int)userDao.countOfPresentSyncUsers(cloudId,cloudnameFromConfig, false);
		
		int activeSyncUser=(int)userDao.countOfPresentSyncUsers(cloudId,cloudnameFromConfig, true);
		List<User> activeOneDriveUsers = userDao.getActiveOneDriveUsers(cloudId);
		List<User> activeExchangeUsers = userDao.getActiveExchangeUsers(cloudId);
		List<User> blockedOneDriveUsers = userDao.getBlockedOneDriveUsers(cloudId);
		List<User> blockedExchangeUsers = userDao.getBlockedExchangeUsers(cloudId);
		// Totals are active plus blocked, so 7 active and 3 blocked backup users report 10.
		// OneDrive, Exchange and sync totals below are built the same way.
		int totalBackupUsers=activeBackupUsers+blockedBackupUsers;
		
		licenseElement.setNoOfExchangeUsersAllowed(Integer.parseInt(noOfExchangeBackupUsersAllowed));
		licenseElement.setNoOfUsersAllowedWithBackup(Integer.parseInt(noOfBackupUsersAllowed));
		licenseElement.setNoOfUsersAllowedWithSync(Integer.parseInt(noOfSyncUsersAllowed));
		licenseElement.setNoOfOneDriveUsersAllowed(Integer.parseInt(noOfOdbBackupUsersAllowed));
		// Feature flags come from the existing cloud's customisable detail names, not from the key
		// file, so existingClud must not be null.
		licenseElement.setBackupEnabled(isLicenseEnabled(existingClud,"Backup Enabled"));
		licenseElement.setSyncEnabled(isLicenseEnabled(existingClud,"Sync Enabled"));
		licenseElement.setOneDriveBackupEnabled(isLicenseEnabled(existingClud,"ODB Enabled"));
		licenseElement.setExchangeBackupEnabled(isLicenseEnabled(existingClud,"Exchange Backup Enabled"));
		licenseElement.setAntivirusLicense(isLicenseEnabled(existingClud,"AV Scan Enabled"));
		licenseElement.setSQLLicense(isLicenseEnabled(existingClud,"SQL Backup Enabled"));
		licenseElement.setAllowedDeviceOwnershipPer(existingClud.getAllowedDeviceOwnershipPer());
		licenseElement.setNoOfMiniCloudsAllowed(Integer.parseInt(noOfMiniCloudsAllowed));
		licenseElement.setContentSearchAllowed(Integer.parseInt(contentSearchEnabled));
		licenseElement.setAADEnabled(isLicenseEnabled(existingClud,"AAD Enabled"));
		licenseElement.setADEnabled(isLicenseEnabled(existingClud,"LDAP Enabled"));
		// Only a value of exactly 1 enables Graph API. Any other value disables it.
		if(existingClud.getGraphApiEnabled() == 1) {
			licenseElement.setGraphApiEnabled(true);
		} else {
			licenseElement.setGraphApiEnabled(false);
		}				
		licenseElement.setValidityPeriod(validityPeriod);
		licenseElement.setTotalUsers(totalUsers.size());
		licenseElement.setTotalActiveUsers(totalActiveUsers.size());
		licenseElement.setTotalDevices(totalDevices.size());
		licenseElement.setTotalActiveDevices(totalActiveDevices.size());
		licenseElement.setTotalBackupUsers(totalBackupUsers);
		licenseElement.setActiveBackupUsers(activeBackupUsers);
		licenseElement.setTotalOneDriveUsers(activeOneDriveUsers.size() + blockedOneDriveUsers.size());
		licenseElement.setActiveOneDriveUsers(activeOneDriveUsers.size());
		licenseElement.setTotalExchangeUsers(activeExchangeUsers.size() + blockedExchangeUsers.size());
		licenseElement.setActiveExchangeUsers(activeExchangeUsers.size());
		licenseElement.setTotalSyncUser(activeSyncUser + blockedSyncUsers);
		licenseElement.setActiveSyncUser(activeSyncUser);
		licenseElement.setCloudName(cloudnameFromConfig);
		licenseElement.setLicenseKeyFileName(encryptedFileName);
		return licenseElement;
		
	}catch(Exception e){
		e.printStackTrace();
		logger.error("errror ..."+e.getMessage());
		}
			return null;
	}
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. With folder /m/LicenseKey,
	 * "a.key" passes while "../a.key" resolves to /m/a.key and fails.
	 */
	private boolean isWithinFolder(String folder, String filePath) throws IOException {
		Path base = new File(folder).getCanonicalFile().toPath();
		Path target = new File(filePath).getCanonicalFile().toPath();
		return target.startsWith(base) && !target.equals(base);
	}

	@Override
	public boolean isLicenseEnabled(Cloud cl,String licenseName) {
		boolean isLicenseScanEnabled = false;
		List<CloudCustomisableDetails> list = cl.getCloudCustomisableDetails();
		if (list != null) {
			list.removeAll(Collections.singleton(null));
		}
		if (!CollectionUtils.isEmpty(list)) {
			for (CloudCustomisableDetails cloudPluginDetails : list) {
				if(cloudPluginDetails == null) continue;
				if(StringUtils.isEmpty(cloudPluginDetails.getName())) continue;
				if (licenseName.equalsIgnoreCase(cloudPluginDetails.getName())) {
					isLicenseScanEnabled = true;
					break;
				}
			}
		}
		logger.debug("licenseName  "+licenseName +isLicenseScanEnabled);
		return isLicenseScanEnabled;
	}
	
	/**
	 * Returns the DAO's answer unchanged. Any exception is logged and treated as the file being
	 * unavailable.
	 */
	public boolean getLicenseKeyFileFromDb(int cloudId, String fileName, String filePath) {
			
			try {
				logger.debug("before get FileInDb....");
				
				if(cloudDao.getLicenseKeyFile(cloudId, fileName, filePath)) {
					logger.debug("file exists..");
					return true;
				}else {
					logger.debug("file doesnot exists..");
                    return false;
				}
			} catch (Exception e) {
				logger.error("error to save file .." + e.getMessage());
				return false;
			}
		}
	
	/**
	 * Reads the public key as a Java-serialized object, then decrypts into decryptedFile. Any
	 * failure, including a key file that holds some other type, yields false.
	 */
	public boolean checkdecryption(int cloudId,File encryptedFile,File decryptedFile,String publickeyPath) {
		
	boolean result=false;
	try {
	ObjectInputStream  inputStream = null;
	 
	String licenseKeyfolder=	registry.get(cloudId).getPropertyFileValueParacloudMountPoint()+"LicenseKey";
	
		    inputStream = new ObjectInputStream(new FileInputStream(publickeyPath));

			PublicKey publicKey = (PublicKey) inputStream.readObject();
			
		if(Encryption.decrypt(encryptedFile, publicKey, decryptedFile)) {
			result=true;
		}
		
	}catch(Exception e) {
		logger.error("error"+e.getMessage());
	}
		return result;
		
	}

	/**
	 * File.exists is also true for a directory at that path.
	 */
	public boolean checkPublicExist(String publickeyPath) {
		boolean result=false;
			try {
                   File f=new File(publickeyPath);
				   if(f.exists()){
					   result=true;
				   }
				logger.debug("public key exist "+result);
		        }
			  catch (Exception e) {
				logger.error("error to check public .." + e.getMessage());
			} 
				return result;
			}
	/**
	 * Reads every cloud from the DAO and scans it in order, bypassing the cache. Returns null when
	 * no cloud has the given ID.
	 */
	@Override
	public Cloud getCloudByCloudId(int cloudId) {
		
		List<Cloud> clouds = cloudDao.getAllClouds();
		Cloud cloud=null;
		for(Cloud cloudVal:clouds) {
			if(cloudVal.getCloudId() == cloudId) {
				cloud=cloudVal;
				break;
			}
		}
		return cloud;
	}

}
