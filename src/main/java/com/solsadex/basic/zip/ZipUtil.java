package com.solsadex.basic.zip;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Enumeration;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Permet de créer une archive Zip ou d'ouvrir une archive compressée.
 */
public class ZipUtil {
    /** Le logger. */
    private static final LoggerIF LOGGER = Logger.getLogger(ZipUtil.class);

    /**
     * Compresse un tableau d'octets avec l'algorithme deflate.
     * 
     * @param str
     *            les octets à compresser.
     * @return le flux contenant les octets compressés.
     */
    public static ByteArrayOutputStream compress(final byte[] str) {
        final Deflater compressor = new Deflater();
        // best compression.
        compressor.setLevel(Deflater.BEST_COMPRESSION);
        // on applique la compression sur l'origine.
        compressor.setInput(str);
        compressor.finish();
        // The output is zlib-wrapped, with header and checksum, not raw deflate or gzip, so it
        // must be read back with a default Inflater. Capacity matches the input, which is usually
        // enough since compressed data tends to be smaller; even empty input yields a few header
        // bytes.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(str.length);
        // on compresse.
        final byte[] buf = new byte[1024];
        // Each deflate call fills at most 1024 bytes, so the loop repeats until all input is
        // consumed and the trailer is written.
        while (!compressor.finished()) {
            final int count = compressor.deflate(buf);
            // on écrit les octets compressés dans le buffer.
            bos.write(buf, 0, count);
        }
        try {
            // Closing a ByteArrayOutputStream has no effect, so the returned stream stays
            // readable.
            bos.close();
        } catch (final IOException e) {
            LOGGER.debug(e);
        }
        return bos;
    }

