/*
 * Gathers files under entry names, then zipIt writes each one as an entry, in insertion order,
 * into a new archive file.
 */
package com.solsadex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Archive zip : les fichiers ajoutés sous leur nom d'entrée sont écrits par zipIt.
 */
public class Zip
{
	private final Map<String, File> entries = new LinkedHashMap<>();

	public void add(File file, String entryName)
	{
		// Zip entry names use '/', so "dir\a.txt" on Windows becomes "dir/a.txt"; adding an
		// existing name again replaces its file but keeps its first position.
		entries.put(entryName.replace(File.separatorChar, '/'), file);
	}

	public void zipIt(File archiveFile) throws IOException
	{
		try(ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archiveFile)))
		{
			for(Map.Entry<String, File> entry : entries.entrySet())
			{
				zos.putNextEntry(new ZipEntry(entry.getKey()));
				Files.copy(entry.getValue().toPath(), zos);
				zos.closeEntry();
			}
		}
	}
}
