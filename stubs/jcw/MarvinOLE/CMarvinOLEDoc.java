package jcw.MarvinOLE;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/** Stand-in for the COM proxy of marvinOLEServer.exe's document: puts its MRV text on the system clipboard. */
public class CMarvinOLEDoc
{
    private String mrvData;

    public void setMrvData(String mrv)
    {
        mrvData = mrv;
    }

    public void setEMFDatas(String emfDatas, int length)
    {
    }

    public void oleToClipboard()
    {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(mrvData), null);
    }

    public void release()
    {
    }
}
