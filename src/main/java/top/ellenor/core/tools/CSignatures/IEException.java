/*
 * Checked exception used by the factory. throw_Exception rethrows it inside an unchecked
 * RuntimeException, so callers need not declare it.
 */
package top.ellenor.core.tools.CSignatures;

public class IEException extends Exception {

    private String message;

    public IEException(String message) {
        super(message);
    }

    public IEException(String message, Throwable cause) {
        super(message, cause);
    }

    public IEException(Throwable cause) {
        super(cause);
    }

    /**
     * Always throws. The RuntimeException's cause is this exception.
     */
    public void throw_Exception() {
        throw new RuntimeException(this);
    }
}
