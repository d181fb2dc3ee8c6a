/*
 * Moves files between local disk and cloud blob storage through jclouds and hands out time-limited
 * Azure SAS links to them. Uploads first normalize names with checkPreConditionForCreateContainer.
 * They then pick credentials by container name from one of two optional Key Vault SecretClient
 * beans, and build a short-lived BlobStoreContext with proxy and user-agent settings from the
 * per-cloud registry. Finally they make sure the container exists, put the blob and sign a URL
 * whose lifetime getValidityPeriod picks. Each method here that opens a context closes it in a
 * finally block. Other paths PUT a file to an already signed URL, remove or download a blob, and
 * ask the Azure management API to purge branding paths from a Front Door endpoint.
 */
package com.zallavia.bluvault.sas.helper;

import com.azure.core.credential.AccessToken;
import com.azure.core.credential.TokenRequestContext;
import com.azure.identity.ClientSecretCredential;
import com.azure.identity.ClientSecretCredentialBuilder;
import com.azure.security.keyvault.secrets.SecretClient;
import com.azure.storage.blob.BlobClient;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import com.azure.storage.blob.sas.BlobSasPermission;
import com.azure.storage.blob.sas.BlobServiceSasSignatureValues;
import com.azure.storage.common.sas.SasProtocol;
import com.google.common.collect.Iterables;
import com.zallavia.helper.constant.GeneralHelperConstant;
import com.zallavia.paracloud.constant.CloudConfigRegistry;
import com.zallavia.pcbd.dao.CloudDao;
import com.zallavia.pcbd.domain.BlobCredentials;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudProperties;
import com.zallavia.pcbd.domain.VaultCredential;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jclouds.ContextBuilder;
import org.jclouds.apis.ApiMetadata;
import org.jclouds.b2.B2ResponseException;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.jclouds.blobstore.domain.Blob;
import org.jclouds.domain.Location;
import org.jclouds.openstack.swift.v1.SwiftApiMetadata;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps no per-call state; the only shared state is the injected secret clients, registry and DAO.
 */
@Service
public class BlobStorageHelper {

	private static Logger logger = LogManager.getLogger(BlobStorageHelper.class);

	/**
	 * Optional bean that may stay null; it serves only the sync-upload credential set, and
	 * getBlobCredentials checks it for null first.
	 */
	@Autowired(required = false)
	private SecretClient secretClientForSyncUploadToBlob;

	/**
	 * Also optional; it serves the brandings and default report credential sets and the purge
	 * settings, and purgeBrandings answers 500 when it is null.
	 */
	@Autowired(required = false)
	private SecretClient secretClientForReportsUploadToBlob;

	/**
	 * Per-cloud settings looked up by cloud id, supplying proxy values and the report link
	 * lifetime; getValidityPeriod expects an entry for the id.
	 */
	@Autowired
	CloudConfigRegistry registry;
	@Autowired
	private CloudDao cloudDao;

	/**
	 * Bytes per GiB (2^30), the unit getValidityMinutes rounds sizes up to.
	 */
	private static final long ONE_GB = 1024L * 1024L * 1024L;

	/**
	 * Turns a display name into a lowercase container or path segment: spaces become hyphens, and
	 * '.', '@' and '_' become a hyphen plus the character's code, e.g. "Acme_Co.uk" →
	 * "acme-95co-46uk". Empty input is returned unchanged.
	 */
	public String checkPreConditionForCreateContainer(String cloudName) {

		String cloudNameTemp = cloudName.toLowerCase();

		if (!StringUtils.isEmpty(cloudNameTemp)) {
			// pad names shorter than three characters
			if (cloudNameTemp.length() < 3) {
				// The length check runs before any replacement, so "ab" becomes "ab-zallavia".
				cloudNameTemp = cloudNameTemp + "-zallavia";
			}
			cloudNameTemp = cloudNameTemp.replaceAll(" ", "-");
			cloudNameTemp = cloudNameTemp.replace(".", "-46");
			cloudNameTemp = cloudNameTemp.replace("@", "-64");
			cloudNameTemp = cloudNameTemp.replace("_", "-95");
			return cloudNameTemp;
		} else {
			return cloudNameTemp;
		}

	}

