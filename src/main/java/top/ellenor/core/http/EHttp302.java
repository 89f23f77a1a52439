package top.ellenor.core.http;

/**
 * Raised inside the client when a 301 or 302 points elsewhere, so the request is made again.
 */
public class EHttp302 extends Exception {
	/**
	 * Exception is Serializable, so this fixes the class's stream version.
	 */
	private static final long serialVersionUID = 1L;
}
