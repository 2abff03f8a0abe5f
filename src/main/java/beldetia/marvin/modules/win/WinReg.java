/*
 * Reads Windows registry values by running a VBScript under cscript and returning its output, and
 * runs commands for other classes in the package. The script is copied from a class resource into
 * a temporary file by the first instance, which records the outcome in the static status; the
 * lazily made single instance is shared, so readReg returns null whenever that extraction failed.
 */
package beldetia.marvin.modules.win;

import beldetia.marvin.util.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WinReg
{
    public static final String INVALID_VALUE = "INVALID VALUE";
    private static boolean verbose = false;
    /**
     * Set once by the first constructor; a failure is printed and not retried.
     */
    private static int status = 0; // -1 : unavailable, 1 : available
    private static WinReg instance = null;
    private File readScript = null; // path of ReadReg.vbs

    private WinReg()
    {
        if (status == 0) {
            try {
                readScript = extractReadScript();
                status = 1;
            } catch (IOException ex) {
                status = -1;
                System.err.println("WinReg:" + ex.getMessage());
            }
        }
    }

    public boolean isAvailable()
    {
        return status == 1;
    }

    public static WinReg currentWinReg()
    {
        if (instance == null)
            instance = new WinReg();
        return instance;
    }

    private static File extractReadScript() throws IOException
    {
        if (! Environment.MSWINDOWS || Environment.UNTRUSTED)
            throw new UnsupportedPlatformException("Windows registry is not accessible");

        File tempFile = File.createTempFile("ReadReg", ".vbs");
        // The copy lives only for this JVM run.
        tempFile.deleteOnExit();

        URL url = WinReg.class.getResource("ReadReg.vbs");

        if (url == null) {
            throw new IOException ("Cannot find ReadReg.vbs");
        }
        
        Environment.downloadURL(url, tempFile);
        return tempFile;
    }

    public String readReg(String key)
    {
        if (isAvailable() && readScript.exists()) {
            try {
                // //B runs the script in batch mode; script path and key are quoted so that spaces
                // in them survive.
                String command = "cscript.exe //B \"" + readScript + "\" \"" + key + "\"";
                return executeCommand(command);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (InterruptedException ex) {
                // Restores the interrupt flag for callers; the method still returns null.
                Thread.currentThread().interrupt();
                System.err.println("Script halt");
            }

        }
        return null;
    }
 
    static String executeCommand(String command) throws IOException, InterruptedException
    {
        Runtime run = Runtime.getRuntime();
        if (verbose) System.err.println(command);
        Process proc = run.exec(command);
        final InputStream errorStream = proc.getErrorStream();
        // Drains standard error on its own thread so a process writing much to it does not block
        // while this thread reads standard output.
        new Thread() {
            public void run() {
                try {
                    while (errorStream.read() != -1);
                } catch (IOException ex) {
                }
            }
        }.start();
        InputStream inputStream = proc.getInputStream();

        int res = -1;
        StringBuffer output = new StringBuffer();
        while((res = inputStream.read()) != -1) {
            // Each byte is taken as one character; the result is the output alone, whatever the
            // process exit code.
            output.append((char)res);
        }
        inputStream.close();
        proc.waitFor();
        
        return output.toString();
    }
}
