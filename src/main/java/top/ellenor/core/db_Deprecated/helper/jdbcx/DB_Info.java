/*
 * Reads database metadata and builds SQL text for the adapter it is given. For each schema, table,
 * comment or column request it creates an ADB_info from SimpleDBInfoFactory, using the database
 * type detected on the adapter's connection, and delegates to it.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx;

import java.sql.Connection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.helper.create.DBTableColumn;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.ADB_info;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.DBTools;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.SimpleDBInfoFactory;

/**
 * @Description 获取数据库信息
 */
public class DB_Info {

	private static final Logger log = LoggerFactory.getLogger("DB_Info");


	protected DB_Adapter db_adapter ;

	public DB_Info( DB_Adapter db_adapter){
		this.db_adapter = db_adapter ;
	}
	private DB_option getOption(){
		return db_adapter.getDB_option();
	}
	private Connection getConn(){
		return db_adapter.getConnection();
	}
	private ADB_info getADB_info(){
		// Builds a new ADB_info on every call, so the database type is detected again from the
		// connection for each metadata request.
		return SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(db_adapter.getConnection()),db_adapter);
	}

	public String[] getSchema(){
		return getADB_info().getSchema();
	}
	public String[] getTabels(String schema){
		return getADB_info().getTabels(schema) ;
	}


	public String getTabelComment(String schema, String tableName){
		return getADB_info().getTabelComment(schema,tableName);

	}
	public List<DBTableColumn> getTabelColumns(String schema, String tableName){
		return getADB_info().getTabelColumns(schema,tableName);

	}

	// 生成删除重复记录的sql，按 columns 分组，每组保留 id 最小的一条
	public String getSqlDeleteDuplicate(String tableName, String columns){

		// The id column is fixed to the literal name id here; it is not taken from the adapter's
		// class mapping.
		String idName = "id";
		StringBuffer sb = new StringBuffer();

		sb.append(" delete from ").append(tableName).append(" where ").append(idName).append(" in (") ;
		sb.append("     select a.").append(idName).append(" from (") ;
		sb.append("         select *").append(" from ").append(tableName) ;
		// columns is raw SQL text such as "a,b". The row test (a,b) in (... group by a,b having
		// count(*) > 1) picks every row whose combination repeats. The next clause then spares the
		// smallest id of each group, so one row per group survives.
		sb.append("         where ( ").append(columns).append(" ) in (select ").append(columns).append(" from ").append(tableName).append(" group by ").append(columns).append(" having count(*) > 1)") ;
		sb.append("         and ").append(idName).append(" not in (select min(").append(idName).append(") from ").append(tableName).append(" group by ").append(columns).append(" having count(*)>1)") ;
		sb.append("     )a") ;
		sb.append(" )") ;

		return sb.toString() ;


	}




}
