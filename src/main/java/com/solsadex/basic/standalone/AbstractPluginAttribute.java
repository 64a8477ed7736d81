package com.solsadex.basic.standalone;

import java.io.File;

/**
 * Attributs du plug-in enregistres dans des fichiers, un fichier par nom (nom + extension).<br>
 * Trois repertoires : le repertoire itinerant (roaming), le repertoire local et le repertoire temporaire.
 * Un attribut est ecrit dans le premier repertoire donne qui existe ou peut etre cree, et lu dans le premier
 * repertoire qui en a une valeur, dans cet ordre. Les sous-classes font l'ecriture et la lecture d'un fichier.
 */
public abstract class AbstractPluginAttribute implements PluginAttributeIF {

	/** Repertoire d'enregistrement. */
	protected enum Directory {
		/**
		 * Declaration order is the priority order for both reading and writing. Reordering changes
		 * where values go and which copy wins.
		 */
		ROAMING,
		LOCAL,
		TMP
	}

	private final String attributeDir;
	private final String localAttributeDir;
	private final String tmpAttributeDir;
	private final String extension;

	protected AbstractPluginAttribute(String attributeDir, String localAttributeDir, String tmpAttributeDir, String extension) {
		this.attributeDir = attributeDir;
		this.localAttributeDir = localAttributeDir;
		this.tmpAttributeDir = tmpAttributeDir;
		this.extension = extension;
	}

	/** Ecrit la valeur dans le fichier de l'attribut du repertoire. */
	protected abstract void setAttribute(Directory directory, String name, Object value);

	/** @return la valeur lue dans le fichier de l'attribut du repertoire, ou null */
	protected abstract <T> T getAttribute(Directory directory, String name, Class<T> type);

	/** @return le chemin du repertoire, ou null s'il n'est pas donne */
	protected String getDirectoryName(Directory directory) {
		switch (directory) {
		case ROAMING:
			return attributeDir;
		case LOCAL:
			return localAttributeDir;
		case TMP:
			return tmpAttributeDir;
		default:
			return null;
		}
	}

	/** @return le fichier de l'attribut dans le repertoire */
	protected File getAttributeFile(Directory directory, String name) {
		// Example: name "window" with extension ".xml" gives window.xml in that directory.
		return new File(getDirectoryName(directory), name + extension);
	}

	@Override
	public <T> T getAttribute(String name, Class<T> type) {
		for (Directory directory : Directory.values()) {
			if (getDirectoryName(directory) != null) {
				// A missing file or a null result moves on to the next directory, so an older copy
				// in LOCAL or TMP can be returned.
				T value = getAttribute(directory, name, type);
				if (value != null) {
					return value;
				}
			}
		}
		return null;
	}

	@Override
	public void setAttribute(String name, Object value) {
		for (Directory directory : Directory.values()) {
			String dirName = getDirectoryName(directory);
			if (dirName != null) {
				File dir = new File(dirName);
				// Writes to one directory only, the first that exists or can be created. If none
				// can, nothing is written and nothing is reported.
				if (dir.isDirectory() || dir.mkdirs()) {
					setAttribute(directory, name, value);
					return;
				}
			}
		}
	}

	@Override
	public String getAttributeDirectoryName() {
		return attributeDir;
	}

	@Override
	public String toString() {
		return "[attributeDir=" + attributeDir + ", localAttributeDir=" + localAttributeDir + ", tmpAttributeDir="
				+ tmpAttributeDir + ", extension=" + extension + "]";
	}
}
