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
		//Zip des fichiers du répertoire, chemins relatifs à sourceDirectory (même travail que basic.zip.ZipUtil)
		com.solsadex.basic.zip.ZipUtil.zip(archiveFile.toPath(), sourceDirectory.toPath(), java.util.zip.Deflater.DEFAULT_COMPRESSION);
	}

	private ZipUtil() { }
}
