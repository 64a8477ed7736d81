/*
 * Moves data between files, streams and JDBC Blob values, and the blob content is always
 * GZIP-compressed. Writing methods overwrite the blob from its first byte through
 * setBinaryStream(1). Reading methods wrap getBinaryStream in a GZIPInputStream, so they expect
 * GZIP data such as these writers produce. The Path, File and file-name variants of lobToFile
 * share one implementation. The XSL variants pass the decompressed bytes to XslUtil.transform
 * instead of copying them unchanged.
 */
package com.solsadex.basic.sql;

import com.solsadex.basic.io.IoUtil;
import com.solsadex.basic.xml.XslUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.transform.TransformerException;

public class BlobUtil {

    /**
     * Decodes the decompressed bytes as UTF-8. The caller must close the returned reader, which
     * also closes the gzip and blob streams beneath it.
     */
    private static InputStreamReader getGzippedBlobInputStreamReader(Blob blob) throws SQLException, IOException {
        final GZIPInputStream gzipis = new GZIPInputStream(blob.getBinaryStream());
        return new InputStreamReader(gzipis, StandardCharsets.UTF_8);
    }

    public static void updateGzippedBlobFromInputStream(Blob blob, InputStream is) throws IOException, SQLException {
        // Resources close in reverse order, so the buffer flushes into the gzip stream before the
        // gzip stream writes its trailer and closes the blob stream. Closing them in another order
        // would lose buffered bytes.
        try (BufferedInputStream bis = new BufferedInputStream(is);
                GZIPOutputStream gzipos = new GZIPOutputStream(blob.setBinaryStream(1L));
                BufferedOutputStream bos = new BufferedOutputStream(gzipos);
                ) {
            IoUtil.copy(bis, bos);
        }
    }

    public static Blob createGzippedBlobFromInputStream(Connection conn, InputStream is) throws IOException, SQLException {
        // Creates an empty blob on the connection and fills it with the compressed stream before
        // returning it.
        Blob blob = conn.createBlob();
        updateGzippedBlobFromInputStream(blob, is);
        return blob;
    }

    public static Blob createGzippedBlobFromFile(Connection conn, Path filePath) throws IOException, SQLException {
        Blob blob = conn.createBlob();
        BlobUtil.createGzippedBlobFromFile(filePath, blob);
        return blob;
    }

    public static void createGzippedBlobFromFile(Path filePath, Blob blob) throws IOException, SQLException {
        // Closing the gzip stream writes its trailer, so the blob holds a complete archive only
        // after this block ends.
        try (GZIPOutputStream gzip = new GZIPOutputStream(blob.setBinaryStream(1L))) {
            Files.copy(filePath, gzip);
        }
    }

    public static void lobToFile(Blob blob, Path targetPath) throws SQLException, IOException {
        try (GZIPInputStream gzipis = new GZIPInputStream(blob.getBinaryStream())) {
            // An existing target file is replaced, not appended to.
            Files.copy(gzipis, targetPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void lobToFile(Blob blob, File targetFile) throws SQLException, IOException {
        lobToFile(blob, targetFile.toPath());
    }

    public static void lobToFile(Blob blob, String targetFileName) throws SQLException, IOException {
        lobToFile(blob, Paths.get(targetFileName));
    }

    public static void lobToFile(Blob blob, String targetFileName, String xslFileName, Map<String, Object> xslParameters) throws SQLException, IOException, TransformerException {
        File xslFile = new File(xslFileName);
        // The result file is written in the platform default charset.
        try (InputStream inputStream = new GZIPInputStream(blob.getBinaryStream()); // throws SQLException
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                FileOutputStream fos = new FileOutputStream(targetFileName);
                OutputStreamWriter osWriter = new OutputStreamWriter(fos);
                BufferedWriter writer = new BufferedWriter(osWriter);) {
            XslUtil.transform(bufferedInputStream, writer, xslFile, xslParameters, null);
        }
    }

    public static void lobToFile(Blob blob, Writer writer, File xslFile, Map<String, Object> xslParameters) throws SQLException, IOException, TransformerException {
        // The caller's writer stays open; only the blob-side streams are closed here.
        try (InputStream inputStream = new GZIPInputStream(blob.getBinaryStream()); // throws SQLException
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);) {
            XslUtil.transform(bufferedInputStream, writer, xslFile, xslParameters, null);
        }
    }

    public static void lobToFile(Blob blob, Writer writer) throws SQLException, IOException {
        // Bytes are decompressed and decoded as UTF-8 and then copied as characters into the
        // caller's writer, which is left open.
        try (InputStreamReader isReader = getGzippedBlobInputStreamReader(blob);
                BufferedReader reader = new BufferedReader(isReader);) {
            IoUtil.copy(reader, writer);
        }
    }

    public static void fileToLob(File file, Blob blob) throws IOException, SQLException {
        // Stores the file compressed, like createGzippedBlobFromFile.
        createGzippedBlobFromFile(file.toPath(), blob);
    }

    private BlobUtil() {
    }
}
