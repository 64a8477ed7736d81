package com.solsadex.junon.resources;

import com.solsadex.basic.dictionnary.StringsToEvaluateIF;
import com.solsadex.util.IconManagement;
import com.solsadex.util.standalone.BasicPluginManagement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.Icon;

/**
 * Ressources des actions (singleton).
 * <p>
 * Un fichier de ressources d'évènements est un fichier de propriétés (UTF-8), une entrée par ligne :
 * <pre>
 * ACTION.text=Texte de l'action
 * ACTION.description=Description (bulle d'aide)
 * ACTION.icon=nom d'icône (IconManagement.getIcon(String))
 * </pre>
 * Les valeurs peuvent contenir des clés de dictionnaire à évaluer (%dic_xxx%), traduites par l'évaluateur
 * donné à {@link InitializerApplicationActionResources#create(StringsToEvaluateIF)}.
 * Un fichier chargé plus tard complète ou remplace les entrées des précédents. Un nom qui n'est pas un fichier
 * (absolu, ou relatif au répertoire de l'application) est cherché dans le classpath
 * (celui livré : {@code com/solsadex/junon/resources/events.properties}).
 */
public class ApplicationActionsResources implements ApplicationActionsResourcesIF {

	private static final String TEXT = ".text";
	private static final String DESCRIPTION = ".description";
	private static final String ICON = ".icon";

	private static class LazyHolder {
		private static final ApplicationActionsResources INSTANCE = new ApplicationActionsResources();
	}

	public static ApplicationActionsResources getInstance() {
		return LazyHolder.INSTANCE;
	}

	private final Properties resources = new Properties();
	private StringsToEvaluateIF translator;

	private ApplicationActionsResources() {
	}

	/**
	 * Package-private: the translator is set only through
	 * InitializerApplicationActionResources.create. While it is null, lookups return the raw
	 * property values.
	 */
	void setTranslator(StringsToEvaluateIF translator) {
		this.translator = translator;
	}

	/**
	 * Charge les fichiers de ressources d'évènements. Un chemin relatif l'est au répertoire de l'application.
	 *
	 * @param eventsResourcesFiles chemins des fichiers (null accepté)
	 */
	public synchronized void addEventsResourcesFiles(String[] eventsResourcesFiles) {
		if (eventsResourcesFiles == null) {
			return;
		}
		for (String fileName : eventsResourcesFiles) {
			// Null or empty entries are skipped, so an array with gaps is accepted.
			if (fileName == null || fileName.isEmpty()) {
				continue;
			}
			File file = new File(fileName);
			if (!file.isAbsolute()) {
				// Without an application directory, a relative name stays relative to the process
				// working directory.
				String appDir = BasicPluginManagement.getInstance().getApplicationDirectory();
				if (appDir != null) {
					file = new File(appDir, fileName);
				}
			}
			// When the path is not a regular file, the classpath is searched with the name as
			// given, not with the resolved path. For example,
			// "com/solsadex/junon/resources/events.properties" is found there.
			try (InputStream in = file.isFile() ? Files.newInputStream(file.toPath())
					: ApplicationActionsResources.class.getClassLoader().getResourceAsStream(fileName)) {
				// A file found neither on disk nor on the classpath stops the loop with an
				// exception, and the files earlier in the array stay loaded.
				if (in == null) {
					throw new IllegalArgumentException("Events resources file not found: " + file);
				}
				// The reader makes the load UTF-8, whereas Properties.load(InputStream) would read
				// ISO-8859-1. A key loaded again replaces the earlier value.
				resources.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalArgumentException("Events resources file unreadable: " + file, e);
			}
		}
	}

	/**
	 * Uses the same lock as the loader, so a lookup waits while a file is being loaded.
	 */
	private synchronized String getValue(String name, String suffix) {
		if (name == null) {
			return null;
		}
		String value = resources.getProperty(name + suffix);
		if (value != null && translator != null) {
			// Translation happens at every lookup, so a translator set after loading still
			// applies.
			value = translator.evaluate(value);
		}
		return value;
	}

	@Override
	public String getText(String name, String defaultText) {
		String text = getValue(name, TEXT);
		return text == null ? defaultText : text;
	}

	@Override
	public String getDescription(String name) {
		String description = getValue(name, DESCRIPTION);
		// Fallback order is description, then text, then name. For example, with only
		// SAVE.text=Save the result is "Save"; with neither entry it is "SAVE".
		return description == null ? getText(name, name) : description;
	}

	@Override
	public Icon getIcon(String name) {
		String iconName = getValue(name, ICON);
		// With no icon entry the result is null, never a default icon.
		return iconName == null ? null : IconManagement.getIcon(iconName);
	}
}
