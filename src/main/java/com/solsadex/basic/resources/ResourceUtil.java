/*
 * Reads classpath metadata: the JDBC driver service file, and manifests chosen by
 * Implementation-Title, whose main attributes the getters read.
 */
package com.solsadex.basic.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Objects;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class ResourceUtil {

    /**
     * Only the first line is read, so when several drivers are listed just the first is returned;
     * an empty file gives null. Read failures become an Error carrying only the message.
     */
    public static String findSqlDriverClassName(ClassLoader cl) throws IOException {
        try (InputStream is = cl.getResourceAsStream("META-INF/services/java.sql.Driver");
                InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(isr);) {
            return br.readLine();
        } catch (IOException ex) {
            throw new Error(ex.getMessage());
        }
    }

    /**
     * Returns the first manifest, in the loader's resource order, whose title matches ignoring
     * case ("Core" matches "core"); returns null if none does.
     */
    public static Manifest findManifest(String title, ClassLoader cl) throws IOException {
        Enumeration<URL> resources = cl.getResources("META-INF/MANIFEST.MF");
        Manifest manifest = null;
        while (resources.hasMoreElements()) {
            URL url = resources.nextElement();
            try (InputStream is = url.openStream()) {
                manifest = new Manifest(is);
                final String implementationTitle = manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_TITLE);
                if (Objects.nonNull(implementationTitle) && implementationTitle.equalsIgnoreCase(title)) {
                    return manifest;
                }
            }
        }
        return null;
    }

    /**
     * Reads main attributes only, not per-entry sections; returns null when the name is absent.
     */
    public static String getValue(Manifest manifest, String valueName) {
        return manifest.getMainAttributes().getValue(valueName);
    }

    public static String getImplementationVersion(Manifest manifest) {
        return getValue(manifest, Attributes.Name.IMPLEMENTATION_VERSION.toString());
    }

    private ResourceUtil() {
    }

}
