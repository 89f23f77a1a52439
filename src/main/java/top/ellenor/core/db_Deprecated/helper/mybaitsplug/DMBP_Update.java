/*
 * Runs inserts, updates and deletes from DB_Update over the JDBC connection of a MyBatis session
 * taken from a Spring SqlSessionTemplate. Each operation is wrapped so that an exception rolls the
 * session back, is passed to RException.run, and yields 0 (null for the batch form), while a
 * finally block releases the session after the call. Overloads that take a Class resolve the table
 * name through DMBP_tools.getTableName. The object-based insert, updateById and update turn an
 * entity into a column-to-value map with DMBP_tools.getSqlStructure before delegating to the
 * wrapped forms.
 */
package top.ellenor.core.db_Deprecated.helper.mybaitsplug;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.SqlSessionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.Table_data;
import top.ellenor.core.db_Deprecated.helper.jpbc.DB_Update;
import top.ellenor.core.db_Deprecated.helper.jpbc.DB_option;
import top.ellenor.core.db_Deprecated.helper.jpbc.IUpdate;
import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQuery;
import top.ellenor.core.exception.RException;

public final class DMBP_Update extends DB_Update implements IUpdate {

    private final static Logger log = LoggerFactory.getLogger(DMBP_Update.class);

    protected boolean showLog = true;

    protected SqlSessionTemplate sqlSessionTemplate;
    protected SqlSessionFactory sqlSessionFactory;
    /**
     * Session whose connection the inherited operations use; it is null when built from a plain
     * Connection, which is why each rollback checks for null.
     */
    protected SqlSession sqlSession;


    /**
     * Uses the given connection directly with no MyBatis session, so on failure the rollback step
     * is skipped.
     */
    public DMBP_Update(Connection conn) {
        super(conn);
    }

    public DMBP_Update(SqlSessionTemplate sqlSessionTemplate) {
        super(null);
        this.sqlSessionTemplate = sqlSessionTemplate;
        this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
        // SqlSessionUtils returns the session bound to the current Spring transaction if there is
        // one, otherwise it opens a new session with the template's executor type and exception
        // translator.
        this.sqlSession = SqlSessionUtils.getSqlSession(sqlSessionFactory, sqlSessionTemplate.getExecutorType(), sqlSessionTemplate.getPersistenceExceptionTranslator());
        // The parent was built with no connection, so conn is set here from the session; all
        // inherited SQL then runs on the session's connection, the same one the rollback applies
        // to.
        this.conn = sqlSession.getConnection();
    }

    public DMBP_Update(SqlSessionTemplate sqlSessionTemplate, DB_option option) {
        super(null);
        this.sqlSessionTemplate = sqlSessionTemplate;
        this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
        this.sqlSession = SqlSessionUtils.getSqlSession(sqlSessionFactory, sqlSessionTemplate.getExecutorType(), sqlSessionTemplate.getPersistenceExceptionTranslator());
        this.conn = sqlSession.getConnection();
        // Replaces the parent's option with the caller's, after the session and connection are set
        // up.
        this.option = option;
    }

    public DMBP_Update(SqlSessionTemplate sqlSessionTemplate, boolean showLog) {
        super(null);
        this.sqlSessionTemplate = sqlSessionTemplate;
        this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
        this.sqlSession = SqlSessionUtils.getSqlSession(sqlSessionFactory, sqlSessionTemplate.getExecutorType(), sqlSessionTemplate.getPersistenceExceptionTranslator());
        this.conn = sqlSession.getConnection();
        // Only the SQL logging flag of option is changed here; the showLog field keeps its
        // default.
        this.option.setLog_sql(showLog);
    }

    /**
     * SqlSessionUtils closes the session only when it is not bound to a Spring transaction; any
     * exception from closing is swallowed so it cannot replace the result or the original failure.
     */
    private void closeSqlSession() {
        try {
            SqlSessionUtils.closeSqlSession(sqlSession, sqlSessionFactory);
        } catch (Exception e) {

        }
    }

    @Override
    public int executeUpdate(String sql) {
        try {
            return super.executeUpdate(sql);
        } catch (Exception e) {
            // The rollback undoes work on the session before the failure is reported; the null
            // guard covers instances built from a plain Connection.
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            // Runs after both success and failure, so each wrapped call ends by releasing the
            // session.
            closeSqlSession();
        }
    }

