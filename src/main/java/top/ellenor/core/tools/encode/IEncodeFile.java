/*
 * Contract for encoding a file's whole contents to a string and decoding it back.
 */
package top.ellenor.core.tools.encode;

import java.io.File;

public interface IEncodeFile {
	
	public String encode(File file);

	public byte[] decode(String encode);

}
