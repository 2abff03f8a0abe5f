/*
 * Prepares the native COM bridge DLL and its license file in a versioned dot directory, taking
 * them from a native jar. configure must run first, since it sets installDir, which install reads.
 * install then fetches the jar from the code base URL when one is known or uses the jar in the
 * local code base directory, extracts each of the two files only if it is absent, and returns the
 * DLL file once both are readable.
 */
package beldetia.marvin.modules.win;

import beldetia.marvin.util.Environment;
import beldetia.marvin.util.InstallFromJar;
import beldetia.util.DotfileUtil;
import beldetia.util.FindCodeBase;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class Jacozoom
{
    public static final String JACOZOOM_VERSION = "1_0";
    private static File installDir = null;
    private static String dllName = "izmjnicom.dll";
    private static String licenseName = "21100624.LIC";
    
    public static void configure() throws SecurityException
    {
        // Refuses to run in an untrusted context, before any file access.
        if (Environment.UNTRUSTED) 
            throw new SecurityException("Non secure context: JacoZoom library is not accessible");

        installDir = DotfileUtil.getDotFile("lib/jacozoom-" + JACOZOOM_VERSION);
    }

    public static File install() throws IOException
    {
        // create installDir
        if (! installDir.exists()) {
            if (! installDir.mkdirs())
                throw new IOException("Cannot create " + installDir.getAbsolutePath());
        }
        
        File dll = new File(installDir, dllName);
        File license = new File(installDir, licenseName);
        
        URL codeBaseURL = Environment.getCodeBase();
        File nativeJar = null;
        String codeBase = FindCodeBase.getCodeBaseDir();
        String nativeJarName = getNativeJarName(codeBase);
        
        // Under Web Start a code base given as a URL replaces the environment's code base URL.
        if (Environment.JAVAWEBSTART && FindCodeBase.isURL(codeBase))
            codeBaseURL = new URL(codeBase);

        // get native jar
        if (codeBaseURL != null) {
            URL src = new URL(codeBaseURL, nativeJarName);
            nativeJar = new File(installDir, nativeJarName); 
            
            // With a URL the jar is downloaded into installDir on every call, even when the
            // extracted files already exist.
            Environment.downloadURL(src, nativeJar);
        } else {
            nativeJar = new File(codeBase, nativeJarName);
        }
        
        if (! dll.exists()) {
            InstallFromJar.extractFromJar(nativeJar, dllName, installDir);
        }

        if (! dll.canRead())
            throw new IOException("Cannot find " + dll.getAbsolutePath());
        
        if (! license.exists()) {
            InstallFromJar.extractFromJar(nativeJar, licenseName, installDir);
        }
        
        if (! license.canRead())
            throw new IOException("Cannot find " + license.getAbsolutePath());

        return dll;
    }

    public static String getNativeJarName(String codebase) throws IOException
    {
        String nativeJarName = "izmcom-natives.jar";
        // A local code base under Web Start uses the prefixed jar name, giving
        // RMizmcom-natives.jar.
        if (Environment.JAVAWEBSTART && ! FindCodeBase.isURL(codebase))
            nativeJarName = "RM" + nativeJarName;
        return nativeJarName;
    }
}
