/*
 * Creates a user in a cloud from a submitted UserElement, after checking that no user with that
 * name exists. It looks up the name through the supplied UserDao, copies the element onto a new
 * User, fills in server-side fields, saves it, and returns a UserElement built from the saved
 * record.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.paracloud.element.BackupPoliciesAdminList;
import com.zallavia.paracloud.element.OdbPolicesAdminList;
import com.zallavia.paracloud.element.SpPolicesAdminList;
import com.zallavia.paracloud.element.SyncPoliciesAdminList;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.User;

import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;

public class UserValidateService {

	private Logger logger = LogManager.getLogger(UserValidateService.class);

	/**
	 * userDao is passed in on each call, so this class holds no DAO of its own.
	 */
	public UserElement createUser(int cloudId, final String cloudName,
			final UserElement userElement, boolean isAADUser, UserDao userDao) {

		User existingUser = null;
		if ((userElement != null)
				&& !StringUtils.isEmpty(userElement.getUserName())) {
			// For users from Azure Active Directory, the name is also matched against stored login
			// ids.
			if (isAADUser) {
				existingUser = userDao.getUserByUserNameOrAADLoginId(cloudId,
						userElement.getUserName());
			} else {
				existingUser = userDao.getUserByUserName(cloudId,
						userElement.getUserName());
			}

			if (existingUser == null) {
				User user = new User();
				UserElement userResponse = new UserElement();
				BeanUtils.copyProperties(userElement, user);
				// Each new user gets a random UUID string as its security recovery key.
				String recoveryKey = String.valueOf(UUID.randomUUID());

				user.setSecurityRecoveryKey(recoveryKey);

				user.setActive(true);
				user.setFirstLogin(true);
				// The creation time is stored as epoch milliseconds in string form.
				user.setCreatedTimestamp(String.valueOf(System
						.currentTimeMillis()));

				user.setOdbLoginId(userElement.getOdbLoginId());
				// The lower-cased copy lets the name be matched without regard to case.
				user.setUserNameLowerCase(userElement.getUserName()
						.toLowerCase());

				user.setGoogleSecretKey(userElement.getGoogleSecretKey());

				user.setSyncAccessType(userElement.getSyncAccessType());
				user.setSyncEnabled(userElement.isSyncEnabled());
				String destinationCollection = userDao
						.findDestinationCollection(cloudId);
				user.setSyncDestinationCollection(destinationCollection);

				BackupPoliciesAdminList backupPolicyAdminList = userElement
						.getBackupPoliciesAdminList();

				if (backupPolicyAdminList != null) {
					List<String> backupPoliciesAdmin = backupPolicyAdminList
							.getBackupPoliciesAdmin();
					user.setBackupPoliciesAdmin(backupPoliciesAdmin);
				}

				SyncPoliciesAdminList syncPolicyAdminList = userElement
						.getSyncPoliciesAdminList();
				if (syncPolicyAdminList != null) {
					List<String> syncPoliciesAdmin = syncPolicyAdminList
							.getSyncPoliciesAdmin();
					user.setSyncPoliciesAdmin(syncPoliciesAdmin);
				}

				OdbPolicesAdminList odbPolicyAdminList = userElement
						.getOdbPoliciesAdminList();
				if (odbPolicyAdminList != null) {
					List<String> odbPoliciesAdmin = odbPolicyAdminList
							.getOdbPoliciesAdminForUser();
					logger.debug("odbpolicies for admin..." + odbPoliciesAdmin);
					user.setOdbPoliciesAdmin(odbPoliciesAdmin);
				}

				SpPolicesAdminList spPolicyAdminList = userElement
						.getSpPoliciesAdminList();

				logger.debug("...spspolicies Admin list...."
						+ userElement.getSyncPoliciesAdminList());
				if (spPolicyAdminList != null) {
					List<String> spPoliciesAdmin = spPolicyAdminList
							.getSpPoliciesAdmin();
					logger.debug("sppolicies for admin..." + spPoliciesAdmin);
					user.setSpPoliciesAdmin(spPoliciesAdmin);
				}

				logger.debug(user.isSyncEnabled() + "...creating User........"
						+ user.getUserName() + user.getSyncAccessType());
				if (user.isSyncEnabled()) {
					user.setSyncAccessType(user.getSyncAccessType());
				}

				User createdUser = userDao.saveUser(cloudId, cloudName, user);

				// If the save returns null, the caller still receives an empty UserElement rather
				// than null.
				if (createdUser != null) {
					BeanUtils.copyProperties(createdUser, userResponse);
					userResponse.setShareEnabled(createdUser.isShareEnabled());
				}
				return userResponse;
			} else {
				throw new BaseException("User already exists", 1200);
			}
		} else if (userElement != null
				&& StringUtils.isEmpty(userElement.getEmailId())) {
			logger.debug("Email id is empty....");
			throw new BaseException("EmailId is empty", 1201);
		} else {
			logger.debug("User element or userName is null...");
			return null;
		}

	}

}