	/**
	 * Builds a jclouds BlobStoreContext for providerId from a Properties override set, and the
	 * caller must close the returned context. partSize and numThreads drive multipart uploads;
	 * callers here pass 1 MiB parts and 2 threads.
	 */
	public BlobStoreContext getBlobStoreContext(String providerId, String identity, String passKey, String endpointUrl,
			String partSize, int numThreads, String blobTagName, int cloudId) {

		Properties properties = new Properties();

		// Identity and credential are keyed under the provider id prefix and are set only when
		// non-empty, so empty values add no property.
		if (!StringUtils.isEmpty(identity)) {
			properties.setProperty(providerId + ".identity", identity);
		}
		if (!StringUtils.isEmpty(passKey)) {
			properties.setProperty(providerId + ".credential", passKey);
		}

		properties.setProperty("jclouds.mpu.parts.size", partSize);
		properties.setProperty("jclouds.mpu.parallel.degree", Integer.toString(numThreads));

		// Proxy settings apply only when the registry has an entry for cloudId with a host and a
		// non-zero port; user and password are added only when both are present.
		if (registry.get(cloudId) != null && !StringUtils.isEmpty(registry.get(cloudId).getProxyHost())
				&& registry.get(cloudId).getProxyPort() != 0) {
			logger.debug("..inside proxy....for jclouds..." + registry.get(cloudId).getProxyHost());
			properties.setProperty("jclouds.proxy-host", registry.get(cloudId).getProxyHost());
			properties.setProperty("jclouds.proxy-port", registry.get(cloudId).getProxyPort() + "");
			if (!StringUtils.isEmpty(registry.get(cloudId).getProxyUserName())
					&& !StringUtils.isEmpty(registry.get(cloudId).getProxyPassword())) {
				properties.setProperty("jclouds.proxy-user", registry.get(cloudId).getProxyUserName());
				properties.setProperty("jclouds.proxy-password", registry.get(cloudId).getProxyPassword());
			}
		}

		// For Azure the tag is cut at the last occurrence of its marker segment and rebuilt as
		// prefix, marker, server version, e.g. "client marker/old" → "client marker/<version>".
		// The tag must contain the marker, or lastIndexOf gives -1 and substring throws.
		if ("azureblob".equalsIgnoreCase(providerId) && !StringUtils.isEmpty(blobTagName)) {
			blobTagName = blobTagName.substring(0, blobTagName.lastIndexOf("BluVault/"));
			blobTagName = blobTagName + "BluVault/" + getServerVersion(cloudId);
			properties.put("jclouds.user-agent", blobTagName);
			properties.put("HTTP_USER_AGENT", blobTagName);
			logger.debug("...usingagent value to write/read..." + blobTagName);
		}

		ContextBuilder credentials = ContextBuilder.newBuilder(providerId).overrides(properties);
		// Only Swift and S3 take the explicit endpoint; any other provider, azureblob included,
		// ignores endpointUrl.
		if ("swift".equalsIgnoreCase(providerId)
				|| "s3".equalsIgnoreCase(providerId)) {

			credentials.endpoint(endpointUrl);
		}

		return credentials.buildView(BlobStoreContext.class);

	}

