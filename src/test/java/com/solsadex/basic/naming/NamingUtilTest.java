/*
 * Points the JNDI default initial context at an in-memory factory through a system property and
 * binds one string. It then checks how NamingUtil.lookup reports a found name, a missing name and
 * a wrong type. The property is cleared in finally, so later tests get the normal JNDI setup.
 */
package com.solsadex.basic.naming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.junit.jupiter.api.Test;

import junonstubs.jndi.InMemoryInitialContextFactory;

class NamingUtilTest {

	@Test
	void looksUpTheServerNamesThroughTheDefaultInitialContext() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, InMemoryInitialContextFactory.class.getName());
		try {
			// Empties the in-memory store before binding, so bindings from earlier tests cannot
			// affect the lookups.
			InMemoryInitialContextFactory.clear();
			new InitialContext().bind("java:global/app/settings", "value");

			assertEquals("value", NamingUtil.lookup("java:global/app/settings", String.class));
			// The name-only overload gives null for a missing name. The overload that takes a
			// Context throws NameNotFoundException instead. A type mismatch is not hidden and
			// raises ClassCastException.
			assertNull(NamingUtil.lookup("java:global/app/missing", String.class), "an unknown name gives null");
			assertThrows(ClassCastException.class, () -> NamingUtil.lookup("java:global/app/settings", Integer.class));
			assertThrows(NameNotFoundException.class, () -> NamingUtil.lookup(new InitialContext(), "nothing", Object.class));
		} finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
	}
}
