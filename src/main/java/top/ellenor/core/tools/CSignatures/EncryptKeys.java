/*
 * Holds a key pair as two EncryptRes values. Lombok's @Data generates accessors, equals, hashCode
 * and toString for both fields.
 */
package top.ellenor.core.tools.CSignatures;

import lombok.Data;

@Data
public class EncryptKeys {

    private EncryptRes privateKay;
    private EncryptRes publicKay;


    public EncryptKeys() {
    }

    public EncryptKeys(EncryptRes privateKay, EncryptRes publicKay) {
        this.privateKay = privateKay;
        this.publicKay = publicKay;
    }

}
