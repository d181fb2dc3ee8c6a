/*
 * Checks a caller's key against an MD5 digest of the device identifier combined with SALT, and on
 * a match returns the one stored cloud record. The identifier is read from ID_FILE_PATH on every
 * validation, so changes to that file apply to the next call. A mismatched key yields null and a
 * missing identifier raises an error. updateAmazonCloud only forwards to the DAO. Both public
 * operations need cloudDao to be set through its setter first.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.cloud.security.service.CloudCreationService;
import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.helper.utils.MD5Generator;
import com.zallavia.pcbd.dao.CloudDao;
import com.zallavia.pcbd.domain.Cloud;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CloudCreationServiceImpl implements CloudCreationService {

    private static final String SALT = "SALT_PLACEHOLDER";
    private static final String ID_FILE_PATH = "/var/lib/parablusys/bin/devID.txt";
    private static Logger logger = LogManager.getLogger(CloudCreationServiceImpl.class);
    private CloudDao cloudDao;

    public void setCloudDao(CloudDao cloudDao) {
        this.cloudDao = cloudDao;
    }

    @Override
    public Cloud validateCloudKey(String cloudKey) {
        // A null key is rejected with status 400 before the device file is touched.
        if (cloudKey == null)
            throw new BaseException("key is null", 400);
        String bluCloudDeviceId = readDeviceId();
        String deviceKey = MD5Generator.generateMD5OfString(bluCloudDeviceId + SALT);

        // A wrong key returns null instead of throwing, so callers must treat null as a refusal.
        if (!deviceKey.equals(cloudKey))
            return null;
        List<Cloud> clouds = this.cloudDao.getAllClouds();

        // Only a single cloud row is accepted; two or more rows is a 500 error.
        if (clouds.size() > 1) {
            throw new BaseException("Cloud rows are multiple in number", 500);
        }
        return clouds.get(0);
    }


    // read device id from file
    private String readDeviceId() {
        File file = new File(ID_FILE_PATH);
        String devId = null;
        // Only the first line of the file is used. An empty file makes readLine return null, which
        // the check below turns into an error.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file));) {
            devId = bufferedReader.readLine();
        } catch (FileNotFoundException e) {
            // Read failures are logged only at trace level and fall through, leaving devId null so
            // the 500 below is raised.
            logger.trace("FileNotFoundException  ", e);
        } catch (IOException e) {
            logger.trace("IOException", e);
        }
        if (devId == null)
            throw new BaseException("device Id not found ", 500);
        return devId;
    }

    @Override
    public void updateAmazonCloud(String cloudName) {
        this.cloudDao.updateAmazonCloud(cloudName);
        
    }


}