	/**
	 * Returns true when the container already exists or was just created in location, where null
	 * leaves the choice to the provider. Connection and service errors are logged and give false
	 * instead of being thrown.
	 */
	public boolean createContainerIfNotExists(String containerNameTemp, BlobStore blobStore, Location location) {

		boolean blobExists = false;

		try {

			boolean containerExists = blobStore.containerExists(containerNameTemp);

			if (containerExists) {
				blobExists = true;
			} else {
				boolean isContainerCreated = blobStore.createContainerInLocation(location, containerNameTemp);

				if (isContainerCreated) {
					blobExists = true;
				}
			}
		} catch (B2ResponseException ee) {
			// On a 429 the wait is the Retry-After value read as whole seconds times 1000, or
			// 30,000 ms when the header is missing, and the retried call's result is returned.
			if (ee.getResponse().getStatusCode() == 429L) {
				String value = ee.getResponse().getFirstHeaderOrNull("Retry-After");
				logger.error(" ... 429 erro so try after 30 sec ... " + value);
				try {
					Long sleeplong = 30000L;
					if (value != null) {
						// A header that is not a whole number makes parseLong throw
						// NumberFormatException, which leaves this method, because the sibling
						// Exception handler does not cover code inside a catch block.
						sleeplong = Long.parseLong(value);
						sleeplong = sleeplong * 1000;
					}
					logger.error(" ... 429 erro so try after value from retry sec ... " + sleeplong);
					Thread.sleep(sleeplong);
					// Each further 429 repeats the wait and the recursion, so this returns only
					// after a non-429 outcome or an interrupt.
					return createContainerIfNotExists(containerNameTemp, blobStore, location);
				} catch (InterruptedException e) {
					// The interrupt flag is restored and control falls through to the failure
					// path, which returns false.
					Thread.currentThread().interrupt();
				}
			}
			logger.debug(" unable to connect to ccloud ... " + ee);
			logger.error("Exception while conecting cloud " + ee.getMessage());
			blobExists = false;
		} catch (Exception ee) {
			ee.printStackTrace();
			logger.debug(" unable to connect to ccloud ... " + ee);
			logger.error("Exception while conecting cloud " + ee.getMessage());
			blobExists = false;
		}

		return blobExists;
	}

	/**
	 * Signs a service SAS locally with the account key from an HTTPS connection string on the
	 * public Azure suffix, so no request is sent to create the token. The link is valid from now
	 * to now plus validForMinutes, HTTPS only, and Content-Disposition makes browsers save the
	 * blob as fileName.
	 */
	public String generateSignedUrl(String accountName, String accountKey, String containerName, String blobName,
			long validForMinutes, String fileName, boolean setWritepermission) {
		String connectionString = String.format(
				"DefaultEndpointsProtocol=https;" + "AccountName=%s;" + "AccountKey=%s;"
						+ "EndpointSuffix=core.windows.net",
				accountName, accountKey);

		BlobServiceClient blobServiceClient = new BlobServiceClientBuilder().connectionString(connectionString)
				.buildClient();

		BlobContainerClient containerClient = blobServiceClient.getBlobContainerClient(containerName);

		BlobClient blobClient = containerClient.getBlobClient(blobName);

		BlobServiceSasSignatureValues sasValues;
		// Write links also allow read, add and create, as needed by
		// UploadFileToAzureBlobSignedUrl; in this branch fileName goes into the header unencoded.
		if (setWritepermission) {
			sasValues = new BlobServiceSasSignatureValues(OffsetDateTime.now().plusMinutes(validForMinutes),
					new BlobSasPermission().setReadPermission(true).setWritePermission(true).setAddPermission(true)
							.setCreatePermission(true))
									.setStartTime(OffsetDateTime.now()).setProtocol(SasProtocol.HTTPS_ONLY)
									.setContentDisposition("attachment; filename=" + fileName);
		} else {

			// URL-encode the file name, with spaces as %20
			String encodedFileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replaceAll("\\+", "%20");

			// Read-only link; a file name such as "q1 a&b.csv" is sent as "q1%20a%26b.csv".
			sasValues = new BlobServiceSasSignatureValues(OffsetDateTime.now().plusMinutes(validForMinutes),
					new BlobSasPermission().setReadPermission(true)).setStartTime(OffsetDateTime.now())
							.setProtocol(SasProtocol.HTTPS_ONLY)
							.setContentDisposition("attachment; filename=" + encodedFileName);

		}

		String sasToken = blobClient.generateSas(sasValues);

		// The token becomes the query string of the blob URL, giving a link usable without any
		// other credentials.
		return blobClient.getBlobUrl() + "?" + sasToken;
	}

