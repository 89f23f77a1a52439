/*
 * Contract for public and private key algorithms. It covers generating an EncryptKeys pair, raw
 * byte encrypt, decrypt, sign and verify, and string versions that return EncryptRes.
 */
package top.ellenor.core.tools.CSignatures;

public interface IEncrypt_AsymmetricEncryption extends IEncrypt {

    //key
    EncryptKeys genKey();

    //加密解密字节
    byte[] _encrypt(byte[] data, byte[] key);

    byte[] _decrypt(byte[] data, byte[] key);

    //签名 验证 字节
    byte[] _sign(byte[] data, byte[] key);

    boolean _verify(byte[] data, byte[] sign, byte[] key);

    //加密解密字符串
    EncryptRes encrypt(String data, byte[] key);

    EncryptRes decrypt(String data, byte[] key);

    //签名 验证字符串
    EncryptRes sign(String data, byte[] key);

    /**
     * The argument order here is data, key, sign, unlike ICSignatures.verify, which takes data,
     * sign, key.
     */
    boolean verify(String data, byte[] key,String sign);

}
