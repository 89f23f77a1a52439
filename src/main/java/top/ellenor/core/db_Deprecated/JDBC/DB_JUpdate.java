/*
 * Runs data-changing SQL over JDBC, either through an instance bound to one Connection or through
 * static methods that take the connection as an argument. Each instance method forwards the stored
 * conn to a static counterpart. Every static method follows one pattern: optionally log the SQL,
 * open a Statement or PreparedStatement, execute it, and close the statement in finally, leaving
 * the connection open for the caller. On SQLException a connection not in auto-commit mode is
 * rolled back, the error goes to RException.run, and the method returns -1, or null for the batch
 * methods.
 */
package top.ellenor.core.db_Deprecated.JDBC;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.Table_data;
import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQuery;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.Print;

public class DB_JUpdate {
	private static final Logger log = LoggerFactory.getLogger(DB_JUpdate.class);
	private Connection conn = null;
	/**
	 * Static, so it is shared by every instance and thread; while true, each method logs its SQL
	 * at info level before running it, and executeUpdate_ also logs the parameter values.
	 */
	public static boolean debug = true;

	public DB_JUpdate(Connection conn) {
		this.conn = conn;
	}

	/**
	 * A call with only a SQL string lands here rather than on the varargs overload, because Java
	 * prefers the fixed-arity method, so it runs through a plain Statement with nothing bound.
	 */
	public int executeUpdate(String sql) {
		return executeUpdate(conn, sql);
	}
	
	public int executeUpdate(SqlQuery sqlquery) {
		return executeUpdate_(conn, sqlquery.getSql(),sqlquery.getParams());
	}

	public int executeUpdate(String sql, Object... param) {
		return executeUpdate_(conn, sql, param);
	}

	public int[] executeUpdateMultiple(String[] sql) {
		return executeUpdateMultiple(conn, sql);
	}
	
	public int executeUpdateSingleColumnAdd(String tableName, String column, BigDecimal value, String where) {
		return executeUpdateSingleColumnAdd(conn, tableName, column, value, where);
	}
	
	public int executeUpdateSingleColumnSubtract(String tableName, String column, BigDecimal value, String where) {
		return executeUpdateSingleColumnSubtract(conn, tableName, column, value, where);
	}
	
	public int executeUpdateSingleColumn(String tableName, String column, Object value, String idName, String id) {
		return executeUpdateSingleColumn(conn,tableName,column,value,idName,id);
	}
	
	public int executeUpdateSingleColumn(String tableName, String column, Object value, String where) {
		return executeUpdateSingleColumn(conn,tableName,column,value,where);
	}

	public int[] executeUpdateMultiple(List<String> sql) {
		return executeUpdateMultiple(conn, sql);
	}
	
	/**
	 * The key column name is always id, and the id value is bound as a string parameter.
	 */
	public int executeUpdateSingleColumnById(String tableName, String column, Object value,String id) {
		return executeUpdateSingleColumn(conn,tableName,column,value,"id",id);
	}

