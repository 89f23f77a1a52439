/*
 * Runs read-only SQL on the adapter it is built with. Each method builds a select, logs the SQL
 * and parameters when allowed, prepares the statement on the adapter's connection, binds the
 * arguments in order, and wraps the open ResultSet in a DB_Result. The Class overloads get the
 * table and id column from the adapter and tag the result with the class; the String overloads use
 * the table name as given. Logging needs both the static debug flag and the matching DB_option
 * switch. On SQLException the stack trace goes to RException.run.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQuery;
import top.ellenor.core.exception.RException;

public class DB_Query {

	private static final Logger log = LoggerFactory.getLogger("DB_Query") ;


	/**
	 * Static, so it is shared by all instances: setting it false silences SQL and parameter
	 * logging in every DB_Query, whatever DB_option says.
	 */
	public static boolean  debug = true ;



	protected DB_Adapter db_adapter ;


	public DB_Query( DB_Adapter db_adapter){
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

	/**
	 * Wraps name in the quote string and doubles any quote already inside it; for example, wrapper
	 * ` and name a`b give `a``b`.
	 */
	private String quoteIdentifier(String wrapper, String name){
		// Without a wrapper or a name the parts are only joined, so an empty wrapper leaves the
		// name unquoted.
		if(wrapper == null || wrapper.isEmpty() || name == null) {
			return wrapper + name + wrapper;
		}
		return wrapper + name.replace(wrapper, wrapper + wrapper) + wrapper;
	}
	
	
	


	/**
	 * 执行 SqlQuery 中的 sql 和参数
	 */
	public DB_Result executeQuery(SqlQuery sqlQuery){

		// Passes the SqlQuery's SQL and parameters to the varargs overload, so they are bound by
		// position.
		return executeQuery(sqlQuery.getSql(),sqlQuery.getParams()) ;
	}


	
	
	
	
	


	public DB_Result findById(String tableName , Object id) {

		StringBuilder sql = new StringBuilder();
		// The id column is the literal name id here, whereas the Class overload asks the adapter
		// for it.
		sql.append("select * from ").append(tableName).append(" where ").append("id")
				.append(" = ?") ;

		if(debug && getOption().isLog_sql()) {
			log.info("db findById sql: " + sql.toString());

		}
		if(debug && getOption().isLog_sqlParams()) {
			log.info("db findById params: " + id);

		}


		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());
			// A null id is bound as an empty string, not as SQL NULL; every binding in this class
			// follows the same rule.
			stmt.setObject(1, (id==null ? "" : id));
			// The statement stays open because DB_Result reads from its ResultSet, and closing a
			// JDBC Statement closes its ResultSet too.
			return new DB_Result(db_adapter, stmt.executeQuery());


		} catch (SQLException e) {
			// If RException.run returns rather than throws, the caller receives null, so results
			// from these methods need a null check.
			RException.run("findById", RException.getStackTraceInfo(e));
			return null;
		}

	}


	
	
	
	
	public DB_Result findById(Class tableClass , Object id) {

		// Both the table name and the id column come from the adapter's class mapping, so both
		// must be defined for tableClass.
		String tableName = db_adapter.getTableName(tableClass) ;
		
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append(db_adapter.getTableIdName(tableClass))
				.append(" = ?") ;

		if(debug && getOption().isLog_sql()) {
			log.info("db findById sql: " + sql.toString());

		}
		if(debug && getOption().isLog_sqlParams()) {
			log.info("db findById params: " + id);

		}


		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());
			stmt.setObject(1, (id==null ? "" : id));
			DB_Result db_result = new DB_Result(db_adapter, stmt.executeQuery());
			// Attaches the entity class to the result; the String-table overloads leave it unset.
			db_result.setClassObj(tableClass);
			return db_result ;


		} catch (SQLException e) {
			RException.run("findById", RException.getStackTraceInfo(e));
			return null;
		}
		
		

	}




	// --------------------------原生的执行 查询 sql------------------------------------------



	public DB_Result executeQuery(String sql) {


		if(debug && getOption().isLog_sql()) {
			log.info("db executeQuery sql: " + sql);
		}
		
		

		Statement stmt = null;

		try {
			// Uses a plain Statement with no binding. A one-argument call executeQuery(sql)
			// resolves to this overload rather than the varargs one, so no parameter log line is
			// written.
			stmt = getConn().createStatement();
			return new DB_Result(db_adapter, stmt.executeQuery(sql)) ;


		} catch (SQLException e) {
			RException.run("executeQuery", RException.getStackTraceInfo(e));
			return null;
		}
	}

	/**
	 * Binds param[j] to placeholder j+1, and a null array skips binding. For example, ("... a=?
	 * and b=?", 5, null) binds 1 to 5 and 2 to "".
	 */
	public DB_Result executeQuery(String sql, Object... param){


		if(debug && getOption().isLog_sql()) {
			log.info("db executeQuery sql: " + sql);
		}
		if(debug && getOption().isLog_sqlParams()) {

			// Builds a log text such as "  || parameter[ 0:5, 1:null, ]" for the parameters 5 and
			// null; a null array logs an empty text.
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
					stmt.setObject(j+1, (param[j]==null ? "" : param[j]));
				}
			}

			return new DB_Result(db_adapter, stmt.executeQuery()) ;


		} catch (SQLException e) {
			RException.run("executeQuery", RException.getStackTraceInfo(e));
			return null;
		}


	}


	/**
	 * 简单的条件查询
	 */
	public DB_Result find(String tableName, String where, Object... param) {

		StringBuilder sql = new StringBuilder();
		// where is inserted verbatim after " where ", so its ? placeholders must line up with
		// param in order.
		sql.append("select * from ").append(tableName).append(" where ").append(where) ;

		if(debug && getOption().isLog_sql()) {
			log.info("db find sql: " + sql);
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

			log.info("db find params: " + parameter.toString());
		}


		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());

			if(param!=null){
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j+1, (param[j]==null ? "" : param[j]));
				}
			}

			return new DB_Result(db_adapter, stmt.executeQuery()) ;


		} catch (SQLException e) {
			RException.run("find", RException.getStackTraceInfo(e));
			return null;
		}


	}

	/**
	 * 简单的条件查询
	 */
	public DB_Result find(Class tableClass, String where, Object... param) {

		// Same as the String overload, except the table name comes from the adapter and the result
		// is tagged with tableClass.
		String tableName = db_adapter.getTableName(tableClass) ;

		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(tableName).append(" where ").append(where) ;

		if(debug && getOption().isLog_sql()) {
			log.info("db find sql: " + sql);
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

			log.info("db find params: " + parameter.toString());
		}


		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());

			if(param!=null){
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j+1, (param[j]==null ? "" : param[j]));
				}
			}

			DB_Result db_result = new DB_Result(db_adapter, stmt.executeQuery()) ;
			db_result.setClassObj(tableClass);
			return db_result ;


		} catch (SQLException e) {
			RException.run("find", RException.getStackTraceInfo(e));
			return null;
		}
		

	}




	/**
	 * 通过表名查找所有
	 */
	public DB_Result findAll(String tableName) {

		StringBuilder sql = new StringBuilder();
		// No where clause and no parameters, so every row of the table is read.
		sql.append("select * from ") .append( tableName ) ;

		if(debug&&getOption().isLog_sql()) {
			log.info("db findAll sql: " + sql.toString());
		}


		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());

			return new DB_Result(db_adapter, stmt.executeQuery()) ;


		} catch (SQLException e) {
			RException.run("findAll", RException.getStackTraceInfo(e));
			return null;
		}


	}

	   /**
     * 根据某字段查找
     */
    public DB_Result findBy(String tableName,String column,Object value) {
    	String wrapper = getWrapper() ;
        StringBuilder sql = new StringBuilder();
		// Only the column is quoted with the adapter's wrapper; the table name is appended as
		// given.
		sql.append("select * from ").append( tableName)
			.append(" where ").append( quoteIdentifier(wrapper, column))
			.append(" = ?") ;

        if(debug&&getOption().isLog_sql()) {
            log.info("db find sql: " + sql.toString());
        }
        if(debug&&getOption().isLog_sqlParams()) {
            // Logs the unquoted column name and the raw value, even when the value is null and an
            // empty string is bound.
            log.info("db find " + column + " = " + value);
        }


		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());
			stmt.setObject(1, (value==null ? "" : value));

			return new DB_Result(db_adapter, stmt.executeQuery()) ;


		} catch (SQLException e) {
			RException.run("findBy", RException.getStackTraceInfo(e));
			return null;
		}


    }


    /**
     * 根据某字段查找
     */
    public DB_Result findBy(Class tableClass,String column,Object value) {


        String wrapper = getWrapper() ;
        StringBuilder sql = new StringBuilder();
        // The table is resolved from the class, and the column is still quoted by hand.
        String tableName = db_adapter.getTableName(tableClass) ;
        
		sql.append("select * from ").append( tableName)
			.append(" where ").append( quoteIdentifier(wrapper, column)) 
			.append(" = ?") ;

        if(debug&&getOption().isLog_sql()) {
            log.info("db find sql: " + sql.toString());
        }
        if(debug&&getOption().isLog_sqlParams()) {
            log.info("db find " + column + " = " + value);
        }


		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());
			stmt.setObject(1, (value==null ? "" : value));

			DB_Result db_result = new DB_Result(db_adapter, stmt.executeQuery()) ;
			db_result.setClassObj(tableClass);
			return db_result ;

		} catch (SQLException e) {
			RException.run("findBy", RException.getStackTraceInfo(e));
			return null;
		}
		

               
    }






	/**
	 * 通过实体类对应的表查找所有
	 */
	public DB_Result findAll(Class tableClass) {

		// Resolves the table through the adapter and tags the result, like the other Class
		// overloads.
		String tableName = db_adapter.getTableName(tableClass) ;
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ") .append( tableName ) ;

		if(debug&&getOption().isLog_sql()) {
			log.info("db findAll sql: " + sql.toString());
		}


		PreparedStatement stmt = null;

		try {
			stmt = getConn().prepareStatement(sql.toString());

			DB_Result db_result = new DB_Result(db_adapter, stmt.executeQuery()) ;
			db_result.setClassObj(tableClass);
			return db_result ;


		} catch (SQLException e) {
			RException.run("findAll", RException.getStackTraceInfo(e));
			return null;
		}
		
		

	}












}
