/*
 * Checks how icon keys and themes map to classpath paths, that each theme loads a 16-pixel EMPTY
 * icon that maps back to its key, and how two icons are composed into one. The current theme is
 * global state, so it is reset to the flat design theme before and after each test.
 */
package com.solsadex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsadex.util.swing.table.IconSuperimposed;

import javax.swing.Icon;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IconManagementTest {

	/**
	 * One method runs both before and after each test, so a theme set inside a test never leaks
	 * out.
	 */
	@BeforeEach
	@AfterEach
	void resetTheme() {
		IconTheme.setCurrentTheme(IconTheme.FLAT_DESIGN_THEME);
	}

	@Test
	void iconKeyNamesFollowTheThemePaths() {
		assertEquals("/ico/axialis/office2019/save-16.png", IconManagement.iconNameToPath(IconTheme.OFFICE_THEME, IconKey.SAVE, 16));
		assertEquals("/ico/axialis/dark-office2019/save-32.png", IconManagement.iconNameToPath(IconTheme.DARK_OFFICE_THEME, IconKey.SAVE, 32));
		// The form without a theme argument gives a path for this key in the handmade set.
		assertEquals("/ico/handmade/office2019/viewport-top-24.png", IconManagement.iconNameToPath(IconKey.VIEWPORT_TOP, 24));
		// For the classic theme the size is left out of the name, so the 16 leaves "save-.png".
		assertEquals("/ico/iconex/plain/save-.png", IconManagement.iconNameToPath(IconTheme.CLASSIC_THEME, IconKey.SAVE, 16));
		// Both the "IconKey#" text and the enum's own toString lead back to the same key.
		assertEquals(IconKey.SAVE_AS, IconManagement.toIconKey("IconKey#SAVE_AS"));
		assertEquals(IconKey.SAVE_AS, IconManagement.toIconKey(IconKey.SAVE_AS.toString()));
	}

	@Test
	void getIconLoadsTheClasspathImageForTheCurrentTheme() {
		// Every theme in the enum must give EMPTY at a width of 16.
		for (final IconTheme theme : IconTheme.values()) {
			IconTheme.setCurrentTheme(theme);
			final Icon icon = IconManagement.getIcon(IconKey.EMPTY);
			assertNotNull(icon, theme.name());
			assertEquals(16, icon.getIconWidth());
			assertEquals(IconKey.EMPTY, IconManagement.getIconKey(icon));
		}
		assertEquals("IconKey#EMPTY", IconManagement.getToolTipTextForIconDisplay(IconManagement.getIcon(IconKey.EMPTY)));
		// NONE has no icon, and an unknown name gives null from getIconQuiet.
		assertNull(IconManagement.getIcon(IconKey.NONE));
		assertNull(IconManagement.getIconQuiet("axialis#no-such-icon"));
		// composition: second icon superimposed upper right at half size
		assertTrue(IconManagement.getIcon("EMPTY+EMPTY;UR8") instanceof IconSuperimposed);
	}
}
