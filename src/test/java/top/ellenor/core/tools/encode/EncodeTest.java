/*
 * Runs the Base32, Base64 and hex codecs over the same six bytes. Each encoding, from bytes and
 * from a file, is checked against a fixed string, and each is decoded back.
 */
package top.ellenor.core.tools.encode;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.ellenor.core.tools.encode.impl.Encode_Base32;
import top.ellenor.core.tools.encode.impl.Encode_Base64;
import top.ellenor.core.tools.encode.impl.Encode_Hex;

class EncodeTest {

	@Test // K4: RFC 4648 "foobar" vectors, from bytes and from a file
	void roundTrips(@TempDir Path dir) throws Exception {
		byte[] foobar = "foobar".getBytes();
		File file = Files.write(dir.resolve("f.bin"), foobar).toFile();
		IEncodeFile[] codecs = { new Encode_Base32(), new Encode_Base64(), new Encode_Hex() };
		String[] expected = { "MZXW6YTBOI======", "Zm9vYmFy", "666f6f626172" };
		for (int i = 0; i < codecs.length; i++) {
			// Each codec is used through both IEncode and IEncodeFile, so the cast needs every
			// codec here to implement both.
			String text = ((IEncode) codecs[i]).encode(foobar);
			assertEquals(expected[i], text);
			assertArrayEquals(foobar, ((IEncode) codecs[i]).decode(text));
			assertEquals(expected[i], codecs[i].encode(file));
		}
		// Hex decoding must also accept upper-case digits.
		assertArrayEquals(foobar, new Encode_Hex().decode("666F6F626172"));
	}
}
