/*
 * Builds an archive from a directory's contents, with entry names relative to that directory,
 * recursing through fill into subdirectories. Only files become entries, and nested paths are
 * joined with the platform separator.
 */
package com.solsadex.util;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import java.io.File;
import java.io.IOException;

public class ZipUtil
{
	private static final LoggerIF LOGGER = Logger.getLogger(ZipUtil.class);

	public static void zip(File archiveFile,File sourceDirectory) throws IOException
	{
		Zip zip = new Zip();
		// listFiles gives null if sourceDirectory is not a readable directory, and the loop would
		// then throw.
		File[] files = sourceDirectory.listFiles();
		//noinspection ConstantConditions
		for(File file : files)
			if(file.isDirectory())
				fill(zip,sourceDirectory,file.getName());
			else if(file.canRead())
				zip.add(file, file.getName());
		zip.zipIt(archiveFile);
	}

	private static void fill(Zip zip, File sourceDirectory, String subDir)
	{
		File[] files = new File(sourceDirectory,subDir).listFiles();
		//noinspection ConstantConditions
		for(File file : files)
		{
			// Unlike the top level, files here are added without a canRead check.
			if(file.isDirectory())
				fill(zip,sourceDirectory,subDir+File.separator+file.getName());
			else
				zip.add(file, subDir + File.separator + file.getName());
		}
	}

	private ZipUtil() { }
}
