/*
 * Runs the installer against a temporary file-URI code base with user.home redirected. It checks
 * the first install copies every required jar and what a second run does after two jars change.
 */
package beldetia.marvin.modules.win;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;

public class InstallMarvinBeansTest
{
    @Test
    public void installsChangedFilesOnly() throws Exception
    {
        // Temporary directories keep the test away from the real home; user.home is changed before
        // the installer computes its target.
        File codeBase = Files.createTempDirectory("codebase").toFile();
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        // Each jar's content is its own name, and its parent directories are created because a
        // name may contain subdirectories. The test assumes aloe.jar and jogl.jar are in this
        // list.
        for (String name : InstallMarvinBeans.requiredJars) {
            new File(codeBase, name).getParentFile().mkdirs();
            Files.write(new File(codeBase, name).toPath(), name.getBytes());
        }
        // The code base is passed as a file: URI string.
        InstallMarvinBeans.main(new String[]{codeBase.toURI().toString()});

        File lib = new File(home, ".beldetia/lib/marvinbeans");
        for (String name : InstallMarvinBeans.requiredJars)
            assertArrayEquals(name.getBytes(), Files.readAllBytes(new File(lib, name).toPath()));

        // aloe.jar changes in both length and content, while jogl.jar keeps its length and changes
        // only its letter case.
        Files.write(new File(codeBase, "aloe.jar").toPath(), "aloe.jar, longer".getBytes());
        Files.write(new File(codeBase, "jogl.jar").toPath(), "JOGL.JAR".getBytes());
        InstallMarvinBeans.main(new String[]{codeBase.toURI().toString()});
        assertEquals("aloe.jar, longer", new String(Files.readAllBytes(new File(lib, "aloe.jar").toPath())));
        // The test expects the new aloe.jar to be copied and the same-length jogl.jar change to be
        // left uninstalled.
        assertEquals("jogl.jar", new String(Files.readAllBytes(new File(lib, "jogl.jar").toPath())));
    }

    @Test
    public void missingParameterExits1() throws Exception
    {
        // A separate JVM runs main without arguments, so a process exit cannot end the test run.
        // The test expects exit code 1 and "Missing parameter." on stderr, read whole with the \A
        // delimiter.
        Process proc = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), InstallMarvinBeans.class.getName()).start();
        assertEquals(1, proc.waitFor());
        assertTrue(new Scanner(proc.getErrorStream()).useDelimiter("\\A").next().contains("Missing parameter."));
    }
}
