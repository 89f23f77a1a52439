package top.ellenor.core.db_Deprecated.helper.jpbc;

import java.sql.ResultSet;
import java.util.List;

/**
 * 查询类
 *
 */
@Deprecated
public interface IQuery {

	/**
	 * 执行查询，返回结果
	 * 
	 * @param sql
	 * @return
	 */
	ResultSet executeQuery(String sql);

	/**
	 * 执行查询，返回结果
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	ResultSet executeQuery(String sql, Object[] params);

	/**
	 * 执行查询
	 * 
	 * @param sqlQuery
	 * @return
	 */
	ResultSet executeQuery(SqlQuery sqlQuery);

	/**
	 * 简单查询功能
	 * 
	 * @param tableName
	 *            表名
	 * @param where
	 *            条件
	 * @param params
	 *            参数
	 * @return
	 */
	ResultSet find(String tableName, String where, Object[] params);

	/**
	 * 简单查询功能
	 * 
	 * @param tableName
	 *            表名
	 * @return
	 */
	ResultSet findAll(String tableName);

	/**
	 * 根据ID查询数据
	 * 
	 * @param tableName
	 *            表名称
	 * @param id
	 *            ID值
	 * @param idName
	 *            ID字段
	 * @return
	 */
	ResultSet findById(String tableName, String id, String idName);

	/**
	 * 根据ID查询数据
	 * 
	 * @param tableName
	 * @param id
	 * @return
	 */
	ResultSet findById(String tableName, String id);

	/***
	 * 查询该schema下面所有表
	 * 
	 * @param schema
	 * @return
	 */
	String[] getTabels(String schema);

	/***
	 * 查询表注释
	 * 
	 * @param schema
	 *            数据库
	 * @param table_name
	 *            表名
	 * @return
	 */
	String getTabelComment(String schema, String table_name);

	/***
	 * 查询列信息
	 * 
	 * @param schema
	 *            数据库
	 * @param table_name
	 *            表名
	 * @return
	 */
	List<TableColumn> getTabelColumns(String schema, String table_name);

}
