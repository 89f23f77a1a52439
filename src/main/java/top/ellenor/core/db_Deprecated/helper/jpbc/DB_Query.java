/*
 * Runs SELECT statements on the one JDBC connection given to the constructor and returns the raw
 * ResultSet. Each method builds its SQL text and logs it when both the static debug flag and
 * option.isLog_sql() are on. It then binds values by position through a PreparedStatement and
 * executes. The three metadata methods query information_schema and turn the rows into arrays,
 * strings or TableColumn lists through DB_Result. On SQLException the error is passed to
 * RException.run, and if that call returns, the method returns null.
 */
package top.ellenor.core.db_Deprecated.helper.jpbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.JDBC.DBResultCustom;
import top.ellenor.core.exception.RException;

/**
 * select相关sql包装 <br>
 */
@Deprecated
public class DB_Query implements IQuery {
	private static final Logger log = LoggerFactory.getLogger(DB_Query.class);
	protected Connection conn = null;

	/**
	 * Shared by all instances: SQL is logged only when this flag and the current option's log_sql
	 * are both true.
	 */
	public static boolean debug = true;

	/**
	 * Default options, replaced through builder_option or setOption; in this class they are read
	 * only to decide whether to log.
	 */
	protected DB_option option = new DB_option();

	public DB_Query(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Returns this so it can be chained after the constructor, as DB_Queryx does with new
	 * DB_Query(conn).builder_option(option).
	 */
	public DB_Query builder_option(DB_option option) {
		this.option = option;
		return this;
	}

	public DB_option getOption() {
		return option;
	}

	public void setOption(DB_option option) {
		this.option = option;
	}

	@Override
	public ResultSet executeQuery(SqlQuery sqlQuery) {
		// Passes the SqlQuery's SQL and parameter array to the parameterized overload, so the same
		// logging and binding rules apply.
		return executeQuery(sqlQuery.getSql(), sqlQuery.getParams());
	}

	@Override
	public ResultSet findById(String tableName, String id) {
		// The key column defaults to "id": findById("user", "7") runs select * from user where id
		// = ? with "7" bound.
		return findById(tableName, id, "id");
	}

	@Override
	public ResultSet executeQuery(String sql) {
		if (debug && option.isLog_sql()) {
			log.info("DB_JDBC executeQuery " + sql);
		}
		Statement stmt = null;
		try {
			// There are no parameters, so the SQL text is sent unchanged through a plain
			// Statement.
			stmt = conn.createStatement();
			return stmt.executeQuery(sql);
		} catch (SQLException e) {

			RException.run("executeQuery_", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public ResultSet executeQuery(String sql, Object[] param) {
		if (debug && option.isLog_sql()) {
			// Builds a readable parameter list for the log: params {5, "a"} gives "  || parameter[
			// 0:5, 1:a, ]"; a null array adds nothing.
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
					// JDBC parameter indexes start at 1, so param[j] binds to index j+1; a null
					// element is bound as an empty string, not SQL NULL.
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return stmt.executeQuery();
		} catch (SQLException e) {

			RException.run("executeQuery_", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public ResultSet find(String tableName, String where, Object[] param) {
		StringBuilder sql = new StringBuilder();
		// tableName and where are pasted into the SQL text and only param values are bound, so
		// where needs one ? per element, e.g. find("user", "age > ? and name = ?", {18, "a"}).
		sql.append("select * from ").append(tableName).append(" where ").append(where);
		if (debug && option.isLog_sql()) {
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

			RException.run("find_", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public ResultSet findAll(String tableName) {
		StringBuilder sql = new StringBuilder();
		// Takes no parameters; the statement is prepared only to be executed at once.
		sql.append("select * from ").append(tableName);
		if (debug && option.isLog_sql()) {
			log.info("DB_JDBC findAll " + sql.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
			return stmt.executeQuery();
		} catch (SQLException e) {

			RException.run("findAll", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public ResultSet findById(String tableName, String id, String idName) {
		StringBuilder sql = new StringBuilder();
		// idName is pasted into the SQL as a column name, while id is bound through the single
		// placeholder.
		sql.append("select * from ").append(tableName).append(" where ").append(idName).append(" = ?");
		if (debug && option.isLog_sql()) {
			log.info("DB_JDBC findById " + sql.toString() + " | " + id);
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
			// A null id is bound as an empty string.
			stmt.setObject(1, id == null ? "" : id);
			return stmt.executeQuery();
		} catch (SQLException e) {

			RException.run("findById_", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public String[] getTabels(String schema) {
		StringBuilder sql = new StringBuilder();
		// The schema name is bound, so any schema string is safe to pass; DB_Result.toArray turns
		// the single table_name column into a String array.
		sql.append("select table_name from information_schema.tables where table_schema=?");
		if (debug && option.isLog_sql()) {
			log.info("getTabels " + sql.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
			stmt.setObject(1, schema == null ? "" : schema);
			return new DB_Result(stmt.executeQuery()).toArray();
		} catch (SQLException e) {
			RException.run("getTabels", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public String getTabelComment(String schema, String tableName) {
		StringBuilder sql = new StringBuilder();
		// Needs both schema and table name; the single table_comment value is read through
		// DB_Result.toValue.
		sql.append("select table_comment from information_schema.tables where table_schema=? and `table_name` = ?");
		if (debug && option.isLog_sql()) {
			log.info("getTabelComment " + sql.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
			stmt.setObject(1, schema == null ? "" : schema);
			stmt.setObject(2, tableName == null ? "" : tableName);
			return new DB_Result(stmt.executeQuery()).toValue();
		} catch (SQLException e) {
			RException.run("getTabelComment", RException.getStackTraceInfo(e));
		}
		return null;
	}

	@Override
	public List<TableColumn> getTabelColumns(String schema, String tableName) {
		StringBuilder sql = new StringBuilder();
		sql.append(
				"select  column_name, column_comment, column_key, column_type, data_type from information_schema.COLUMNS where table_schema=? and `table_name` = ?");
		if (debug && option.isLog_sql()) {
			log.info("getTabelColumns " + sql.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
			stmt.setObject(1, schema == null ? "" : schema);
			stmt.setObject(2, tableName == null ? "" : tableName);
			// The custom handler walks every row of the result and maps the five selected columns
			// into one TableColumn each; the unchecked casts depend on the handler returning a
			// List<TableColumn>.
			return (List<TableColumn>) new DB_Result(stmt.executeQuery()).toCustom(new DBResultCustom() {

				@Override
				public <T> T Handle(ResultSet rs) throws SQLException {
					List<TableColumn> list = new ArrayList<TableColumn>();
					while (rs.next()) {
						TableColumn tableInfo = new TableColumn();
						tableInfo.setName(rs.getString("column_name"));
						tableInfo.setComment(rs.getString("column_comment"));
						tableInfo.setKey(rs.getString("column_key"));
						tableInfo.setTypeString(rs.getString("column_type"));
						tableInfo.setData_type(rs.getString("data_type"));
						list.add(tableInfo);
					}
					return (T) list;
				}
			});
		} catch (SQLException e) {
			RException.run("getTabelComment", RException.getStackTraceInfo(e));
		}
		return null;
	}
}
