/*
 * Shared names and defaults for WildFly integration: system property keys for the server temp and
 * base directories, the remote naming client factory class and JNDI names of connection factories,
 * the parts used to build a default provider URL, and the JNDI name of the default managed
 * scheduled executor.
 */
package com.solsadex.basicee.wildfly;

public class Constants {
  public static final String JBOSS_SERVER_TEMP_DIR = "jboss.server.temp.dir";
  public static final String JBOSS_SERVER_BASE_DIR = "jboss.server.base.dir";

  public static final String REMOTE_HTTP_SCHEME = "remote+http";
  public static final String INITIAL_CONTEXT_FACTORY = "org.wildfly.naming.client.WildFlyInitialContextFactory";
  public static final String REMOTE_CONNECTION_FACTORY = "jms/RemoteConnectionFactory";
  public static final String CONNECTION_FACTORY = "java:/ConnectionFactory";

  public static final String DEFAULT_SCHEME = REMOTE_HTTP_SCHEME;
  public static final String DEFAULT_HOST = "localhost";
  public static final int DEFAULT_PORT = 8080;
  public static final String DEFAULT_PATH = "";

  public static final String DEFAULT_MANAGED_SCHEDULER_EXECUTOR = "java:jboss/ee/concurrency/scheduler/default";

  private Constants() {
    // hide constructor
  }
}
