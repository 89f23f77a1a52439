package top.ellenor.core.db_Deprecated;

import top.ellenor.core.exception.RException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DB_JDBC {

	/**
	 * A connection from the driver class and a URL that carries the user and password.
	 */
	public static Connection getConnection(String driverClass, String url, boolean autoCommit) {
		try {
			// Loads the driver class before DriverManager is asked for the URL.
			Class.forName(driverClass);
			Connection conn = DriverManager.getConnection(url);
			conn.setAutoCommit(autoCommit);
			return conn;
		} catch (ClassNotFoundException | SQLException e) {
			// run always throws, so this null return is never reached.
			RException.run("getConnection", RException.getStackTraceInfo(e));
			return null;
		}
	}
}
