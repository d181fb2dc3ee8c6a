/*
 * Stand-in for the maker's configuration module. Values come from the settings file
 * paracloud.properties shipped in stubs/, and a system property of the same name overrides each
 * key. Folder values end with a separator, as the callers concatenate them.
 */
package com.zallavia.paracloud.constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class PCHelperConstant {

  private static final Properties SETTINGS = load();

  private PCHelperConstant() {
  }

  private static Properties load() {
    Properties properties = new Properties();
    try (InputStream in = PCHelperConstant.class.getResourceAsStream("/paracloud.properties")) {
      if (in != null) {
        properties.load(in);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return properties;
  }

  public static String getProperty(String key) {
    return System.getProperty(key, SETTINGS.getProperty(key, ""));
  }

  public static String getPropertyFileValueParacloudScriptsFolder() {
    return getProperty("paracloud.scriptsFolder");
  }

  public static String getPropertyFileValueParacloudMountPoint() {
    return getProperty("paracloud.mountPoint");
  }

  public static String getPropertyFileValueZallaviaFolderBasePath(String cloudName) {
    return getProperty("paracloud.zallaviaFolderBasePath") + cloudName;
  }

  public static String getPropertyFileValueZallaviaBackupFolderBasePath(String cloudName) {
    return getProperty("paracloud.zallaviaBackupFolderBasePath") + cloudName;
  }

  public static String getPropertyFileValueZallaviaThumbnailsBasePath(String cloudName) {
    return getProperty("paracloud.zallaviaThumbnailsBasePath") + cloudName;
  }

  public static String getPropertyFileValueZallaviaMediaFolderBasePath(String cloudName) {
    return getProperty("paracloud.zallaviaMediaFolderBasePath") + cloudName;
  }

  public static String getPropertyFileValueDefaultUploadPath(String cloudName) {
    return getProperty("paracloud.defaultUploadPath") + cloudName;
  }
}
