package top.ellenor.core.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The project's unchecked error: a code naming where it happened and a message.
 */
public class RException extends RuntimeException {
	private static final Logger log = LoggerFactory.getLogger(RException.class);

	private final String code;

	public RException(String code, String msg) {
		// The message holds the code too: code "a" and msg "b" give "a: b".
		super(code + ": " + msg);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Logs the error and raises it.
	 */
	public static void run(String code, String msg) {
		// Logs before throwing, so the error is recorded even if a caller swallows it.
		log.error("{}: {}", code, msg);
		throw new RException(code, msg);
	}

	public static String getStackTraceInfo(Throwable e) {
		StringWriter sw = new StringWriter();
		// The autoflush writer makes sure the whole trace is in sw before it is read.
		e.printStackTrace(new PrintWriter(sw, true));
		return sw.toString();
	}
}
