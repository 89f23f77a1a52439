/*
 * Runs read-only SQL through the JDBC connection of a DB_MybatisAdapter and wraps each ResultSet
 * in a DMybatis_Result. The raw-SQL, by-id, by-column, all-rows and where-clause lookups each
 * build a select string, may log it and its parameters, bind parameters by position and execute.
 * The adapter supplies the option flags, connection, identifier wrapper, table names and
 * SqlSession, so it must hold an open connection before any call. On a caught failure a method
 * rolls back the adapter's session, closes the adapter, passes the stack trace to RException.run
 * and returns null if that call returns. Class-based overloads resolve the table name through the
 * adapter and set the class on the result.
 */
package top.ellenor.core.db_Deprecated.helper.mybaits;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_option;
import top.ellenor.core.db_Deprecated.helper.jdbcx.impl.DB_MybatisAdapter;
import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQuery;
import top.ellenor.core.exception.RException;

public final class DMybatis_Query {

	private static final Logger log = LoggerFactory.getLogger("DMybatis_Query");

	/**
	 * Static switch shared by every instance: a statement is logged only when this and the
	 * matching DB_option flag are both true.
	 */
	public static boolean debug = true;

	protected DB_MybatisAdapter db_adapter;

	public DMybatis_Query(DB_MybatisAdapter db_adapter) {
		this.db_adapter = db_adapter;

	}

	private DB_option getOption() {
		return db_adapter.getDB_option();
	}

	private Connection getConn() {
		return db_adapter.getConnection();
	}

	private String getWrapper() {
		return db_adapter.getWrapper();
	}

	protected SqlSession getSqlSession() {
		return db_adapter.getSqlSession();
	}

	/**
	 * Executes the SQL text exactly as given with a plain Statement, so nothing is bound; the
	 * Statement is not closed in this method.
	 */
	public DMybatis_Result executeQuery(String sql) {
		try {
			if (debug && getOption().isLog_sql()) {
				log.info("db executeQuery: " + sql);
			}

			Statement stmt = null;
			stmt = getConn().createStatement();

			return new DMybatis_Result(this, stmt.executeQuery(sql));
		} catch (Exception e) {
			getSqlSession().rollback();
			db_adapter.close();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	/**
	 * The varargs overload catches failures inside its own try, so this catch sees errors from
	 * reading the SqlQuery or from that overload's logging step, which runs before its try.
	 */
	public DMybatis_Result executeQuery(SqlQuery sqlQuery) {
		try {
			return executeQuery(sqlQuery.getSql(), sqlQuery.getParams());
		} catch (Exception e) {
			getSqlSession().rollback();
			db_adapter.close();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	public DMybatis_Result executeQuery(String sql, Object... param) {
		if (debug && getOption().isLog_sql()) {
			log.info("db executeQuery sql: " + sql);
		}
		if (debug && getOption().isLog_sqlParams()) {
			// For params {5, "abc"} this builds "  || parameter[ 0:5, 1:abc, ]"; when param is
			// null the parameter part of the log line is empty.
			StringBuilder parameter = new StringBuilder();
			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(param[j]);
					parameter.append(", ");
				}
				parameter.append("]");
			}
			log.info("db executeQuery params: " + parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql);

			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					// JDBC placeholders count from 1, so element j goes to placeholder j+1; a null
					// element is bound as an empty string, not as SQL NULL.
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return new DMybatis_Result(this, stmt.executeQuery());

		} catch (Exception e) {
			getSqlSession().rollback();
			db_adapter.close();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}

	}

	/**
	 * Matches on a column literally named id, with tableName concatenated unquoted into the SQL.
	 * Only SQLException is caught here, so other runtime errors reach the caller without the
	 * rollback and close.
	 */
	public DMybatis_Result findById(String tableName, Object id) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append("id").append(" = ?");

		if (debug && getOption().isLog_sql()) {
			log.info("db findById sql: " + sql.toString());

		}
		if (debug && getOption().isLog_sqlParams()) {
			log.info("db findById params: " + id);
		}

		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());

			stmt.setObject(1, (id == null ? "" : id));

			return new DMybatis_Result(this, stmt.executeQuery());

		} catch (SQLException e) {
			getSqlSession().rollback();
			db_adapter.close();
			RException.run("findById", RException.getStackTraceInfo(e));
			return null;

		}
	}

	/**
	 * Resolves the table name from the class through the adapter, then calls setClassObj on the
	 * returned result.
	 */
	public DMybatis_Result findById(Class tableClass, Object id) {
		String tableName = db_adapter.getTableName(tableClass);
		return findById(tableName, id).setClassObj(tableClass);
	}

	public DMybatis_Result findAll(String tableName) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName);

		if (debug && getOption().isLog_sql()) {
			log.info("db findAll sql: " + sql.toString());
		}

		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());

			return new DMybatis_Result(this, stmt.executeQuery());

		} catch (Exception e) {
			getSqlSession().rollback();
			db_adapter.close();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	public DMybatis_Result findAll(Class tableClass) {
		String tableName = db_adapter.getTableName(tableClass);
		return findAll(tableName).setClassObj(tableClass);
	}

	/**
	 * The where fragment is appended verbatim after " where " and its placeholders are filled from
	 * param in order; for where "age > ? and name = ?" with (18, "bob"), 18 goes to placeholder 1
	 * and "bob" to placeholder 2.
	 */
	public DMybatis_Result find(String tableName, String where, Object... param) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append(where);

		if (debug && getOption().isLog_sql()) {
			log.info("db find sql: " + sql);

		}
		if (debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter = new StringBuilder();
			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(param[j]);
					parameter.append(", ");
				}
				parameter.append("]");
			}
			log.info("db find params: " + parameter.toString());
		}

		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());

			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return new DMybatis_Result(this, stmt.executeQuery());
		} catch (Exception e) {
			getSqlSession().rollback();
			db_adapter.close();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	/**
	 * Puts the adapter's wrapper string on both sides of the column only, so wrapper "`" and
	 * column "name" give "select * from t where `name` = ?"; the table name stays unwrapped.
	 */
	public DMybatis_Result findBy(String tableName, String column, Object value) {

		String wrapper = getWrapper();

		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append(wrapper + column + wrapper)
				.append(" = ?");

		if (debug && getOption().isLog_sql()) {
			log.info("db find sql: " + sql.toString());
		}
		if (debug && getOption().isLog_sqlParams()) {
			log.info("db find " + column + " = " + value);
		}

		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());

			stmt.setObject(1, (value == null ? "" : value));

			return new DMybatis_Result(this, stmt.executeQuery());
		} catch (SQLException e) {
			getSqlSession().rollback();
			db_adapter.close();
			RException.run("findBy", RException.getStackTraceInfo(e));
			return null;
		}
	}

	public DMybatis_Result findBy(Class tableClass, String column, Object value) {
		String tableName = db_adapter.getTableName(tableClass);
		return findBy(tableName, column, value).setClassObj(tableClass);
	}

	public DMybatis_Result find(Class tableClass, String where, Object... param) {
		String tableName = db_adapter.getTableName(tableClass);
		return find(tableName, where, param).setClassObj(tableClass);
	}

}
