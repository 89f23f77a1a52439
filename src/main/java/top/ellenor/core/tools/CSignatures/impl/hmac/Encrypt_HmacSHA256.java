/*
 * Computes HMAC-SHA256 tags using a key stored as a string. The encrypt overloads turn the key and
 * the input into bytes with the platform default charset and pass them to _encrypt. _encrypt wraps
 * the key in a SecretKeySpec, initialises a new Mac for each call and returns the raw tag, which
 * is placed in an EncryptRes. setKey swaps the key for subsequent calls.
 */
package top.ellenor.core.tools.CSignatures.impl.hmac;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import top.ellenor.core.tools.CSignatures.EncryptRes;
import top.ellenor.core.tools.CSignatures.IEException;
import top.ellenor.core.tools.CSignatures.IEncrypt_Hmac;

public class Encrypt_HmacSHA256 implements IEncrypt_Hmac
{

	private static final String algorithm = "HmacSHA256";
	
	private String key;
	
	public String getKey()
	{
		return key;
	}


	public void setKey( String key )
	{
		this.key = key;
	}

	public Encrypt_HmacSHA256(String key)
	{
		this.key = key;
	}
	
	@Override
	public byte[] _encrypt(byte[] key, byte[] bytes)
	{
		// SecretKeySpec throws IllegalArgumentException for an empty key array, and this is not
		// inside the try block.
		SecretKeySpec secret = new SecretKeySpec( key , algorithm  );
		
		Mac mac = null;
		try
		{
			mac = Mac.getInstance( algorithm );
			mac.init(secret);
		}catch( NoSuchAlgorithmException | InvalidKeyException e ){
			new IEException( "encrypt error" , e ).throw_Exception();
		}
		catch ( Exception e )
		{
			new IEException( "encrypt error" , e ).throw_Exception();
		}
		
		// doFinal returns the 32-byte HmacSHA256 tag.
		return mac.doFinal(bytes);
	}

	@Override
	public EncryptRes encrypt(byte[] bytes)
	{
		return new EncryptRes( _encrypt(key.getBytes(), bytes ) );
	}

	@Override
	public EncryptRes encrypt( String s )
	{
		return new EncryptRes( _encrypt( key.getBytes() , s.getBytes() ) );
	}
	
}
