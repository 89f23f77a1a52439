/*
 * Hash contract: raw digests of bytes or a file, plus EncryptRes-wrapped digests of bytes, text or
 * a file.
 */
package top.ellenor.core.tools.CSignatures;

import java.io.File;

public interface IEncrypt_Hash extends IEncrypt {

    byte[] _encrypt(byte[] data);
    byte[] _encrypt(File file);

    EncryptRes encrypt(byte[] data);

    EncryptRes encrypt(String data);

    EncryptRes encrypt(File file);

}
