/*
 * Builds and runs INSERT, UPDATE and DELETE statements against the connection that DB_Adapter
 * supplies. SQL comes from three sources: text the caller writes, a column list the caller passes,
 * or the fields of an entity object, read by reflection through the adapter's table-name,
 * field-map and id lookups. Each public operation builds its SQL, optionally logs the SQL and its
 * parameters, prepares and binds a statement, runs it and closes the statement in a finally block.
 * On SQLException it rolls back when auto-commit is off and hands the stack trace to
 * RException.run. The Class overloads only resolve the table name and then call their String
 * counterparts.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.DB_PropertyFilter;
import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQuery;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;

/**
 * Runs insert, update and delete statements through the adapter's connection. On SQLException, the
 * connection is rolled back if auto-commit is off, and RException is thrown.
 */
public class DB_Update {
	
	/**
	 * Named logger; entries are written only when the static debug flag and the matching option
	 * flag (isLog_sql or isLog_sqlParams) are both true.
	 */
	private static final Logger log = LoggerFactory.getLogger("DB_Update");
	
	/**
	 * Single source of the connection, logging options, identifier wrapper and entity metadata;
	 * every operation goes back to it on each call rather than caching what it returns.
	 */
	protected DB_Adapter db_adapter;
	
	public DB_Update(DB_Adapter db_adapter) {
		this.db_adapter=db_adapter;
	}
	
	/**
	 * Read fresh on every log check, so changes the adapter makes to its options apply to the next
	 * statement.
	 */
	private DB_option  getOption(){
		return db_adapter.getDB_option();
	}
	
	/**
	 * Called again inside the rollback path; any rollback acts on whatever connection the adapter
	 * returns at that moment.
	 */
	private Connection getConn() {
		return db_adapter.getConnection();
	}
	
	/**
	 * String placed on both sides of column names in SET clauses, e.g. with wrapper w and column c
	 * the text is w c w. Insert column lists and literal "id" conditions do not get it.
	 */
	private String getWrapper() {
		return db_adapter.getWrapper();
	}
	
	
	/**
	 * Static and public, so one switch turns logging on or off for every DB_Update instance at
	 * once; the per-adapter option flags still have to be on as well.
	 */
	public static boolean debug=true;
	
	
	
	/**
	 * Fixes the WHERE text to "id = ?" and binds the id string as its only parameter, at position
	 * 2 after the new value.
	 */
	public int executeUpdateSingleColumnById( String tableName,String column,Object value,String id){
		return executeUpdateSingleColumn( tableName,column,value, "id = ?", id);
	}
	
	
	/**
	 * Delegates to the varargs overload, so the SqlQuery's params are bound in array order
	 * starting at placeholder 1.
	 */
	public int executeUpdate(SqlQuery sqlQuery) {
		return this.executeUpdate(sqlQuery.getSql(),sqlQuery.getParams());
	}
	
	
	/**
	 * Runs SQL with no placeholders through a plain Statement; the SQL is sent exactly as given,
	 * and the return value is the driver's affected-row count.
	 */
	public int executeUpdate(String sql) {
		if(debug && getOption().isLog_sql() ) {
			log.info("db executeUpdate sql: "+sql);
		}
		Statement stmt = null;
		try {
			stmt = getConn().createStatement();
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			// Rollback is attempted only when auto-commit is off, because with auto-commit on the
			// failed statement has no open transaction to undo.
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdate", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
		}	
	}
	
	
	
