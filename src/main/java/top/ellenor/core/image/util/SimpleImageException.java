package top.ellenor.core.image.util;

/**
 * An image could not be read.
 */
public class SimpleImageException extends Exception {

    public SimpleImageException(Throwable cause) {
        // Keeps the cause for its message and stack trace.
        super(cause);
    }
}