	/**
	 * Returns the first line of a fixed local file, "Null" when the file is empty, and an empty
	 * string when it cannot be read.
	 */
	private String getServerVersion(int cloudId) {

		String version = "";
		try (Stream<String> stream = Files.lines(Paths.get("/zallavia//installed_version"))) {
			version = stream.findFirst().orElse("Null");
		} catch (IOException e) {
			logger.trace("unable to get Server Version..." + e);
		}
		return version;
	}

	/**
	 * Uploads a local report file and returns a signed link to it, or null on any failure. The
	 * finally block deletes the local file whether the upload succeeded or not, so callers cannot
	 * retry from the same path.
	 */
	public String uploadreportsToBlob(Cloud cloud, String filePath, String containerName, String reportType,
			boolean setWritepermission, long sizeInBytes) {

		String cloudName = checkPreConditionForCreateContainer(cloud.getCloudName());
		String containerNameTemp = checkPreConditionForCreateContainer(containerName);
		reportType = checkPreConditionForCreateContainer(reportType);

		BlobStoreContext context = null;
		File file = new File(filePath);
		String fileName = file.getName();

		try {
			// Credentials are chosen by the normalized container name, while the special cases
			// below compare the raw containerName.
			BlobCredentials credentials = getBlobCredentials(containerNameTemp);

			if (credentials == null) {
				return null;
			}
			CloudProperties cloudProperties = cloudDao.getCloudProperties(cloud.getCloudId());
			long validForMin = getValidityPeriod(cloud.getCloudId(), containerNameTemp, setWritepermission,
					cloudProperties, sizeInBytes);

			String provider = credentials.getProvider();
			// 1048576 bytes (1 MiB) parts, uploaded two at a time.
			context = getBlobStoreContext(provider, credentials.getIdentity(), credentials.getCredential(),
					credentials.getEndPointUrl(), "1048576", 2, credentials.getBlobTagName(), cloud.getCloudId());

			long timeStamp = System.currentTimeMillis();

			// The default key prefix is cloud, type and upload time in milliseconds, joined by the
			// path separator constant, so repeated uploads of one file do not overwrite each
			// other.
			String directoryName = cloudName + GeneralHelperConstant.CLOUD_PATH_SEPARATOR + reportType
					+ GeneralHelperConstant.CLOUD_PATH_SEPARATOR + timeStamp;

			// Brandings and EPAMANAGEMENT uploads drop the timestamp, so a new upload with the
			// same file name replaces the previous blob.
			if (reportType.equalsIgnoreCase(ContainerNames.TYPE.BRANDINGS.getProductType())
					|| containerName.equalsIgnoreCase(ContainerNames.TYPE.EPAMANAGEMENT.getProductType())) {
				directoryName = cloudName + GeneralHelperConstant.CLOUD_PATH_SEPARATOR + reportType;
			}

			// Sync uploads go to a container named after the cloud, with the report type as the
			// only folder; this overrides the prefix set above.
			if (containerName.equalsIgnoreCase(ContainerNames.TYPE.SYNCUPLOAD.getProductType())) {
				containerNameTemp = cloudName;
				directoryName = reportType;
			}

			ApiMetadata apiMetadata = context.unwrap().getProviderMetadata().getApiMetadata();

			BlobStore blobStore = context.getBlobStore();

			Location location = null;

			// Only Swift APIs get a location, the first assignable one or null if there is none;
			// every other provider gets null.
			if (apiMetadata instanceof SwiftApiMetadata) {
				location = Iterables.getFirst(blobStore.listAssignableLocations(), null);
			}

			boolean blobExists = createContainerIfNotExists(containerNameTemp, blobStore, location);

			logger.debug(provider + " blob exists vals......... " + blobExists);

			if (!blobExists) {
				return null;
			}

			// The blob key is the prefix, a '/' and the local file name, and the signed URL points
			// at this same key.
			String fileNamewithPath = directoryName + "/" + fileName;
			Blob blob = blobStore.blobBuilder(fileNamewithPath).payload(file).contentLength(file.length()).build();

			String putBlobStr = blobStore.putBlob(containerNameTemp, blob);

			logger.debug(putBlobStr + "...upload @@SUCCESSFUL......." + fileNamewithPath);

			String signedUrl = generateSignedUrl(credentials.getIdentity(), credentials.getCredential(),
					containerNameTemp, fileNamewithPath, validForMin, fileName, setWritepermission);

			logger.debug(signedUrl + "...upload @@SUCCESSFUL signedUrl.......");

			return signedUrl;

		} catch (Exception e) {
			e.printStackTrace();
			logger.trace("" + e);
			logger.error(fileName + " ....upload failed .... " + e.getMessage());

			return null;
		} finally {
			if (context != null) {
				context.close();
			}

			if (file.exists()) {
				file.delete();
			}

		}
	}

