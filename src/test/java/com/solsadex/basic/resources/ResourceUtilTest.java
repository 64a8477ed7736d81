/*
 * Builds two classpath directories in a temporary folder and reads them through a class loader
 * with a null parent, so only these directories are searched. One directory declares a
 * java.sql.Driver service next to an unrelated manifest. The other holds the manifest titled
 * Junon.
 */
package com.solsadex.basic.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceUtilTest {

	@Test
	void findsTheJdbcDriverAndTheManifestOfAModule(@TempDir Path dir) throws Exception {
		Path services = Files.createDirectories(dir.resolve("m1/META-INF/services"));
		Files.writeString(services.resolve("java.sql.Driver"), "org.h2.Driver\n");
		Files.writeString(dir.resolve("m1/META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nImplementation-Title: other\n");
		Files.createDirectories(dir.resolve("m2/META-INF"));
		Files.writeString(dir.resolve("m2/META-INF/MANIFEST.MF"),
				"Manifest-Version: 1.0\nImplementation-Title: Junon\nImplementation-Version: 4.2\n");
		// Both manifests are visible, and m1 comes first. The lookup by "junon" is still expected
		// to return m2's manifest, titled "Junon", and an unknown title is expected to give null.
		try (URLClassLoader cl = new URLClassLoader(new URL[] {dir.resolve("m1/").toUri().toURL(), dir.resolve("m2/").toUri().toURL()}, null)) {
			assertEquals("org.h2.Driver", ResourceUtil.findSqlDriverClassName(cl));
			Manifest manifest = ResourceUtil.findManifest("junon", cl);
			assertEquals("4.2", ResourceUtil.getImplementationVersion(manifest));
			assertEquals("Junon", ResourceUtil.getValue(manifest, "Implementation-Title"));
			assertNull(ResourceUtil.findManifest("absent", cl), "no manifest of that title");
		}
	}
}
