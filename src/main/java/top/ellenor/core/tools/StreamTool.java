/*
 * Byte and string helpers for building request bodies. generateString encodes a param map as form
 * data and skips File values, while getFileMap picks out exactly those File values, so together
 * they split one map into text fields and file uploads. Both go through the map's own iteration
 * order.
 */
package top.ellenor.core.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StreamTool {

	public static byte[] StringToBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] StringToBytes(String s, String charset) {
		// Charset.forName throws for an unknown or illegal charset name.
		return s.getBytes(Charset.forName(charset));
	}

	public static byte[] read(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff turns a negative byte into its unsigned value, so -1 prints as ff
			// and every byte gives exactly two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The params as an x-www-form-urlencoded string; file values are left to the multipart parts.
	 */
	public static String generateString(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			Object v = entry.getValue();
			if (v instanceof File || v instanceof File[]) {
				continue;
			}
			// The separator goes before every pair except the first, so a skipped file leaves no
			// stray &.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is sent as an empty one, for example key=.
			sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	public static byte[] generate(HashMap<String, String> params) {
		// A null map gives an empty body rather than a failure.
		return params == null ? new byte[0] : StringToBytes(generateString(params));
	}

	/**
	 * The entries whose value is a File[] or a File.
	 */
	public static Map<String, File[]> getFileMap(Map<String, Object> params) {
		Map<String, File[]> files = new LinkedHashMap<>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// A single File is wrapped in a one-element array, so callers handle only one
				// shape.
				if (entry.getValue() instanceof File[]) {
					files.put(entry.getKey(), (File[]) entry.getValue());
				} else if (entry.getValue() instanceof File) {
					files.put(entry.getKey(), new File[]{(File) entry.getValue()});
				}
			}
		}
		return files;
	}
}
