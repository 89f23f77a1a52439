/*
 * Base32 codec backed by Apache Commons Codec, for byte arrays and for whole files. The file
 * variant reads the file into memory and then runs the same encoder call as the byte variant. Read
 * failures surface as unchecked RuntimeExceptions.
 */
package top.ellenor.core.tools.encode.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.codec.binary.Base32;

import top.ellenor.core.tools.encode.IEncode;
import top.ellenor.core.tools.encode.IEncodeException;
import top.ellenor.core.tools.encode.IEncodeFile;

public class Encode_Base32 implements IEncode, IEncodeFile {

	@Override
	public String encode(byte[] source) {
		// Each call builds a fresh Base32 codec, so instances hold no state. Every 5 input bytes
		// become 8 characters, and a single byte such as "f" pads out to "MY======".
		return new Base32().encodeAsString(source);
	}

	@Override
	public byte[] decode(String encode) {
		return new Base32().decode(encode);
	}

	@Override
	public String encode(File file) {
		byte[] buffer = null;
		// The buffer is sized from one read of the file length, so an empty file yields an empty
		// buffer and an empty string.
		try (FileInputStream inputFile = new FileInputStream(file)) {
			buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
		} catch (FileNotFoundException e) {
			// Each catch rethrows through throw_Exception, so the return below runs only after the
			// try block completes.
			new IEncodeException("encode error", e).throw_Exception();
		} catch (IOException e) {
			new IEncodeException("encode error", e).throw_Exception();
		} catch (Exception e) {
			new IEncodeException("encode error", e).throw_Exception();
		}
		return new Base32().encodeAsString(buffer);
	}

}
