/*
 * Decides whether a device token or a new user, device or site fits the license limits, and
 * reports the outcome as a numeric status where 1500 means allowed. validateDevice resolves the
 * token to an authorization record, then to a device, and then checks the blocked and active
 * flags. validateDeviceForBackup runs validateDevice first and then applies a device-count limit.
 * Most other checks compare a limit stored on the Cloud record with a count from a DAO and refuse
 * once the count reaches the limit. The policy checks take their limit from the first active pack
 * of the user's backup policy. DAOs are injected through setters.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.cloud.security.service.DeviceAndUserSecurityService;
import com.zallavia.cloud.security.to.DeviceStatusTo;
import com.zallavia.packs.constants.OrderConstants;
import com.zallavia.paracloud.element.PackElement;
import com.zallavia.pcbd.dao.AuthorizationDao;
import com.zallavia.pcbd.dao.BackUpImageDao;
import com.zallavia.pcbd.dao.BackupPolicyDao;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.MiniCloudDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.AuthorizationTokens;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.User;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceAndUserSecurityServiceImpl implements DeviceAndUserSecurityService {

	private static Logger logger = LogManager
			.getLogger(DeviceAndUserSecurityServiceImpl.class);

	private UserDao userDao;
	private DeviceDao deviceDao;
	private AuthorizationDao authorizationDao;
	private MiniCloudDao miniCloudDao;
	private BackUpImageDao backUpImageDao;
	private BackupPolicyDao backupPolicyDao;

	public void setBackUpImageDao(BackUpImageDao backUpImageDao) {
		this.backUpImageDao = backUpImageDao;
	}

	public void setAuthorizationDao(AuthorizationDao authorizationDao) {
		this.authorizationDao = authorizationDao;
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	public void setDeviceDao(DeviceDao deviceDao) {
		this.deviceDao = deviceDao;
	}

	public void setMiniCloudDao(MiniCloudDao miniCloudDao) {
		this.miniCloudDao = miniCloudDao;
	}

	public void setBackupPolicyDao(BackupPolicyDao backupPolicyDao) {
		this.backupPolicyDao = backupPolicyDao;
	}

	@Override
	public DeviceStatusTo validateDevice(int cloudId, String cloudName, String token, Cloud cloud) {
		// The token lookup uses the cloud record's name, while the device lookup below uses the
		// cloudName parameter.
		AuthorizationTokens authorizationTokens = authorizationDao.getAuthorizationTokenDetailsForToken(
				cloudId, cloud.getCloudName(), token);
		if (authorizationTokens == null) {
			logger.debug(" $$$$$$$$$$ validateDevice Test 1 ");
			// An unknown token returns 1521, the same code as an inactive user, so callers cannot
			// tell these two cases apart.
			return new DeviceStatusTo(null, 1521);
		}
		Device device = deviceDao.getDeviceInfoByUUID(cloudId, cloudName,
				authorizationTokens.getUniqueId());
		if (device == null) {
			logger.debug(" $$$$$$$$$$ validateDevice Test 2 ");
			return new DeviceStatusTo(null, 1509);
		}
		// checks the device is blocked or not
		if (device.isBlocked()) {
			logger.debug(" $$$$$$$$$$ validateDevice Test 3 ");
			return new DeviceStatusTo(null,
					1520);
		}
		if (!authorizationTokens.getUser().isActive()) {
			logger.debug(" $$$$$$$$$$ validateDevice Test 4 ");
			return new DeviceStatusTo(null, 1521);
		}

		logger.debug(" $$$$$$$$$$ validateDevice Test 6 ");
		// Only the 1500 result carries the device and the user name. Every refusal here has a null
		// device.
		DeviceStatusTo deviceTo = new DeviceStatusTo(device,
				1500);
		deviceTo.setUserName(authorizationTokens.getUser().getUserName());
		return deviceTo;
	}

	@Override
	public DeviceStatusTo validateDeviceForBackup(int cloudId, String cloudName,
			String token, Cloud cloud) {
		DeviceStatusTo deviceTo = validateDevice(cloudId, cloudName, token, cloud);
		// Any refusal from validateDevice is passed back unchanged, so getDevice() below is only
		// reached when it is non-null.
		if (deviceTo.getStatus() != 1500) {
			return deviceTo;
		}
		// The device limit is backup users times devices per user, for example 5 users × 3 devices
		// = 15 devices.
		int allowedsize = (cloud.getNoOfBackupUsersAllowed() * cloud
				.getNoOfDevicesAllowed());
		long countOfDevices = backUpImageDao.getCountOfBackupDevices(cloudId, cloudName);

		// Below the licensed device count any device may back up
		if (countOfDevices < allowedsize) {
			return deviceTo;
		} else {
			// At or above the limit, only a device the backup image DAO already knows may
			// continue. Any other device gets 1503 but still carries its device.
			if (backUpImageDao.validateBackupDevice(cloudId, cloudName,
					deviceTo.getDevice().getDeviceUUID()) != null) {
				return deviceTo;
			} else {
				return new DeviceStatusTo(deviceTo.getDevice(),
						1503);
			}

		}
	}

	@Override
	public int validateUserRestrictions(int cloudId, String cloudName, Cloud cloud) {

		// The count reaching the limit already refuses: with 10 users allowed, 10 present gives
		// 1503 and 9 present gives 1500.
		if (cloud.getNoOfUsersAllowed() <= userDao.countOfPresentUsers(cloudId, cloud.getCloudName(), true)) {
			return 1503;
		} else
			return 1500;

	}

	@Override
	public int validateServerBkpUserRestrictions(int cloudId, String cloudName, Cloud cloud) {
		if (cloud.getNoOfServerUsersAllowed() <= userDao.countOfPresentServerUsers(cloudId,
				cloud.getCloudName(), true)) {
			return 1503;
		} else
			return 1500;
	}

	@Override
	public int validateBackupUserRestrictionsByPolicy(int cloudId, String cloudName, User user) {
		int policyUsersAllowed=0;
		long totalNoOfActiveUsers=0l;
		String policyName = null;
		// A null user passes a null policy name to the policy lookup.
		if (user != null) {
			policyName = user.getPolicyName();
		}
		BackupPolicy backupPolicy = backupPolicyDao.getBackupPolicy(cloudId, cloudName, policyName);
		// A missing policy, or one with no packs, falls through to 1503 below, so no backup user
		// is allowed.
		if (backupPolicy != null && backupPolicy.getPacks()!=null && backupPolicy.getPacks().size()>0) {
			policyUsersAllowed=getUsersCountAllowedFromPack(backupPolicy.getPacks());
			logger.debug("total users allowed={} for the given backup policy",policyUsersAllowed);
			List<User> activeUsersAndServers = userDao.getAllUsersByBackupPoliciesAdmin(cloudId, user.getBackupPoliciesAdmin());
			if (activeUsersAndServers!=null && activeUsersAndServers.size()>0) {
				// Everyone whose type is not SERVER (case-insensitive) counts as a backup user,
				// including users with a null type.
				List<User> backupUsers = activeUsersAndServers.stream()
						.filter(backupUser -> !User.TYPE.SERVER.toString().equalsIgnoreCase(backupUser.getUserType()))
						.collect(Collectors.toList());
				logger.debug("process=calculating totalNoOfActiveUsersAndServers={}, backup users={}",activeUsersAndServers.size(),backupUsers.size());
				totalNoOfActiveUsers=backupUsers.size();
			}
			// For example, a policy allowing 20 users with 20 backup users already present is
			// refused with 1503.
			if (policyUsersAllowed <= totalNoOfActiveUsers) {
				return 1503;
			}else{
				return 1500;
			}
		}
		return 1503;
	}

	@Override
	public int validateBackupServerRestrictionsByPolicy(int cloudId, String cloudName, User user) {
		int policyServersAllowed=0;
		long totalNoOfActiveServers=0l;
		String policyName = null;
		if (user != null) {
			policyName = user.getPolicyName();
		}
		BackupPolicy backupPolicy = backupPolicyDao.getBackupPolicy(cloudId, cloudName, policyName);
		if (backupPolicy != null && backupPolicy.getPacks()!=null && backupPolicy.getPacks().size()>0) {
			policyServersAllowed=getServersCountAllowedFromPack(backupPolicy.getPacks());
			logger.debug("total servers allowed={} for the given backup policy",policyServersAllowed);
			List<User> activeUsersAndServers = userDao.getAllUsersByBackupPoliciesAdmin(cloudId, user.getBackupPoliciesAdmin());
			if (activeUsersAndServers!=null && activeUsersAndServers.size()>0) {
				// This is the reverse of the user check: only SERVER-type users are counted
				// against the server allowance.
				List<User> backupServers = activeUsersAndServers.stream()
						.filter(backupServerUser -> User.TYPE.SERVER.toString().equalsIgnoreCase(backupServerUser.getUserType()))
						.collect(Collectors.toList());
				logger.debug("process=calculating totalNoOfActiveUsersAndServers={}, server users={}",activeUsersAndServers.size(),backupServers.size());
				totalNoOfActiveServers=backupServers.size();
			}
			if (policyServersAllowed <= totalNoOfActiveServers) {
				return 1503;
			}else{
				return 1500;
			}
		}
		return 1503;
	}

	@Override
	public long checkUsersLimit(int cloudId, String cloudName, Cloud cloud) {
		// Returns the raw count of present users, not a status code.
		return userDao.countOfPresentUsers(cloudId, cloud.getCloudName(), true);
	}

	@Override
	public int validateMiniCloudRestrictions(int cloudId, String cloudName, Cloud cloud) {
		// Mini clouds use their own refusal code, 1522.
		if (cloud.getNoOfMiniCloudsAllowed() <= miniCloudDao.getMiniCloudCount(cloudId, cloudName)) {
			return 1522;
		} else
			return 1500;
	}

	@Override
	public int validateSyncUserRestrictions(int cloudId, String cloudName, Cloud cloud) {
		if (cloud.getNoOfSyncUsersAllowed() <= userDao.countOfPresentSyncUsers(cloudId, cloudName,
				true)) {
			return 1503;
		} else
			return 1500;
	}

	@Override
	public int validateBackupUserRestrictions(int cloudId, String cloudName, Cloud cloud) {
		// A full backup allowance is reported as 1525 here.
		if (cloud.getNoOfBackupUsersAllowed() <= userDao.countOfPresentBackupUsers(cloudId,
				cloudName, true, true)) {
			return 1525;
		} else
			return 1500;
	}

	@Override
	public int validateFullUserRestrictions(int cloudId, String cloudName, Cloud cloud) {
		// Checks general users, then sync users, then backup users, stopping at the first limit
		// reached. A full backup allowance gives 1503 here, not the 1525 used by
		// validateBackupUserRestrictions.
		int userStatus = validateUserRestrictions(cloudId, cloudName, cloud);
		if (userStatus == 1503) {
			return userStatus;
		}
		if (cloud.getNoOfSyncUsersAllowed() <= userDao.countOfPresentSyncUsers(cloudId, cloudName,
				true)) {
			return 1503;
		}
		if (cloud.getNoOfBackupUsersAllowed() <= userDao.countOfPresentBackupUsers(cloudId,
				cloudName, true, true)) {
			return 1503;
		}
		return 1500;

	}

	@Override
	public int validateOnedriveUserRestrictions(int cloudId, Cloud cloud) {
		if (cloud.getNoOfOneDriveUsersAllowed() <= userDao.countOfPresentOnedriveUsers(cloudId, true)) {
			return 1535;
		} else
			return 1500;

	}
	
	@Override
	public int validateGmailUserRestrictions(int cloudId, Cloud cloud) {
		if (cloud.getNoOfGmailUsersAllowed() <= userDao.countOfPresentGmailBackupUsers(cloudId, cloud.getCloudName(), true)) {
			return 1537;
		} else
			return 1500;
	}
	
	@Override
	public int validateGdriveUserRestrictions(int cloudId, Cloud cloud) {
		// The Gdrive count is taken with a null cloud name, unlike the Gmail count above.
		if (cloud.getNoOfGdriveUsersAllowed() <= userDao.countOfPresentGdriveBackupUsers(cloudId, null, true)) {
			return 1537;
		} else
			return 1500;
	}
	
	@Override
	public int validateExchangeUserRestrictions(int cloudId, Cloud cloud) {
		if (cloud.getNoOfExchangeUsersAllowed() <= userDao.countOfPresentExchangeUsers(cloudId,  true)) {
			return 1535;
		} else
			return 1500;
	}

	@Override
	public int validateSPUserRestrictions(int cloudId, Cloud cloud) {
		if (cloud.getNoOfSPSitesAllowed() <= userDao.countOfPresentSite(cloudId, true)) {
			return 1536;
		} else
			return 1500;
	}

	/**
	 * Adds the minimum user count of the first active pack to those of its active add-ons whose
	 * SKU lacks the server marker. The break stops at that pack, so later packs are ignored. For
	 * example, a pack with 10 users and add-ons of 5 users and 2 servers gives 15.
	 */
	private int getUsersCountAllowedFromPack(List<PackElement> packList) {
		int policyUsersAllowed=0;
		for (PackElement pack: packList) {
			if (!pack.isSubscriptionActive()) {
				continue;
			}
			policyUsersAllowed+=pack.getMinUserCount();
			List<PackElement> addons = pack.getAddons();
			if (addons!=null && addons.size()>0) {
				for (PackElement addon: addons) {
					if (addon.isSubscriptionActive() && !addon.getSkuCode().contains(OrderConstants.SERVER_ADDON)) {
						policyUsersAllowed+=addon.getMinUserCount();
					}
				}
			}
			break;
		}
		return policyUsersAllowed;
	}
	
	/**
	 * Counts only active server add-ons of the first active pack and leaves out the pack's own
	 * user count. The example above gives 2.
	 */
	private int getServersCountAllowedFromPack(List<PackElement> packList) {
		int policyServersAllowed=0;
		for (PackElement pack: packList) {
			if (!pack.isSubscriptionActive()) {
				continue;
			}
			List<PackElement> addons = pack.getAddons();
			if (addons!=null && addons.size()>0) {
				for (PackElement addon: addons) {
					if (addon.isSubscriptionActive() && addon.getSkuCode().contains(OrderConstants.SERVER_ADDON)) {
						policyServersAllowed+=addon.getMinUserCount();
					}
				}
			}
			break;
		}
		return policyServersAllowed;
	}
}
