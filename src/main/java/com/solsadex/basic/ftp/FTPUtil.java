/*
 * Builds ftp URLs with percent-encoded credentials and moves data over them through the JDK's URL
 * connection handler. Each transfer method opens a new URLConnection from the URL string, copies
 * bytes between it and a local file or stream, and closes the connection's stream with
 * try-with-resources.
 */
package com.solsadex.basic.ftp;

import com.solsadex.basic.io.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;

public class FTPUtil
{
    private FTPUtil()
    {
        
    }
    
    public static String buildURL(String username, String password, String host, String path)
    {
        // Host and path are inserted without encoding, so path must already be URL-safe; a leading
        // '/' in path gives '//' after the host.
        return String.format("ftp://%s:%s@%s/%s", encodeUserInfo(username), encodeUserInfo(password), host, path);
    }
    
    private static String encodeUserInfo(String value)
    {
        try
        {
            // URLEncoder uses form encoding, which turns a space into '+'; swapping it for %20
            // keeps the space literal in the user-info part, e.g. "a b" becomes "a%20b", while ':'
            // and '@' become %3A and %40.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
    
    public static URLConnection getURLConnection(String url) throws IOException
    {
        URL ftpURL = new URL(url);
        return ftpURL.openConnection();
    }
    
    public static void put(String url, Path source) throws IOException
    {
        try (OutputStream os = getURLConnection(url).getOutputStream())
        {
            Files.copy(source, os);
        }
    }

    public static void put(String url, InputStream is) throws IOException
    {
        try (OutputStream os = getURLConnection(url).getOutputStream())
        {
            // Only the connection's output stream is closed here, so the caller still owns and
            // must close is.
            IoUtil.copy(is, os);
        }
    }

    public static void get(String url, Path target) throws IOException
    {
        try (InputStream is = getURLConnection(url).getInputStream())
        {
            // Files.copy with no options throws FileAlreadyExistsException if target already
            // exists.
            Files.copy(is, target);
        }
    }
}
