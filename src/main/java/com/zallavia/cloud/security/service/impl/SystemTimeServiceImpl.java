/*
 * Sets the host clock by running a date script through sudo. The time passed is the JVM's current
 * time plus one second, formatted as month, day, hour, minute and four-digit year. The public
 * updateSystemDate passes the current time to the private overload, which formats it and hands the
 * string to saveDateToUbuntuDate. Script failures and interruptions are logged and not thrown, so
 * callers get no sign of failure.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.cloud.security.service.SystemTimeService;
import com.zallavia.paracloud.constant.CloudConfigRegistry;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class SystemTimeServiceImpl implements SystemTimeService {
    
    /**
     * One second in milliseconds, added to the timestamp before formatting.
     */
    private static final long SECOND_INCREMENT = 1000L;
    private Logger logger = LogManager.getLogger(SystemTimeServiceImpl.class);
    
    @Autowired
    CloudConfigRegistry registry;
    

    /**
     * date plays no part; the clock is set from the current time.
     */
    @Override
    public void updateSystemDate(int cloudId, String date) {
        long currentTimestamp = System.currentTimeMillis();
        updateSystemDate(cloudId, currentTimestamp);
        
    }
    
    
    // update Date to Ubuntu
    private void updateSystemDate(int cloudId, long latestRecordedTimestamp) {
        Date date = new Date(latestRecordedTimestamp + SECOND_INCREMENT);
        // The pattern has no seconds field, so only minute precision reaches the clock. For
        // example, 10:15:59.5 plus one second becomes 10:16, and 10:15:30 stays 10:15. The time
        // zone used is the JVM default.
        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmyyyy");
        String ubuntuDateFormat = sdf.format(date);
        logger.debug("updating date to : " + ubuntuDateFormat);
        saveDateToUbuntuDate(cloudId, ubuntuDateFormat);
        logger.debug("CURRENT system time: " + System.currentTimeMillis());
    }
    
    
    private void saveDateToUbuntuDate(int cloudId, String ubuntuDateFormat) {
        logger.debug("calling updateDateTime.sh script");
        String dateScript = registry.get(cloudId).getPropertyFileValueParacloudScriptsFolder() + "updateDateTime.sh";
        logger.debug("scriptPath : " + dateScript);
        // The script path and the formatted time are passed as separate arguments, so no shell
        // parses them.
        String[] command = {"sudo",
                dateScript ,ubuntuDateFormat }; 
                try {
                    Process process = Runtime.getRuntime().exec(command);
                    // The return code is only logged; a non-zero code is not treated as a failure.
                    int returnCode = process.waitFor();
                    logger.debug("script return code : " + returnCode );
                } catch (IOException e) {
                    logger.trace(" IOException  :"+e);
                    logger.error(" IOException  :"+e.getMessage());
                } catch (InterruptedException e) {
                    logger.trace(" InterruptedException  :"+e);
                    logger.error(" InterruptedException  :"+e.getMessage());
                }
    }

}
