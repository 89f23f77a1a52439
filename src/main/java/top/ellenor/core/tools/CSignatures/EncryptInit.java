/*
 * Registers the built-in algorithms under the exact names the factory looks up: eight hash classes
 * and one symmetric class.
 */
package top.ellenor.core.tools.CSignatures;

import top.ellenor.core.tools.CSignatures.impl.hash.Encrypt_MD2;
import top.ellenor.core.tools.CSignatures.impl.hash.Encrypt_MD4;
import top.ellenor.core.tools.CSignatures.impl.hash.Encrypt_MD5;
import top.ellenor.core.tools.CSignatures.impl.hash.Encrypt_SHA1;
import top.ellenor.core.tools.CSignatures.impl.hash.Encrypt_SHA224;
import top.ellenor.core.tools.CSignatures.impl.hash.Encrypt_SHA256;
import top.ellenor.core.tools.CSignatures.impl.hash.Encrypt_SHA384;
import top.ellenor.core.tools.CSignatures.impl.hash.Encrypt_SHA512;
import top.ellenor.core.tools.CSignatures.impl.se.Encrypt_DES;

public class EncryptInit {

    /**
     * This runs from EncryptFactory's static initializer. Each string key is the exact argument
     * createEncryptHash or createEncryptSe must receive, so "SHA-256" needs its hyphen. Supporting
     * another algorithm means adding a line here for a class that has a public no-argument
     * constructor.
     */
    public static void init() {
        EncryptFactory.registerTypeHash("MD2",Encrypt_MD2.class);
        EncryptFactory.registerTypeHash("MD4",Encrypt_MD4.class);
        EncryptFactory.registerTypeHash("MD5", Encrypt_MD5.class);
        EncryptFactory.registerTypeHash("SHA-1", Encrypt_SHA1.class);
        EncryptFactory.registerTypeHash("SHA-224", Encrypt_SHA224.class);
        EncryptFactory.registerTypeHash("SHA-256", Encrypt_SHA256.class);
        EncryptFactory.registerTypeHash("SHA-384", Encrypt_SHA384.class);
        EncryptFactory.registerTypeHash("SHA-512", Encrypt_SHA512.class);

        EncryptFactory.registerTypeSe("DES",Encrypt_DES.class);
    }
}
