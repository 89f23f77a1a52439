/*
 * Converts between byte arrays and input streams; reading drains the stream to its end but leaves
 * it open for the caller to close.
 */
package top.ellenor.core.tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtils {

	public static InputStream byteTOInputStream(byte[] in) {
		return new ByteArrayInputStream(in);
	}

	public static byte[] InputStreamTOByte(InputStream in) throws IOException {
		return in.readAllBytes();
	}
}
