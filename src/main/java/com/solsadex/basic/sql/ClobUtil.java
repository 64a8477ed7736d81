/*
 * Copies character data between JDBC Clob values and strings, files and readers, always through
 * buffered streams and IoUtil.copy. Files are read and written as UTF-8, and writes into a clob
 * start at its first character.
 */
package com.solsadex.basic.sql;

import com.solsadex.basic.io.IoUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Clob;
import java.sql.SQLException;

public class ClobUtil {

    public static String lobToString(Clob clob) throws SQLException, IOException {
        StringBuilder sb = new StringBuilder();
        // The whole clob is held in memory, and an empty clob yields an empty string.
        try (BufferedReader bufferedReader = new BufferedReader(clob.getCharacterStream())) {
            IoUtil.copy(bufferedReader, sb);
        }
        return sb.toString();
    }

    public static void lobToFile(Clob clob, Path targetPath) throws SQLException, IOException {
        // The target file is created or truncated, and text is written as UTF-8 whatever the
        // platform default is.
        try (BufferedReader bufferedReader = new BufferedReader(clob.getCharacterStream());
                FileOutputStream fileOutputStream = new FileOutputStream(targetPath.toFile());
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);) {
            IoUtil.copy(bufferedReader, bufferedWriter);
        }
    }

    public static void fileToLob(Path sourceFilePath, Clob clob) throws IOException, SQLException {
        try (FileReader fileReader = new FileReader(sourceFilePath.toFile(), StandardCharsets.UTF_8)) {
            readerToLob(fileReader, clob);
        }
    }

    public static void readerToLob(Reader reader, Clob clob) throws IOException, SQLException {
        try (BufferedReader bufferedReader = new BufferedReader(reader);
                BufferedWriter bufferedWriter = new BufferedWriter(clob.setCharacterStream(1L));) {
            IoUtil.copy(bufferedReader, bufferedWriter);
        }
    }

    private ClobUtil() {
    }

}
