/*
 * Finds a deployment registered in the platform MBean server by its runtime name. A lazily created
 * singleton holds the wildcard ObjectName for deployments, and each lookup queries every name that
 * matches it.
 */
package com.solsadex.basic.jboss.as;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class DeploymentUtil {
	/**
	 * Wildcard pattern used to query the MBean server; it is built once, in the constructor.
	 */
	private ObjectName jbossDeployment;

	public static DeploymentUtil getInstance() {
		return LazyHolder.instance;
	}

	private DeploymentUtil() {
		try {
			this.jbossDeployment = new ObjectName("jboss.as:deployment=*");
		}
		catch (MalformedObjectNameException ex) {
			// The pattern is a constant, so this branch is not expected to run.
			throw new AssertionError("Use only in Jboss / Wildfly application", ex);
		}
	}

	public ObjectName findDeployment(final String deploymentName) throws MBeanException, AttributeNotFoundException,
	InstanceNotFoundException, ReflectionException {
		// Gives the first queried name whose "runtimeName" attribute equals deploymentName
		// exactly, or null when none does. The set's order is not defined.
		ObjectName result = null;
		Set<ObjectName> ons = ManagementFactory.getPlatformMBeanServer().queryNames(this.jbossDeployment, null);
		for (ObjectName on : ons) {
			String runtimeName = String.class.cast(ManagementFactory.getPlatformMBeanServer().getAttribute(on, "runtimeName"));
			if (runtimeName.equals(deploymentName)) {
				result = on;
				break;
			}
		}
		return result;
	}

	/**
	 * The instance is created on the first getInstance call, and class initialisation makes that
	 * happen once.
	 */
	private static class LazyHolder {
		private static DeploymentUtil instance = new DeploymentUtil();
	}
}
