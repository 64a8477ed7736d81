/*
 * Starts the plug-in singleton as a host would, from positional arguments (initIhm2) or from an
 * XML parameter string (initIhm3). Each start uses a temporary application folder whose dict
 * folder holds a small dictionary. The tests then check the locale, the version taken from the log
 * path, the themes, the dictionary lookups, reflective calls, the settings stores and how the idle
 * and host window state drive Java windows. The order is set with @Order because the first start
 * adds the log appender. An AfterAll hook resets the global themes.
 */
package com.solsadex.util.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.basic.standalone.PluginAttributeKind;
import com.solsadex.basic.standalone.WindowState;
import com.solsadex.util.ColorTheme;
import com.solsadex.util.IconTheme;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in start as the host does it (no bound native: the dictionary comes from APP_DIR/dict). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BasicPluginManagementTest {

	/**
	 * A fresh folder per test; every start points the singleton at new paths.
	 */
	@TempDir
	Path dir;

	@AfterAll
	static void defaultThemes() {
		IconTheme.setCurrentTheme(IconTheme.FLAT_DESIGN_THEME);
		ColorTheme.setCurrentTheme(ColorTheme.CLASSIC);
	}

	/** Target of ihmCall. */
	public static String echo(final String param) {
		return "echo:" + param;
	}

	/**
	 * Writes dict/dic001.xml with a French and an English value for dic_hello, creates the roam,
	 * local and tmp folders and returns the arguments in the order the start expects: locale, "0",
	 * application folder, log file, roam, local and tmp.
	 */
	private String[] args(final String locale) throws Exception {
		final Path app = Files.createDirectories(dir.resolve("app/dict"));
		Files.writeString(app.resolve("dic001.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><STR-Dictionary name=\"t\">"
				+ "<entry name=\"dic_hello\"><value xml:lang=\"fr\">Bonjour</value><value xml:lang=\"en\">Hello</value></entry>"
				+ "</STR-Dictionary>", StandardCharsets.UTF_8);
		for (final String d : new String[] {"roam", "local", "tmp"}) {
			Files.createDirectories(dir.resolve(d));
		}
		// The log file's parent folder, "v42", is what the test expects as the application
		// version.
		return new String[] {locale, "0", dir.resolve("app").toString(), dir.resolve("log/v42/junon.log").toString(),
				dir.resolve("roam").toString(), dir.resolve("local").toString(), dir.resolve("tmp").toString()};
	}

	@Test
	@Order(1) // the file appender is added once per JVM, by the first start
	void initIhm2StartsThePlugin() throws Exception {
		BasicPluginManagement.initIhm2(args("fr"));
		final BasicPluginManagement pm = BasicPluginManagement.getInstance();

		assertEquals(Locale.FRENCH, pm.getLocale());
		assertEquals("v42", pm.getAdaApplicationVersion());
		assertTrue(new File(dir.toFile(), "log/v42/junon.log").exists(), "log file appender");
		assertEquals(IconTheme.FLAT_DESIGN_THEME, IconTheme.getCurrentTheme());
		assertEquals(ColorTheme.CLASSIC, ColorTheme.getCurrentTheme());
		assertEquals("Bonjour", pm.getString("dic_hello"));
		// getWithDefault looks up another locale than the current French one.
		assertEquals("Hello", pm.getWithDefault(Locale.ENGLISH, "dic_hello"));
		// evaluate replaces %dic_hello% with its current-locale value and keeps the rest of the
		// text.
		assertEquals("Bonjour le monde", pm.evaluate("%dic_hello% le monde"));
		assertEquals("echo:x", BasicPluginManagement.ihmCall(new String[] {getClass().getName(), "echo", "x"}));
		// An unknown method name gives an empty string, not an exception.
		assertEquals("", BasicPluginManagement.ihmCall(new String[] {getClass().getName(), "missing", "x"}));

		// the two settings stores, read back by new stores on the same folders
		pm.getPluginAttribute().setAttribute("bounds", new Rectangle(1, 2, 3, 4));
		pm.getPluginAttribute(PluginAttributeKind.JAVA_BEANS_XML).setAttribute("size", "big");
		assertEquals(new Rectangle(1, 2, 3, 4), new XmlPluginAttribute(dir.resolve("roam").toString(),
				dir.resolve("local").toString(), dir.resolve("tmp").toString()).getAttribute("bounds", Rectangle.class));
		assertEquals("big", new com.solsadex.basic.standalone.JavaBeansXmlPluginAttribute(dir.resolve("roam").toString(),
				dir.resolve("local").toString(), dir.resolve("tmp").toString()).getAttribute("size", String.class));
		assertNull(pm.getPluginAttribute().getAttribute("unknown", String.class));
	}

	@Test
	void initIhm3DarkThemeSetsFlatLafDark() throws Exception {
		final String[] a = args("en");
		// The same folders as initIhm2 are passed as XML elements, here with a dark icon theme.
		BasicPluginManagement.initIhm3("<params><LOCALE>en</LOCALE><APP_DIR_PATH>" + a[2] + "</APP_DIR_PATH><ROAM_APP_DATA_PATH>" + a[4]
				+ "</ROAM_APP_DATA_PATH><LOCAL_APP_DATA_PATH>" + a[5] + "</LOCAL_APP_DATA_PATH><TMP_PATH>" + a[6]
				+ "</TMP_PATH><ICON_THEME>DARK_OFFICE_THEME</ICON_THEME></params>");
		assertEquals(IconTheme.DARK_OFFICE_THEME, IconTheme.getCurrentTheme());
		// Choosing DARK_OFFICE_THEME also changes the colour theme and installs a FlatLaf look and
		// feel.
		assertEquals(ColorTheme.DARK, ColorTheme.getCurrentTheme());
		assertTrue(UIManager.getLookAndFeel().getClass().getName().startsWith("com.formdev.flatlaf"),
				UIManager.getLookAndFeel().getClass().getName());
		assertEquals(Locale.ENGLISH, BasicPluginManagement.getInstance().getLocale());
	}

	@Test
	void idleAndHostWindowStateDriveTheJavaWindows() throws Exception {
		BasicPluginManagement.initIhm2(args("fr"));
		final BasicPluginManagement pm = BasicPluginManagement.getInstance();
		final JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new JFrame("t");
			frame[0].setBounds(0, 0, 100, 100);
			frame[0].setVisible(true);
		});
		try {
			// Only windows added to the static list are disabled and enabled again by idleJavaUI.
			BasicPluginManagement.addToStaticWindowList(frame[0]);
			BasicPluginManagement.idleJavaUI(true);
			assertFalse(frame[0].isEnabled());
			BasicPluginManagement.idleJavaUI(false);
			assertTrue(frame[0].isEnabled());

			// A minimised host iconifies the registered frame and gives empty root bounds; a
			// normal state stores the host rectangle.
			pm.windowSizeChanged(new Rectangle(0, 0, 800, 600), WindowState.MINIMUM);
			assertEquals(Frame.ICONIFIED, frame[0].getExtendedState());
			assertEquals(new Rectangle(), pm.getRootBounds());
			pm.windowSizeChanged(new Rectangle(0, 0, 800, 600), WindowState.NORMAL);
			assertEquals(new Rectangle(0, 0, 800, 600), pm.getRootBounds());
			// The frame is restored after the call returns, so the test polls for up to 5 s.
			final long end = System.currentTimeMillis() + 5000;
			while (frame[0].getExtendedState() == Frame.ICONIFIED && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			assertEquals(Frame.NORMAL, frame[0].getExtendedState(), "restored after the host window came back");
			pm.windowActiveChanged(true);
		} finally {
			SwingUtilities.invokeAndWait(frame[0]::dispose);
			// The root parent window is disposed as well, since windowSizeChanged sets up a root
			// parent that the test must not leave open.
			pm.getRootParent().dispose();
		}
	}
}
