/*
 * Installs a lambda as the Java plug-in command hook in BasicPluginManagement and checks that
 * AdaJava.sendToAda returns what the hook returns for the message.
 */
package com.solsadex.util.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AdaJavaTest {

	@AfterEach
	void removeHook() {
		// Removes the hook after each test so it does not leak into other tests that use the
		// static state.
		BasicPluginManagement.initializeJavaPluginCommandsHook(null);
	}

	@Test
	void sendToAdaGoesToTheInstalledHook() {
		BasicPluginManagement.initializeJavaPluginCommandsHook(msg -> "done:" + msg);
		assertEquals("done:<params><a>1</a></params>", AdaJava.sendToAda(0L, "<params><a>1</a></params>"));
	}
}
