/*
 * Checks the hash, DES and HMAC wrappers against published test vectors, comparing the hex and
 * Base64 forms of each result. Hashes come from EncryptFactory by algorithm name and DES from its
 * symmetric factory. The HMAC classes are built directly with the key, and HSM3 is called through
 * both its raw-byte and its Base64 string overloads.
 */
package top.ellenor.core.tools.CSignatures;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.ellenor.core.tools.Base64;
import top.ellenor.core.tools.CSignatures.impl.AEncrypt_Hash;
import top.ellenor.core.tools.CSignatures.impl.AEncrypt_Se;
import top.ellenor.core.tools.CSignatures.impl.hmac.*;
import top.ellenor.core.tools.hmac.HSM3;

class CSignaturesTest {

	// digests of "abc" (RFC 1319, RFC 1320, RFC 1321, FIPS 180)
	static final Map<String, String> ABC = Map.of(
			"MD2", "da853b0d3f88d99b30283a69e6ded6bb",
			"MD4", "a448017aaf21d8525fc10ae87aa6729d",
			"MD5", "900150983cd24fb0d6963f7d28e17f72",
			"SHA-1", "a9993e364706816aba3e25717850c26c9cd0d89d",
			"SHA-224", "23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7",
			"SHA-256", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
			"SHA-384", "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
			"SHA-512", "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f");

	@Test // K1
	void hashes(@TempDir Path dir) throws Exception {
		// The file holds the same three bytes as the string, so the string, byte-array and file
		// overloads of encrypt must all give one digest.
		File file = Files.writeString(dir.resolve("abc.txt"), "abc").toFile();
		for (Map.Entry<String, String> e : ABC.entrySet()) {
			AEncrypt_Hash hash = EncryptFactory.createEncryptHash(e.getKey());
			// The expected Base64 is built from the bytes of the hex vector, so toHex and toBase64
			// must describe the same digest.
			String base64 = Base64.encode(HexFormat.of().parseHex(e.getValue()));
			for (EncryptRes res : new EncryptRes[] { hash.encrypt("abc"), hash.encrypt("abc".getBytes()), hash.encrypt(file) }) {
				assertEquals(e.getValue(), res.toHex(), e.getKey());
				assertEquals(base64, res.toBase64(), e.getKey());
			}
		}
		// A name the factory does not recognise must raise a RuntimeException; returning null
		// would fail the test.
		assertThrows(RuntimeException.class, () -> EncryptFactory.createEncryptHash("SHA-0"));
	}

	@Test // K2
	void desRoundTrip() {
		AEncrypt_Se des = EncryptFactory.createEncryptSe("DES");
		// Three input bytes fit in one 8-byte DES block, so the ciphertext is 16 hex digits.
		EncryptRes enc = des.encrypt("abc", "12345678");
		assertEquals("c24b98fad5c0580e", enc.toHex()); // openssl enc -des-ecb -K 3132333435363738
		// Here decrypt takes the hex text of the ciphertext, and on the next line it takes the
		// byte array; both must give back the plaintext.
		assertEquals("abc", new String(des.decrypt(enc.toHex(), "12345678").toBytes()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, des.decrypt(des.encrypt(new byte[] { 1, 2, 3 }, "12345678").toBytes(), "12345678").toBytes());
	}

	@Test // K3: RFC 2202 / RFC 4231 test case 2; HMAC-SM3 as OpenSSL computes it
	void hmacs() {
		String data = "what do ya want for nothing?";
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", new Encrypt_HmacSHA1("Jefe").encrypt(data).toHex());
		assertEquals("a30e01098bc6dbbf45690f3a7e9e6d0f8bbea2a39e6148008fd05e44", new Encrypt_HmacSHA224("Jefe").encrypt(data).toHex());
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843", new Encrypt_HmacSHA256("Jefe").encrypt(data.getBytes()).toHex());
		assertEquals("af45d2e376484031617f78d2b58a6b1b9c7ef464f5a01b47e42ec3736322445e8e2240ca5e69e2c78b3239ecfab21649", new Encrypt_HmacSHA384("Jefe").encrypt(data).toHex());
		assertEquals("164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea2505549758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737", new Encrypt_HmacSHA512("Jefe").encrypt(data).toHex());
		// The same SM3 vector is checked twice: once from raw key and data bytes with the result
		// shown as hex, and once from a Base64 key and string data, whose result comes back
		// Base64-encoded.
		String sm3 = "2e87f1d16862e6d964b50a5200bf2b10b764faa9680a296a2405f24bec39f882";
		assertEquals(sm3, HexFormat.of().formatHex(new HSM3().hmac("Jefe".getBytes(), data.getBytes())));
		assertEquals(Base64.encode(HexFormat.of().parseHex(sm3)), new HSM3().hmac(Base64.encode("Jefe".getBytes()), data));
	}
}
