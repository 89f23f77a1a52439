/*
 * Runs queries on a Connection given at construction, either as raw SQL or as prepared statements
 * with positional parameters; the instance methods wrap the resulting ResultSet in DB_JResult.
 * find_ and findById_ build a select * query from a quoted table name plus a where clause or an id
 * column. When debug is set, each query is logged before execution. On SQLException the error is
 * logged, the statement closed and null returned, and the instance methods still wrap that null.
 */
package top.ellenor.core.db_Deprecated.JDBC;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;

public class DB_JSelect {

	private static final Logger log = LoggerFactory.getLogger(DB_JSelect.class);

	private Connection conn = null;

	/**
	 * Shared by all instances; when true, SQL text and parameter values are logged at info level.
	 */
	public static boolean debug = true;

	public DB_JSelect(Connection conn) {
		this.conn = conn;
	}

	public DB_JResult executeQuery(String sql) {
		return new DB_JResult(executeQuery(conn, sql));
	}

	public DB_JResult executeQuery(String sql, Object... param) {
		return new DB_JResult(executeQuery_(conn, sql, param));
	}
	
	public DB_JResult findById(String tableName, String id, String idName) {
		return new DB_JResult(findById_(conn, tableName, id, idName));
	}

	public DB_JResult findById(String tableName, String id) {
		return new DB_JResult(findById_(conn, tableName, id));
	}

	public DB_JResult find(String tableName, String where, Object... param) {
		return new DB_JResult(find_(conn, tableName, where, param));
	}

	/**
	 * Gives subclasses the raw ResultSet without the DB_JResult wrapper.
	 */
	protected ResultSet _find(String tableName, String where, Object... param) {
		return find_(conn, tableName, where, param);
	}

	public static ResultSet executeQuery(Connection conn, String sql) {
		if (debug)
			log.info("DB_JDBC executeQuery " + sql);
		Statement stmt = null;
		// On success the Statement stays open because the returned ResultSet belongs to it;
		// closing it is left to whoever holds the ResultSet.
		try {
			stmt = conn.createStatement();
			return stmt.executeQuery(sql);
		} catch (SQLException e) {
			log.error("executeQuery " + RException.getStackTraceInfo(e));
			try { if (stmt != null) stmt.close(); } catch (SQLException e1) { }
		}

		return null;
	}

	public static ResultSet executeQuery_(Connection conn, String sql, Object[] param) {

		if (debug) {

			// With param {5, null} the suffix reads "  || parameter[ 0:5, 1:null, ]".
			StringBuilder parameter = new StringBuilder();

			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j).append(":").append(param[j]).append(", ");
				}
				parameter.append("]");
			}
			log.info("DB_JDBC executeQuery " + sql + parameter.toString());

		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					// JDBC numbers parameters from 1; a null value is bound as an empty string,
					// not as SQL NULL.
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return stmt.executeQuery();
		} catch (SQLException e) {
			log.error("executeQuery " + RException.getStackTraceInfo(e));
			try { if (stmt != null) stmt.close(); } catch (SQLException e1) { }
		}
		return null;
	}

	protected static ResultSet find_(Connection conn, String tableName, String where, Object[] param) {
		StringBuilder sql = new StringBuilder();
		// Only the table name is quoted; where is inserted as given, and its ? placeholders are
		// filled from param in order.
		sql.append("select * from ").append(quoteIdentifier(tableName)).append(" where ").append(where);
		if (debug) {
			StringBuilder parameter = new StringBuilder();
			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j).append(":").append(param[j]).append(", ");
				}
				parameter.append("]");
			}
			log.info("DB_JDBC find_ " + sql.toString() + parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return stmt.executeQuery();
		} catch (SQLException e) {
			log.error("find_ " + RException.getStackTraceInfo(e));
			try { if (stmt != null) stmt.close(); } catch (SQLException e1) { }
		}
		return null;
	}

	public static ResultSet findById_(Connection conn, String tableName, String id, String idName) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(quoteIdentifier(tableName)).append(" where ").append(quoteIdentifier(idName)).append(" = ?");
		if (debug) {
			log.info("DB_JDBC findById " + sql.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
			stmt.setObject(1, id == null ? "" : id);
			return stmt.executeQuery();
		} catch (SQLException e) {
			log.error("findById " + RException.getStackTraceInfo(e));
			try { if (stmt != null) stmt.close(); } catch (SQLException e1) { }
		}
		return null;
	}

	public static ResultSet findById_(Connection conn, String tableName, String id) {
		// The key column defaults to id.
		return findById_(conn, tableName, id, "id");
	}

	/**
	 * Wraps the name in backticks and doubles any inside it, so a`b becomes `a``b`; a null name
	 * becomes `null` through String.valueOf.
	 */
	private static String quoteIdentifier(String name) {
		return "`" + String.valueOf(name).replace("`", "``") + "`";
	}

	/**
	 * A call with only conn and sql resolves to the non-varargs overload, so this path runs only
	 * when at least one argument follows sql.
	 */
	public static ResultSet executeQuery(Connection conn, String sql, Object... param) {
		return executeQuery_(conn, sql, param);
	}

}
