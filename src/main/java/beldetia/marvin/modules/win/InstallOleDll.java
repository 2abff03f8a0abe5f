/*
 * Installs the native COM bridge DLL, loads it into the JVM and registers it through a static
 * method found by reflection. The shared state byte lets later constructions reuse the outcome:
 * success passes silently, an unsupported platform throws again, and an I/O failure leaves the
 * state at 0 so the next construction retries.
 */
package beldetia.marvin.modules.win;

import beldetia.marvin.util.Environment;

import java.io.IOException;
import java.lang.reflect.Method;

public class InstallOleDll
{
    private static String dllPath = null; //dll location
    private static Method registerMethod = null;
    /**
     * 0 untried or failed with an I/O error, 1 unsupported platform, 2 installed and registered.
     */
    private static byte state = 0;
    
    public InstallOleDll() throws InstantiationException
    {
        if (state == 0) {
            try {
                installDll();
            } catch (IOException er) {
                throw new InstantiationException("Cannot register JacoZoom:" + er.getMessage());
            }
        }
        if (state == 1)
	        throw new InstantiationException("Unsupported platform for JacoZoom");            
    }
    
    private static void installDll() throws IOException
    {
        if (Environment.isOLECopyPlatform()) {
            Jacozoom.configure();
            dllPath = Jacozoom.install().getCanonicalPath();
            // The library is loaded before registration, which receives the same canonical path.
            System.load(dllPath);
            registerDll(643128833);
            state = 2;
        } else {
            state = 1;
        }
    }

    private static void registerDll(int key) throws IOException
    {
        // runRoyaltyFree is looked up and called by reflection
        try {
            // Failure to find the method becomes an IOException, which the constructor turns into
            // an InstantiationException.
            registerMethod = Class.forName("com.inzoom.comjni.Dll").getMethod("runRoyaltyFree", new Class[]{String.class, Long.TYPE});
        } catch (Throwable er){
            throw new IOException("Cannot load com.inzoom.comjni.Dll.runRoyaltyFreeMethod(String,long)" + er.getMessage());
        }
        
        try {
            if (dllPath != null && registerMethod != null)
                registerMethod.invoke(null, new Object[]{dllPath, new Long(key)});
        } catch (Throwable er) {
            throw new IOException("Registration of OLE Dll was unsuccessful.");
        }
    }
}
