/*
 * Registers a StandardMBean under a deployment-style ObjectName in the platform MBean server, with
 * a redeploy operation that counts its calls. The test checks that JBossUtil.restartApplication
 * invokes it once for a known deployment. For an unknown deployment it throws nothing and the
 * count stays the same. The MBean is unregistered in finally, so the name is free for a rerun in
 * the same JVM.
 */
package com.solsadex.basicee.jboss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.management.ManagementFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.junit.jupiter.api.Test;

public class JBossUtilTest {

	static {
		// set by the server before JBossUtil loads
		System.setProperty("jboss.server.temp.dir", System.getProperty("java.io.tmpdir"));
	}

	/** The operation of the JBoss/WildFly deployment MBean that the code calls. */
	public interface RedeployMBean {
		void redeploy();
	}

	@Test
	void redeploysTheApplication() throws Exception {
		AtomicInteger redeploys = new AtomicInteger();
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName app = new ObjectName("jboss.as:deployment=app.war");
		// The cast makes the method reference an implementation of RedeployMBean, and
		// StandardMBean exposes its method as the redeploy operation.
		server.registerMBean(new StandardMBean((RedeployMBean) redeploys::incrementAndGet, RedeployMBean.class), app);
		try {
			JBossUtil.restartApplication("app.war");
			assertEquals(1, redeploys.get());
			JBossUtil.restartApplication("unknown.war"); // logged, not thrown
			assertEquals(1, redeploys.get());
		} finally {
			server.unregisterMBean(app);
		}
	}
}
