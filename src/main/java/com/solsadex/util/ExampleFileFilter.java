/*
 * File filter usable both by JFileChooser and by java.io File listing. Directories always pass. A
 * file passes when the text after its last dot matches one of the given extensions, both compared
 * in lower case with Locale.ROOT.
 */
package com.solsadex.util;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre de fichiers par extensions (sans le point, casse ignorée) ; les répertoires sont acceptés.
 */
public class ExampleFileFilter extends FileFilter implements java.io.FileFilter {

	private final String[] extensions;
	private final String description;

	public ExampleFileFilter(final String[] extensions, final String description) {
		// Extensions are lower-cased once here, so accept only has to lower-case the file side.
		this.extensions = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++) {
			this.extensions[i] = extensions[i].toLowerCase(Locale.ROOT);
		}
		this.description = description;
	}

	@Override
	public boolean accept(final File f) {
		if (f == null) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}
		final String name = f.getName();
		final int dot = name.lastIndexOf('.');
		// A leading or trailing dot gives no extension: ".profile" and "name." are rejected, while
		// "a.TXT" yields "txt".
		if (dot > 0 && dot < name.length() - 1) {
			final String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
			for (final String e : extensions) {
				if (e.equals(extension)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
