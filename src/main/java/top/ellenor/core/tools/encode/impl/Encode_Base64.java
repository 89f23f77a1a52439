/*
 * Base64 codec for byte arrays and whole files, delegating the conversion to the project's own
 * Base64 helper. The file variant reads the file into memory and then encodes it. Any failure
 * while opening or reading is rethrown as a RuntimeException that wraps an IEncodeException.
 */
package top.ellenor.core.tools.encode.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import top.ellenor.core.tools.Base64;
import top.ellenor.core.tools.encode.IEncode;
import top.ellenor.core.tools.encode.IEncodeException;
import top.ellenor.core.tools.encode.IEncodeFile;

public class Encode_Base64 implements IEncode, IEncodeFile {

	@Override
	public String encode(byte[] source) {
		return Base64.encode(source);
	}

	@Override
	public byte[] decode(String encode) {
		return Base64.decode(encode);
	}

	@Override
	public String encode(File file) {
		byte[] buffer = null;
		// The stream is closed on success and when the read throws.
		try (FileInputStream inputFile = new FileInputStream(file)) {
			// The size comes from file.length() cast to int, so a length above Integer.MAX_VALUE
			// turns negative; the array allocation then throws and lands in the last catch.
			buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
		} catch (FileNotFoundException e) {
			// throw_Exception always throws, so buffer is non-null whenever the return line runs.
			new IEncodeException("encode error", e).throw_Exception();
		} catch (IOException e) {
			new IEncodeException("encode error", e).throw_Exception();
		} catch (Exception e) {
			new IEncodeException("encode error", e).throw_Exception();
		}
		return Base64.encode(buffer);
	}

}
