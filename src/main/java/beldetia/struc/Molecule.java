/*
 * Holds atoms and bonds in insertion order and serializes them as MRV (CML-style) XML. Bonds refer
 * to atoms by their zero-based list index, which addAtom returns, so atoms must be added before
 * the bonds that use them.
 */
package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

/**
 * A small stand-in for the larger program's structure class: atoms with 2D
 * coordinates and the bonds between them.
 */
public class Molecule
{
    /**
     * Immutable element symbol with 2D coordinates; only Molecule can create one.
     */
    public static class Atom
    {
        public final String symbol;
        public final double x, y;

        Atom(String symbol, double x, double y)
        {
            this.symbol = symbol;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Links two atoms by their zero-based indices; order is the bond order written to MRV.
     */
    public static class Bond
    {
        public final int atom1, atom2, order;

        Bond(int atom1, int atom2, int order)
        {
            this.atom1 = atom1;
            this.atom2 = atom2;
            this.order = order;
        }
    }

    private final List<Atom> atoms = new ArrayList<Atom>();
    private final List<Bond> bonds = new ArrayList<Bond>();

    /**
     * Returns the new atom's index: the first atom gets 0, the next 1.
     */
    public int addAtom(String symbol, double x, double y)
    {
        atoms.add(new Atom(symbol, x, y));
        return atoms.size() - 1;
    }

    /**
     * Indices are not checked here; an invalid one fails later in MolExporter.write.
     */
    public void addBond(int atom1, int atom2, int order)
    {
        bonds.add(new Bond(atom1, atom2, order));
    }

    /**
     * Returns the live internal list, so changes to it change the molecule.
     */
    public List<Atom> getAtoms()
    {
        return atoms;
    }

    public List<Bond> getBonds()
    {
        return bonds;
    }

    public String toFormat(String format)
    {
        if (! format.equals("mrv"))
            throw new IllegalArgumentException("Unsupported format: " + format);
        // Only "mrv" is accepted. Atom ids are one-based, so atom index 0 becomes "a1", and
        // coordinates are written by StringBuilder, so 0 appears as "0.0".
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" ?>\n<cml>\n<MDocument>\n<MChemicalStruct>\n<molecule molID=\"m1\">\n<atomArray>\n");
        for (int i = 0; i < atoms.size(); i++) {
            Atom a = atoms.get(i);
            s.append("<atom id=\"a").append(i + 1).append("\" elementType=\"").append(a.symbol)
                .append("\" x2=\"").append(a.x).append("\" y2=\"").append(a.y).append("\"/>\n");
        }
        s.append("</atomArray>\n<bondArray>\n");
        for (int i = 0; i < bonds.size(); i++) {
            Bond b = bonds.get(i);
            // Bond ids and atom references are also one-based: addBond(0, 1, 2) yields
            // atomRefs2="a1 a2" order="2".
            s.append("<bond id=\"b").append(i + 1).append("\" atomRefs2=\"a").append(b.atom1 + 1).append(" a")
                .append(b.atom2 + 1).append("\" order=\"").append(b.order).append("\"/>\n");
        }
        return s.append("</bondArray>\n</molecule>\n</MChemicalStruct>\n</MDocument>\n</cml>\n").toString();
    }
}
