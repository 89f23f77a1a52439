/*
 * Abstract base for database-specific metadata lookups. Each subclass receives an adapter in its
 * constructor and implements the identifier wrapper and the schema, table, table comment and
 * column queries against that adapter.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.tools;

import java.util.List;

import top.ellenor.core.db_Deprecated.helper.create.DBTableColumn;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Adapter;

/**
 * 关于数据库的一些方法抽象
 * 
 */
abstract public class ADB_info {
	
	/**
	 * 返回字段包装符
	 * @return
	 */
	abstract public String getWrapper();

	/**
	 * Subclasses take their connection from this adapter for every query.
	 */
	protected DB_Adapter db_adapter;

	public ADB_info(DB_Adapter db_adapter) {
		super();
		this.db_adapter = db_adapter;
	}
	
	
	/**
	 * 获取数据库 设计
	 */
	abstract public  String[] getSchema();
	
	/**
	 * 获取 设计下表 名Collection
	 */
	abstract public  String[] getTabels(String schema) ;
	
	/**
	 * 获取表备注
	 */
	abstract public  String getTabelComment(String schema, String tableName);
	
	/**
	 * 获取表字段
	 */
	abstract public  List<DBTableColumn> getTabelColumns(String schema, String tableName) ;
	

}
