/*
 * Checks on MariaDB that a pooled connection answers a query, and that a connection from DB_JDBC
 * with the MYSQL settings feeds DB_MetaData the column labels and types of a result.
 */
package top.ellenor.core.db_Deprecated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import top.ellenor.core.TestDB;
import top.ellenor.core.db_Deprecated.JDBC.DB_JSelect;

class DB_ConnectionPoolTest {
	/**
	 * The credentials travel in the URL's query string, since the pool config here receives only a
	 * URL and a driver class name.
	 */
	private static final String AUTH = "?user=" + TestDB.mariadbUser() + "&password=" + TestDB.mariadbPassword();

	/** DB3: a pooled connection, DB_JDBC's connection through DriverSettings, column labels and types. */
	@Test
	void poolAndMetaData() throws Exception {
		DB_ConnectionPool pool = new DB_ConnectionPool(
				new DB_ConnectionPool.PoolConfig(TestDB.mariadbUrl() + AUTH, "org.mariadb.jdbc.Driver"));
		try (Connection conn = pool.getConnection()) {
			assertEquals("1", new DB_JSelect(conn).executeQuery("select 1").rs_Value());
		}
		// Swapping the prefix to mysql: reaches the same server through the MYSQL driver settings.
		String mysqlUrl = TestDB.mariadbUrl().replace("jdbc:mariadb:", "jdbc:mysql:") + AUTH;
		try (Connection conn = DB_JDBC.getConnection(DriverSettings.MYSQL, mysqlUrl, true)) {
			ResultSet rs = DB_JSelect.executeQuery(conn, "select 1 as a, 'x' as b");
			DB_MetaData md = new DB_MetaData(rs);
			assertEquals("[a, b]", md.getColumnNameList().toString());
			// Column b, taken from the literal 'x', reports its type as VARCHAR.
			assertEquals("VARCHAR", md.getColumnInfoList().get(1).getColumnTypeName());
		}
	}
}
