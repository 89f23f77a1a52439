/*
 * Pages a query in two round trips. The first is a count over the caller's from clause; the
 * second, run only if rows exist, is the select with limit and offset appended, and its ResultSet
 * goes to a DBResultCustom callback that fills the Page. Both use a private helper that binds
 * parameters and returns the live ResultSet, and selectPage closes each statement after reading.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.JDBC.DBResultCustom;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.Page;
import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQueryPage;
import top.ellenor.core.exception.RException;

/**
 * 分页查询
 */
public class DB_QueryPage {
	
	
	/**
	 * Uses the logger name DB_Query, so paging output appears under the same name as DB_Query's.
	 */
	private static final Logger log = LoggerFactory.getLogger("DB_Query") ;
	
	
	
	public static boolean  debug = true ;
	
	
	
	protected DB_Adapter db_adapter ;
	
	
	public DB_QueryPage( DB_Adapter db_adapter){
		this.db_adapter = db_adapter ;
	}
	private DB_option getOption(){
		return db_adapter.getDB_option();
	}
	private Connection getConn(){
		return db_adapter.getConnection();
	}
	private String getWrapper(){
		return db_adapter.getWrapper();
	}
	
	
	


	// =========================== [ selectPage ] 分页 ===================================




	/**
	 * 条件分页查询：先查总数，总数大于0时再查询数据行
	 * selectPage
	 */
	public  Page selectPage(SqlQueryPage sqlQueryPage, DBResultCustom custom) {

		// The page is returned even when empty, so callers get no rows
		// instead of null.
		Page page = new Page() ;

		// getSqlFrom must begin at the from clause; it is reused in the data query, so the count
		// and the rows see the same filter and parameters.
		String sql = " select  count(*) " + sqlQueryPage.getSqlFrom() ;
		long total = 0 ;
		ResultSet rs = executeQuery(sql, sqlQueryPage.getParams()) ;
		try {
			if (rs.next()) {
				total = rs.getLong(1);

			}
			rs.getStatement().close();
		} catch (SQLException e) {
			RException.run("selectPage " , RException.getStackTraceInfo(e)) ;
		}


		page.setTotal(total);
		if(total>0){
			// Page-number form when a page size is set, else the offset form.
			boolean byPage = sqlQueryPage.getPageSize() > 0 ;
			Object[] params = sqlQueryPage.getParams() == null ? new Object[0] : sqlQueryPage.getParams() ;
			// Two slots after the filter parameters fill limit ? and then offset ?. For example,
			// params ["x"], pageNo 3 and pageSize 10 become ["x", 10, 20]; with a page size of 0
			// they take getRows() and getOffset().
			params = Arrays.copyOf(params, params.length + 2, Object[].class) ;
			params[params.length - 2] = byPage ? sqlQueryPage.getPageSize() : sqlQueryPage.getRows() ;
			params[params.length - 1] = byPage ? (sqlQueryPage.getPageNo() - 1) * sqlQueryPage.getPageSize() : sqlQueryPage.getOffset() ;
			// Needs a database that accepts LIMIT ? OFFSET ?; getSqlSelect supplies the column
			// list.
			sql = " select " + sqlQueryPage.getSqlSelect() + " " + sqlQueryPage.getSqlFrom() + " limit ? offset ?" ;
			rs =  executeQuery(sql, params);
			try {
				// Rows are mapped before the statement is closed, because closing a JDBC Statement
				// also closes its ResultSet.
				page.setRows(custom.Handle(rs));
				rs.getStatement().close();
			} catch (SQLException throwables) {
				RException.run("selectPage " , RException.getStackTraceInfo(throwables)) ;
			}
		}

		return page ;

	}




	/**
	 * Returns the open ResultSet; selectPage closes its statement once the rows are read.
	 */
	private ResultSet executeQuery(String sql, Object... param){


		if(debug && getOption().isLog_sql()) {
			log.info("db executeQuery sql: " + sql);
		}
		if(debug && getOption().isLog_sqlParams()) {

			StringBuilder parameter = new StringBuilder() ;
			if(param!=null){
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j).append(":").append(param[j]).append(", ") ;
				}
				parameter.append("]") ;
			}

			log.info("db executeQuery params: " + parameter.toString());
		}

		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql);

			if(param!=null){
				for (int j = 0; j < param.length; j++) {
					// Nulls are bound as empty strings, as in DB_Query.
					stmt.setObject(j+1, (param[j]==null ? "" : param[j]));
				}
			}

			return stmt.executeQuery() ;

		} catch (SQLException e) {
			RException.run("executeQuery", RException.getStackTraceInfo(e));
			return null;
		}


	}
	

}
