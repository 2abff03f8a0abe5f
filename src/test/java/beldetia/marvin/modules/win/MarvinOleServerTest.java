/*
 * Forces the Windows flag, then registers the OLE server, checks the registered path and document
 * CLSID against the registry file, and unregisters it.
 */
package beldetia.marvin.modules.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import beldetia.marvin.util.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MarvinOleServerTest
{
    @Test
    public void registersAndUnregisters() throws Exception
    {
        // Set before the server instance is fetched, so that it acts as on Windows.
        Environment.MSWINDOWS = true;
        MarvinOleServer server = MarvinOleServer.currentMarvinOleServer();
        server.register();
        // The registered path is expected to be the canonical path of target/marvinOLEServer.exe.
        assertEquals(new File("target/marvinOLEServer.exe").getCanonicalPath(), server.getRegisteredOLEServerPath());
        // The REGISTRY environment variable must name the file whose registry text is read back
        // here.
        String registry = new String(Files.readAllBytes(new File(System.getenv("REGISTRY")).toPath()));
        // Keeps only the text between the braces after CLSID\=; "...CLSID\={X}..." gives "X".
        String clsid = registry.replaceAll("(?s).*CLSID\\\\=\\{([^}]*)\\}.*", "$1");
        assertEquals(clsid, server.getMarvinDocClsid());

        // After unregistering, no server path should be reported.
        server.unregister();
        assertNull(server.getRegisteredOLEServerPath());
    }
}
