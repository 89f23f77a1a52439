/*
 * Adapts the inherited DB_Queryx helper to a Spring-managed MyBatis session: the template
 * constructors obtain a SqlSession from the template's factory and store its JDBC connection in
 * the inherited conn field. Each query method delegates to the object returned by
 * super.getDB_Query() and wraps its result in a DMBP_Result, while the metadata methods call the
 * superclass directly. Every override shares one failure path: roll back the session if there is
 * one, close it through closeSqlSession, pass the stack trace to RException.run and return null if
 * that call returns. Class-based overloads turn the class into a table name with DMBP_tools and
 * set the class on the result.
 */
package top.ellenor.core.db_Deprecated.helper.mybaitsplug;

import java.sql.Connection;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.helper.jpbc.DB_Queryx;
import top.ellenor.core.db_Deprecated.helper.jpbc.DB_option;
import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQuery;
import top.ellenor.core.db_Deprecated.helper.jpbc.TableColumn;
import top.ellenor.core.exception.RException;

/**
 * 查询数据库所有数据 主要针对 mybaties 连接池对象的使用
 */

public final class DMBP_Query extends DB_Queryx {

	private static final Logger log = LoggerFactory.getLogger(DMBP_Query.class);

	protected boolean showLog = true;
	protected SqlSessionTemplate sqlSessionTemplate;
	protected SqlSessionFactory sqlSessionFactory;
	/**
	 * Stays null when built from a bare Connection, which is why every catch block checks it
	 * before rolling back.
	 */
	protected SqlSession sqlSession;

	protected SqlSession getSqlSession() {
		return sqlSession;
	}

	/**
	 * Uses the given connection as is; no template, factory or session is set, so failures skip
	 * the rollback.
	 */
	public DMBP_Query(Connection conn) {
		super(conn);
	}

	public DMBP_Query(SqlSessionTemplate sqlSessionTemplate) {
		super(null);
		this.sqlSessionTemplate = sqlSessionTemplate;
		this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
		// SqlSessionUtils.getSqlSession returns the session bound to the current Spring
		// transaction when one exists, otherwise it opens a new one with the template's executor
		// type and exception translator.
		sqlSession = org.mybatis.spring.SqlSessionUtils.getSqlSession(this.sqlSessionFactory,
				this.sqlSessionTemplate.getExecutorType(),
				this.sqlSessionTemplate.getPersistenceExceptionTranslator());

		// Set after super(null) so the inherited conn field refers to the session's own connection
		// instead of staying null.
		this.conn = this.sqlSession.getConnection();
	}

	public DMBP_Query(SqlSessionTemplate sqlSessionTemplate, DB_option option) {
		super(null);
		this.sqlSessionTemplate = sqlSessionTemplate;
		this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
		sqlSession = org.mybatis.spring.SqlSessionUtils.getSqlSession(this.sqlSessionFactory,
				this.sqlSessionTemplate.getExecutorType(),
				this.sqlSessionTemplate.getPersistenceExceptionTranslator());
		this.conn = this.sqlSession.getConnection();
		// Replaces the inherited option with the caller's settings once the session and connection
		// are in place.
		this.option = option;
	}

	public DMBP_Query(SqlSessionTemplate sqlSessionTemplate, boolean showLog) {
		super(null);
		this.sqlSessionTemplate = sqlSessionTemplate;
		this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
		sqlSession = org.mybatis.spring.SqlSessionUtils.getSqlSession(this.sqlSessionFactory,
				this.sqlSessionTemplate.getExecutorType(),
				this.sqlSessionTemplate.getPersistenceExceptionTranslator());
		this.conn = this.sqlSession.getConnection();
		// Writes the flag into the inherited option object, so this requires the superclass to
		// have created one during super(null).
		this.option.setLog_sql(showLog);
	}

	/**
	 * SqlSessionUtils.closeSqlSession only releases a session held by the current Spring
	 * transaction and closes any other; any exception, including the one for a null session from
	 * the Connection constructor, is ignored so the caller's error handling still runs.
	 */
	protected void closeSqlSession() {
		try {
			org.mybatis.spring.SqlSessionUtils.closeSqlSession(this.sqlSession, this.sqlSessionFactory);
		} catch (Exception e) {

		}

	}

	@Override
	public DMBP_Result executeQuery(String sql) {
		try {
			return new DMBP_Result(this, super.getDB_Query().executeQuery(sql));
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	@Override
	public DMBP_Result executeQuery(SqlQuery sqlQuery) {
		try {
			return new DMBP_Result(this,
					super.getDB_Query().executeQuery(sqlQuery.getSql(), sqlQuery.getParams()));
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	@Override
	public DMBP_Result executeQuery(String sql, Object... param) {
		try {
			return new DMBP_Result(this, super.getDB_Query().executeQuery(sql, param));
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}

	}

	/**
	 * idName names the key column, whereas the two-argument form leaves that column to the inner
	 * query object.
	 */
	@Override
	public DMBP_Result findById(String tableName, String id, String idName) {
		try {
			return new DMBP_Result(this, super.getDB_Query().findById(tableName, id, idName));
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	@Override
	public DMBP_Result findById(String tableName, String id) {
		try {
			return new DMBP_Result(this, super.getDB_Query().findById(tableName, id));
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	@Override
	public DMBP_Result findAll(String tableName) {
		try {
			return new DMBP_Result(this, super.getDB_Query().findAll(tableName));
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	/**
	 * The table name comes from DMBP_tools rather than the query object, and the class is set on
	 * the result only after the query succeeds; a failure in either step takes the shared failure
	 * path.
	 */
	public DMBP_Result findAll(Class table) {
		try {
			DMBP_Result result = new DMBP_Result(this,
					super.getDB_Query().findAll(DMBP_tools.getTableName(table)));
			result.setClassObj(table);
			return result;
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	@Override
	public DMBP_Result find(String tableName, String where, Object... param) {
		try {
			return new DMBP_Result(this, super.getDB_Query().find(tableName, where, param));
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	/**
	 * Metadata lookups go to the superclass implementation rather than the inner query object, but
	 * still roll back and close the session on failure.
	 */
	@Override
	public String[] getTabels(String schema) {
		try {
			return super.getTabels(schema);
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	@Override
	public String getTabelComment(String schema, String tableName) {
		try {
			return super.getTabelComment(schema, tableName);
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	@Override
	public List<TableColumn> getTabelColumns(String schema, String tableName) {
		try {
			return super.getTabelColumns(schema, tableName);
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	/**
	 * where and param reach the inner find unchanged, with placeholders filled in order; the class
	 * is set on the wrapped result before it is returned.
	 */
	public DMBP_Result find(Class table, String where, Object... param) {
		try {
			DMBP_Result result = new DMBP_Result(this,
					super.getDB_Query().find(DMBP_tools.getTableName(table), where, param));
			result.setClassObj(table);
			return result;
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

	/**
	 * Same as the class-based find, but selects one row through the inner two-argument findById
	 * using the resolved table name.
	 */
	public DMBP_Result findById(Class table, String id) {
		try {
			DMBP_Result result = new DMBP_Result(this,
					super.getDB_Query().findById(DMBP_tools.getTableName(table), id));
			result.setClassObj(table);
			return result;
		} catch (Exception e) {
			if (sqlSession != null) sqlSession.rollback();
			closeSqlSession();
			RException.run("", RException.getStackTraceInfo(e));
			return null;
		} finally {
		}
	}

}
