/*
 * Single-method interface through which an implementer supplies a Molecule.
 */
package beldetia.marvin.modules.datatransfer;

import beldetia.struc.Molecule;

public interface CopyControl
{
    Molecule getMol();
}