	public static int executeUpdate(final Connection conn, final String sql) {
		if (debug){
			log.info("DB_JDBC executeUpdate "+sql);
		}
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			try {
				// A rollback here undoes everything in the caller's open transaction, not only
				// this statement; in auto-commit mode the failed statement has no transaction to
				// undo.
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdate", RException.getStackTraceInfo(e));
			// -1 marks failure, distinct from 0, which means the statement ran but matched no
			// rows; it is reached only if RException.run returns.
			return -1;
		} finally {
			try {
				if (stmt != null) {
					// Only the statement is closed; the connection stays open and remains the
					// caller's to commit or close.
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
		}		
	}
	
	public static int executeUpdate_(final Connection conn, final String sql,final Object[] param) {
		if (debug){
			// Builds a log suffix such as "  || parameter[ 0:a, 1:5, ]" for param {"a", 5}; a null
			// array adds nothing.
			StringBuilder parameter = new StringBuilder();
			if(param!=null){
				parameter.append("  || parameter[ ");
				for(int j=0;j<param.length;j++){
					parameter.append(j);
					parameter.append(":");
					parameter.append(param[j]);
					parameter.append(", ");
				}
				parameter.append("]");
			}
			log.info("DB_JDBC executeUpdate "+sql+parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			if(param!=null){
				for (int j = 0; j < param.length; j++) {
					// JDBC parameter indexes start at 1, so param[0] binds to the first
					// placeholder; a null element is bound as the empty string rather than SQL
					// NULL.
					stmt.setObject(j + 1, (param[j]==null)?"":param[j]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdate", RException.getStackTraceInfo(e));
			return -1;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
		}
	}

	/**
	 * Reached under the common name when at least one parameter or an explicit array follows the
	 * SQL.
	 */
	public static int executeUpdate(final Connection conn, final String sql, final Object... param) {
		return executeUpdate_(conn, sql, param);
	}

	public static int[] executeUpdateMultiple(final Connection conn, final String[] sql) {
		if (debug){
			log.info("DB_JDBC executeUpdateMultiple "+Arrays.toString(sql));
		}
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// When Check.isValid rejects the array, nothing is added and executeBatch runs on an
			// empty batch; otherwise each string becomes one batch entry, and the returned counts
			// follow array order.
			if (Check.isValid(sql)) {
				for (String s : sql) {
					stmt.addBatch(s);
				}
			}
			return stmt.executeBatch();
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			// Null signals failure, so callers must check it before reading the counts.
			return null;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
		}
	}
	
	//id一般指主键名
	public static int executeUpdateSingleColumn(Connection conn, String tableName, String column, Object value,
			String idName, String id) {
		// Table, column and value are written into the SQL text, the value rendered by
		// Table_data.valueDispose; only the key value is bound, as a string, to the single
		// placeholder.
		String sql="update `"+tableName+"` set `"+column+"`="+Table_data.valueDispose(value)+" where `"+idName+"`=?";
		if (debug){
			log.info("DB_JDBC executeUpdateSingleColumn "+sql);
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, id);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			return -1;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}	
	}
	
	public static int executeUpdateSingleColumn(Connection conn, String tableName, String column, Object value,
			String where) {
		// The where text is appended verbatim after the keyword where with no parameters, so the
		// statement runs through a plain Statement.
		String sql="update `"+tableName+"` set `"+column+"`="+Table_data.valueDispose(value)+" where "+where;
		if (debug){
			log.info("DB_JDBC executeUpdateSingleColumn "+sql);
		}
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			return -1;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}	
	}
	
	/**
	 * 计数加法并更新
	 * @param conn
	 * @param tableName
	 * @param column
	 * @param value 值
	 * @param where where条件
	 * @return
	 */
	public static int executeUpdateSingleColumnAdd(Connection conn, String tableName, String column, BigDecimal value,
			String where) {
		// The database computes the new value from the stored one: column count, value 5 and where
		// id=1 give update `t` set `count`= `count` + 5 where id=1. The value is written via
		// BigDecimal.toString, so a negative amount yields + -5.
		String sql="update `"+tableName+"` set `"+column+"`= `"+column+"` + "+value+" where "+where;
		if (debug){
			log.info("DB_JDBC executeUpdateSingleColumnAdd "+sql);
		}
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			return -1;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}	
	}
	
	/**
	 * 计数减法并更新
	 * @param conn
	 * @param tableName
	 * @param column
	 * @param value 值
	 * @param where where条件
	 * @return
	 */
	public static int executeUpdateSingleColumnSubtract(Connection conn, String tableName, String column, BigDecimal value,
			String where) {
		// Mirrors the add method with a minus sign: value 2 and where id=1 give update `t` set
		// `count`= `count` - 2 where id=1.
		String sql="update `"+tableName+"` set `"+column+"`= `"+column+"` - "+value+" where "+where;
		if (debug){
			log.info("DB_JDBC executeUpdateSingleColumnSubtract "+sql);
		}
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			return -1;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}	
	}

	/**
	 * Same batch behavior as the array overload, taking the statements in list order.
	 */
	public static int[] executeUpdateMultiple(final Connection conn, final List<String> sql) {
		if (debug){
			log.info("DB_JDBC executeUpdateMultiple "+Print.simpleoutput(sql));
		}
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			if (Check.isValid(sql)) {
				for (String s : sql) {
					stmt.addBatch(s);
				}
			}
			return stmt.executeBatch();
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			return null;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
		}
	}
}
