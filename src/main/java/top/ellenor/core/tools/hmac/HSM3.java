/*
 * Computes an HMAC with the SM3 hash from Bouncy Castle, producing a 32-byte tag. The string
 * overload Base64-decodes the key, MACs the message bytes and Base64-encodes the tag.
 */
package top.ellenor.core.tools.hmac;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

import top.ellenor.core.tools.Base64;

public class HSM3 implements IHMAC {
	@Override
	public byte[] hmac(byte[] key, byte[] msg) {
		SM3Digest sm3 = new SM3Digest();
		HMac h = new HMac(sm3);
		// SM3 output is 32 bytes, so doFinal fills this array exactly from offset 0.
		byte[] bytes = new byte[32];
		KeyParameter params = new KeyParameter(key);
		h.init(params);
		h.update(msg, 0, msg.length);
		h.doFinal(bytes, 0);
		h.reset();
		return bytes;
	}
	@Override
	public String hmac(String key, String msg) {
		// msg.getBytes() uses the platform default charset, so a non-ASCII message can yield
		// different tags under different defaults.
		return Base64.encode(hmac(Base64.decode(key), msg.getBytes())); 
	}
}
