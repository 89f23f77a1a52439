/*
 * Checked exception for encoding failures that can also be rethrown unchecked.
 */
package top.ellenor.core.tools.encode;

public class IEncodeException extends Exception {
	
	private String message;

	public IEncodeException(String message) {
		super(message);
	}

	public IEncodeException(String message, Throwable cause) {
		super(message, cause);
	}


	public IEncodeException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Wraps this exception as the cause of a RuntimeException, so it can escape methods that
	 * declare no checked exceptions.
	 */
	public void throw_Exception() {
		throw new RuntimeException(this);
	}

}