    /**
     * Extraction des fichiers d'une archive compressée au format ZIP.
     * 
     * @param archiveFile
     *            l'archive zip compressée à ouvrir.
     * @param destDirectory
     *            le répertoire dans lequel dézipper les fichiers.
     * @param encoding
     *            l'encodage des noms des entrées de l'archive.
     * @throws IOException
     *             en cas d'erreur d'accès au système de fichiers.
     */
    public static void unzip(final File archiveFile, final File destDirectory, final Charset encoding) throws IOException {
        // The charset decodes entry names only, not contents.
        try (final ZipFile zipFile = new ZipFile(archiveFile, encoding);) {
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // on a quelque chose à dézipper.
            while (entries.hasMoreElements()) {
                // on crée un objet ZipEntry représentant une entrée de l'archive.
                final ZipEntry entry = entries.nextElement();
                try (InputStream in = zipFile.getInputStream(entry);) {
                    // si c'est un répertoire, on ne fait rien.
                    if (in != null && !entry.isDirectory()) {
                        final File outFile = new File(destDirectory, entry.getName());
                        // on refuse les entrées qui sortiraient du répertoire de destination.
                        if (!outFile.getCanonicalFile().toPath().startsWith(destDirectory.getCanonicalFile().toPath())) {
                            throw new IOException("Entrée hors du répertoire de destination : " + entry.getName());
                        }
                        // on crée le répertoire parent si nécessaire.
                        outFile.getParentFile().mkdirs();
                        // An existing file is overwritten; if two entries share a name, the later
                        // one wins.
                        Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * Crée une archive ZIP à partir d'un répertoire donné.
     *
     * @param archive
     *            le chemin de l'archive zip produite.
     * @param sourceDirectory
     *            le chemin du répertoire à archiver.
     * @param select
     *            un prédicat permettant de sélectionner quels fichiers ajouter.
     * @param compressionLevel
     *            le niveau de compression.
     * @param compressionMethod
     *            la méthode de compression.
     * @param encoding
     *            encodage du fichier zip.
     * @param embedEmptyFolders
     *            indique si les répertoires vides doivent être listés dans l'archive. {@code true} si les répertoires vides doivent être listés,
     *            {@code false} sinon.
     * @throws IOException
     *             si une erreur d'accès au système de fichiers se produit.
     */
    public static void zip(final Path archive, final Path sourceDirectory, final Predicate<Path> select, final int compressionLevel,
            final int compressionMethod, final Charset encoding, final boolean embedEmptyFolders) throws IOException {
        // The archive file is created or truncated.
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(archive), encoding);) {
            zos.setMethod(compressionMethod);
            zos.setLevel(compressionLevel);
            Files.walkFileTree(sourceDirectory, new SimpleFileVisitor<Path>() {
                /**
                 * Retourne le chemin relatif du fichier par rapport à la racine du répertoire source.
                 *
                 * @param p
                 *            le chemin du fichier.
                 * @return le chemin relatif du fichier.
                 */
                private String getRelativePath(final Path p) {
                    // Entry names use forward slashes, but on Windows relativize yields
                    // backslashes, so a\b.txt becomes a/b.txt.
                    return sourceDirectory.relativize(p).toString().replace("\\", "/");
                }

                @Override
                public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
                    if (select.test(file)) {
                        final ZipEntry zipEntry = new ZipEntry(getRelativePath(file));
                        // STORED entries must have size, compressed size and CRC set before
                        // putNextEntry, or ZipOutputStream throws a ZipException; with no
                        // compression both sizes equal the file length.
                        if (compressionMethod == ZipOutputStream.STORED) {
                            final long fileSize = Files.size(file);
                            zipEntry.setSize(fileSize);
                            zipEntry.setCompressedSize(fileSize);
                            final CRC32 crc = new CRC32();
                            // The whole file is read into memory to compute the CRC, then read
                            // again by the copy below.
                            crc.update(Files.readAllBytes(file));
                            zipEntry.setCrc(crc.getValue());
                        }
                        zos.putNextEntry(zipEntry);
                        Files.copy(file, zos);
                        zos.closeEntry();
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
                    // The root itself never gets an entry. A directory rejected by the predicate
                    // is still walked, since CONTINUE is returned and its files are tested on
                    // their own.
                    if (!dir.equals(sourceDirectory) && select.test(dir)) {
                        // si on ne veut pas intégrer les répertoires vides alors qu'il n'y a aucun fichier présent, on passe notre chemin
                        if (embedEmptyFolders || dir.toFile().listFiles(File::isFile).length > 0) {
                            // The trailing slash is what marks the entry as a directory.
                            final ZipEntry zipEntry = new ZipEntry(getRelativePath(dir) + "/");
                            if (compressionMethod == ZipOutputStream.STORED) {
                                // STORED needs these values even for directories; an empty entry
                                // has size and CRC zero.
                                zipEntry.setSize(0);
                                zipEntry.setCompressedSize(0);
                                zipEntry.setCrc(0);
                            }
                            zos.putNextEntry(zipEntry);
                            zos.closeEntry();
                        }
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        }
    }

    /**
     * Crée une archive ZIP à partir d'un répertoire donné. La méthode de compression est utilisée par défaut
     * ({@link ZipOutputStream#DEFLATED}).
     *
     * @param archive
     *            le chemin de l'archive zip produite.
     * @param sourceDirectory
     *            le chemin du répertoire à archiver.
     * @param compressionLevel
     *            le niveau de compression.
     * @throws IOException
     *             si une erreur d'accès au système de fichiers se produit.
     */
    public static void zip(final Path archive, final Path sourceDirectory, final int compressionLevel) throws IOException {
        zip(archive, sourceDirectory, compressionLevel, ZipOutputStream.DEFLATED);
    }

    /**
     * Crée une archive ZIP à partir d'un répertoire donné.
     *
     * @param archive
     *            le chemin de l'archive zip produite.
     * @param sourceDirectory
     *            le chemin du répertoire à archiver.
     * @param compressionLevel
     *            le niveau de compression.
     * @param compressionMethod
     *            la méthode de compression.
     * @throws IOException
     *             si une erreur d'accès au système de fichiers se produit.
     */
    public static void zip(final Path archive, final Path sourceDirectory, final int compressionLevel, final int compressionMethod)
            throws IOException {
        // Every file is selected, names use the platform default charset, and empty folders are
        // left out.
        zip(archive, sourceDirectory, path -> true, compressionLevel, compressionMethod, Charset.defaultCharset(), false);
    }

    private ZipUtil() {
        // rien
    }
}
