/*
 * Helpers for code running inside a JBoss or WildFly server: one redeploys a named deployment
 * through the platform MBean server, one hands out the server temp directory, and one prefixes a
 * settings file name with the name of the server base directory. The temp directory is read from a
 * system property once, when the class loads; the other two methods read their inputs on each
 * call.
 */
package com.solsadex.basicee.jboss;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basicee.wildfly.Constants;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class JBossUtil {
  private static final LoggerIF LOGGER = Logger.getLogger(JBossUtil.class);
  /**
   * The temp-dir system property must be set when this class is first loaded, because new File
   * rejects a null path and class initialisation would fail.
   */
  private static final File TMP_DIRECTORY = new File(System.getProperty(Constants.JBOSS_SERVER_TEMP_DIR));

  public static final void restartApplication(String applicationName) {
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    try {
      // Targets the deployment MBean by name and invokes its no-argument redeploy operation.
      ObjectName name = new ObjectName("jboss.as:deployment=" + applicationName);
      server.invoke(name, "redeploy", new Object[0], new String[0]);
    } catch (MalformedObjectNameException | InstanceNotFoundException | MBeanException | ReflectionException e) {
      LOGGER.error("restartApplication - Caught exception", e);
    }
  }

  public static final File getTmpDirectory() {
    return TMP_DIRECTORY;
  }

  /**
   * Example: base dir "/opt/srv/standalone" with suffix "settings.properties" gives
   * "standalone_settings.properties"; with no base-dir property the suffix comes back unchanged.
   */
  public static String getSettingsFileName(String settingsPropFileSuffix) {
    String settingsFileName = settingsPropFileSuffix;
    String serverBaseDirPath = System.getProperty(Constants.JBOSS_SERVER_BASE_DIR, "");
    if (!serverBaseDirPath.isEmpty()) {
      File serverBaseDir = new File(serverBaseDirPath);
      String serverBaseDirName = serverBaseDir.getName();
      settingsFileName = serverBaseDirName + "_" + settingsFileName;
    }
    return settingsFileName;
  }

  private JBossUtil() {
    // hide constructor
  }
}
