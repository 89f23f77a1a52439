/*
 * Computes SHA-512 digests of byte arrays, strings and files, and wraps the raw 64-byte digest in
 * an EncryptRes along with the lowerCase flag held by AEncrypt_Hash. Each public encrypt overload
 * converts its input and delegates to the matching _encrypt method. A file is memory-mapped
 * read-only in chunks of at most Integer.MAX_VALUE bytes, and every chunk is fed into one
 * MessageDigest, so the digest covers the whole file. Failures are passed to
 * IEException.throw_Exception.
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

/***
 * sha512算法
 */
public class Encrypt_SHA512 extends AEncrypt_Hash implements IEncrypt_Hash
{

	/**
	 * Standard JCA name handed to MessageDigest.getInstance.
	 */
	private static final String algorithm = "SHA-512";
	
	public static final String key = "SHA-512";
	
	/**
	 * The flag goes to the superclass and is later passed to every EncryptRes this class builds.
	 */
	public Encrypt_SHA512( boolean lowerCase)
	{
		super(lowerCase);
	}
	
	
	/**
	 * lowerCase keeps whatever the superclass's no-argument constructor gives it.
	 */
	public Encrypt_SHA512()
	{}
	
	@Override
	public EncryptRes encrypt( byte[] bytes )
	{
		return new EncryptRes(_encrypt( bytes ) , lowerCase );
	}

	@Override
	public EncryptRes encrypt( String s )
	{
		// getBytes() uses the platform default charset, so the same text can hash differently on
		// JVMs whose defaults differ.
		return new EncryptRes(_encrypt(s.getBytes()) , lowerCase );
	}

	@Override
	public EncryptRes encrypt( File file )
	{
		return new EncryptRes( _encrypt( file ) , lowerCase );
	}
	
	
	@Override
	public byte[] _encrypt( byte[] bytes )
	{
		MessageDigest messagedigest = null;

		try
		{			
			// A new MessageDigest is taken for each call, so calls made at the same time never
			// share digest state.
			messagedigest = MessageDigest.getInstance( algorithm );			
		}catch( NoSuchAlgorithmException e ){
			new IEException( "encrypt error" , e ).throw_Exception();
		}catch ( Exception e )
		{
			new IEException( "encrypt error" , e ).throw_Exception();
		}		
		
	    messagedigest.update( bytes );
	    return messagedigest.digest();
	}
	

	@Override
	public byte[] _encrypt( File file )
	{
		MessageDigest messagedigest = null;

		FileInputStream in = null;

		FileChannel ch = null;
		try
		{			
			messagedigest = MessageDigest.getInstance( algorithm );
			in = new FileInputStream( file );
			ch = in.getChannel();
			MappedByteBuffer byteBuffer = null;
			// map the file in chunks of at most 2 GB
			long buff = Integer.MAX_VALUE;
			// FileChannel.map accepts at most Integer.MAX_VALUE bytes per mapping, hence the
			// chunks. For example, a 5,000,000,000-byte file maps at offsets 0 and 2,147,483,647
			// (full chunks) and then 4,294,967,294 (the last 705,032,706 bytes). An empty file
			// skips the loop and yields the digest of empty input.
			for ( long i = 0;i < file.length() ; i+= buff )
			{
				if ( i+buff > file.length() )
				{
					byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, i , file.length()-i );
				}else{
					byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, i , buff );
				}
				
				// update consumes the buffer from its position to its limit, so the chunks are
				// hashed in file order.
				messagedigest.update( byteBuffer );
			}
		    return messagedigest.digest();

		}catch( NoSuchAlgorithmException e ){
			new IEException( "encrypt error" , e ).throw_Exception();
		}catch( FileNotFoundException e )
		{
			new IEException( "encrypt error" , e ).throw_Exception();
		}
		catch ( IOException e )
		{	
			new IEException( "encrypt error" , e ).throw_Exception();
		}
		catch ( Exception e )
		{
			new IEException( "encrypt error" , e ).throw_Exception();
		}
		finally
		{

			// The channel is closed before the stream. A close error is only printed and does not
			// change what the method returns or throws.
			try
			{
				if ( ch != null )
				{
					ch.close();
				}
				if ( in != null )
				{
					in.close();
				}
				
			} catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
		return null;
	}
}
