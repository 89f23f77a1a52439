/*
 * Runs write statements over one JDBC connection supplied by the caller. It covers raw SQL,
 * parameterized updates, batches, inserts, deletes and single-column updates. Statement text is
 * built by joining table, column and where strings, and values are bound as ? parameters. Each
 * method follows the same path: it logs when the static debug flag and the option's log_sql are
 * both true, prepares a statement, binds parameters from index 1, executes it and closes the
 * statement in finally. On SQLException a method rolls back if auto-commit is off, reports through
 * RException.run and returns -1, or the counts gathered so far for batches.
 */
package top.ellenor.core.db_Deprecated.helper.jpbc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;

/**
 * 数据库实用工具 update update insert insert delete
 *
 */

@Deprecated
public class DB_Update implements IUpdate {
	private static  final Logger log = LoggerFactory.getLogger(DB_Update.class);

	/**
	 * Every call on this instance runs on this connection, which the constructor sets. Nothing in
	 * this class commits or closes it.
	 */
	protected Connection         conn     = null;
	/**
	 * Read before each statement to decide whether to log SQL. It can be replaced with
	 * builder_option or setOption.
	 */
	protected DB_option          option   = new DB_option();

	/**
	 * Static, so it switches SQL logging for every instance at once. A statement is logged only
	 * when this flag and the instance's option are both on.
	 */
	public static boolean debug = true;

