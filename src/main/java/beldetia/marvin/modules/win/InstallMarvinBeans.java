/*
 * Mirrors a fixed list of jars and the OLE server executable from a base URL into a local
 * directory, downloading a file only when it is missing locally or its size differs from the
 * length the server reports. main takes the base URL as its sole argument and targets the
 * lib/marvinbeans dot directory.
 */
package beldetia.marvin.modules.win;

import beldetia.marvin.util.Environment;
import beldetia.util.DotfileUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class InstallMarvinBeans
{
  /**
   * Native jars come in i586 or amd64 builds; any architecture other than x86 picks amd64.
   */
  static String osArch = System.getProperty("os.arch").equals("x86")? "i586" : "amd64";
	static String[] requiredJars = new String[]{"MarvinBeans.jar", "aloe.jar", "backport-util-concurrent.jar",
			"batik-core.jar", "chart.jar", "forms-1.1.0.jar", "freehep-base.jar", "freehep-graphics2d.jar",
			"freehep-graphicsio-emf.jar", "freehep-graphicsio-pdf.jar", "freehep-graphicsio.jar", "gluegen-rt.jar",
			"inchi-native-windows-1_1.jar", "izmcom-natives.jar", "izmcomjni.jar", "izmcomtlb.jar", "jextexp.jar",
			"jnbtools.jar", "jogl.jar",
			"jogl_1.1.0-rc2/gluegen-rt-natives-windows-"+osArch+".jar",
			"jogl_1.1.0-rc2/jogl-natives-windows-"+osArch+".jar",
			"looks-2.1.4.jar", "marvinOLEServer.exe"};

	
	public InstallMarvinBeans(URL base, File destDir) throws MalformedURLException, IOException {
		for (int i=0; i< requiredJars.length; i++) {
			URL src = new URL(base, requiredJars[i]);
			File dest = new File(destDir, requiredJars[i]);
			if (dest.exists()){
				// A server that reports no length gives -1, which never matches a file size, so
				// such a file is downloaded every time.
				long remoteLength = src.openConnection().getContentLength();
				if (dest.length() != remoteLength) {
					Environment.downloadURL(src, dest);
				}
			} else {
				Environment.downloadURL(src, dest);
			}
		}
	}
  
  public static void main(String[] args) throws Exception { 
  	if (args.length < 1) {
  		System.err.println("Missing parameter.");
  		System.exit(1);
  	}
  	URL codeBase = new URL(args[0]);
		File dotBeans = DotfileUtil.getDotFile("lib/marvinbeans");
		new InstallMarvinBeans(codeBase, dotBeans);
  }

}
