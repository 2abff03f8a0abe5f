/*
 * Builds a two-atom molecule with a double bond and checks its MRV text for both elements and the
 * bond reference. It then exports the molecule as EMF into memory and checks the header bytes.
 */
package beldetia.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import beldetia.struc.Molecule;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MolExporterTest
{
    @Test
    public void writesMrvAndEmf() throws Exception
    {
        Molecule m = new Molecule();
        m.addAtom("C", 0, 0);
        m.addAtom("O", 1.5, 0);
        m.addBond(0, 1, 2);

        String mrv = m.toFormat("mrv");
        assertTrue(mrv.contains("<MChemicalStruct>"));
        assertTrue(mrv.contains("elementType=\"C\"") && mrv.contains("elementType=\"O\""));
        assertTrue(mrv.contains("atomRefs2=\"a1 a2\" order=\"2\""));

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // A 10000 by 10000 drawing area.
        MolExporter export = new MolExporter(os, "emf:w10000,h10000");
        export.write(m);
        export.close();
        byte[] b = os.toByteArray();
        // An EMF file starts with the header record, whose type 1 is stored little-endian, so the
        // first byte is 1.
        assertEquals(1, b[0]);
        // The header's signature field at byte offset 40 holds " EMF".
        assertEquals(" EMF", new String(b, 40, 4, "US-ASCII"));
    }
}
