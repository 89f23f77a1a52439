package top.ellenor.core.tools.CSignatures;

public interface IEncrypt_Hmac extends IEncrypt {

    byte[] _encrypt(byte[] data, byte[] secret);

    EncryptRes encrypt(byte[] data);

    EncryptRes encrypt(String data);

}
