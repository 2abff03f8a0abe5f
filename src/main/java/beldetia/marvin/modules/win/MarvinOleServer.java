/*
 * Registers or unregisters the OLE server executable by running it with a switch, and reads back
 * from the Windows registry where the server is registered and which CLSID its document class has.
 * The single shared instance caches the executable path and both registry answers; each cache
 * holds invalidMarker after a failed lookup, so the failure is not retried and the getters return
 * null. Under Web Start the executable comes from the lib/marvinbeans dot directory, refreshed
 * through InstallMarvinBeans; otherwise it is expected in the code base directory.
 */
package beldetia.marvin.modules.win;

import beldetia.marvin.util.Environment;
import beldetia.util.DotfileUtil;
import beldetia.util.FindCodeBase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class MarvinOleServer
{
    private static final String protocolServerKey = "HKCR\\MarvinOLE.Document\\protocol\\StdFileEditing\\server\\";
    private static final String clsidKeyPrefix = "HKCR\\MarvinOLE.Document\\CLSID\\";
    private static final String serverExeName = "marvinOLEServer.exe";
    private static final String invalidMarker = "invalid_value";
    private static boolean verbose = false;
    private String registeredServerPath = null;
    private String serverExePath = null;
    
    private static MarvinOleServer instance = null;
    private String docClsid = null;

    public static MarvinOleServer currentMarvinOleServer()
    {
        if (instance == null)
            instance = new MarvinOleServer();
        return instance;
    }

    private void resolveServerPath() throws IOException
    {
        if (serverExePath != null)
            return;

        // Set before any work so that an exception leaves the marker in place; later calls return
        // at the check above and runServerCommand reports the executable as unavailable.
        serverExePath = invalidMarker;

        String codeBase = FindCodeBase.getCodeBaseDir();
        File serverExe;

        if (Environment.JAVAWEBSTART) {
            File lib = DotfileUtil.getDotFile("lib/marvinbeans");
            serverExe = new File(lib, serverExeName);
            boolean existsServerExe = serverExe.exists();

            URL libSrc;
            // A code base URL is used directly; otherwise the files come from the lib directory
            // under the Web Start code base.
            if (FindCodeBase.isURL(codeBase))
                libSrc = new URL(codeBase);
            else {
                String jwsCB = FindCodeBase.getJwsCodeBase();
                // files are taken from the 'lib' directory under the jws codeBase
                libSrc = new URL(new URL(jwsCB), "lib/");
            }
            try {
                new InstallMarvinBeans(libSrc, lib);
            } catch (IOException ex) {
                // A failed refresh is fatal only when no earlier copy of the executable exists;
                // with one, the old copy is used and the error printed.
                if (!existsServerExe)
                    throw ex;
                else 
                    System.err.println("Cannot update " + lib.getAbsolutePath() + " :\n" + ex.getMessage());
            }
        } else {
            serverExe = new File(codeBase, serverExeName);
        }

        if (! serverExe.exists())
            throw new IOException("Cannot find " + serverExe.getAbsolutePath());
        
        serverExePath = serverExe.getCanonicalPath();
    }

    public void register() throws IOException, InterruptedException
    {
        String codeBase = FindCodeBase.getCodeBaseDir();
        File jarProperties = new File(codeBase, "jar.properties");
        
        // When the Sketch class was loaded from a jar not named MarvinBeans.jar, its name is
        // recorded in jar.properties if that file is absent; a write failure is only printed and
        // registration still runs.
        if (! jarProperties.exists()) {
            String marvinJarName = FindCodeBase.getJarName("beldetia/marvin/Sketch");
            if (marvinJarName != null && ! marvinJarName.equals("MarvinBeans.jar")) {
                String s = "marvinjar.name=" + marvinJarName;
                try {
                    BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(jarProperties));
                    fos.write(s.getBytes(), 0, s.length());
                    fos.close();
                } catch (IOException ex) {
                    System.err.println("Cannot create " + jarProperties.getAbsolutePath());
                }
            }
        }

        runServerCommand("/Register");
    }

    public void unregister() throws IOException, InterruptedException
    {
        runServerCommand("/unregister");
    }

    private void runServerCommand(String par)  throws IOException, InterruptedException
    {
        if (! Environment.isOLEServerPlatform())
            throw new UnsupportedPlatformException("OLE Server (un)registration is not supported.");

        resolveServerPath();
        
        if (serverExePath.equals(invalidMarker)) {
            throw new IOException(serverExeName + " is not available.");
        }
        
        String command = serverExePath;
        if (par != null)
            command += " " + par;
        
        // Dropping the cached path makes the next getRegisteredOLEServerPath read the registry
        // again after this command has changed it.
        if (WinReg.currentWinReg().isAvailable())
            registeredServerPath = null;

        try {
            String out = WinReg.executeCommand(command);
            if (verbose)
                System.err.println("command:" + command + "\n" + out);
        } catch (IOException er) {
            throw new IOException("Unknow I/O exception by running the following command:" + command + "\n");
        } catch (InterruptedException er) {
            throw new InterruptedException("Running of " + command + " halt.");
        }
    }

    public String getRegisteredOLEServerPath()
    {        
        if (registeredServerPath == null) {
            String markedServerPath = WinReg.currentWinReg().readReg(protocolServerKey);
            if (markedServerPath != null && markedServerPath.length() > 5) {
                // The last five characters of the stored value are cut off and the rest is
                // canonicalized as the server path; a value of five characters or fewer counts as
                // invalid.
                markedServerPath = markedServerPath.substring(0, markedServerPath.length() - 5);
                File f = new File(markedServerPath);
                try {
                    registeredServerPath = f.getCanonicalPath();
                } catch (IOException e) {
                    registeredServerPath = invalidMarker;
                }
            } else
                registeredServerPath = invalidMarker;
        }
        if (registeredServerPath.equals(invalidMarker))
            return null;
        else
            return registeredServerPath;
    }
    
    public String getMarvinDocClsid()
    {
        if (docClsid == null && WinReg.currentWinReg().isAvailable()) {
            String oleDocClsid = WinReg.currentWinReg().readReg(clsidKeyPrefix);
            StringBuffer buf = new StringBuffer(oleDocClsid == null ? "" : oleDocClsid);
        
            // Strips the first and last character, so a value such as {X} yields X.
            if (buf.length() != 0) {
                buf.deleteCharAt(buf.length()-1);
                buf.deleteCharAt(0);
                docClsid = buf.toString();
            } else
                docClsid = invalidMarker;
        } else if (!WinReg.currentWinReg().isAvailable()) { 
            docClsid = invalidMarker;
        } 
        if (docClsid.equals(invalidMarker))
            return null;
        else
            return docClsid;
    }
}
