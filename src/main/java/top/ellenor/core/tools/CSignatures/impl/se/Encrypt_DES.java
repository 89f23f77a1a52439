/*
 * Encrypts and decrypts data with single DES in ECB mode with PKCS5 padding. Each call derives a
 * key from the string's bytes and builds a new Cipher in the requested mode. Raw output is wrapped
 * in an EncryptRes together with the lowerCase flag from AEncrypt_Se. The string form of decrypt
 * expects hex ciphertext, which is decoded with Encode_Hex before decryption. Any failure is
 * passed to IEException.throw_Exception.
 */
package top.ellenor.core.tools.CSignatures.impl.se;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import top.ellenor.core.tools.CSignatures.EncryptRes;
import top.ellenor.core.tools.CSignatures.IEException;
import top.ellenor.core.tools.CSignatures.impl.AEncrypt_Se;
import top.ellenor.core.tools.encode.impl.Encode_Hex;

public class Encrypt_DES extends AEncrypt_Se
{
	
	private static final String algorithm = "DES";
	
	/**
	 * ECB takes no IV, so the same data and key always produce the same ciphertext.
	 */
	private static final String CIPHER_ALGORITHM = "DES/ECB/PKCS5Padding";
	
	private static final String IV_PARAMETER = "12345678";
	
	public static final String key = "DES";
	
	/**
	 * 获取密钥：使用DESKeySpec类，直接通过密钥數組建立密钥材料，是一个与工厂无关的密钥规格
	 * @param key
	 */
	private Key createKey( String key ) throws Exception
	{
		// DESKeySpec reads only the first 8 bytes, so the keys "abcdefgh" and "abcdefghXY" encrypt
		// identically. A key shorter than 8 bytes throws InvalidKeyException, which the callers
		// catch.
		DESKeySpec dks = new DESKeySpec( key.getBytes() );
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
		return keyFactory.generateSecret(dks);
	}
	
	/**
	 * 做CIPHER_ALGORITHM算法处理
	 * @param key
	 * @param cipherMode
	 */
	private Cipher createCipher( String key, int cipherMode ) throws Exception
	{
		Cipher cipher = Cipher.getInstance( CIPHER_ALGORITHM );
		IvParameterSpec iv = new IvParameterSpec( IV_PARAMETER.getBytes() );
		cipher.init( cipherMode, createKey(key), new SecureRandom() );
		return cipher;
	}

	@Override
	public byte[] _encrypt( byte[] data, String key )
	{
		try
		{
			// PKCS5 padding rounds the output up to the next multiple of 8. A 5-byte input gives 8
			// bytes, and an 8-byte input gives 16.
			return createCipher( key, Cipher.ENCRYPT_MODE ).doFinal(data);
		}catch ( Exception e )
		{
			new IEException( "encrypt error" , e ).throw_Exception();
			return null;
		}
	}

	@Override
	public byte[] _decrypt( byte[] data, String key )
	{
		try
		{
			// The input must be a multiple of 8 bytes and end in valid padding; otherwise doFinal
			// throws, and the exception is caught below.
			return createCipher( key, Cipher.DECRYPT_MODE ).doFinal( data );
		}catch ( Exception e )
		{
			new IEException( "encrypt error" , e ).throw_Exception();
			return null;
		}
	}

	@Override
	public EncryptRes encrypt( byte[] data, String key )
	{
		return new EncryptRes( _encrypt( data, key ) , lowerCase );
	}

	@Override
	public EncryptRes encrypt( String data , String key )
	{
		// The text is converted with the platform default charset, so decrypting with a different
		// default may not restore the same string.
		return new EncryptRes( _encrypt( data.getBytes(), key ) , lowerCase );
	}

	@Override
	public EncryptRes decrypt( byte[] data , String key )
	{
		return new EncryptRes( _decrypt(data, key) , lowerCase );
	}

	@Override
	public EncryptRes decrypt( String data , String key )
	{
		// Pairs with hex-encoded ciphertext, not with the plain text accepted by encrypt(String,
		// String).
		return new EncryptRes( _decrypt(new Encode_Hex().decode(data), key) , lowerCase );
	}
	
}
