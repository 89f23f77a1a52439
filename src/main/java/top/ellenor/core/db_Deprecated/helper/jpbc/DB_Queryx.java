/*
 * Gives the same queries as DB_Query but returns DB_Result wrappers instead of raw ResultSets.
 * Each call builds a fresh DB_Query on the same connection with the current option and delegates
 * to it. The result is then wrapped through getDB_Result, while the metadata methods return
 * DB_Query's values unchanged. SQL logging therefore happens inside DB_Query and follows
 * DB_Query.debug, not this class's own debug flag.
 */
package top.ellenor.core.db_Deprecated.helper.jpbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 增加ResultSet到自定义ResultSet的转换 <br>
 */
@Deprecated
public class DB_Queryx implements IQueryx {
	private static final Logger log = LoggerFactory.getLogger(DB_Queryx.class);
	protected Connection conn = null;

	/**
	 * Separate from DB_Query.debug; the shown code here never reads it.
	 */
	public static boolean debug = true;

	protected DB_option option = new DB_option();

	public DB_Queryx(Connection conn) {
		this.conn = conn;
	}

	public DB_Queryx builder_option(DB_option option) {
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
	 * Overridable hook for the wrapper type; a null ResultSet from a failed DB_Query call is
	 * passed in as it is.
	 */
	protected DB_Result getDB_Result(ResultSet rs) {
		return new DB_Result(rs);
	}

	/**
	 * A new DB_Query is made for each call, so a change made through setOption applies from the
	 * next query onward.
	 */
	protected DB_Query getDB_Query() {
		return new DB_Query(conn).builder_option(option);
	}

	@Override
	public DB_Result executeQuery(SqlQuery sqlQuery) {
		// Every query method follows this pattern: delegate to DB_Query, then wrap the ResultSet.
		return getDB_Result(getDB_Query().executeQuery(sqlQuery));
	}

	@Override
	public DB_Result findById(String tableName, String id) {
		return getDB_Result(getDB_Query().findById(tableName, id));
	}

	@Override
	public DB_Result executeQuery(String sql) {
		return getDB_Result(getDB_Query().executeQuery(sql));
	}

	@Override
	public DB_Result executeQuery(String sql, Object[] param) {
		return getDB_Result(getDB_Query().executeQuery(sql, param));
	}

	@Override
	public DB_Result find(String tableName, String where, Object[] param) {
		return getDB_Result(getDB_Query().find(tableName, where, param));
	}

	@Override
	public DB_Result findAll(String tableName) {
		return getDB_Result(getDB_Query().findAll(tableName));
	}

	@Override
	public DB_Result findById(String tableName, String id, String idName) {
		return getDB_Result(getDB_Query().findById(tableName, id, idName));
	}

	@Override
	public String[] getTabels(String schema) {
		// Metadata results are already converted by DB_Query, so they are returned without
		// wrapping.
		return getDB_Query().getTabels(schema);
	}

	@Override
	public String getTabelComment(String schema, String tableName) {
		return getDB_Query().getTabelComment(schema, tableName);
	}

	@Override
	public List<TableColumn> getTabelColumns(String schema, String tableName) {
		return getDB_Query().getTabelColumns(schema, tableName);
	}
}
