/*
 * Forces the Windows flag with a temporary home and checks how OLE copy setup fails. The DLL is
 * extracted, the licence file is not, and InstallOleDll then refuses, naming that file.
 */
package beldetia.marvin.modules.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.marvin.common.swing.modules.OleCopy;
import beldetia.marvin.util.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class OleCopyTest
{
    @Test
    public void stopsAtTheLicenceCheck() throws Exception
    {
        // Both changes are needed before OleCopy runs, so that it takes the Windows path and
        // installs under the temporary home.
        Environment.MSWINDOWS = true;
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        try {
            // The constructor is expected to throw UnsatisfiedLinkError with this exact message.
            new OleCopy();
            fail();
        } catch (UnsatisfiedLinkError expected) {
            assertEquals("Initalization of OLE copy module failed.", expected.getMessage());
        }
        // Even after that failure, the DLL is expected to be in ~/.beldetia/lib/jacozoom-1_0 while
        // the licence file is not.
        File installDir = new File(home, ".beldetia/lib/jacozoom-1_0");
        assertTrue(new File(installDir, "izmjnicom.dll").exists());
        assertFalse(new File(installDir, "21100624.LIC").exists());
        try {
            // Without the licence file, InstallOleDll must refuse with a message naming it.
            new InstallOleDll();
            fail();
        } catch (InstantiationException expected) {
            assertTrue(expected.getMessage().contains("21100624.LIC"));
        }
    }
}
