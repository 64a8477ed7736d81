/*
 * Registers two fake deployment MBeans in the platform MBean server. It checks that DeploymentUtil
 * finds a deployment by its runtimeName attribute rather than by the name inside its ObjectName,
 * and returns null when nothing matches.
 */
package com.solsadex.basic.jboss.as;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

class DeploymentUtilTest {

	/** A deployment MBean as JBoss/WildFly shows it: attribute "runtimeName". */
	private static DynamicMBean deployment(String runtimeName) {
		// A minimal DynamicMBean: only runtimeName can be read, writes and invocations throw, and
		// bulk calls return empty lists.
		return new DynamicMBean() {
			@Override
			public Object getAttribute(String attribute) throws AttributeNotFoundException {
				if ("runtimeName".equals(attribute)) {
					return runtimeName;
				}
				throw new AttributeNotFoundException(attribute);
			}

			@Override
			public void setAttribute(Attribute attribute) {
				throw new UnsupportedOperationException();
			}

			@Override
			public AttributeList getAttributes(String[] attributes) {
				return new AttributeList();
			}

			@Override
			public AttributeList setAttributes(AttributeList attributes) {
				return new AttributeList();
			}

			@Override
			public Object invoke(String actionName, Object[] params, String[] signature) {
				throw new UnsupportedOperationException(actionName);
			}

			@Override
			public MBeanInfo getMBeanInfo() {
				// The metadata declares runtimeName as a readable, non-writable String attribute,
				// the only attribute exposed.
				return new MBeanInfo("Deployment", null, new MBeanAttributeInfo[] {
						new MBeanAttributeInfo("runtimeName", String.class.getName(), null, true, false, false)}, null, null, null);
			}
		};
	}

	@Test
	void findsTheDeploymentByItsRuntimeName() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		// The key value a-1.0.war differs from the runtime name a.war, so finding a proves the
		// lookup uses the attribute.
		ObjectName a = new ObjectName("jboss.as:deployment=a-1.0.war");
		ObjectName b = new ObjectName("jboss.as:deployment=b.ear");
		server.registerMBean(deployment("a.war"), a);
		server.registerMBean(deployment("b.ear"), b);
		try {
			assertEquals(a, DeploymentUtil.getInstance().findDeployment("a.war"));
			assertEquals(b, DeploymentUtil.getInstance().findDeployment("b.ear"));
			// No registered MBean has runtime name c.war.
			assertNull(DeploymentUtil.getInstance().findDeployment("c.war"));
		} finally {
			// The platform server is shared by the whole JVM; left registered, these names would
			// make a later registration fail with InstanceAlreadyExistsException.
			server.unregisterMBean(a);
			server.unregisterMBean(b);
		}
	}
}
