package beldetia.marvin.modules.win;

import beldetia.marvin.common.swing.modules.OleCopy;
import beldetia.marvin.util.Environment;

/** Plays the calling program: registers the OLE server and tries OLE copy, with stubs/ standing in for Windows. */
public class OleServerExample
{
    public static void main(String[] args) throws Exception
    {
        Environment.MSWINDOWS = true;
        MarvinOleServer server = MarvinOleServer.currentMarvinOleServer();
        server.register();
        System.out.println("Registered server: " + server.getRegisteredOLEServerPath());
        System.out.println("Document CLSID: " + server.getMarvinDocClsid());
        try {
            new OleCopy();
        } catch (Throwable er) {
            System.out.println("OLE copy unavailable: " + er.getMessage());
        }
        server.unregister();
        System.out.println("Registered server after unregister: " + server.getRegisteredOLEServerPath());
    }
}
