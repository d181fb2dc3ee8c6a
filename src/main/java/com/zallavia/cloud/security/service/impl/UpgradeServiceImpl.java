/*
 * Manages client release records and the installer files behind them. Release reads and writes go
 * straight to ReleaseDao, and device versions go to DeviceDao. Downloads open a file under the
 * cloud's configured client download path, after checking that it resolves inside that folder.
 * saveUpdatefile places an uploaded installer on disk according to its product type, using the
 * private copy helpers and setPermission. It then builds a Release with updateProductValues, saves
 * it only when every copy step reports success, and publishes the update flag and version to
 * MemoryStore.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.bluvault.mem.MemoryStore;
import com.zallavia.cloud.security.service.UpgradeService;
import com.zallavia.paracloud.constant.CloudConfigRegistry;
import com.zallavia.paracloud.element.ProductElement;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.ReleaseDao;
import com.zallavia.pcbd.domain.Release;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The DAOs arrive through the setters below and the registry by field injection, so any method
 * that reaches a DAO that was never set fails with a NullPointerException.
 */
public class UpgradeServiceImpl implements UpgradeService {

	private Logger logger = LogManager.getLogger(UpgradeServiceImpl.class);
	private ReleaseDao releaseDao;

	private DeviceDao deviceDao;

	public static final String PATH_SEPARATOR = "/";

	public static final String AGENT_UPDATE_FILE_NAME = "service";
	
	public static final String AGENT_UPDATE_FILE_NAME_MAC = "service";

	public static final String DOWNLOAD_AGENT_FILE_NAME = "Zallavia_EPA.exe";
	public static final String DOWNLOAD_SERVER_AGENT_FILE_NAME = "Zallavia_SA.exe";
	public static final String DOWNLOAD_AGENT_FILE_NAME_MAC = "Zallavia_EPA.dmg";
	public static final String DOWNLOAD_AGENT_FILE_NAME_LINUX_DEB = "Zallavia_EPA.deb";
	public static final String DOWNLOAD_AGENT_FILE_NAME_LINUX_RPM = "Zallavia_EPA.rpm";
	public static final String CLIENTS_FOLDER_NAME = "clients";

	
	public static final String KEY_AUTO_UPDATE_ENABLED = "autoUpdateEnabled";
	public static final String KEY_UPDATE_FILE = "updateFilePresent";
	public static final String KEY_FOR_CLIENT_SERVICE_VERSION = "clientServiceVersion";
	/**
	 * These three paths are relative, so File and Paths resolve them against the process working
	 * directory, not against the download path held in the registry.
	 */
	public static final String MSI_FOLDER_PATH = "var/www/download/Zallavia_EPA.exe";
	public static final String DEB_UPDATES_FOLDER_PATH = "var/www/download/deb-updates";
	public static final String RPM_UPDATES_FOLDER_PATH = "var/www/download/rpm-updates";

	

	@Autowired
	CloudConfigRegistry registry;

	@Override
	public void updateReleaseDetail(Release release) {
		releaseDao.updateRelease(release);
	}

	@Override
	public synchronized void updateListOfRelease(List<Release> releaseList) {
		for (Release release : releaseList) {
			releaseDao.updateRelease(release);
		}
	}

	@Override
	public List<Release> loadAllRelease() {
		return releaseDao.getAllCurrentVersions();
	}

	public void setReleaseDao(ReleaseDao releaseDao) {
		this.releaseDao = releaseDao;
	}

	public void setDeviceDao(DeviceDao deviceDao) {
		this.deviceDao = deviceDao;
	}

	@Override
	public Release getReleaseVersionForClientMinorVersionType(
			String clientMinorVersion, String productVersion) {
		// Both arguments must be non-null, yet only the minor version drives the lookup.
		if (clientMinorVersion != null && productVersion != null)
			return releaseDao
					.getReleaseFromReleaseMinorVersion(clientMinorVersion);
		else
			return null;
	}