	/**
	 * Parameter j goes to placeholder j+1. A null array binds nothing, and a null element is bound
	 * as an empty string, not as SQL NULL.
	 */
	public int executeUpdate(String sql,Object... param) {
		if(debug && getOption().isLog_sql() ) {
			log.info("db executeUpdate sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			// Log text looks like "  || parameter[ 0:a, 1:b, ]". With a null array only the prefix
			// "db executeUpdate params: " and an empty string are logged.
			StringBuilder parameter=new StringBuilder();
			if(param!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(param[j]);
					parameter.append(", ");
				}
				parameter.append("]");
			}	
			log.info("DB_JDBC executeUpdate params: " + parameter.toString());
		}
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql);
			if(param!=null) {
				for (int j = 0; j < param.length; j++) {
					// JDBC indexes start at 1, hence the j+1 shift.
					stmt.setObject(j+1, param[j]==null?"":param[j]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdate", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
		}
	}

	
	/**
	 * Every element is bound to the statement prepared from sql[0].getSql(), so all elements are
	 * expected to share that SQL text and differ only in parameters. The return value joins the
	 * update counts of every flushed batch, in order. It is null after an SQLException and an
	 * empty array when Check.isValid rejects the input.
	 */
	public int[] executeUpdateMultiple(SqlQuery[] sql) {
		if(debug && getOption().isLog_sql() && Check.isValid(sql)) {
			log.info("DB_JDBC executeUpdateMultiple "+sql[0].getSql());
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			// Reads getParams().length for every element without a null check, so this logging
			// path expects every element to carry a params array.
			StringBuilder parameter=new StringBuilder();
			parameter.append("parameter : \n");
			for (int i = 0; i < sql.length; i++) {
				parameter.append(" "+i).append(" [ ");
				for (int j = 0; j < sql[i].getParams().length; j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(sql[i].getParams()[j]);
					parameter.append(", ");
				}
				parameter.append("]\n");
			}	
			log.info("DB_JDBC executeUpdateMultiple " + sql + parameter.toString());
		}
		PreparedStatement stmt = null;
		// Starts empty so each executeBatch result can be appended with IntStream.concat; the
		// array stays empty if nothing runs.
		int[] counts = new int[0];
		try {
			if(Check.isValid(sql)) {
				stmt = getConn().prepareStatement(sql[0].getSql());
				for (int i = 0; i < sql.length; i++) {
					// Elements with null or empty params still get addBatch, reusing whatever
					// values the earlier element left bound.
					if(sql[i].getParams()!=null&&sql[i].getParams().length>0) {
						for (int j = 0; j < sql[i].getParams().length; j++) {
							stmt.setObject(j+1, sql[i].getParams()[j]==null?"":sql[i].getParams()[j]);
						}
					}
					stmt.addBatch();
					//每1000条执行一次
		            if((i != 0 && i%1000 == 0) || (i == sql.length-1)){
		                counts = IntStream.concat(Arrays.stream(counts), Arrays.stream(stmt.executeBatch())).toArray();
		            }
				}
			}
			
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit()) //判断是不是自动提交
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			return null;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
		}
		return counts;
	}
	
	
	/**
	 * Generates "update T set wCw=? where WHERE". The new value is bound at placeholder 1 and the
	 * WHERE params from placeholder 2 on. Example: table user, column name, where "id = ?", param
	 * {"7"} binds value at 1 and "7" at 2. The where text is inserted verbatim and must hold one ?
	 * per param.
	 */
	public int executeUpdateSingleColumn(String tableName,String column,Object value,String where,String... param) {
		String wrapper=getWrapper();
		String sql="update "+tableName+" set "+wrapper+column+wrapper+"=? where "+where;
		if(debug && getOption().isLog_sql() ) {
			log.info("db executeUpdateSingleColumn sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			if(param!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(param[j]);
					parameter.append(", ");
				}
				parameter.append("]");
			}	
			// The new value is logged directly before the parameter list, with no separator
			// between them.
			log.info("db executeUpdateSingleColumn params: "+value+""+ parameter.toString());
		}
		
		PreparedStatement stmt = null;
		
