/*
 * Encodes bytes as Base64 by delegating to this package's Base64.
 */
package top.ellenor.core.tools;

public class Base64Util {

	public static String encodeBase64(byte[] data) {
		return Base64.encode(data);
	}
}