	public DB_Update(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Returns this, so the option can be set in the same expression as the constructor.
	 */
	public DB_Update builder_option(DB_option option) {
		this.option = option;
		return this;
	}

	public DB_option getOption() {
		return option;
	}

	public void setOption(DB_option option) {
		this.option = option;
	}

	/**
	 * Delegates with the fixed clause "id = ?", so id is bound as the second parameter after
	 * value. The target table needs a column named id.
	 */
	public int executeUpdateSingleColumnById(String tableName, String column, Object value, String id) {
		return executeUpdateSingleColumn(tableName, column, value, "id = ?", id);
	}

	/**
	 * Splits the SqlQuery into its SQL text and parameter array and passes them to the
	 * parameterized overload.
	 */
	public int executeUpdate(SqlQuery sqlQuery) {
		return executeUpdate(sqlQuery.getSql(), sqlQuery.getParams());
	}

	/**
	 * Runs SQL that has no placeholders through a plain Statement and returns the driver's
	 * affected-row count.
	 */
	public int executeUpdate(String sql) {

        if (debug && option.isLog_sql()) {
            log.info("DB_JDBC executeUpdate " + sql);
		}


		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			return stmt.executeUpdate(sql);

		} catch (SQLException e) {
			// Rolls back uncommitted work only when the caller has turned auto-commit off. In
			// auto-commit mode each statement is already its own transaction.
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
			// If RException.run returns normally, -1 tells the caller that the statement failed.
			RException.run("executeUpdate", RException.getStackTraceInfo(e));
			return -1;
		} finally {
			// Closing in finally releases the statement whether execution succeeded or threw.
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
	 * Binds param[j] to placeholder j+1. A null argument array binds nothing, so the SQL must then
	 * have no placeholders.
	 */
	public int executeUpdate(String sql, Object... param) {

        if (debug && option.isLog_sql()) {

			// Builds the log suffix. For example, params ("a", 5) give "  || parameter[ 0:a, 1:5,
			// ]".
			StringBuilder parameter = new StringBuilder();
			if (param != null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j).append(":").append(param[j]).append(", ");
				}
				parameter.append("]");
			}

            log.info("DB_JDBC executeUpdate " + sql + parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					// A null element is bound as an empty string, not as SQL NULL.
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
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
	 * Runs many parameter sets against a single prepared statement as JDBC batches. The statement
	 * is prepared from sql[0], so later entries contribute only their params. Returns the per-row
	 * counts of all batches joined in order, or an empty array when Check.isValid(sql) is false.
	 */
	public int[] executeUpdateMultiple(SqlQuery[] sql) {
        if (debug && option.isLog_sql() && Check.isValid(sql)) {
            log.info("DB_JDBC executeUpdateMultiple " + sql[0].getSql());
			StringBuilder parameter = new StringBuilder();
			parameter.append("parameter : \n");
			for (int i = 0; i < sql.length; i++) {
				parameter.append(" " + i).append(" [ ");
				for (int j = 0; sql[i].getParams() != null && j < sql[i].getParams().length; j++) {
					parameter.append(j).append(":").append(sql[i].getParams()[j]).append(", ");
				}
				parameter.append("]" + "\n");
			}

            log.info("DB_JDBC executeUpdateMultiple " + sql + parameter.toString());
		}
		PreparedStatement stmt = null;
		// Starts empty, so a failure before the first flush returns no counts.
		int[] result = new int[0];
		try {
			if (Check.isValid(sql)) {
				stmt = conn.prepareStatement(sql[0].getSql());
				for (int i = 0; i < sql.length; i++) {
					if (sql[i].getParams() != null && sql[i].getParams().length > 0) {
						for (int j = 0; j < sql[i].getParams().length; j++) {
							stmt.setObject(j + 1, sql[i].getParams()[j] == null ? "" : sql[i].getParams()[j]);
						}
					}
					stmt.addBatch();
					// flush the batch every 1000 rows and after the last one
					if ((i != 0 && i % 1000 == 0) || i == (sql.length - 1)) {
						// Appends this batch's counts after those of the earlier batches.
						result = IntStream.concat(Arrays.stream(result), Arrays.stream(stmt.executeBatch())).toArray();
					}
				}
			}

		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			// Returns the counts of batches that ran before the failure. With auto-commit on,
			// those earlier batches stay applied.
			return result;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
		}
		return result;
	}

	/**
	 * Sets one column to value for the rows matched by the caller's where text. For example,
	 * ("user","name",v,"id = ?","7") gives "update user set `name`=? where id = ?", with v at
	 * index 1 and "7" at index 2.
	 */
	public int executeUpdateSingleColumn(String tableName, String column, Object value, String where,
			String... param) {

		// UPDATE 表名 SET 字段名1=值1，字段名2=值2…… WHERE 条件

		String sql = "update " + tableName + " set `" + column + "`=? where " + where;

        if (debug && option.isLog_sql()) {
            log.info("DB_JDBC executeUpdateSingleColumn " + sql);
		}

		StringBuilder parameter = new StringBuilder();
		if (param != null) {
			parameter.append("  || parameter[ ");
			for (int j = 0; j < param.length; j++) {
				parameter.append(j).append(":").append(param[j]).append(", ");
			}
			parameter.append("]");
		}
        if (debug && option.isLog_sql()) {
            log.info("DB_JDBC executeUpdateSingleColumn value=" + value + "" + parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			// value is bound unchanged, even when null. Only the where parameters get the
			// empty-string substitute.
			stmt.setObject(1, value);
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					// Where parameters start at index 2 because index 1 holds value.
					stmt.setObject(j + 2, param[j] == null ? "" : param[j]);
				}
			}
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

    /**
     * Adds value to the column's stored value inside the database. For example, column balance
     * gives "set `balance`= `balance` + ?", so no read of the row is needed first. Where
     * parameters bind from index 2.
     */
    public int executeUpdateSingleColumnAdd(String tableName, String column, BigDecimal value, String where, String... param) {

        // UPDATE 表名 SET 字段名1=值1，字段名2=值2…… WHERE 条件

        String sql = "update " + tableName + " set `" + column + "`= `"+column+"` + ? where " + where;

        if (debug && option.isLog_sql()) {
            log.info("DB_JDBC executeUpdateSingleColumnAdd " + sql);
        }

        StringBuilder parameter = new StringBuilder();
        parameter.append(" _ ").append(value).append(" _ ");
        if (param != null) {
            parameter.append("  || parameter[ ");
            for (int j = 0; j < param.length; j++) {
                parameter.append(j).append(":").append(param[j]).append(", ");
            }
            parameter.append("]");
        }
        if (debug && option.isLog_sql()) {
            log.info("DB_JDBC executeUpdateSingleColumnAdd " + parameter.toString());
        }
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            // The BigDecimal amount takes placeholder 1, ahead of the where parameters.
            stmt.setObject(1, value);
            if (param != null) {
                for (int j = 0; j < param.length; j++) {
                    stmt.setObject(j + 2, param[j] == null ? "" : param[j]);
                }
            }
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

    /**
     * Works like the add variant but builds "`col` - ?", so value is subtracted from the stored
     * value.
     */
    public int executeUpdateSingleColumnSubtract(String tableName, String column, BigDecimal value, String where, String... param) {

        // UPDATE 表名 SET 字段名1=值1，字段名2=值2…… WHERE 条件

        String sql = "update " + tableName + " set `" + column + "`= `"+column+"` - ? where " + where;

        if (debug && option.isLog_sql()) {
            log.info("DB_JDBC executeUpdateSingleColumnSubtract " + sql);
        }

        StringBuilder parameter = new StringBuilder();
        parameter.append(" _ ").append(value).append(" _ ");
        if (param != null) {
            parameter.append("  || parameter[ ");
            for (int j = 0; j < param.length; j++) {
                parameter.append(j).append(":").append(param[j]).append(", ");
            }
            parameter.append("]");
        }
        if (debug && option.isLog_sql()) {
            log.info("DB_JDBC executeUpdateSingleColumnSubtract " + parameter.toString());
        }
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setObject(1, value);
            if (param != null) {
                for (int j = 0; j < param.length; j++) {
                    stmt.setObject(j + 2, param[j] == null ? "" : param[j]);
                }
            }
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

	/**
	 * The object-based IUpdate methods are not implemented here and throw on every call.
	 */
	public int insert(Object obj) {
		throw new RuntimeException("No instantiation");
	}

	public int updateById(Object obj, String id) {
		throw new RuntimeException("No instantiation");
	}

	public int update(Object obj, String where, Object... params) {
		throw new RuntimeException("No instantiation");
	}

	/**
	 * Writes one placeholder per column. For example, columns {a,b} give "INSERT INTO t (a,b)
	 * VALUES ( ?,?)". value must hold the same number of items in column order.
	 */
	public int insert(String tableName, String[] column, Object... value) {

		StringBuilder sql = new StringBuilder("INSERT INTO " + tableName + " (");

		int i = 0;
		for (String c : column) {
			if (i == 0) {
				sql.append(c);
			} else {
				sql.append(",").append(c);
			}
			i++;
		}
		sql.append(") VALUES ( ");
		i = 0;
		for (String c : column) {
			if (i == 0) {
				sql.append("?");
			} else {
				sql.append(",?");
			}
			i++;
		}
		sql.append(")");

        if (debug && option.isLog_sql()) {
            log.info("DB_JDBC insert " + sql);
		}

		StringBuilder parameter = new StringBuilder();

		if (value != null) {
			parameter.append("  || parameter[ ");
			for (int j = 0; j < value.length; j++) {

				parameter.append(j).append(":").append(value[j]).append(", ");
			}
			parameter.append("]");
		}


		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
            int x = 1;
            // Unlike the other methods, null values go straight to setObject with no empty-string
            // substitute.
            for (Object c : value) {
                stmt.setObject(x++, c);
            }
			return stmt.executeUpdate();

		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("insert", RException.getStackTraceInfo(e));
			}
			RException.run("insert", RException.getStackTraceInfo(e));
			return -1;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("insert", RException.getStackTraceInfo(e));
			}
		}
	}

	/**
	 * Deletes by the fixed column id, which is bound as the only parameter.
	 */
	public int deleteById(String tableName, String id) {

		String sql = "DELETE FROM " + tableName + " where id = ?";

        if (debug && option.isLog_sql()) {

            log.info("DB_JDBC deleteById " + sql + " | " + id);
		}

		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setObject(1, id);
			return stmt.executeUpdate();

		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("deleteById", RException.getStackTraceInfo(e));
			}
			RException.run("deleteById", RException.getStackTraceInfo(e));
			return -1;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("deleteById", RException.getStackTraceInfo(e));
			}
		}
	}

