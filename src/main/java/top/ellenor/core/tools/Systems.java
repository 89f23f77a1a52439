/*
 * Reads the processor count and the temp and working directory system properties.
 */
package top.ellenor.core.tools;

public class Systems {

	public static int availableProcessors() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static String getProperty_tmp() {
		return System.getProperty("java.io.tmpdir");
	}

	public static String getProperty_userDir() {
		return System.getProperty("user.dir");
	}
}
