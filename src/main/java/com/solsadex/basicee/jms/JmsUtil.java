/*
 * Looks up a JMS ConnectionFactory over JNDI from an explicitly built naming environment. During
 * the lookup the thread context class loader is temporarily set to the supplied loader, which
 * InitialContext uses to resolve the factory class. The previous loader is always put back, even
 * if the lookup throws. The three-argument overload simply passes the current context loader.
 */
package com.solsadex.basicee.jms;

import jakarta.jms.ConnectionFactory;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JmsUtil {

  private JmsUtil() {
  	// hide constructor
	}
  
  public static ConnectionFactory getConnectionFactory(String initialContextFactory, String providerUrl,
      String connectionFactoryName, ClassLoader cl) throws NamingException {

    Properties env = new Properties();
    env.put("java.naming.factory.initial", initialContextFactory);
    env.put("java.naming.provider.url", providerUrl);

    ClassLoader currentClassloader = Thread.currentThread().getContextClassLoader();
    try {
      Thread.currentThread().setContextClassLoader(cl);
      Context namingContext = new InitialContext(env);
      // The cast throws ClassCastException if the bound object is not a ConnectionFactory.
      return ConnectionFactory.class.cast(namingContext.lookup(connectionFactoryName));
    } finally {
      // Restoring in finally keeps a failed lookup from leaving the swapped loader on the calling
      // thread.
      Thread.currentThread().setContextClassLoader(currentClassloader);
    }
  }

  public static ConnectionFactory getConnectionFactory(String initialContextFactory, String providerUrl,
      String connectionFactoryName) throws NamingException {

    return getConnectionFactory(initialContextFactory, providerUrl, connectionFactoryName,
        Thread.currentThread().getContextClassLoader());
  }

}
