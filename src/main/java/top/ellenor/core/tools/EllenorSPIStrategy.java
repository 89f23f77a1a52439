/*
 * Interface pairing a lookup key with a class name for implementers to supply.
 */
package top.ellenor.core.tools;

public interface EllenorSPIStrategy {

    String getKey();

    String getClassName();
}
