/*
 * Contract for keyed message authentication over raw bytes or encoded strings.
 */
package top.ellenor.core.tools.hmac;

public interface IHMAC {
	public byte[] hmac(byte[] key, byte[] msg);
	public String hmac(String key, String msg);
}
