/*
 * Copies one named entry out of a jar file into a directory, and always closes the jar afterwards.
 */
package beldetia.marvin.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class InstallFromJar
{
    public static void extractFromJar(File jar, String name, File dir) throws IOException
    {
        JarFile jarFile = new JarFile(jar);
        try {
            // A missing entry is skipped silently. The target's parent directory must already
            // exist, and an existing file there is replaced.
            ZipEntry entry = jarFile.getEntry(name);
            if (entry != null)
                Files.copy(jarFile.getInputStream(entry), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            jarFile.close();
        }
    }
}
