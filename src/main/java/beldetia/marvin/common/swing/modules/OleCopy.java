/*
 * Puts a molecule on the Windows clipboard as an OLE document through a native COM document class,
 * answering requests that arrive through callback. The first constructed instance loads and
 * registers the native DLL by reflection via InstallOleDll and records the outcome in the shared
 * initState, so later instances reuse it. Each constructor then creates and releases a throwaway
 * document to prove the COM server responds. On an "oleToClipboard" request the molecule is
 * exported both as MRV text and as an EMF picture, and both go into a fresh document that is
 * released afterwards.
 */
package beldetia.marvin.common.swing.modules;

import beldetia.formats.MolExporter;
import beldetia.marvin.modules.datatransfer.CopyControl;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.util.Environment;
import beldetia.struc.Molecule;

import java.io.ByteArrayOutputStream;

import jcw.MarvinOLE.CMarvinOLEDoc;

public class OleCopy implements CallbackIface
{
    private static boolean verbose = false;
    /**
     * 0 means the native module was not tried yet, -1 that it failed or the platform is
     * unsupported, 1 that it loaded.
     */
    private static int initState = 0;
    private static CMarvinOLEDoc oleDoc;

    public OleCopy() throws UnsatisfiedLinkError, NoClassDefFoundError, ClassNotFoundException
    {
        if (initState == 0)
            initOleModule();

        // Covers both a failure now and one recorded by an earlier instance, since initOleModule
        // is not rerun once initState leaves 0.
        if (initState < 1)
            throw new UnsatisfiedLinkError("Initalization of OLE copy module failed.");

        try {
            // A document that can be created and released shows the COM server is registered; any
            // error other than a missing class is reported as a link error.
            new CMarvinOLEDoc().release();
        } catch (NoClassDefFoundError er) {
            throw er;
        } catch (Throwable er) {
            throw new UnsatisfiedLinkError("Cannot create CmarvinOLEServerDoc: marvinOLEServer.exe may be not registered");
        }
    }

    private static void initOleModule()
    {
        // Marked failed up front so that an early return or an exception leaves the failure
        // recorded.
        initState = -1;
        if (! Environment.isOLECopyPlatform())
            return;

        try {
            // Loaded by name so this class has no compile-time tie to the Windows installer; that
            // class's constructor does the DLL install.
            Class c = Class.forName("beldetia.marvin.modules.win.InstallOleDll");
            if (c == null) return;
            c.newInstance();
            initState = 1;
        } catch (InstantiationException er) {
            if (verbose)
                System.err.println(er.getMessage());
        } catch (Throwable er) {
            System.err.println("Cannot load beldetia.marvin.modules.win.InstallOleDll:" + er.getMessage());
        }
    }

    public Object callback(String req, Object ob)
    {
        // Requests other than these two, and the clipboard copy itself, yield null.
        if (req.equals("oleFromClipboard"))
            return OleCopy.oleFromClipboard();
        else if (req.equals("oleToClipboard"))
            copyToClipboard((CopyControl) ob);
	    
         return null;
    }

    private void copyToClipboard(CopyControl control)
    {
    	try {
    		oleDoc = new CMarvinOLEDoc();
    		Molecule m = control.getMol();
            oleDoc.setMrvData(m.toFormat("mrv")); 
    		ByteArrayOutputStream os = new ByteArrayOutputStream();
            MolExporter export = new MolExporter(os, "emf:w10000,h10000");
            export.write(m);
            export.close();
            byte[] b = os.toByteArray();
            if (b==null) {
            	throw new NullPointerException("emf array is empty");
            }
            // Each EMF byte becomes two bytes, its value with the high bit removed followed by a
            // flag for that bit: -56 gives 72 and 1, while 100 gives 100 and 0.
            byte[] b2 = new byte[b.length * 2];
            int j=0;
            for(int i=0;i<b.length;i++)
            {
                if(b[i]<0)
                {
                    b2[j]= (byte)(b[i]+128);
                    b2[j+1] = 1;
                }
                else
                {
                    b2[j]= b[i];
                    b2[j+1] = 0;
                }
                j+=2;
            }
            String emfDatas = new String(b2);
            oleDoc.setEMFDatas(emfDatas,emfDatas.length());
        	 oleDoc.oleToClipboard();
    	} catch (NullPointerException er) {
            System.err.println("Cannot copy OLE to clipboard:" + er.getMessage());
        } catch (NoClassDefFoundError er) {
            System.err.println ("Cannot load CmarvinOleServerDoc");
        } catch (UnsatisfiedLinkError er) {
            System.err.println("Cannot load izmjnicom.dll:" + er.getMessage());
        } catch (Exception er) {
            // Exceptions of this COM bridge class are dropped silently; other exceptions print a
            // stack trace.
            if (! er.getClass().getName().equals("com.inzoom.comjni.ComJniException"))
                er.printStackTrace();
        } finally {
            // The document is released whenever it was created, and the shared field cleared, even
            // when the copy fails.
            if (oleDoc != null)
                oleDoc.release();
            oleDoc = null;
        }
    }

    public static final void killOleServer()
    {
    }

    public static final String oleFromClipboard()
    {
        return null;
    }
}
