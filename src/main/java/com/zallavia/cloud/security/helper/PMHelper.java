/*
 * Sets up the on-disk layout for a named cloud and runs two external shell scripts, one that forms
 * a Solr data link and one that changes ownership of a path. Every path comes from
 * PCHelperConstant property lookups, most of them keyed by the cloud name. The three script
 * runners follow one pattern: start the process, drain its combined output into the debug log,
 * wait for it to exit, and return true only on exit code 0. Any other exit code, IOException or
 * InterruptedException is logged and turned into false rather than thrown.
 */
package com.zallavia.cloud.security.helper;

import com.zallavia.helper.constant.GeneralHelperConstant;
import com.zallavia.paracloud.constant.PCHelperConstant;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PMHelper {

    /**
     * Built by appending the script file name to the configured scripts folder, once, when the
     * class is initialized.
     */
    public static final String CHANGE_OWNER_SCRIPT_PATH = PCHelperConstant
            .getPropertyFileValueParacloudScriptsFolder() + "changeOwnershipToTomcat.sh";

    public static final String FORM_SOLR_DATA_LINK = PCHelperConstant
            .getPropertyFileValueParacloudScriptsFolder() + "formSoftLinkForSolr.sh";

    /**
     * Appended after the mount point, the cloud name and the path separator to form the directory
     * passed to the Solr link script.
     */
    public static final String FORM_SOLR_DATA_DIR = "data";

    public static final String CLOUD_ACTIVE = "ACTIVE";

    public static final String PROCESS_STARTED = "process started";

    /**
     * Prefix for the exception messages that the two ownership methods log.
     */
    public static final String IO_EXCEPTION = " IOException  :";

    public static final String INTERRUPTED_EXCEPTION = " InterruptedException  :";

    private static Logger logger = LogManager.getLogger(PMHelper.class);

    /**
     * Printed in front of a non-zero exit code in the ownership methods' debug log.
     */
    public static final String AT_SYMBOL = "@@@@@@@@@@@@@";

    /**
     * Only static helpers are offered, so no instances are made.
     */
    private PMHelper() {
        /* empty constructor to hide implicit public one */
    }

    /**
     * Creates the base, backup, thumbnail, media and upload directories in that order and stops at
     * the first mkdirs that returns false. mkdirs also returns false for a directory that already
     * exists, so a repeated call for the same cloud returns false at the base directory.
     * Directories made before a failing step stay on disk.
     */
    public static boolean createCloudFolderStructure(String cloudName) {
        logger.debug("createCloudFolderStructure");
        File cloudDir = new File(
                PCHelperConstant.getPropertyFileValueZallaviaFolderBasePath(cloudName));
        // Each nested step runs only after the step before it succeeded.
        if (cloudDir.mkdirs()) {
            File backupDir = new File(
                    PCHelperConstant.getPropertyFileValueZallaviaBackupFolderBasePath(cloudName));
            if (backupDir.mkdirs()) {
                File thumbnailDir = new File(
                        PCHelperConstant.getPropertyFileValueZallaviaThumbnailsBasePath(cloudName));
                if (thumbnailDir.mkdirs()) {
                    File mediaCloud = new File(
                            PCHelperConstant.getPropertyFileValueZallaviaMediaFolderBasePath(cloudName));
                    if (mediaCloud.mkdirs()) {
                        File uploadDir = new File(
                                PCHelperConstant.getPropertyFileValueDefaultUploadPath(cloudName));
                        if (uploadDir.mkdirs()) {
                            logger.debug("created folder structure");
                            return true;
                        } else {
                            logger.debug("couldnt create folder structure");
                            return false;
                        }
                    } else {
                        logger.debug("couldnt create folder structure");
                        return false;
                    }
                } else {
                    logger.debug("couldnt create folder structure");
                    return false;
                }
            } else {
                logger.debug("couldnt create folder structure");
                return false;
            }
        } else {
            logger.debug("couldnt create folder structure");
            return false;
        }
    }

    public static boolean createSolrLink(String cloudName, int coreId) {

        // The script gets two arguments: the cloud's data directory (mount point + cloudName +
        // separator + "data") and the core id as text, for example coreId 3 becomes "3".
        ProcessBuilder processBuilder = new ProcessBuilder(FORM_SOLR_DATA_LINK,
                PCHelperConstant.getPropertyFileValueParacloudMountPoint() + cloudName
                        + GeneralHelperConstant.CLOUD_PATH_SEPARATOR + FORM_SOLR_DATA_DIR,
                String.valueOf(coreId));

        Reader reader;
        Process process;

        int readVal;
        try {
            // Merging stderr into stdout lets one stream be read to its end before waitFor. The
            // child cannot then stall on a full, unread pipe.
            processBuilder.redirectErrorStream(true);
            process = processBuilder.start();
            reader = new InputStreamReader(process.getInputStream());
            // read returns one char code at a time, and -1 at end of stream. Each character goes
            // to the log as its own debug entry.
            while ((readVal = reader.read()) != -1) {
                logger.debug(Character.toString((char) readVal));
            }
            reader.close();
            // Blocks until the script exits. Its return value is the exit status.
            int processComplete = process.waitFor();  

            if (processComplete == 0) {

                return true;
            } else {
                logger.debug("@@@@@@" + processComplete);
                return false;
            }
        } catch (IOException ioe) {
            logger.trace("IOException " + ioe);
            logger.error("IOException" + ioe.getMessage());
        } catch (InterruptedException ie) {
            logger.trace("InterruptedException" + ie);
            logger.error("InterruptedException " + ie.getMessage());
        }
        // Reached only after one of the caught exceptions.
        return false;

    }

    /**
     * Runs the ownership script on the cloud's default upload path, the same path that
     * createCloudFolderStructure creates last.
     */
    public static boolean changeOwnership(String cloudName) {
        logger.debug("changeOwnership");
        logger.debug("changeOwnership   path .............. " + cloudName);
        ProcessBuilder processBuilder = new ProcessBuilder(CHANGE_OWNER_SCRIPT_PATH,
                PCHelperConstant.getPropertyFileValueDefaultUploadPath(cloudName));
        Reader        reader;
        Process       process;
        int           readVal;
        try {
            processBuilder.redirectErrorStream(true);
            process = processBuilder.start();
            logger.debug(PROCESS_STARTED);
            reader = new InputStreamReader(process.getInputStream());
            while ((readVal = reader.read()) != -1) {
                logger.debug(Character.toString((char) readVal));
                // Also logs each character's numeric code, for example 97 for 'a'.
                logger.debug(String.valueOf(readVal));
            }
            reader.close();
            int processComplete = process.waitFor(); 
            logger.debug("process ended");
            if (processComplete == 0) {

                return true;
            } else {
                logger.debug(AT_SYMBOL + processComplete);
                return false;
            }

        } catch (IOException ioe) {
            logger.trace(IO_EXCEPTION + ioe);
            logger.error(IO_EXCEPTION + ioe.getMessage());
        } catch (InterruptedException ie) {
            logger.trace(INTERRUPTED_EXCEPTION + ie);
            logger.error(INTERRUPTED_EXCEPTION + ie.getMessage());
        }
        return false;
    }

    /**
     * 
     * change owner of mobile files
     */
    public static boolean changeOwnershipForMobilePath(String path) {
        logger.debug("changeOwnership   path .............. " + path);
        // Same script as changeOwnership, but the caller supplies the path directly instead of it
        // being looked up from the cloud name.
        ProcessBuilder processBuilder = new ProcessBuilder(
                CHANGE_OWNER_SCRIPT_PATH, path);
        int readVal;
        Process process;
        Reader reader;
        try {
            processBuilder.redirectErrorStream(true);
            process = processBuilder.start();
            logger.debug(PROCESS_STARTED);
            reader = new InputStreamReader(process.getInputStream());

            while ((readVal = reader.read()) != -1) {
                logger.debug(Character.toString((char) readVal));
                logger.debug(String.valueOf(readVal));
            }
            reader.close();

            // Called only after the output has been read to its end, as in the other runners.
            int processComplete = process.waitFor();
            logger.debug("process ended");
            if (processComplete == 0) {

                return true;
            } else {

                logger.debug(AT_SYMBOL + processComplete);
                return false;
            }
        } catch (IOException ioe) {
            logger.trace(IO_EXCEPTION + ioe);
            logger.error(IO_EXCEPTION + ioe.getMessage());
        } catch (InterruptedException ie) {
            logger.trace(INTERRUPTED_EXCEPTION + ie);
            logger.error(INTERRUPTED_EXCEPTION + ie.getMessage());
        }
        return false;
    }
}
