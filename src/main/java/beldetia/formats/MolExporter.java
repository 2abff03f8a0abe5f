/*
 * Draws a Molecule as a Windows enhanced metafile onto a caller's stream, using FreeHEP's EMF
 * writer. The constructor parses the format string, fixes the drawing bounds and opens the EMF
 * stream over them. write scales the atom coordinates into those bounds, draws each bond as a line
 * and each atom symbol as text. close appends the end-of-file record. Calls must come in that
 * order, and only close finishes the file.
 */
package beldetia.formats;

import beldetia.struc.Molecule;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.freehep.graphicsio.emf.EMFConstants;
import org.freehep.graphicsio.emf.EMFHandleManager;
import org.freehep.graphicsio.emf.EMFOutputStream;
import org.freehep.graphicsio.emf.gdi.EOF;
import org.freehep.graphicsio.emf.gdi.ExtTextOutW;
import org.freehep.graphicsio.emf.gdi.LineTo;
import org.freehep.graphicsio.emf.gdi.MoveToEx;
import org.freehep.graphicsio.emf.gdi.TextW;

public class MolExporter
{
    /**
     * Blank border, in metafile units, kept on each side of the drawing.
     */
    private static final int MARGIN = 10;
    private final Rectangle bounds;
    private final EMFOutputStream emf;

    public MolExporter(OutputStream os, String format) throws IOException
    {
        // The format is "emf", optionally followed by ':' and comma-separated options;
        // "emf:w10000,h10000" gives prefix "emf" and options w10000 and h10000. Any other prefix
        // is rejected.
        int colon = format.indexOf(':');
        if (! (colon < 0 ? format : format.substring(0, colon)).equals("emf"))
            throw new IllegalArgumentException("Unsupported format: " + format);
        bounds = new Rectangle(0, 0, 1000, 1000);
        if (colon >= 0) {
            // An option starting with w or h sets the width or height from the digits after the
            // letter. Other options are ignored, and non-numeric digits throw
            // NumberFormatException.
            String[] options = format.substring(colon + 1).split(",");
            for (int i = 0; i < options.length; i++) {
                if (options[i].startsWith("w"))
                    bounds.width = Integer.parseInt(options[i].substring(1));
                else if (options[i].startsWith("h"))
                    bounds.height = Integer.parseInt(options[i].substring(1));
            }
        }
        // The bounds are fixed here and write scales into them, so a different size needs a new
        // exporter.
        emf = new EMFOutputStream(os, bounds, new EMFHandleManager(), "beldetia", "Molecule", bounds.getSize());
    }

    public void write(Molecule m) throws IOException
    {
        List<Molecule.Atom> atoms = m.getAtoms();
        // Bounding box of the atom coordinates. With no atoms, every loop below is skipped and no
        // drawing tags are written.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Molecule.Atom a : atoms) {
            minX = Math.min(minX, a.x);
            minY = Math.min(minY, a.y);
            maxX = Math.max(maxX, a.x);
            maxY = Math.max(maxY, a.y);
        }
        // One scale serves both axes so the shape keeps its proportions, and an extent of zero
        // counts as 1. With w10000,h10000 and atoms at x 0 and 1.5 on one y, the scale is
        // min(9980/1.5, 9980/1) = 6653.33.
        double scale = Math.min((bounds.width - 2 * MARGIN) / Math.max(maxX - minX, 1),
                (bounds.height - 2 * MARGIN) / Math.max(maxY - minY, 1));
        // Device points, with y flipped so that larger coordinates sit higher. In that example C
        // maps to (10, 9990) and O to (9990, 9990).
        Point[] p = new Point[atoms.size()];
        for (int i = 0; i < p.length; i++)
            p[i] = new Point((int) (MARGIN + (atoms.get(i).x - minX) * scale),
                    (int) (bounds.height - MARGIN - (atoms.get(i).y - minY) * scale));
        // Bond atom indices must be valid positions in the atom list, or indexing p throws. Bond
        // order is not drawn: each bond becomes a single line.
        for (Molecule.Bond b : m.getBonds()) {
            emf.writeTag(new MoveToEx(p[b.atom1]));
            emf.writeTag(new LineTo(p[b.atom2]));
        }
        // Symbol records follow all bond records, each anchored at its atom's point.
        for (int i = 0; i < p.length; i++) {
            String symbol = atoms.get(i).symbol;
            TextW text = new TextW(p[i], symbol, 0, bounds, new int[symbol.length()]);
            emf.writeTag(new ExtTextOutW(bounds, EMFConstants.GM_COMPATIBLE, 1, 1, text));
        }
    }

    public void close() throws IOException
    {
        // The EOF record has to be written before the underlying stream is closed.
        emf.writeTag(new EOF());
        emf.close();
    }
}
