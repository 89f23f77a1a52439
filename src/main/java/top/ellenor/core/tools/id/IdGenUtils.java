/*
 * Static entry points for id generation. One uses a NanoId default; the other picks a generator by
 * a case-insensitive type name.
 */
package top.ellenor.core.tools.id;

public class IdGenUtils {

	private static IdGen idGen = new NanoId();

	/**
	 * Unknown or null type names return null, since equalsIgnoreCase(null) is false.
	 */
	public static String genUUID(String type) {
		if ("NanoId".equalsIgnoreCase(type))
			return new NanoId().getUUID();
		// "UUID" and "UUID9" both give JUUID.
		if ("UUID".equalsIgnoreCase(type))
			return new JUUID().getUUID();
		if ("UUID9".equalsIgnoreCase(type))
			return new JUUID().getUUID();
		else
			return null;
	}

	public static String genUUID() {
		return idGen.getUUID();
	}

}