		try {
			stmt = getConn().prepareStatement(sql);
			
			// Unlike the WHERE params, value is passed to setObject as given, without the
			// null-to-empty-string replacement.
			stmt.setObject(1, value);
			if(param!=null) {
				for (int j = 0; j < param.length; j++) {
					// Offset 2 because placeholder 1 is already taken by the SET value.
					stmt.setObject(j+2, param[j]==null?"":param[j]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}
	}
	
	
	/**
	 * Resolves the table name through the adapter's class mapping; the column name is still used
	 * exactly as passed.
	 */
	public int executeUpdateSingleColumn(Class tableClass,String column,Object value,String where,String... param) {
		String tableName=db_adapter.getTableName(tableClass);
		return executeUpdateSingleColumn(tableName,column,value,where,param);
	}
	
	/**
	 * Generates "set wCw= wCw + ?", so the addition is done by the database using the row's
	 * current value rather than a value read first in Java. Example: column balance, value 5.00
	 * adds 5.00 to every row matching where.
	 */
	public int executeUpdateSingleColumnAdd(String tableName,String column,BigDecimal value,String where,String... param) {
		String wrapper=getWrapper();
		// The same wrapped column appears on both sides of "=", which makes it an in-place
		// increment.
		String sql="update "+tableName +" set "+wrapper+column+wrapper+"= "+wrapper+column+wrapper+" + ? where "+where;
		
		if(debug && getOption().isLog_sql() ) {
			log.info("db executeUpdateSingleColumnAdd sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			parameter.append(" _ ").append(value).append(" _ ");
			if(param!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(param[j]);
					parameter.append(", ");
				}
				parameter.append("]");
			}	
			log.info("db executeUpdateSingleColumnAdd params: " + parameter.toString());
		}
		
		PreparedStatement stmt = null;
		
		try {
			stmt = getConn().prepareStatement(sql);
			
			stmt.setObject(1, value);
			if(param!=null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j+2, param[j]==null?"":param[j]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				// The failure message names executeUpdateSingleColumn, not the Add variant.
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}
		
	}
	
	
	public int executeUpdateSingleColumnAdd(Class tableClass,String column,BigDecimal value,String where,String... param) {
		String tableName=db_adapter.getTableName(tableClass);
		return executeUpdateSingleColumnAdd(tableName,column,value,where,param);
	}
	
	
	/**
	 * Mirror of executeUpdateSingleColumnAdd with "-" in place of "+". A column at 10 with value 3
	 * ends at 7 in each matching row. Binding order is the same: value at 1, WHERE params from 2.
	 */
	public int executeUpdateSingleColumnSubtract(String tableName,String column,BigDecimal value,String where,String... param) {
		String wrapper=getWrapper();
		String sql="update "+tableName +" set "+wrapper+column+wrapper+"= "+wrapper+column+wrapper+" - ? where "+where;
		
		if(debug && getOption().isLog_sql() ) {
			log.info("db executeUpdateSingleColumnSubtract sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			parameter.append(" _ ").append(value).append(" _ ");
			if(param!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(param[j]);
					parameter.append(", ");
				}
				parameter.append("]");
			}	
			log.info("db executeUpdateSingleColumnSubtract params: " + parameter.toString());
		}
		
		PreparedStatement stmt = null;
		
		try {
			stmt = getConn().prepareStatement(sql);
			
			stmt.setObject(1, value);
			if(param!=null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j+2, param[j]==null?"":param[j]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}
		
	}
	
	
	public int executeUpdateSingleColumnSubtract(Class tableClass,String column,BigDecimal value,String where,String... param) {
		String tableName=db_adapter.getTableName(tableClass);
		return executeUpdateSingleColumnSubtract(tableName,column,value,where,param);
	}
	
	
	/**
	 * Builds INSERT from every entry of the adapter's field map, using map keys as column names
	 * without the wrapper. A fresh default DB_PropertyFilter decides through its mode whether null
	 * fields are skipped; no excludes are applied.
	 */
	public int insert(Object obj) {
		DB_PropertyFilter filter=new DB_PropertyFilter();
		// 转化为表名
		String tableName = db_adapter.getTableName(obj.getClass());
		// 转化为字段名
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		
		List<Object> objects=new ArrayList<>();
		
		StringBuilder sql = new StringBuilder("INSERT INTO "+tableName+" (");
		int i = 0;
		//字段插入的字符串
		StringBuilder sql_key = new StringBuilder();
		//值占位符的字符串
		StringBuilder sql_value = new StringBuilder();
		// Column names, placeholders and bound values are all appended in the same iteration,
		// which keeps the nth column, nth "?" and nth value aligned.
		for (Entry<String, Field> entry : fieldMap.entrySet()) {
			Object o=null;	
			try {
				// setAccessible lets private entity fields be read. If access still fails, the
				// trace is printed and the value stays null, which can then drop the column under
				// filterEmpty.
				entry.getValue().setAccessible(true);
				o = entry.getValue().get(obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			boolean b=true;
			// Only the mode string "filterEmpty" removes null-valued fields; any other mode
			// inserts them as bound nulls.
			if (filter.getMode().equals("filterEmpty")) {
				if (o==null) {
					b=false;
				}
			}
			
			if(b) {
				// i counts columns actually added, not map entries, so the first kept column gets
				// no leading comma even when earlier entries were skipped.
				if (i == 0) {
					sql_key.append(entry.getKey());
					// 增加放入动态参数的？
					sql_value.append("?");
				} else {
					sql_key.append(",").append(entry.getKey());
					// 增加放入动态参数的？
					sql_value.append(",?");
				}
				objects.add(o);
				i++;
			}
			
		}
		sql.append(sql_key);
		sql.append(") VALUES ( ");
		sql.append(sql_value);
		// Resetting i has no effect on what follows; the counter is not read again in this method.
		i = 0;
		sql.append(")");
		
		if(debug && getOption().isLog_sql() ) {
			log.info("db insert sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			if(objects!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(objects.get(j));
					parameter.append(", ");
				}
				parameter.append("]");
			}	
			log.info("db insert params: " + parameter.toString());
		}	
		
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());
			int x=1;
			for (Object c : objects) {
				// Values are bound as read, nulls included, with no replacement by an empty
				// string.
				stmt.setObject(x++, c);
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("insert", RException.getStackTraceInfo(e));
			}
			RException.run("insert", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("insert", RException.getStackTraceInfo(e));
			}
		}
	}
	
	
	
	/**
	 * method: insert <br>
	 * description: 插入对象 <br>
	 *
	 * @param obj
	 * @param filter
	 * @return int <br>
	 *
	 */
	public int insert(Object obj,DB_PropertyFilter filter) {
		// 转化为表名
		String tableName = db_adapter.getTableName(obj.getClass());
		// 转化为字段名
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		
		List<Object> objects=new ArrayList<>();
		
		StringBuilder sql = new StringBuilder("INSERT INTO "+tableName+" (");
		
		//属性过滤,剔除排除属性(如果有)
		Map<String,String> map=null;
		// The exclude set is turned into a map once, so that each field name can be checked with
		// Check.isValid_MapKey inside the loop.
		if(Check.isValid(filter) && Check.isValid(filter.getExcludes())){
			map=this.setToMap(filter.getExcludes());
		}	
		
		int i = 0;
		//字段插入的字符串
		StringBuilder sql_key = new StringBuilder();
		//值占位符的字符串
		StringBuilder sql_value = new StringBuilder();
		
		for (Entry<String, Field> entry : fieldMap.entrySet()) {
			//在排除属性内，不再处理
			if(Check.isValid(map) && Check.isValid_MapKey(map, entry.getKey()))
				continue;
		
			Object o=null;	
			try {
				entry.getValue().setAccessible(true);
				o = entry.getValue().get(obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			boolean b=true;
			if (filter.getMode().equals("filterEmpty")) {
				if (o==null) {
					b=false;
				}
			}
			
			if(b) {
				if (i == 0) {
					sql_key.append(entry.getKey());
					// 增加放入动态参数的？
					sql_value.append("?");
				} else {
					sql_key.append(",").append(entry.getKey());
					// 增加放入动态参数的？
					sql_value.append(",?");
				}
				objects.add(o);
				i++;
			}
			
		}
		sql.append(sql_key);
		sql.append(") VALUES ( ");
		sql.append(sql_value);
		sql.append(")");	
		
		if(debug && getOption().isLog_sql() ) {
			log.info("db insert sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			if(objects!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(objects.get(j));
					parameter.append(", ");
				}
				parameter.append("]");
			}	
			log.info("db insert params: " + parameter.toString());
		}	
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());
			int x=1;
			for (Object c : objects) {
				stmt.setObject(x++, c);
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("insert", RException.getStackTraceInfo(e));
			}
			RException.run("insert", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("insert", RException.getStackTraceInfo(e));
			}
		}
	}
	
	
	
	/**
	 * Updates by primary key. The id field, found through getIdName and getIdField, is left out of
	 * SET and bound last in "where wIDw = ?". Example: fields id, name, age gives "SET wnamew=?
	 * ,wagew=? where widw = ?" with name at 1, age at 2 and id at 3.
	 */
	public int update(Object obj) {
		String wrapper=getWrapper();
		DB_PropertyFilter filter=new DB_PropertyFilter();
		// 转化为表名
		String tableName = db_adapter.getTableName(obj.getClass());
		// 转化为字段名
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		
		List<Object> objects=new ArrayList<>();
		
		StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
		// idName both removes the id column from the SET list and names it in the WHERE clause, so
		// it must match the key getFields uses for that field.
		String idName=db_adapter.getIdName(obj.getClass());
		Object idValue=null;
		try {
			Field field=db_adapter.getIdField(obj.getClass());
			field.setAccessible(true);
			idValue=field.get(obj);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		int i = 0;
		for (Entry<String, Field> entry : fieldMap.entrySet()) {
			//如果排除的id字段名不为空，且和当前名称相同，则改行跳过
			if(Check.isValid(idName)&&entry.getKey().equals(idName)) {
				continue;
			}	
			Object o=null;	
			try {
				entry.getValue().setAccessible(true);
				o = entry.getValue().get(obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			boolean b=true;
			if (filter.getMode().equals("filterEmpty")) {
				if (o==null) {
					b=false;
				}
			}
			
			if(b) {
				if (i == 0) {
					sql.append(wrapper).append(entry.getKey()).append(wrapper);
					// 增加放入动态参数的=?
					sql.append("=?");
				} else {
					// Every column after the first is preceded by " ,", so the SET list reads "a=?
					// ,b=?".
					sql.append(" ,"+wrapper).append(entry.getKey()).append(wrapper);
					// 增加放入动态参数的?
					sql.append("=?");
				}
				
			
				objects.add(o);
				i++;
			}
		}
		sql.append(" where " +wrapper +idName+wrapper+" = ?");
		
		if(debug && getOption().isLog_sql() ) {
			log.info("db update sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			if(objects!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(objects.get(j));
					parameter.append(", ");
				}
				// The logged list gives the id its own index, objects.size(), matching its
				// position after the field values (shown zero-based).
				parameter.append(objects.size());
				parameter.append(":");
				parameter.append(idValue);
				parameter.append("]");
			}	
			log.info("db update params: " + parameter.toString());
		}		
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());
			int x=1;
			for(int y=0;y<objects.size();y++) {
				stmt.setObject(x++, objects.get(y));
			}
			//id是最后一个参数
			stmt.setObject(x++, idValue);
			
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("update", RException.getStackTraceInfo(e));
			}
			RException.run("update", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("update", RException.getStackTraceInfo(e));
			}
		}
	}
	
	
	
	/**
	 * Combines update(Object) with exclusion. A field is skipped when it is the id column, when
	 * its name is in filter.getExcludes(), or when it is null under "filterEmpty". The id is still
	 * bound last in the WHERE clause.
	 */
	public int update(Object obj,DB_PropertyFilter filter) {
		String wrapper=getWrapper();
		// 转化为表名
		String tableName = db_adapter.getTableName(obj.getClass());
		// 转化为字段名
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		
		List<Object> objects=new ArrayList<>();
		
		StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
		String idName=db_adapter.getIdName(obj.getClass());
		Object idValue=null;
		try {
			Field field=db_adapter.getIdField(obj.getClass());
			field.setAccessible(true);
			idValue=field.get(obj);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		//属性过滤,剔除排除属性(如果有)
		Map<String,String> map=null;
		if(Check.isValid(filter) && Check.isValid(filter.getExcludes())){
			map=this.setToMap(filter.getExcludes());
		}	
		
		int i = 0;
		for (Entry<String, Field> entry : fieldMap.entrySet()) {
			//如果排除的id字段名不为空，且和当前名称相同，则改行跳过
			if(Check.isValid(idName)&&entry.getKey().equals(idName)) {
				continue;
			}
			//在排除属性内，不再处理
			if(Check.isValid(map) && Check.isValid_MapKey(map, entry.getKey()))
				continue;
			
			Object o=null;	
			try {
				entry.getValue().setAccessible(true);
				o = entry.getValue().get(obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			boolean b=true;
			if (filter.getMode().equals("filterEmpty")) {
				if (o==null) {
					b=false;
				}
			}
			
			if(b) {
				if (i == 0) {
					sql.append(wrapper).append(entry.getKey()).append(wrapper);
					// 增加放入动态参数的？
					sql.append("=?");
				} else {
					sql.append(" ,"+wrapper).append(entry.getKey()).append(wrapper);
					// 增加放入动态参数的?
					sql.append("=?");
				}
				objects.add(o);
				i++;
			}
		}
		sql.append(" where " +wrapper +idName+wrapper+" = ?");
		
		if(debug && getOption().isLog_sql() ) {
			log.info("db update sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			if(objects!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(objects.get(j));
					parameter.append(", ");
				}
				parameter.append(objects.size());
				parameter.append(":");
				parameter.append(idValue);
				parameter.append("]");
			}	
			log.info("db update params: " + parameter.toString());
		}		
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());
			int x=1;
			for(int y=0;y<objects.size();y++) {
				stmt.setObject(x++, objects.get(y));
			}
			//id是最后一个参数
			stmt.setObject(x++, idValue);
			
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("update", RException.getStackTraceInfo(e));
			}
			RException.run("update", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("update", RException.getStackTraceInfo(e));
			}
		}
	}
	
	
	