	@Override
	public InputStream downloadLatestBlusyncVersion(int cloudId,
			String productVersion, String productMinorVersion) {
		String downloadPath = registry.get(cloudId)
				.getPropertyFileValueClientDownloadPath();
		// The minor version is appended with no separator, so the download path must end with one
		// for the name to land inside the folder.
		File file = new File(downloadPath + productMinorVersion);
		// Without this check, a minor version such as "../x" would open a file outside the
		// download folder.
		if (!isWithinDownloadFolder(downloadPath, file)) {
			logger.error("Requested file is outside the client download folder");
			return null;
		}
		FileInputStream fileInput = null;
		try {
			fileInput = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			logger.trace(" IOException  :" + e);
			logger.error("FileNotFoundException" + e.getMessage());
		}
		// The result is null when the check fails or the file is missing. Otherwise the caller
		// receives an open stream and must close it.
		return fileInput;

	}

	private boolean isWithinDownloadFolder(String downloadPath, File file) {
		try {
			Path base = Paths.get(downloadPath).toAbsolutePath().normalize();
			// If the configured path has no trailing separator, concatenation extends its last
			// name instead of entering it. For example, "/data/dl" plus "v1" gives "/data/dlv1",
			// so the parent "/data" becomes the base.
			if (!downloadPath.endsWith("/")
					&& !downloadPath.endsWith(File.separator)
					&& base.getParent() != null) {
				base = base.getParent();
			}
			// Normalization is lexical, so "/data/dl/../etc" becomes "/data/etc" and fails the
			// check. Path.startsWith compares whole name elements, so "/data/dlx" does not start
			// with "/data/dl".
			return file.toPath().toAbsolutePath().normalize().startsWith(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

	@Override
	public void updateServerUpgradeVersion(String productVersion,
			String productMinorVersion) {
		releaseDao.updateServerUpgradeVersion(productVersion,
				productMinorVersion);
	}

	@Override
	public void updateVersionInDeviceTable(int cloudId, String productVersion,
			String deviceUUID) {
		deviceDao.updateClientVersion(cloudId, productVersion, deviceUUID);
	}

	@Override
	public boolean saveUpdatefile(int cloudId, String productType,
			String fileToMove, boolean downloadAgent, boolean updateAgent,
			String fileName) {

		Release release = new Release();

		File fileToDownloadforAgentUpdate = null;
		File fileToDownloadforDownloadAgent = null;
		File filePathForMSi = null;
		// The clients folder is a sibling of the download folder. For example, "/srv/app/updates"
		// yields "/srv/app/clients".
		File fileToDownloadFolderPathforAgentUpdate = new File(registry.get(
				cloudId).getPropertyFileValueClientDownloadPath());
		String filePathForParablusys = fileToDownloadFolderPathforAgentUpdate
				.getParent();
		File fileToDownloadFolderPathforDownloadUpdate = new File(
				filePathForParablusys + "/" + CLIENTS_FOLDER_NAME);

		// A null productType throws here, before the try block, instead of making the method
		// return false.
		if (productType.toLowerCase().equals("windows")) {
			fileToDownloadforAgentUpdate = new File(registry.get(cloudId)
					.getPropertyFileValueClientDownloadPath()
					+ PATH_SEPARATOR + AGENT_UPDATE_FILE_NAME);
		}
		if (productType.toLowerCase().equals("windows")) {
			fileToDownloadforDownloadAgent = new File(
					fileToDownloadFolderPathforDownloadUpdate
							+ PATH_SEPARATOR + DOWNLOAD_AGENT_FILE_NAME);
		} else if (productType.toLowerCase().equals("windows-server")) {
			fileToDownloadforDownloadAgent = new File(
					fileToDownloadFolderPathforDownloadUpdate
							+ PATH_SEPARATOR + DOWNLOAD_SERVER_AGENT_FILE_NAME);
		} else {
			// Every type other than the two Windows ones gets the dmg name, but the Linux branch
			// below never uses this file.
			fileToDownloadforDownloadAgent = new File(
					fileToDownloadFolderPathforDownloadUpdate
							+ PATH_SEPARATOR + DOWNLOAD_AGENT_FILE_NAME_MAC);

		}
		filePathForMSi = new File(MSI_FOLDER_PATH);
		try {
			if (productType.equalsIgnoreCase("linux-deb")
					|| productType.equalsIgnoreCase("linux-rpm")) {

				boolean copyLinuxFiles = copyLinuxFilesForUpdates(
						fileToDownloadFolderPathforDownloadUpdate, fileToMove,
						fileName, productType);
				// The Release is filled in before the copy result is checked, but it is only saved
				// on success.
				updateProductValues(release, fileName, productType,
						downloadAgent, updateAgent);
				if (copyLinuxFiles) {
					releaseDao.saveProductTable(release);
				} else {
					return false;
				}

			} else if (productType.equalsIgnoreCase("windows-server")) {

				boolean resultToCopyClientFile = copyFileToClientFolder(
						fileToDownloadforDownloadAgent, fileToMove, fileName,
						productType);

				updateProductValues(release, fileName, productType,
						downloadAgent, updateAgent);
				if (resultToCopyClientFile) {
					releaseDao.saveProductTable(release);
				} else {
					return false;
				}

			} else {

				// The order matters: this call moves the upload into the clients folder, and the
				// two copies after it read from that moved file. The update file and the MSI copy
				// are made only for "windows", and for every other type those helpers return true
				// without touching the file system.
				boolean resultToCopyClientFile = copyFileToClientFolder(
						fileToDownloadforDownloadAgent, fileToMove, fileName,
						productType);

				boolean resultToCopyUpdateFile = copyUpdateFileToUpgradeFolder(
						fileToDownloadforAgentUpdate,
						fileToDownloadforDownloadAgent.getAbsolutePath(),
						productType, fileName);

				boolean resultToCopyMSIFile = copyMSIFile(filePathForMSi,
						fileToDownloadforDownloadAgent.getAbsolutePath(),
						productType, fileName);
				updateProductValues(release, fileName, productType,
						downloadAgent, updateAgent);
				if (resultToCopyUpdateFile && resultToCopyClientFile
						&& resultToCopyMSIFile) {
					releaseDao.saveProductTable(release);
				} else {
					return false;
				}
			
			}
			// These entries are written only after a successful save. updateProductValues sets
			// updateAgent only for "windows", so other types publish whatever value Release holds
			// unset.
			MemoryStore.add(KEY_AUTO_UPDATE_ENABLED,
					String.valueOf(release.isUpdateAgent()));
			MemoryStore
					.add(KEY_FOR_CLIENT_SERVICE_VERSION, String
							.valueOf(release.getProductVersion()));
		} catch (Exception e) {
			// Any failure, including one from the DAO, returns false, but files already moved or
			// copied stay where they are.
			logger.debug(e.getMessage() + "");
			return false;
		}
		return true;

	}

	/**
	 * Extracts the uploaded archive into the repository folder, deletes the archive, then copies
	 * the package from the extracted tree into the clients folder. A deb archive must hold
	 * pool/main/zallavia-epa/Zallavia_EPA.deb, and an rpm archive must hold Zallavia_EPA.rpm at its
	 * root.
	 */
	private boolean copyLinuxFilesForUpdates(
			File fileToDownloadFolderPathForDownloadUpdate, String fileToMove,
			String fileName, String productType) {

		ZipFile zipFile;
		boolean result = false;
		try {
			// An empty fileName, or a type that is neither Linux variant, leaves the result false
			// without extracting anything.
			if (StringUtils.isNotEmpty(fileName)) {
				zipFile = new ZipFile(fileToMove);
				File updatesFolderFile = new File(fileToMove);
				if (productType.equalsIgnoreCase("linux-deb")) {
					zipFile.extractAll(DEB_UPDATES_FOLDER_PATH);
					// The archive is removed once it has been extracted, so the package is then
					// copied from the extracted tree.
					updatesFolderFile.delete();
					File fileToDownloadForAgent = new File(
							fileToDownloadFolderPathForDownloadUpdate
									+ PATH_SEPARATOR + DOWNLOAD_AGENT_FILE_NAME_LINUX_DEB);

					result = copyFileToClientFolder(fileToDownloadForAgent,
							DEB_UPDATES_FOLDER_PATH
									+ "/pool/main/zallavia-epa/" + DOWNLOAD_AGENT_FILE_NAME_LINUX_DEB,
							DOWNLOAD_AGENT_FILE_NAME_LINUX_DEB, productType);
				} else if (productType.equalsIgnoreCase("linux-rpm")) {
					zipFile.extractAll(RPM_UPDATES_FOLDER_PATH);
					updatesFolderFile.delete();
					File fileToDownloadForAgent = new File(
							fileToDownloadFolderPathForDownloadUpdate
									+ PATH_SEPARATOR + DOWNLOAD_AGENT_FILE_NAME_LINUX_RPM);
					result = copyFileToClientFolder(fileToDownloadForAgent,
							RPM_UPDATES_FOLDER_PATH + "/" + DOWNLOAD_AGENT_FILE_NAME_LINUX_RPM,
							DOWNLOAD_AGENT_FILE_NAME_LINUX_RPM, productType);
				}

			}
		} catch (ZipException e) {
			logger.error("Exception occurred while unzipping update file : "
					+ e.getMessage());
		}
		return result;
	}

	private boolean copyFileToClientFolder(File fileToDownloadforDownloadAgent,
			String fileToMove, String fileName, String productType) {
		boolean result = false;
		try {
			// An empty fileName skips the whole block and still returns true.
			if (StringUtils.isNotEmpty(fileName)) {
				if (!fileToDownloadforDownloadAgent.getParentFile().exists()) {
					logger.debug(fileToDownloadforDownloadAgent.getParentFile()
							.getAbsolutePath() + "is not there ");
					return false;
				}
				if (fileToDownloadforDownloadAgent.exists()) {
					logger.debug("file is there so delete the existing file");
					fileToDownloadforDownloadAgent.delete();
				}

				// This creates an empty placeholder, which the REPLACE_EXISTING copy or move below
				// then overwrites.
				fileToDownloadforDownloadAgent.createNewFile();
				Path sourcePath = Paths.get(fileToMove);
				if (productType.equalsIgnoreCase("linux-deb")
						|| productType.equalsIgnoreCase("linux-rpm")) {
					// For Linux, the extracted package is copied so that it stays in the
					// repository tree, and its read permissions are widened first. Every other
					// type moves the upload, so the source path no longer exists afterwards.
					setPermission(new File(fileToMove), sourcePath);
					Files.copy(
							sourcePath,
							Paths.get(fileToDownloadforDownloadAgent
									.getAbsolutePath()),
							StandardCopyOption.REPLACE_EXISTING);
				} else {
					Files.move(
							sourcePath,
							Paths.get(fileToDownloadforDownloadAgent
									.getAbsolutePath()),
							StandardCopyOption.REPLACE_EXISTING);

				}

				// Files.copy does not carry permissions across by default, so read access is added
				// on the destination.
				setPermission(fileToDownloadforDownloadAgent, Paths
						.get(fileToDownloadforDownloadAgent.getAbsolutePath()));

			}
			result = true;
		} catch (FileNotFoundException e) {
			logger.error("FileNotFoundException ", e);
		} catch (IOException e) {
			logger.error("IOException ", e);
		} catch (Exception e) {
			logger.error("IOException ", e);
		}
		return result;
	}

	/**
	 * Derives the version by removing the lower-cased type and known installer names from the
	 * lower-cased file name, then every underscore. Example: "mac_5.2.1_Zallavia_EPA.dmg" becomes
	 * "_5.2.1_zallavia_epa.dmg", then "_5.2.1_", then "5.2.1". The type is removed wherever it
	 * occurs. An empty fileName leaves the version unset.
	 */
	private void updateProductValues(Release release, String fileName,
			String productType, boolean downloadAgent, boolean updateAgent) {
		String productVersion;
		if (StringUtils.isNotEmpty(fileName)) {
			// As a second trace, "windows-server_6.0_Zallavia_SA.exe" becomes
			// "_6.0_zallavia_sa.exe", then "_6.0_", then "6.0".
			productVersion = fileName.toLowerCase().replace(
					productType.toLowerCase(), "");
			productVersion = productVersion.replace("zallavia_epa.exe", "");
			productVersion = productVersion.replace("zallavia_epa.dmg", "");
			productVersion = productVersion.replace("zallavia_epa.zip", "");
			productVersion = productVersion.replace("zallavia_sa.exe", "");
			productVersion = productVersion.replace("_", "");
			release.setProductVersion(productVersion);
		}

		release.setDownloadAgent(downloadAgent);
		// Only "windows" maps to the fixed group "service" and sets updateAgent. The other known
		// types use productType as passed, with its case kept, and any unknown type leaves the
		// group unset.
		if (productType.toLowerCase().equals("windows")) {
			release.setProductMinorGroup(AGENT_UPDATE_FILE_NAME);
			release.setUpdateAgent(updateAgent);
		}
		if (productType.toLowerCase().equals("mac")) {
			release.setProductMinorGroup(productType);
		}
		if (productType.equalsIgnoreCase("linux-deb")) {
			release.setProductMinorGroup(productType);
		}
		if (productType.equalsIgnoreCase("linux-rpm")) {
			release.setProductMinorGroup(productType);
		}

		if (productType.equalsIgnoreCase("windows-server")) {
			release.setProductMinorGroup(productType);
		}
	}

	private boolean copyUpdateFileToUpgradeFolder(
			File fileToDownloadforAgentUpdate, String fileToMove,
			String productType, String fileName) {
		boolean result = false;

		try {
			// Any type other than "windows", or an empty fileName, returns true without work,
			// which lets the mac branch of saveUpdatefile pass with a null target.
			if (productType.toLowerCase().equals("windows")
					&& StringUtils.isNotEmpty(fileName)) {
				if (!fileToDownloadforAgentUpdate.getParentFile().exists()) {
					logger.debug(fileToDownloadforAgentUpdate.getParentFile()
							.getAbsolutePath() + "folder is not there ");
					return false;
				}

				if (fileToDownloadforAgentUpdate.exists()) {
					logger.debug("file is there so delete the existing file");
					fileToDownloadforAgentUpdate.delete();
				}

				fileToDownloadforAgentUpdate.createNewFile();
				// This copies rather than moves, so the installer placed in the clients folder
				// stays there.
				Files.copy(
						Paths.get(fileToMove),
						Paths.get(fileToDownloadforAgentUpdate
								.getAbsolutePath()),
						StandardCopyOption.REPLACE_EXISTING);

				setPermission(fileToDownloadforAgentUpdate,
						Paths.get(fileToDownloadforAgentUpdate
								.getAbsolutePath()));

			}
			result = true;
		} catch (IOException e) {
			logger.debug("IOException ", e.getMessage());
		} catch (Exception e) {
			logger.debug(e.getMessage() + "");
		}
		return result;

	}

	@Override
	public List<ProductElement> getAllRelease() {
		List<Release> releaseList = releaseDao.getAllCurrentVersions();
		List<ProductElement> productElements = new ArrayList<ProductElement>();
		for (Release release : releaseList) {
			if (release == null)
				continue;
			ProductElement productElement = new ProductElement();
			// Properties with matching names and compatible types are copied; any others are left
			// at their ProductElement defaults.
			BeanUtils.copyProperties(release, productElement);
			productElements.add(productElement);
		}
		return productElements;
	}

	private boolean copyMSIFile(File filePathForMSi, String fileToMove,
			String productType, String fileName) {
		boolean result = false;

		try {
			// This follows the same pattern as copyUpdateFileToUpgradeFolder, but the target is
			// the fixed relative path in MSI_FOLDER_PATH.
			if (productType.toLowerCase().equals("windows")
					&& StringUtils.isNotEmpty(fileName)) {
				if (!filePathForMSi.getParentFile().exists()) {
					logger.debug(filePathForMSi.getParentFile()
							.getAbsolutePath() + "folder is not there ");
					return false;
				}

				if (filePathForMSi.exists()) {
					logger.debug("file is there so delete the existing file");
					filePathForMSi.delete();
				}

				filePathForMSi.createNewFile();
				Files.copy(Paths.get(fileToMove), Paths.get(filePathForMSi
						.getAbsolutePath()),
						StandardCopyOption.REPLACE_EXISTING);

				setPermission(filePathForMSi,
						Paths.get(filePathForMSi.getAbsolutePath()));

			}
			result = true;
		} catch (IOException e) {
			logger.debug("IOException ", e.getMessage());
		} catch (Exception e) {
			logger.debug(e.getMessage() + "");
		}
		return result;

	}

	

	/**
	 * Reads the POSIX permissions of folder, adds owner read and write plus group and others read,
	 * and applies the result to p. Every caller passes the same file twice. Any error, including a
	 * file system without POSIX support, is logged rather than thrown, despite the throws clause.
	 */
	public void setPermission(File folder, Path p) throws IOException {

		try {
			Set<PosixFilePermission> perms = Files.readAttributes(
					Paths.get(folder.getAbsolutePath()),
					PosixFileAttributes.class).permissions();

			perms.add(PosixFilePermission.OWNER_WRITE);
			perms.add(PosixFilePermission.OWNER_READ);
			perms.add(PosixFilePermission.GROUP_READ);
			perms.add(PosixFilePermission.OTHERS_READ);
			Files.setPosixFilePermissions(p, perms);

		} catch (Exception e) {
			logger.error("error to set permission .....", e);
		}
	}
}
