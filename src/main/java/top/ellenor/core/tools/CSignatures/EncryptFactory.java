/*
 * Keeps two static registries that map a type name to the public no-argument constructor of a hash
 * or symmetric implementation, and builds a new instance from that constructor on each create
 * call. EncryptInit fills both maps once, from the static initializer, the first time the class is
 * used. Every failure is wrapped in IEException and rethrown unchecked.
 */
package top.ellenor.core.tools.CSignatures;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import top.ellenor.core.tools.CSignatures.impl.AEncrypt_Hash;
import top.ellenor.core.tools.CSignatures.impl.AEncrypt_Se;

public class EncryptFactory {

    static final Map<String, Constructor<? extends AEncrypt_Hash>> map_Hash = new HashMap<>();
    static final Map<String, Constructor<? extends AEncrypt_Se>> map_Se = new HashMap<>();

    static {
        // The two maps are declared above this block, so they already exist when init() calls back
        // into registerType*. Moving them below would make that call hit null fields.
        EncryptInit.init();
    }

    public static void registerTypeHash(String type, Class<? extends AEncrypt_Hash> encryptClass) {
        try {
            // getConstructor only finds a public no-argument constructor. Registering a name twice
            // keeps only the later class.
            map_Hash.put(type, encryptClass.getConstructor());
        } catch (NoSuchMethodException e) {
            new IEException("encrypt error", e).throw_Exception();
        }
    }

    public static void registerTypeSe(String type, Class<? extends AEncrypt_Se> encryptClass) {
        try {
            map_Se.put(type, encryptClass.getConstructor());
        } catch (NoSuchMethodException e) {
            new IEException("encrypt error", e).throw_Exception();
        }
    }

    public static AEncrypt_Hash createEncryptHash(String type) {
        try {
            // An unregistered type gives a null constructor, and the NullPointerException from
            // that is wrapped like any other failure.
            return map_Hash.get(type).newInstance();
        } catch (Exception e) {
            new IEException("encrypt error", e).throw_Exception();
        }
        // Java requires a return here, but throw_Exception always throws first.
        return null;
    }

    public static AEncrypt_Se createEncryptSe(String type) {
        try {
            return map_Se.get(type).newInstance();
        } catch (Exception e) {
            new IEException("encrypt error", e).throw_Exception();
        }
        return null;
    }
}
