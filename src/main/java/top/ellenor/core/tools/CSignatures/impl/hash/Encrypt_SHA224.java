/*
 * Produces SHA-224 digests of byte arrays, strings and files with java.security.MessageDigest.
 * Each encrypt overload wraps the raw output of the matching _encrypt method in an EncryptRes with
 * the lowerCase flag. The file path maps the file read-only in bounded regions and updates a
 * single digest with them in order.
 */
package top.ellenor.core.tools.CSignatures.impl.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import top.ellenor.core.tools.CSignatures.EncryptRes;
import top.ellenor.core.tools.CSignatures.IEException;
import top.ellenor.core.tools.CSignatures.IEncrypt_Hash;
import top.ellenor.core.tools.CSignatures.impl.AEncrypt_Hash;

/**
 * SHA224散列加密
 * 
 * 无密钥加密
 *
 */
public class Encrypt_SHA224 extends AEncrypt_Hash implements IEncrypt_Hash {
	
	private static final String algorithm = "SHA-224";
	public static final String key="SHA-224";
	
	public Encrypt_SHA224(boolean lowerCase) {
		super(lowerCase);
	}
	public Encrypt_SHA224() {
		super();
	}
	
	@Override
	public EncryptRes encrypt(byte[] bytes) {
		return new EncryptRes(_encrypt(bytes),lowerCase);
	}

	@Override
	public EncryptRes encrypt(String s) {
		// The string is encoded with the platform default charset before hashing, so the digest
		// can vary between machines.
		return new EncryptRes(_encrypt(s.getBytes()),lowerCase);
	}

	@Override
	public EncryptRes encrypt(File file) {
		return new EncryptRes(_encrypt(file),lowerCase);
	}

	@Override
	public byte[] _encrypt(byte[] bytes) {
		// Each call gets its own MessageDigest, so no state is kept between calls, and digest()
		// returns 28 bytes.
		MessageDigest messagedigest = null;
		try {
			messagedigest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			new IEException("encrypt error",e).throw_Exception();
		} catch (Exception e) {
			new IEException("encrypt error",e).throw_Exception();
		}
		messagedigest.update(bytes);
		return messagedigest.digest();
	}

	@Override
	public byte[] _encrypt(File file) {
		MessageDigest messagedigest = null;
		FileInputStream in=null;
		FileChannel ch=null;
		try {
			messagedigest = MessageDigest.getInstance(algorithm);
			in = new FileInputStream(file);
			ch = in.getChannel();
			MappedByteBuffer byteBuffer=null;
			// The region size is Integer.MAX_VALUE (2147483647), the cap for one FileChannel.map.
			// A 2,500,000,000-byte file is mapped as 2147483647 bytes, then 352,516,353 bytes from
			// offset 2147483647.
			long buff = 1024*1024*1024*2L-1;
			for(long i=0;i<file.length();i+=buff) {
				// When fewer than buff bytes remain, only the remainder is mapped, and an empty
				// file yields the digest of no input.
				if(i+buff>file.length()) {
					byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY,i,file.length()-i);
				}else {
					byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY,i,buff);
				}
				messagedigest.update(byteBuffer);
			}
			return messagedigest.digest();
		} catch (NoSuchAlgorithmException e) {
			new IEException("encrypt error",e).throw_Exception();
		} catch (FileNotFoundException e) {
			new IEException("encrypt error",e).throw_Exception();
		} catch (IOException e) {
			new IEException("encrypt error",e).throw_Exception();
		} catch (Exception e) {
			new IEException("encrypt error",e).throw_Exception();
		}finally {
			// Exceptions from close are printed and swallowed, so a computed digest still reaches
			// the caller.
			try {
				if(ch!=null) ch.close();
				if(in!=null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This line is reached only if a catch branch returns without throwing, in which case null
		// is returned.
		return null;
	}
	
}
