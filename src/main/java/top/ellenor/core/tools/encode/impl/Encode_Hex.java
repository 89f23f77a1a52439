/*
 * Hex codec over java.util.HexFormat for byte arrays and whole files; a file is read fully into
 * memory before encoding, and a read failure is passed to IEncodeException.
 */
package top.ellenor.core.tools.encode.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HexFormat;

import top.ellenor.core.tools.encode.IEncode;
import top.ellenor.core.tools.encode.IEncodeException;
import top.ellenor.core.tools.encode.IEncodeFile;

/**
 * Hex codec: encode gives lower-case hex, decode takes either case.
 */
public class Encode_Hex implements IEncode, IEncodeFile {

	@Override
	public String encode(byte[] source) {
		// For example, the bytes 0x0A and 0xFF give 0aff.
		return HexFormat.of().formatHex(source);
	}

	@Override
	public byte[] decode(String encode) {
		// parseHex throws IllegalArgumentException for an odd length or a character that is not
		// hex.
		return HexFormat.of().parseHex(encode);
	}

	@Override
	public String encode(File file) {
		try {
			return encode(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			new IEncodeException("encode error", e).throw_Exception();
			return null;
		}
	}

}
