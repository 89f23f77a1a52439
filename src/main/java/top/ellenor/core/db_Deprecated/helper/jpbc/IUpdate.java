/*
 * Declares the write operations of the JDBC helper. They cover raw and parameterized updates,
 * inserts, updates and deletes by id or by where clause, batched updates, and single-column set,
 * add and subtract. Each returns an affected-row count.
 */
package top.ellenor.core.db_Deprecated.helper.jpbc;

import java.math.BigDecimal;

@Deprecated
public interface IUpdate {
    int executeUpdate(String sql);

    /**
     * param values bind to the placeholders in order, starting at index 1.
     */
    int executeUpdate(String sql, Object... param);

    int executeUpdate(SqlQuery sqlQuery);

    int insert(String tableName, String[] column, Object... value);

    int updateById(String tableName, String id, String[] column, Object... value);

    /**
     * 根据where条件删除数据
     *
     * @param tableName 表名
     * @param where     条件
     * @param param     参数
     * @return
     */
    int delete(String tableName, String where, Object... param);

    int deleteById(String tableName, String id);

    /**
     * Returns one count per batched row rather than a single total.
     */
    int[] executeUpdateMultiple(SqlQuery[] sql);

    /**
     * param values fill the where clause's placeholders, after value.
     */
    int executeUpdateSingleColumn(String tableName, String column, Object value, String where, String... param);

    int executeUpdateSingleColumnById(String tableName, String column, Object value, String id);

    int executeUpdateSingleColumnAdd(String tableName, String column, BigDecimal value, String where, String... param);
    int executeUpdateSingleColumnSubtract(String tableName, String column, BigDecimal value, String where, String... param);

    /**
     * Object-based variants that map an object to a row.
     */
    int insert(Object obj);

    int updateById(Object obj, String id);

    int update(Object obj, String where, Object... params);

}
