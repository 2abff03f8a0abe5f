/*
 * Checks the behaviour off Windows, which relies on Environment.MSWINDOWS being false in this JVM.
 */
package beldetia.marvin.modules.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NotWindowsTest
{
    @Test
    public void oleServerAndRegistryAreUnsupported() throws Exception
    {
        try {
            // register must throw UnsupportedPlatformException rather than do anything.
            MarvinOleServer.currentMarvinOleServer().register();
            fail();
        } catch (UnsupportedPlatformException expected) {
        }
        // Off Windows, the registry is expected to be unavailable and no document CLSID is
        // reported.
        assertFalse(WinReg.currentWinReg().isAvailable());
        assertNull(MarvinOleServer.currentMarvinOleServer().getMarvinDocClsid());
    }

    @Test
    public void jacozoomIsUnsupported()
    {
        try {
            // Construction must fail with exactly this message.
            new InstallOleDll();
            fail();
        } catch (InstantiationException expected) {
            assertEquals("Unsupported platform for JacoZoom", expected.getMessage());
        }
    }
}
