/*
 * Classifies a connection by searching the upper-cased JDBC driver name for MYSQL, then SQL
 * SERVER, then POSTGRE. It returns "mysql", "sqlserver" or "postgre", "0" when none matches, and
 * "-1" when the metadata cannot be read.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.tools;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 根据数据库连接,获取数据库类型 
 */
public class DBTools {
	public static String getDataBaseType(Connection conn) {
		try {
			if (conn.getMetaData().getDriverName().toUpperCase().indexOf("MYSQL") != -1) {
				return "mysql";
			} else if (conn.getMetaData().getDriverName().toUpperCase().indexOf("SQL SERVER") != -1) {
				return "sqlserver";
			} else if (conn.getMetaData().getDriverName().toUpperCase().indexOf("POSTGRE") != -1) {
				return "postgre";
			} else {
				return "0";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "-1";
	}
}
