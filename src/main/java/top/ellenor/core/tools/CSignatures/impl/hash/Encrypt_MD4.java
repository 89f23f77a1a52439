/*
 * Computes MD4 digests of byte arrays, strings and files with Bouncy Castle's MD4Digest rather
 * than MessageDigest. The encrypt overloads wrap the raw result of the matching _encrypt method in
 * an EncryptRes together with the lowerCase flag. The file version maps the file in read-only
 * regions and copies each region into one digest, in file order.
 */
package top.ellenor.core.tools.CSignatures.impl.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD4Digest;

import top.ellenor.core.tools.CSignatures.EncryptRes;
import top.ellenor.core.tools.CSignatures.IEException;
import top.ellenor.core.tools.CSignatures.IEncrypt_Hash;
import top.ellenor.core.tools.CSignatures.impl.AEncrypt_Hash;

/**
 * MD4散列
 * 
 * 无密钥加密
 *
 */
public class Encrypt_MD4 extends AEncrypt_Hash implements IEncrypt_Hash {
	
	private static final String algorithm = "MD4";
	public static final String key="MD4";
	
	public Encrypt_MD4(boolean lowerCase) {
		super(lowerCase);
	}
	public Encrypt_MD4() {
		super();
	}
	
	@Override
	public EncryptRes encrypt(byte[] bytes) {
		return new EncryptRes(_encrypt(bytes),lowerCase);
	}

	@Override
	public EncryptRes encrypt(String s) {
		// getBytes() uses the platform default charset, so non-ASCII text can hash differently on
		// other machines.
		return new EncryptRes(_encrypt(s.getBytes()),lowerCase);
	}

	@Override
	public EncryptRes encrypt(File file) {
		return new EncryptRes(_encrypt(file),lowerCase);
	}

	@Override
	public byte[] _encrypt(byte[] bytes) {
		//初始化摘要{bytes,offset,length}
		Digest digest = new MD4Digest(); 
		digest.update(bytes,0,bytes.length);
		// The output array is sized by getDigestSize(), 16 bytes for MD4, and doFinal fills it
		// from offset 0 and resets the digest.
		byte[] resBytes = new byte[digest.getDigestSize()];
        digest.doFinal(resBytes,0);
		return resBytes;
	}

	@Override
	public byte[] _encrypt(File file) {
		Digest digest = new MD4Digest();
		FileInputStream in=null;
		FileChannel ch=null;
		try {
			in = new FileInputStream(file);
			ch = in.getChannel();
			MappedByteBuffer byteBuffer=null;
			// Each region is at most Integer.MAX_VALUE bytes, the cap on one FileChannel.map call.
			// For example, a 3,000,000,000-byte file becomes one full region and then 852,516,353
			// bytes.
			long buff = 1024*1024*1024*2L-1;
			for(long i=0;i<file.length();i+=buff) {
				if(i+buff>file.length()) {
					byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY,i,file.length()-i);
				}else {
					byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY,i,buff);
				}
				// Digest.update takes arrays, so each mapped region is first copied into a heap
				// array of the same size.
				byte[] chunk = new byte[byteBuffer.remaining()];
				byteBuffer.get(chunk);
				digest.update(chunk,0,chunk.length);
			}
			byte md4Byte[]=new byte[digest.getDigestSize()];
	        digest.doFinal(md4Byte,0);
			return md4Byte;
		} catch (FileNotFoundException e) {
			new IEException("encrypt error",e).throw_Exception();
		} catch (IOException e) {
			new IEException("encrypt error",e).throw_Exception();
		} catch (Exception e) {
			new IEException("encrypt error",e).throw_Exception();
		}finally {
			try {
				// Close errors are printed and swallowed, so a digest already returned is kept.
				if(ch!=null) ch.close();
				if(in!=null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The method returns null only if a catch branch completes without throwing.
		return null;
	}
	
}
