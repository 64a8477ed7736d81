/*
 * JNDI lookups for WildFly resources. Managed scheduled executors are read from a context the
 * caller supplies, either by name or under the default executor name. The remote JMS connection
 * factory is fetched through JmsUtil with the WildFly naming client factory and the remote
 * connection factory name. The provider URL for that lookup can be built with getProviderUrl.
 */
package com.solsadex.basicee.wildfly;

import com.solsadex.basicee.jms.JmsUtil;

import jakarta.enterprise.concurrent.ManagedScheduledExecutorService;
import jakarta.jms.ConnectionFactory;

import javax.naming.Context;
import javax.naming.NamingException;

public class WildflyHelper {

  private WildflyHelper() {
    // hide constructor
  }

  public static ManagedScheduledExecutorService getManagedScheduledExecutorService(Context context, String name)
      throws NamingException {

    return ManagedScheduledExecutorService.class.cast(context.lookup(name));
  }

  public static ManagedScheduledExecutorService getDefaultManagedScheduledExecutorService(Context context)
      throws NamingException {

    return ManagedScheduledExecutorService.class.cast(context.lookup(Constants.DEFAULT_MANAGED_SCHEDULER_EXECUTOR));
  }

  public static ConnectionFactory getConnectionFactory(String providerUrl, ClassLoader classLoader)
      throws NamingException {

    return JmsUtil.getConnectionFactory(Constants.INITIAL_CONTEXT_FACTORY, providerUrl, Constants.REMOTE_CONNECTION_FACTORY,
        classLoader);
  }

  public static String getProviderUrl(String scheme, String host, int port, String path) {
    return String.format("%s://%s:%d/%s", scheme, host, port, path);
  }
}