	/**
	 * Same SET construction as update(Object, filter), but the caller supplies the WHERE text and
	 * its values. The id is not part of the WHERE clause, and idValue is read only for the log
	 * line.
	 */
	public int update(Object obj,DB_PropertyFilter filter,String where,Object... value) {
		String wrapper=getWrapper();
		// 转化为表名
		String tableName = db_adapter.getTableName(obj.getClass());
		// 转化为字段名
		Map<String, Field> fieldMap = db_adapter.getFields(obj.getClass());
		
		List<Object> objects=new ArrayList<>();
		
		StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
		String idName=db_adapter.getIdName(obj.getClass());
		Object idValue=null;
		try {
			Field field=db_adapter.getIdField(obj.getClass());
			field.setAccessible(true);
			idValue=field.get(obj);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		//属性过滤,剔除排除属性(如果有)
		Map<String,String> map=null;
		if(Check.isValid(filter) && Check.isValid(filter.getExcludes())){
			map=this.setToMap(filter.getExcludes());
		}	
		
		
		int i = 0;
		for (Entry<String, Field> entry : fieldMap.entrySet()) {
			//如果排除的id字段名不为空，且和当前名称相同，则改行跳过
			if(Check.isValid(idName)&&entry.getKey().equals(idName)) {
				continue;
			}
			//在排除属性内，不再处理
			if(Check.isValid(map) && Check.isValid_MapKey(map, entry.getKey()))
				continue;
			
			Object o=null;	
			try {
				entry.getValue().setAccessible(true);
				o = entry.getValue().get(obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			boolean b=true;
			if (filter.getMode().equals("filterEmpty")) {
				if (o==null) {
					b=false;
				}
			}
			
			if(b) {
				if (i == 0) {
					sql.append(wrapper).append(entry.getKey()).append(wrapper);
					// 增加放入动态参数的？
					sql.append("=?");
				} else {
					sql.append(" ,"+wrapper).append(entry.getKey()).append(wrapper);
					// 增加放入动态参数的?
					sql.append("=?");
				}
				objects.add(o);
				i++;
			}
		}
		// The where string is appended as given; its "?" count must equal value.length, because
		// those values fill the placeholders after the SET values.
		sql.append(" where " +where);
		
		//where条件的参数放在字段参数之后
		for (Object c : value) {
			objects.add(c);
		}
		
		if(debug && getOption().isLog_sql() ) {
			log.info("db update sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			if(objects!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < objects.size(); j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(objects.get(j));
					parameter.append(", ");
				}
				// The log still appends the id after the combined list, even though this statement
				// does not bind it.
				parameter.append(objects.size());
				parameter.append(":");
				parameter.append(idValue);
				parameter.append("]");
			}	
			log.info("db update params: " + parameter.toString());
		}		
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());
			int x=1;
			for(int y=0;y<objects.size();y++) {
				stmt.setObject(x++, objects.get(y));
			}
			
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("update", RException.getStackTraceInfo(e));
			}
			RException.run("update", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("update", RException.getStackTraceInfo(e));
			}
		}
	}
	
	
	
	/**
	 * Explicit-column insert. The first pass writes the column names without the wrapper, and the
	 * second writes one "?" per column. value[k] is bound to placeholder k+1, so value should have
	 * exactly column.length entries in column order.
	 */
	public int insert(String tableName,String[] column,Object... value) {
		StringBuilder sql = new StringBuilder("INSERT INTO "+tableName+" (");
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
		// Placeholders are counted from column, not value, so a mismatched value count shows up
		// when binding or executing.
		for (String c : column) {
			if (i == 0) {
				// 增加放入动态参数的？
				sql.append("?");
			} else {
				// 增加放入动态参数的?
				sql.append(",?");
			}
			i++;
		}
		sql.append(")");
		
		if(debug && getOption().isLog_sql() ) {
			log.info("db insert sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			if(value!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < value.length; j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(value[j]);
					parameter.append(", ");
				}
				parameter.append("]");
			}	
			log.info("db insert params: " + parameter.toString());
		}	
		
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());
			int x=1;
			// Null values are bound as given, unlike in the param-array methods that substitute an
			// empty string.
			for (Object c : value) {
				stmt.setObject(x++, c);
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("insert", RException.getStackTraceInfo(e));
			}
			RException.run("insert", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("insert", RException.getStackTraceInfo(e));
			}
		}
	}
	
	
	/**
	 * Only the table name comes from the class; columns are taken as given and not checked against
	 * the class's fields.
	 */
	public int insert(Class tableClass,String[] column,Object... value) {
		String tableName=db_adapter.getTableName(tableClass);
		return this.insert(tableName,column,value);
	}
	
	
	
	/**
	 * The id column name is the literal "id" with no wrapper, and the id string is bound as
	 * placeholder 1.
	 */
	public int deleteById(String tableName,String id) {
		String sql="DELETE FROM "+tableName+" where id = ?";
		if(debug && getOption().isLog_sql() ) {
			log.info("db deleteById sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
	
			// Logged as the raw id, without the indexed list format the other methods use.
			log.info("db deleteById params: " + id);
		}	
		
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql);
			stmt.setObject(1, id);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("deleteById", RException.getStackTraceInfo(e));
			}
			RException.run("deleteById", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("deleteById", RException.getStackTraceInfo(e));
			}
		}
	}
	
	
	
	public int deleteById(Class tableClass,String id) {
		String tableName=db_adapter.getTableName(tableClass);
		return this.deleteById(tableName, id);
	}
	
	
	/**
	 * The where text is appended verbatim after "where". Param j fills placeholder j+1, and null
	 * params are bound as empty strings. A null param array binds nothing.
	 */
	public int delete(String tableName,String where,Object... param) {
		String sql="DELETE FROM "+tableName+" where "+ where;
		
		if(debug && getOption().isLog_sql() ) {
			log.info("db delete sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			if(param!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < param.length; j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(param[j]);
					parameter.append(", ");
				}
				parameter.append("]");
			}	
			log.info("db delete params: " + parameter.toString());
		}	

		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql);
			if(param!=null) {
				for (int j = 0; j < param.length; j++) {
					stmt.setObject(j+1, param[j]==null?"":param[j]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("delete", RException.getStackTraceInfo(e));
			}
			RException.run("delete", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("delete", RException.getStackTraceInfo(e));
			}
		}
	}
	
	
	/**
	 * Resolves the table through the adapter, then delegates with the same where text and params.
	 */
	public int delete(Class tableClass,String where,Object... param) {
		String tableName=db_adapter.getTableName(tableClass);
		return this.delete(tableName,where,param);
	}
	
	
	
	
	/**
	 * SET columns are wrapped but the WHERE column is the literal unwrapped "id". value[k] goes to
	 * placeholder k+1 and id to column.length+1. Example: column {name, age} binds name at 1, age
	 * at 2 and id at 3.
	 */
	public int updateById(String tableName,String id,String[] column,Object... value) {
		String wrapper=getWrapper();
		StringBuilder sql = new StringBuilder("UPDATE  ").append(tableName).append(" SET ");
		int i = 0;
		for (String c : column) {
			if (i == 0) {
				sql.append(wrapper).append(c).append(wrapper);
				// 增加放入动态参数的=?
				sql.append("=?");
			} else {
				sql.append(" ,"+wrapper).append(c).append(wrapper);
				// 增加放入动态参数的?
				sql.append("=?");
			}
			i++;
		}
		sql.append(" where id = ?");
		
		if(debug && getOption().isLog_sql() ) {
			log.info("db updateById sql: "+sql);
		}
		//参数提示日志显示
		if(debug && getOption().isLog_sqlParams()) {
			StringBuilder parameter=new StringBuilder();
			if(value!=null) {
				parameter.append("  || parameter[ ");
				for (int j = 0; j < value.length; j++) {
					parameter.append(j);
					parameter.append(":");
					parameter.append(value[j]);
					parameter.append(", ");
				}
				parameter.append("]");
			}	
			log.info("db updateById params: " + parameter.toString());
		}	
		
		PreparedStatement stmt = null;
		try {
			stmt = getConn().prepareStatement(sql.toString());
			int x=1;
			// value is dereferenced directly, so a null varargs array is not allowed here, unlike
			// in the logging block above.
			for(int y=0;y<value.length;y++) {
				stmt.setObject(x++, value[y]);
			}
			// x has advanced past every SET value, so the id always fills the final placeholder.
			stmt.setObject(x++, id);//必定是最后一个参数
			return stmt.executeUpdate();
		} catch (SQLException e) {
			try {
				if(!getConn().getAutoCommit())
					getConn().rollback();
			} catch (SQLException e1) {
				RException.run("updateById", RException.getStackTraceInfo(e));
			}
			RException.run("updateById", RException.getStackTraceInfo(e));
			return -1;
		}finally {
			try {
				if(stmt!=null) stmt.close();
			} catch (SQLException e) {
				RException.run("updateById", RException.getStackTraceInfo(e));
			}
		}
	}
	
	
	
	/**
	 * Table name from the class mapping; id, columns and values are passed through unchanged.
	 */
	public int updateById(Class tableClass,String id,String[] column,Object... value) {
		String tableName=db_adapter.getTableName(tableClass);
		return this.updateById(tableName,id,column,value);
	}
	
	
	/**
	 * Maps each element to itself, so that membership can be tested as a map-key lookup. A null
	 * set returns null; an empty set returns an empty map, which the callers' Check.isValid(map)
	 * test then governs.
	 */
	private Map<String,String> setToMap(Set<String> set){
		Map<String,String> map=new HashMap<String,String>();
		if(set==null)
			return null;
		Iterator<String> iterator=set.iterator();
		while(iterator.hasNext()) {
			String x=iterator.next();
			map.put(x, x);
		}
		return map;
	}

}