	/**
	 * Picks the link lifetime in minutes by container name, and later checks override earlier
	 * ones. The default is the registry's report minutes. Server or support logs get kept-log days
	 * × 1440, e.g. 7 → 10,080. EPAMANAGEMENT read links and failed files get 26,280,000 (50 × 365
	 * days). EPAMANAGEMENT, brandings and sync-upload write links get SAS hours × 60 (24 → 1,440),
	 * or the size-based minutes when the hours are 0.
	 */
	private long getValidityPeriod(int cloudId, String containerName, boolean setWritepermission,
			CloudProperties cloudProperties, long sizeInBytes) {

		int noOfdays = cloudProperties.getDaysToKeepServerLogs();

		long validForMin = registry.get(cloudId).getNoOfMinutesToKeepReports();

		if (containerName.equalsIgnoreCase(ContainerNames.TYPE.REPORTS.getProductType())) {

			validForMin = registry.get(cloudId).getNoOfMinutesToKeepReports();

		}

		if (containerName.equalsIgnoreCase(ContainerNames.TYPE.SERVERLOGS.getProductType())
				|| containerName.equalsIgnoreCase(ContainerNames.TYPE.SUPPORTLOGS.getProductType())) {
			validForMin = noOfdays * 1440;
		}

		if ((containerName.equalsIgnoreCase(ContainerNames.TYPE.EPAMANAGEMENT.getProductType()) && !setWritepermission)
				|| containerName.equalsIgnoreCase(ContainerNames.TYPE.FAILEDFILES.getProductType())) {
			validForMin = 50 * 365 * 24 * 60;
		} else if ((containerName.equalsIgnoreCase(ContainerNames.TYPE.EPAMANAGEMENT.getProductType())
				|| containerName.equalsIgnoreCase(ContainerNames.TYPE.BRANDINGS.getProductType())
				|| containerName.equalsIgnoreCase(ContainerNames.TYPE.SYNCUPLOAD.getProductType()))
				&& setWritepermission) {

			if (cloudProperties.getNoOfHourstoKeepSASUrl() != 0) {
				validForMin = cloudProperties.getNoOfHourstoKeepSASUrl() * 60;
			} else {
				validForMin = getValidityMinutes(sizeInBytes);
			}
		}
		return validForMin;
	}

