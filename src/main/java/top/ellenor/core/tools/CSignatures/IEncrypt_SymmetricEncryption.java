/*
 * Symmetric cipher contract keyed by a seed string, with raw byte encrypt and decrypt plus
 * EncryptRes-returning versions for byte or string input.
 */
package top.ellenor.core.tools.CSignatures;

public interface IEncrypt_SymmetricEncryption extends IEncrypt {

    byte[] _encrypt(byte[] data, String seed);
    byte[] _decrypt(byte[] data, String seed);

    EncryptRes encrypt(byte[] data, String seed);

    EncryptRes encrypt(String data, String seed);

    EncryptRes decrypt(byte[] data, String seed);

    EncryptRes decrypt(String data, String seed);

}
