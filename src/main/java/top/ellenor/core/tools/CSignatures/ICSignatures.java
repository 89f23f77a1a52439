/*
 * Declares a combined cipher and signature contract: key generation that returns named byte
 * arrays, encrypt, decrypt, sign and verify over bytes, and the same four operations over strings.
 */
package top.ellenor.core.tools.CSignatures;

import java.util.Map;

public interface ICSignatures {


    //key
    Map<String, byte[]> generateKey();

    //加密解密字节
    byte[] encrypt(byte[] data, byte[] key);

    byte[] decrypt(byte[] data, byte[] key);

    byte[] sign(byte[] data, byte[] key);

    boolean verify(byte[] data, byte[] sign, byte[] key);

    String encrypt(String data, String key);

    String decrypt(String data, String key);

    String sign(String data, String key);

    boolean verify(String data, String sign, String key);

}