    @Override
    public int executeUpdate(String sql, Object... param) {
        try {
            return super.executeUpdate(sql, param);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    @Override
    public int executeUpdate(SqlQuery sqlQuery) {
        try {
            // The SqlQuery is unpacked into SQL text and parameters and sent straight to the
            // inherited parameterized form, so this call releases the session only once.
            return super.executeUpdate(sqlQuery.getSql(), sqlQuery.getParams());
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    @Override
    public int[] executeUpdateMultiple(SqlQuery[] sql) {
        try {
            return super.executeUpdateMultiple(sql);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            // The batch form returns null on failure rather than 0 because its result is an array
            // of per-statement counts.
            return null;
        } finally {
            closeSqlSession();
        }
    }

    @Override
    public int executeUpdateSingleColumnAdd(String tableName, String column, BigDecimal value, String where, String... param) {
        try {
            return super.executeUpdateSingleColumnAdd(tableName, column, value, where, param);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    public int executeUpdateSingleColumnAdd(Class table, String column, BigDecimal value, String where, String... param) {
        try {
            // The Class is turned into a table name before delegating; getTableName runs inside
            // the try, so a failure there is also rolled back and reported.
            return super.executeUpdateSingleColumnAdd(DMBP_tools.getTableName(table), column, value, where, param);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    @Override
    public int executeUpdateSingleColumnSubtract(String tableName, String column, BigDecimal value, String where, String... param) {
        try {
            return super.executeUpdateSingleColumnSubtract(tableName, column, value, where, param);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    public int executeUpdateSingleColumnSubtract(Class table, String column, BigDecimal value, String where, String... param) {
        try {
            return super.executeUpdateSingleColumnSubtract(DMBP_tools.getTableName(table), column, value, where, param);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    @Override
    public int executeUpdateSingleColumn(String tableName, String column, Object value, String where, String... param) {
        try {
            return super.executeUpdateSingleColumn(tableName, column, value, where, param);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    public int executeUpdateSingleColumn(Class table, String column, Object value, String where, String... param) {
        try {
            return super.executeUpdateSingleColumn(DMBP_tools.getTableName(table), column, value, where, param);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    @Override
    public int executeUpdateSingleColumnById(String tableName, String column, Object value, String id) {
        try {
            // The where clause is fixed to id = ? with the given id as its sole parameter, and the
            // column is set through the inherited single-column update.
            return super.executeUpdateSingleColumn(tableName, column, value, "id = ?", id);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    public int executeUpdateSingleColumnById(Class table, String column, Object value, String id) {
        try {
            return super.executeUpdateSingleColumn(DMBP_tools.getTableName(table), column, value, "id = ?", id);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    @Override
    public int insert(String tableName, String[] column, Object... value) {
        try {
            return super.insert(tableName, column, value);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    public int insert(Class table, String[] column, Object... value) {
        try {
            return super.insert(DMBP_tools.getTableName(table), column, value);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    @Override
    public int delete(String tableName, String where, Object... param) {
        try {
            return super.delete(tableName, where, param);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    public int delete(Class table, String where, Object... param) {
        try {
            return super.delete(DMBP_tools.getTableName(table), where, param);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    @Override
    public int deleteById(String tableName, String id) {
        try {
            return super.deleteById(tableName, id);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    public int deleteById(Class table, String id) {
        try {
            return super.deleteById(DMBP_tools.getTableName(table), id);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    @Override
    public int updateById(String tableName, String id, String[] column, Object... value) {
        try {
            return super.updateById(tableName, id, column, value);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }

    public int updateById(Class table, String id, String[] column, Object... value) {
        try {
            return super.updateById(DMBP_tools.getTableName(table), id, column, value);
        } catch (Exception e) {
            if (sqlSession != null) sqlSession.rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return 0;
        } finally {
            closeSqlSession();
        }
    }


    /**
     * 数据插入
     *
     * @param obj 需要插入的对象
     * @return 返回影响行数
     */
    @Override
    public int insert(Object obj) {
        // Builds parallel column and value arrays from the entity's map, so value[i] belongs to
        // column[i]. Example: a map of name to A and age to 3 gives columns [name, age] and values
        // [A, 3], in the map's key order.
        Map<String, Object> map = getSqlStructure(obj);
        String[] column = map.keySet().toArray(new String[0]);
        Object[] value = new Object[column.length];
        for (int i = 0; i < column.length; i++) {
            value[i] = map.get(column[i]);
        }
        // Goes through the wrapped insert taking a table name, which handles the rollback and the
        // session release.
        return insert(DMBP_tools.getTableName(obj.getClass()), column, value);
    }

    /**
     * 通过Id更新数据
     *
     * @param obj 需要更新的对象
     * @param id  指定更新对象的ID
     * @return 返回影响行数
     */
    @Override
    public int updateById(Object obj, String id) {
        Map<String, Object> map = getSqlStructure(obj);
        // The id key is removed so the primary key stays out of the SET list and is supplied only
        // through the id argument. Example: a map with id, name and age leaves columns name and
        // age.
        map.remove("id");
        String[] column = map.keySet().toArray(new String[0]);
        Object[] value = new Object[column.length];
        for (int i = 0; i < column.length; i++) {
            value[i] = map.get(column[i]);
        }
        return updateById(DMBP_tools.getTableName(obj.getClass()), id, column, value);
    }

    /**
     * 通过自定义where更新数据
     *
     * @param obj    更新的对象
     * @param where  指定where
     * @param params where参数
     * @return 返回影响行数
     */
    @Override
    public int update(Object obj, String where, Object... params) {
        Table_data table_data = new Table_data(DMBP_tools.getTableName(obj.getClass()));
        Map<String, Object> map = getSqlStructure(obj);
        // Table_data builds the UPDATE from the map, the where clause and its parameters, and the
        // result goes through a wrapped executeUpdate overload, which rolls back and releases the
        // session.
        return executeUpdate(table_data.getSql_Updatex(map, where, params));
    }


    /**
     * 获取对象的SQL结构
     *
     * @param obj
     * @return
     */
    private Map<String, Object> getSqlStructure(Object obj) {
        // Delegates to DMBP_tools; insert, updateById and update all read the entity through this
        // one method.
        return DMBP_tools.getSqlStructure(obj);
    }


}
