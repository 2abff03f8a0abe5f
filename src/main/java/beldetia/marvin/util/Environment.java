/*
 * Answers platform questions for the rest of the code: whether the JVM reports Windows, whether a
 * security manager blocks property reads, and where the code was loaded from. It also downloads a
 * URL into a local file.
 */
package beldetia.marvin.util;

import beldetia.util.FindCodeBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Environment
{
    /**
     * Public and non-final, so the tests can assign true here to act as if running on Windows.
     */
    public static boolean MSWINDOWS = System.getProperty("os.name").startsWith("Windows");
    public static boolean UNTRUSTED = isUntrusted();
    public static boolean JAVAWEBSTART = System.getProperty("javawebstart.version") != null;

    /**
     * Reading user.home throws SecurityException only when a security manager forbids it, and that
     * case marks the code as untrusted.
     */
    private static boolean isUntrusted()
    {
        try {
            System.getProperty("user.home");
            return false;
        } catch (SecurityException ex) {
            return true;
        }
    }

    public static boolean isOLECopyPlatform()
    {
        return MSWINDOWS && ! UNTRUSTED;
    }

    public static boolean isOLEServerPlatform()
    {
        return MSWINDOWS && ! UNTRUSTED;
    }

    public static URL getCodeBase() throws MalformedURLException
    {
        String codeBase = FindCodeBase.getCodeBaseDir();
        // Null for a plain filesystem path such as /opt/app, which has no protocol and so fails
        // URL parsing.
        return FindCodeBase.isURL(codeBase) ? new URL(codeBase) : null;
    }

    public static void downloadURL(URL src, File dest) throws IOException
    {
        // Missing parent directories are created first. An existing dest is overwritten, and the
        // input stream is closed even if copying fails.
        dest.getAbsoluteFile().getParentFile().mkdirs();
        InputStream in = src.openStream();
        try {
            Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }
}
