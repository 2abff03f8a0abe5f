/*
 * Locates where this code was loaded from, either as a directory or a URL, or through the Java Web
 * Start service, and finds which jar holds a given class.
 */
package beldetia.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class FindCodeBase
{
    /**
     * For file locations, returns the parent of the jar or classes directory as a filesystem path.
     * If URI conversion fails, it falls back to the raw URL path.
     */
    public static String getCodeBaseDir()
    {
        URL location = FindCodeBase.class.getProtectionDomain().getCodeSource().getLocation();
        if (location.getProtocol().equals("file")) {
            try {
                return new File(location.toURI()).getParent();
            } catch (Exception ex) {
                return new File(location.getPath()).getParent();
            }
        }
        String s = location.toString();
        return s.substring(0, s.lastIndexOf('/', s.length() - 2) + 1);
    }

    public static boolean isURL(String s)
    {
        try {
            new URL(s);
            return true;
        } catch (MalformedURLException ex) {
            return false;
        }
    }

    /**
     * Calls JNLP through reflection so that nothing needs that API present. Any failure, including
     * a missing class, gives null.
     */
    public static String getJwsCodeBase()
    {
        try {
            Object basicService = Class.forName("javax.jnlp.ServiceManager").getMethod("lookup", new Class[]{String.class})
                .invoke(null, new Object[]{"javax.jnlp.BasicService"});
            return Class.forName("javax.jnlp.BasicService").getMethod("getCodeBase", new Class[0])
                .invoke(basicService, new Object[0]).toString();
        } catch (Throwable er) {
            return null;
        }
    }

    /**
     * classPath is a slash-separated class name without ".class". The result is null unless the
     * class was loaded from a jar.
     */
    public static String getJarName(String classPath)
    {
        URL url = FindCodeBase.class.getClassLoader().getResource(classPath + ".class");
        if (url == null || ! url.getProtocol().equals("jar"))
            return null;
        // A jar URL path such as "file:/x/app.jar!/beldetia/A.class" is cut at "!/" and then after
        // the last '/', giving "app.jar".
        String jarPath = url.getPath().substring(0, url.getPath().indexOf("!/"));
        return jarPath.substring(jarPath.lastIndexOf('/') + 1);
    }
}
