/*
 * Resolves a name inside the .beldetia directory under the current user.home property.
 */
package beldetia.util;

import java.io.File;

public class DotfileUtil
{
    public static File getDotFile(String name)
    {
        return new File(new File(System.getProperty("user.home"), ".beldetia"), name);
    }
}
