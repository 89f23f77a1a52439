/*
 * Wraps raw result bytes and renders them as the array itself, hex text, Base64 text, or Base64 of
 * the hex text. The lowerCase flag picks the letter case of any hex output.
 */
package top.ellenor.core.tools.CSignatures;

import java.util.Arrays;

import lombok.Data;
import top.ellenor.core.tools.encode.impl.Encode_Base64;
import top.ellenor.core.tools.encode.impl.Encode_Hex;

@Data
public class EncryptRes {

    private byte[] bytes;
    /**
     * The one-argument constructor leaves this true, so its hex output is lowercase.
     */
    private boolean lowerCase = true;

    public EncryptRes(byte[] bytes) {
        this.bytes = bytes;
    }

    public EncryptRes(byte[] bytes, boolean lowerCase) {
        this.bytes = bytes;
        this.lowerCase = lowerCase;
    }


    /**
     * Returns the stored array itself, so writing to it changes every later encoding.
     */
    public byte[] toBytes() {
        return bytes;
    }

    public String toHex() {
        if (lowerCase) {
            return new Encode_Hex().encode(bytes).toLowerCase();
        } else {
            return new Encode_Hex().encode(bytes).toUpperCase();
        }
    }

    public String toBase64() {
        return new Encode_Base64().encode(bytes);
    }

    public String toHexBase64() {
        if (lowerCase) {
            // This encodes the hex characters rather than the raw bytes, so each input byte adds
            // two characters before Base64 is applied.
            return new Encode_Base64().encode(new Encode_Hex().encode(bytes).toLowerCase().getBytes());
        } else {
            return new Encode_Base64().encode(new Encode_Hex().encode(bytes).toUpperCase().getBytes());
        }
    }
}
