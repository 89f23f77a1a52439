/*
 * Thin wrapper over an slf4j logger for one class, passing on trace, debug and error with {}
 * arguments; setLogLevel changes the log4j root logger level.
 */
package top.ellenor.core.log;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named logger with slf4j {} placeholders, and the log4j root level.
 */
public class Log {
	private final Logger logger;

	public Log(Class<?> cls) {
		this.logger = LoggerFactory.getLogger(cls);
	}

	public void trace(String fmt, Object... args) {
		logger.trace(fmt, args);
	}

	public void debug(String fmt, Object... args) {
		logger.debug(fmt, args);
	}

	public void error(String fmt, Object... args) {
		logger.error(fmt, args);
	}

	public static void setLogLevel(LogLevel level) {
		// Level.toLevel parses names without regard to case, so the lowercase constants map to
		// TRACE through ERROR.
		LogManager.getRootLogger().setLevel(Level.toLevel(level.getName()));
	}

	public enum LogLevel {
		trace, debug, info, warn, error;

		public String getName() {
			return name();
		}
	}
}
