/*
 * Boundaries are four dashes followed by a UUID's 32 hex digits.
 */
package top.ellenor.core.tools;

import java.util.UUID;

public class Maths {

	/**
	 * A random multipart boundary.
	 */
	public static String getBOUNDARY() {
		return "----" + UUID.randomUUID().toString().replace("-", "");
	}
}