	/**
	 * Reads one of three credential sets from Key Vault by container name: sync upload comes from
	 * the sync client, while brandings and every other name use the reports client under different
	 * secret names. When the chosen client is absent, a new BlobCredentials with no setter called
	 * is returned, never null.
	 */
	public BlobCredentials getBlobCredentials(String containerName) {

		BlobCredentials blobCredentials = new BlobCredentials();

		if (containerName.equalsIgnoreCase(ContainerNames.TYPE.SYNCUPLOAD.getProductType())) {

			if (secretClientForSyncUploadToBlob != null) {

				blobCredentials.setEndPointUrl("");
				blobCredentials.setContainerName("");
				blobCredentials.setProvider(secretClientForSyncUploadToBlob.getSecret("platformSyncProvider").getValue());
				blobCredentials
						.setCredential(secretClientForSyncUploadToBlob.getSecret("platformSyncAccountKey").getValue());
				blobCredentials.setIdentity(
						secretClientForSyncUploadToBlob.getSecret("platformSyncAccountIdentity").getValue());
				blobCredentials.setBlobTagName(secretClientForSyncUploadToBlob.getSecret("platformSyncBlobTag").getValue());

				// This logging fetches the secrets again, each through a separate getSecret call.
				logger.debug(secretClientForSyncUploadToBlob.getSecret("platformSyncProvider").getValue()
						+ "....calling load blob ... "
						+ secretClientForSyncUploadToBlob.getSecret("platformSyncAccountIdentity").getValue());

				logger.debug("....calling load consumptionq ... "
						+ secretClientForSyncUploadToBlob.getSecret("platformSyncBlobTag").getValue());

			} else {
				logger.debug("secretClient is null ............");
			}

		} else if (containerName.equalsIgnoreCase(ContainerNames.TYPE.BRANDINGS.getProductType())) {

			if (secretClientForReportsUploadToBlob != null) {

				blobCredentials.setEndPointUrl("");
				blobCredentials.setContainerName("");
				blobCredentials
						.setProvider(secretClientForReportsUploadToBlob.getSecret("platformBrandingsProvider").getValue());
				blobCredentials.setCredential(
						secretClientForReportsUploadToBlob.getSecret("platformBrandingsAccountKey").getValue());
				blobCredentials.setIdentity(
						secretClientForReportsUploadToBlob.getSecret("platformBrandingsAccountIdentity").getValue());
				blobCredentials.setBlobTagName(
						secretClientForReportsUploadToBlob.getSecret("platformBrandingsBlobTag").getValue());
			}

		} else {

			if (secretClientForReportsUploadToBlob != null) {

				blobCredentials.setEndPointUrl("");
				blobCredentials.setContainerName("");
				blobCredentials.setProvider(secretClientForReportsUploadToBlob.getSecret("platformReportProvider").getValue());
				blobCredentials.setCredential(secretClientForReportsUploadToBlob.getSecret("platformReportAccountKey").getValue());
				blobCredentials.setIdentity(secretClientForReportsUploadToBlob.getSecret("platformReportAccountIdentity").getValue());
				blobCredentials.setBlobTagName(secretClientForReportsUploadToBlob.getSecret("platformReportBlobTag").getValue());
			}

		}

		return blobCredentials;

	}

	/**
	 * Creates only the last directory level; when the parent is missing, mkdir returns false and
	 * that result is ignored.
	 */
	public void createDirs(String reportPaths) {

		File reportDir = new File(reportPaths);
		if (!reportDir.exists()) {
			reportDir.mkdir();
		}

	}

	// Method to Upload file Using Signed URl in Azure Blob