	/**
	 * where is appended verbatim after "where", so its ? count must match the length of param.
	 * Null params are bound as empty strings.
	 */
	public int delete(String tableName, String where, Object... param) {

		String sql = "DELETE FROM " + tableName + " where " + where;
        if (debug && option.isLog_sql()) {
            log.info("DB_JDBC delete " + sql);
		}

		StringBuilder parameter = new StringBuilder();

		if (param != null) {
			parameter.append("  || parameter[ ");
			for (int j = 0; j < param.length; j++) {
				parameter.append(j).append(":").append(param[j]).append(", ");
			}
			parameter.append("]");
		}



		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			if (param != null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j + 1, param[j] == null ? "" : param[j]);
				}
			}
			return stmt.executeUpdate();

		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("delete", RException.getStackTraceInfo(e));
			}
			RException.run("delete", RException.getStackTraceInfo(e));
			return -1;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("delete", RException.getStackTraceInfo(e));
			}
		}
	}

	/**
	 * Writes backticked SET pairs in column order. For example, {name,age} gives "UPDATE  t SET
	 * `name`=? ,`age`=? where id = ?", with the values at indexes 1 and 2 and id at index 3.
	 */
	public int updateById(String tableName, String id, String[] column, Object... value) {

		StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");

		int i = 0;
		for (String c : column) {
            if (i == 0) {
                sql.append("`").append(c).append("`");
                sql.append("=?");
            } else {
                sql.append(" ,`").append(c).append("`");
                sql.append("=?");
            }
            i++;
		}
		sql.append(" where id = ?");

		if (debug && option.isLog_sql()) {
            log.info("DB_JDBC updateById " + sql);
		}
		StringBuilder parameter = new StringBuilder();

		if (value != null) {
			parameter.append("  || parameter[ ");
			for (int j = 0; j < value.length; j++) {

				parameter.append(j).append(":").append(value[j]).append(", ");
			}
			parameter.append("]");
		}

		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
            int x = 1;
            for (int y = 0; y < value.length; y++) {
                stmt.setObject(x++, value[y]);
            }
            // id takes the placeholder after the last column value, matching the trailing "where
            // id = ?".
            stmt.setObject(x++, id);

			return stmt.executeUpdate();

		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("updateById", RException.getStackTraceInfo(e));
			}
			RException.run("updateById", RException.getStackTraceInfo(e));
			return -1;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				RException.run("updateById", RException.getStackTraceInfo(e));
			}
		}
	}
}
