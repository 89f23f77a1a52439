/*
 * Keyed-hash contract: the raw form takes a secret, and the wrapped forms take only data.
 */
package top.ellenor.core.tools.CSignatures;

public interface IEncrypt_Hmac extends IEncrypt {

    byte[] _encrypt(byte[] secret, byte[] data);

    EncryptRes encrypt(byte[] data);

    EncryptRes encrypt(String data);

}
