/*
 * Contract for turning raw bytes into a string and back again.
 */
package top.ellenor.core.tools.encode;

public interface IEncode {

	public String encode(byte[] source);

	public byte[] decode(String encode);
}