	public boolean UploadFileToAzureBlobSignedUrl(String signedUrl, File file) {

		// PUTs the file as a block blob to a pre-signed URL, such as a write link from
		// generateSignedUrl, and so needs no account key. Any exception or non-success status
		// gives false.
		boolean uploaded = false;
		try {
			URL url = new URL(signedUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Fixed-length streaming sends Content-Length up front and streams the file without
			// holding it all in memory, so the bytes written must equal file.length().
			connection.setDoOutput(true);
			connection.setRequestMethod("PUT");
			connection.setRequestProperty("x-ms-blob-type", "BlockBlob");
			connection.setFixedLengthStreamingMode(file.length());

			// The output stream is closed before getResponseCode, which completes the request and
			// reads the status.
			try (OutputStream out = connection.getOutputStream(); FileInputStream in = new FileInputStream(file)) {
				byte[] buffer = new byte[8192];
				int bytesRead;
				while ((bytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			}

			int responseCode = connection.getResponseCode();

			logger.debug("Upload responseCode....." + responseCode);

			// Only 200 and 201 count as success.
			if (responseCode == 200 || responseCode == 201) {
				logger.debug("Upload successful.");
				uploaded = true;
			} else {
				logger.debug("Upload failed.");
			}

			logger.debug("Response Code: " + responseCode);

		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The file is deleted only after a successful upload.
			if (uploaded && file.exists()) {
				file.delete();
			}
		}
		return uploaded;

	}

	/**
	 * Deletes the blob whose key is filePath from the normalized container, after making sure the
	 * container exists, which creates it if missing. Returns false when the container check fails
	 * or any step throws, and true otherwise.
	 */
	public boolean removeFromBlob(Cloud cloud, String filePath, String containerName, String reportType) {

		String containerNameTemp = checkPreConditionForCreateContainer(containerName);
		reportType = checkPreConditionForCreateContainer(reportType);

		BlobStoreContext context = null;

		try {

			// Unlike uploadreportsToBlob, credentials are looked up with the raw containerName;
			// the lookup compares case-insensitively.
			BlobCredentials credentials = getBlobCredentials(containerName);

			String provider = credentials.getProvider();
			context = getBlobStoreContext(provider, credentials.getIdentity(), credentials.getCredential(),
					credentials.getEndPointUrl(), "1048576", 2, credentials.getBlobTagName(), cloud.getCloudId());

			ApiMetadata apiMetadata = context.unwrap().getProviderMetadata().getApiMetadata();

			BlobStore blobStore = context.getBlobStore();

			Location location = null;

			if (apiMetadata instanceof SwiftApiMetadata) {
				location = Iterables.getFirst(blobStore.listAssignableLocations(), null);
			}

			boolean blobExists = createContainerIfNotExists(containerNameTemp, blobStore, location);

			logger.debug(provider + " blob exists vals......... " + blobExists);

			if (!blobExists) {
				return false;
			}

			blobStore.removeBlob(containerNameTemp, filePath);

		} catch (Exception e) {

			e.printStackTrace();
			logger.trace("" + e);
			logger.error(filePath + " ....upload failed .... " + e.getMessage());
			return false;

		} finally {
			if (context != null) {
				context.close();
			}

		}

		return true;

	}

	/**
	 * Grants 10 minutes per started GiB, with a floor of 10: 0 bytes → 10, 1.5 GiB → ceil 2 → 20,
	 * exactly 3 GiB → 30.
	 */
	public static int getValidityMinutes(long sizeInBytes) {

		double sizeInGB = (double) sizeInBytes / ONE_GB;

		int gbBucket = (int) Math.ceil(sizeInGB);

		if (gbBucket == 0) {
			gbBucket = 1;
		}

		return gbBucket * 10;
	}

	/**
	 * Asks the Azure management API to purge paths from a Front Door endpoint. Its subscription,
	 * resource group, profile and endpoint names come from Key Vault, and the call authenticates
	 * as the service principal returned by cloudDao. Returns the HTTP status, or 500 when the
	 * secret client is missing or any step throws, so callers see 500 for both local errors and a
	 * server 500.
	 */
	public int purgeBrandings(List<String> paths) {

		try {

			if (secretClientForReportsUploadToBlob == null) {
				return 500;
			}

			String subscriptionId = secretClientForReportsUploadToBlob.getSecret("platformBrandingsSubscriptionId")
					.getValue();
			String resourceGroup = secretClientForReportsUploadToBlob.getSecret("platformBrandingsResourceGroup")
					.getValue();
			String frontDoorName = secretClientForReportsUploadToBlob.getSecret("platformBrandingsFrontdoorName")
					.getValue();
			String endPointName = secretClientForReportsUploadToBlob.getSecret("platformBrandingsEndpointName")
					.getValue();

			VaultCredential vc = cloudDao.getVaultCredential();
			ClientSecretCredential credential = new ClientSecretCredentialBuilder().tenantId(vc.getTenantId())
					.clientId(vc.getClientId()).clientSecret(vc.getClientSecret()).build();

			TokenRequestContext requestContext = new TokenRequestContext()
					.addScopes("https://management.azure.com/.default");
			// block() waits for the token synchronously, and a fresh token is requested for every
			// purge.
			AccessToken token = credential.getToken(requestContext).block();
			String url = String.format(
					"https://management.azure.com/subscriptions/%s/resourceGroups/%s/providers/Microsoft.Cdn/profiles/%s/afdEndpoints/%s/purge?api-version=2025-07-01-preview",
					subscriptionId, resourceGroup, frontDoorName, endPointName);

			// The body is built by hand: ["/a", "/b"] gives { "contentPaths": ["/a", "/b"] }, and
			// an empty list gives { "contentPaths": [] }.
			StringBuilder json = new StringBuilder("{ \"contentPaths\": [");
			for (int i = 0; i < paths.size(); i++) {
				// escape backslashes and quotes so each path stays a single JSON string
				json.append("\"").append(StringUtils.replaceEach(paths.get(i), new String[] { "\\", "\"" },
						new String[] { "\\\\", "\\\"" })).append("\"");
				if (i < paths.size() - 1) {
					json.append(", ");
				}
			}
			json.append("] }");

			HttpClient client = HttpClient.newHttpClient();
			HttpRequest request = HttpRequest.newBuilder().uri(URI.create(url))
					.header("Authorization", "Bearer " + token.getToken())
					.header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(json.toString())).build();

			// Synchronous send; a non-2xx status is returned as is rather than thrown.
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

			logger.debug("URL :  " + url);
			logger.debug("json :  " + json.toString());
			logger.debug("Status code: " + response.statusCode());
			return response.statusCode();

		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error....", e);
			return 500;
		}
	}
	
	
	/**
	 * Serves both as the blob key inside the container and as the local file name.
	 */
	private static final String PUBLIC_KEY_FILE = "zallavia_public.key";

	/**
	 * Downloads the shared public key blob into localDirPath, creating missing directories
	 * together with their parents and overwriting any earlier copy. Returns true only after the
	 * whole payload has been written and flushed.
	 */
	public boolean downloadCommonPublicKeyFromBlob(String localDirPath) {

	    BlobStoreContext context = null;
	    InputStream in = null;
	    FileOutputStream out = null;

	    try {

	    	// The container name goes through the same normalization as uploads, and the
	    	// credentials are whichever set getBlobCredentials picks for that name.
	    	String  containerName = checkPreConditionForCreateContainer("licensekey") ;

	        BlobCredentials credentials = getBlobCredentials(containerName);
	        if (credentials == null) {
	            logger.error("Blob credentials not found for container={}", containerName);
	            return false;
	        }

	        // Cloud id 0 is passed, so proxy settings come from whatever the registry holds for id
	        // 0.
	        context = getBlobStoreContext(
	                credentials.getProvider(),
	                credentials.getIdentity(),
	                credentials.getCredential(),
	                credentials.getEndPointUrl(),
	                "1048576",
	                2,
	                credentials.getBlobTagName(),
	                0
	        );

	        BlobStore blobStore = context.getBlobStore();

	        String blobPath = PUBLIC_KEY_FILE; 

	        logger.info("Downloading common public key from blob. container={}, blobPath={}",
	                containerName, blobPath);

	        // A missing blob or payload gives false rather than an exception.
	        Blob blob = blobStore.getBlob(containerName, blobPath);
	        if (blob == null || blob.getPayload() == null) {
	            logger.error("Common public key blob not found. container={}, blobPath={}",
	                    containerName, blobPath);
	            return false;
	        }

	        File localDir = new File(localDirPath);
	        if (!localDir.exists()) {
	            if (!localDir.mkdirs()) {
	                logger.error("Failed to create local directory {}", localDirPath);
	                return false;
	            }
	        }

	        File outputFile = new File(localDir, PUBLIC_KEY_FILE);

	        in = blob.getPayload().openStream();
	        out = new FileOutputStream(outputFile);

	        byte[] buffer = new byte[8192];
	        int bytesRead;

	        while ((bytesRead = in.read(buffer)) != -1) {
	            out.write(buffer, 0, bytesRead);
	        }

	        out.flush();

	        logger.info("Successfully downloaded public key to {}", outputFile.getAbsolutePath());
	        return true;

	    } catch (Exception e) {
	        logger.error("Error downloading common public key from blob: {}", e.getMessage(), e);
	        return false;
	    } finally {
	        // Each stream is closed in its own try and close errors are ignored, so a failure
	        // closing the input still lets the output and the context close.
	        try {
	            if (in != null) {
	            	in.close();
	            }
	        } catch (Exception ignore) {
	        }
	        try {
	            if (out != null) {
	            	out.close();
	            }
	        } catch (Exception ignore) {
	        }
	        if (context != null) {
	            context.close();
	        }
	    }
	}



}
