/*
 * Builds INSERT, UPDATE and DELETE statement text for one table fixed at construction. Builders
 * without the x suffix write values straight into the SQL through _valueDispose. The x-suffixed
 * ones put ? in each value's place and return a SqlQuery whose parameters follow the placeholder
 * order. Column order follows the given map's iteration order. Whether text values get their
 * quotes doubled depends on the static isValueFiltr and the per-instance needValueFiltr.
 */
package top.ellenor.core.db_Deprecated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import top.ellenor.core.db_Deprecated.helper.jpbc.SqlQuery;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.DateTools;

public class Table_data {

    /**
     * Copied into every statement as given, without the backquotes that column names receive.
     */
    private String tableName = "";

    /**
     * Shared by every instance and by the static valueDispose; while true, text is quote-doubled
     * even where needValueFiltr is false.
     */
    public static boolean isValueFiltr = true;
    /**
     * Only matters while isValueFiltr is false, since _valueDispose escapes when either flag is
     * true.
     */
    private boolean needValueFiltr = true;

    public Table_data(String tableName) {
        this.tableName = tableName;
    }

    public Table_data(String tableName, boolean needValueFiltr) {
        this.tableName = tableName;
        this.needValueFiltr = needValueFiltr;
    }

    public boolean isNeedValueFiltr() {
        return needValueFiltr;
    }

    public void setNeedValueFiltr(boolean needValueFiltr) {
        this.needValueFiltr = needValueFiltr;
    }

    /**
     * 获取JPA insert SQL语句
     */
    private String getSql_Insert(String tableName, Map<String, Object> map) {


        // Walks the map once, adding each backquoted key and its rendered value; a counter checked
        // against map.size() puts a comma after every entry but the last. Example: {a=1, b="x"} on
        // table t gives " INSERT INTO t (`a`,`b`) VALUES(1,'x') ;".
        StringBuilder column = new StringBuilder();
        StringBuilder value = new StringBuilder();

        int i = 0;
        for (Entry<String, Object> entry : map.entrySet()) {
            i++;

            if (i < map.size()) {
                column.append("`");
                column.append(entry.getKey());
                column.append("`,");


                value.append(_valueDispose(entry.getValue()));
                value.append(",");

            } else {
                column.append("`");
                column.append(entry.getKey());
                column.append("`");

                value.append("" + _valueDispose(entry.getValue()) + "");
            }
        }


        StringBuilder SQL = new StringBuilder();
        SQL.append(" INSERT INTO ");
        SQL.append(tableName);
        SQL.append("");
        SQL.append(" (");
        SQL.append(column);
        SQL.append(")");
        SQL.append(" VALUES(");
        SQL.append(value);
        SQL.append(")");
        SQL.append(" ;");

        return SQL.toString();
    }

    /**
     * 获取JPA insert SQL语句
     * ? 占位符
     */
    private SqlQuery getSql_Insertx(String tableName, Map<String, Object> map) {

        // Same column walk, but each value becomes ? and the raw value is added to objects in the
        // same pass, so parameter n binds to column n; {a=1, b="x"} gives VALUES(?,?) with [1,
        // "x"].
        List<Object> objects = new ArrayList<Object>();
        StringBuilder column = new StringBuilder();
        StringBuilder value = new StringBuilder();

        int i = 0;
        for (Entry<String, Object> entry : map.entrySet()) {
            i++;

            if (i < map.size()) {
                column.append("`");
                column.append(entry.getKey());
                column.append("`,");


                value.append("?");
                value.append(",");

            } else {
                column.append("`");
                column.append(entry.getKey());
                column.append("`");

                value.append("?");
            }
            objects.add(entry.getValue());
        }


        StringBuilder SQL = new StringBuilder();
        SQL.append(" INSERT INTO ");
        SQL.append(tableName);
        SQL.append("");
        SQL.append(" (");
        SQL.append(column);
        SQL.append(")");
        SQL.append(" VALUES(");
        SQL.append(value);
        SQL.append(")");
        SQL.append(" ;");

        return new SqlQuery(SQL.toString(), objects.toArray());
    }

    /**
     * insert sql builder
     */
    private String getSql_Insert(String tableName, String[] coloumns) {


        // Only names are given, so there is one ? per name and the caller binds values in name
        // order; ("a","b") gives VALUES(?,?).
        StringBuilder column = new StringBuilder();
        StringBuilder value = new StringBuilder();

        int i = 0;
        for (String coloumn : coloumns) {
            i++;

            if (i < coloumns.length) {
                column.append("`");
                column.append(coloumn);
                column.append("`,");


                value.append("?");
                value.append(",");

            } else {
                column.append("`");
                column.append(coloumn);
                column.append("`");

                value.append("?");
            }
        }


        StringBuilder SQL = new StringBuilder();
        SQL.append(" INSERT INTO ");
        SQL.append(tableName);
        SQL.append("");
        SQL.append(" (");
        SQL.append(column);
        SQL.append(")");
        SQL.append(" VALUES(");
        SQL.append(value);
        SQL.append(")");
        SQL.append(" ;");

        return SQL.toString();
    }

    /**
     * insert all仅支持mysql
     * 根据list<map<String,Object>>produce SQL 语句
     */
    private String getSql_InsertAll(String tableName, List<Map<String, Object>> list) {

        /**表字段*/
        StringBuilder column = new StringBuilder();
        /**字段值*/
        StringBuilder value = new StringBuilder();

        // The first row alone fixes the column list and its order; an empty list makes list.get(0)
        // throw IndexOutOfBoundsException.
        int i = 0;
        Map<String, Object> map_coloumn = list.get(0);
        map_coloumn.size();
        //获取字段
        for (Entry<String, Object> entry : map_coloumn.entrySet()) {
            i++;
            if (i < map_coloumn.size()) {
                column.append("`");
                column.append(entry.getKey());
                column.append("`,");
            } else {
                column.append("`");
                column.append(entry.getKey());
                column.append("`");
            }

        }

        // i is reused as a row counter, so each row after the first opens with ",(" and the first
        // row uses the "(" written next.
        i = 0;
        value.append("(");
        // Example: rows {a=1} and {a=2} on table t give " INSERT INTO t (`a`) VALUES(1),(2) ;".
        for (Map<String, Object> map : list) {

            if (i != 0) {
                value.append(",(");
            }

            int j = 0;
            // Each row is read by the first row's keys, so extra keys are ignored and a missing
            // key reads as null, which is written as NULL.
            for (String key : map_coloumn.keySet()) {
                j++;

                if (j < map_coloumn.size() && j != 0) {
                    value.append(_valueDispose(map.get(key)));

                    value.append(",");
                } else {
                    value.append(_valueDispose(map.get(key)));
                }

            }
            value.append(")");
            i++;
        }


        StringBuilder SQL = new StringBuilder();
        SQL.append(" INSERT INTO ");
        SQL.append(tableName);
        SQL.append("");
        SQL.append(" (");
        SQL.append(column);
        SQL.append(")");
        SQL.append(" VALUES");
        SQL.append(value);
        SQL.append(" ;");

        return SQL.toString();
    }

    /**
     * ?占位符
     * insert all仅支持mysql
     * 根据list<map<String,Object>>produce SQL 语句
     */
    private SqlQuery getSql_InsertAllx(String tableName, List<Map<String, Object>> list) {

        // Same layout as getSql_InsertAll, but each cell is ? and its value is appended row by
        // row, giving a row-major parameter array in first-row key order.
        List<Object> objects = new ArrayList<Object>();
        /**表字段*/
        StringBuilder column = new StringBuilder();
        /**字段值*/
        StringBuilder value = new StringBuilder();

        int i = 0;
        Map<String, Object> map_coloumn = list.get(0);
        map_coloumn.size();
        //获取字段
        for (Entry<String, Object> entry : map_coloumn.entrySet()) {
            i++;
            if (i < map_coloumn.size()) {
                column.append("`");
                column.append(entry.getKey());
                column.append("`,");
            } else {
                column.append("`");
                column.append(entry.getKey());
                column.append("`");
            }

        }

        i = 0;
        value.append("(");
        for (Map<String, Object> map : list) {

            if (i != 0) {
                value.append(",(");
            }

            int j = 0;
            for (String key : map_coloumn.keySet()) {
                j++;

                if (j < map_coloumn.size() && j != 0) {
                    value.append("?");

                    value.append(",");
                } else {
                    value.append("?");
                }
                // Example: with keys iterating a then b, rows {a=1,b=2} and {a=3} give
                // VALUES(?,?),(?,?) and [1, 2, 3, null].
                objects.add(map.get(key));
            }
            value.append(")");
            i++;
        }


        StringBuilder SQL = new StringBuilder();
        SQL.append(" INSERT INTO ");
        SQL.append(tableName);
        SQL.append("");
        SQL.append(" (");
        SQL.append(column);
        SQL.append(")");
        SQL.append(" VALUES");
        SQL.append(value);
        SQL.append(" ;");

        return new SqlQuery(SQL.toString(), objects.toArray());
    }

    /**
     * These public builders pass the table name fixed at construction to the private builder of
     * the same shape.
     */
    public String getSql_InsertAll(List<Map<String, Object>> list) {

        return getSql_InsertAll(tableName, list);
    }

    public SqlQuery getSql_InsertAllx(List<Map<String, Object>> list) {

        return getSql_InsertAllx(tableName, list);
    }

    public String getSql_Insert(Map<String, Object> map) {
        return getSql_Insert(tableName, map);
    }

    public SqlQuery getSql_Insertx(Map<String, Object> map) {
        return getSql_Insertx(tableName, map);
    }

    public String getSql_Insert(String... coloumns) {
        return getSql_Insert(tableName, coloumns);
    }

    /**
     * 生成 UPDATE 语句，值直接写入 SQL
     */
    private String getSql_Update(String tableName, Map<String, Object> map, String where) {

        // Writes each entry as `key` = value through _valueDispose, joins the entries with commas,
        // and appends the where text after WHERE exactly as given. Example: {name="O'Neil"} with
        // "id=1" gives " UPDATE t SET `name` = 'O''Neil' WHERE id=1 ;" while escaping is on.
        StringBuilder set = new StringBuilder();
        StringBuilder SQL = new StringBuilder();

        int i = 0;
        for (Entry<String, Object> entry : map.entrySet()) {
            i++;

            if (i < map.size()) {
                set.append("`");
                set.append(entry.getKey());
                set.append("` = ");
                set.append(_valueDispose(entry.getValue()));//VALUE类型区分处理 并生成相应SQL
                set.append(",");

            } else {
                set.append("`");
                set.append(entry.getKey());
                set.append("` = ");
                set.append(_valueDispose(entry.getValue()));
            }

        }


        SQL.append(" UPDATE ");
        SQL.append(tableName);
        SQL.append("");
        SQL.append(" SET ");
        SQL.append(set);
        SQL.append(" WHERE ");
        SQL.append(where);
        SQL.append(" ;");
        return SQL.toString();
    }

    private SqlQuery getSql_Updatex(String tableName, Map<String, Object> map, String where, Object... params) {

        // SET values are collected first, in map order, and the where parameters are added after
        // them, so ? marks in the where text bind after the SET placeholders.
        List<Object> objects = new ArrayList<Object>();
        StringBuilder set = new StringBuilder();
        StringBuilder SQL = new StringBuilder();

        int i = 0;
        for (Entry<String, Object> entry : map.entrySet()) {
            i++;

            if (i < map.size()) {
                set.append("`");
                set.append(entry.getKey());
                set.append("` = ");
                set.append("?");
                set.append(",");

            } else {
                set.append("`");
                set.append(entry.getKey());
                set.append("` = ");
                set.append("?");
            }

            objects.add(entry.getValue());
        }


        SQL.append(" UPDATE ");
        SQL.append(tableName);
        SQL.append("");
        SQL.append(" SET ");
        SQL.append(set);
        SQL.append(" WHERE ");
        SQL.append(where);
        SQL.append(" ;");

        // Example: {name="a", age=3} with "id=?" and params 7 gives "SET `name` = ?,`age` = ?
        // WHERE id=?" and [a, 3, 7].
        objects.addAll(Arrays.asList(params));

        return new SqlQuery(SQL.toString(), objects.toArray());
    }

    public String getSql_Update(Map<String, Object> map, String where) {
        return getSql_Update(tableName, map, where);
    }

    public SqlQuery getSql_Updatex(Map<String, Object> map, String where, Object... params) {
        return getSql_Updatex(tableName, map, where, params);
    }

    private String getSql_Update(String tableName, String where, String[] coloumns) {

        // Names only: each column gets `name` = ?, and the caller binds the column values first,
        // then any placeholders in the where text.
        StringBuilder set = new StringBuilder();
        StringBuilder SQL = new StringBuilder();

        int i = 0;
        for (String coloumn : coloumns) {
            i++;

            if (i < coloumns.length) {
                set.append("`");
                set.append(coloumn);
                set.append("` = ");
                set.append("?");
                set.append(",");

            } else {
                set.append("`");
                set.append(coloumn);
                set.append("` = ");
                set.append("?");
            }

        }


        SQL.append(" UPDATE ");
        SQL.append(tableName);
        SQL.append("");
        SQL.append(" SET ");
        SQL.append(set);
        SQL.append(" WHERE ");
        SQL.append(where);
        SQL.append(" ;");
        return SQL.toString();
    }

    public String getSql_Update(String where, String... coloumns) {
        return getSql_Update(tableName, where, coloumns);
    }

    /**
     * The id becomes the last parameter, after the map values.
     */
    public SqlQuery getSql_UpdateByIdx(Map<String, Object> map, String id) {
        return getSql_Updatex(tableName, map, "id=?", id);
    }

    /**
     * The id is quote-doubled by valueFiltr and wrapped in single quotes; "5" gives WHERE id='5'.
     */
    public String getSql_UpdateById(Map<String, Object> map, String id) {
        return getSql_Update(tableName, map, "id='" + valueFiltr(id) + "'");
    }

    /**
     * The id is already in the text as a quoted literal, so only the column values are bound.
     */
    public String getSql_UpdateById(String id, String... coloumns) {
        return getSql_Update(tableName, "id='" + valueFiltr(id) + "'", coloumns);
    }

    private String getSql_Delete(String tableName, String where) {


        // The caller writes the whole condition; it is copied in after where as given.
        StringBuilder SQL = new StringBuilder();

        SQL.append(" DELETE FROM ");
        SQL.append(tableName);
        SQL.append("");
        SQL.append(" where ");
        SQL.append(where);
        SQL.append(" ;");
        return SQL.toString();
    }

    private SqlQuery getSql_Deletex(String tableName, String where, Object... params) {

        List<Object> objects = new ArrayList<Object>();
        StringBuilder SQL = new StringBuilder();

        SQL.append(" DELETE FROM ");
        SQL.append(tableName);
        SQL.append("");
        SQL.append(" where ");
        SQL.append(where);
        SQL.append(" ;");
        // A null params array leaves the parameter list empty, where Arrays.asList would otherwise
        // fail.
        if (params != null) {
            objects.addAll(Arrays.asList(params));
        }
        return new SqlQuery(SQL.toString(), objects.toArray());
    }

    public String getSql_Delete(String where) {
        return getSql_Delete(tableName, where);
    }

    /**
     * Quoted the same way as getSql_UpdateById: a'b becomes id='a''b'.
     */
    public String getSql_DeleteById(String id) {
        return getSql_Delete(tableName, "id='" + valueFiltr(id) + "'");
    }

    public SqlQuery getSql_Deletex(String where, Object... params) {
        return getSql_Deletex(tableName, where, params);
    }

    /**
     * The id is the only parameter, bound to id=?.
     */
    public SqlQuery getSql_DeleteByIdx(String id) {
        return getSql_Deletex(tableName, "id=?", id);
    }

    /**
     * 对VALUE中的关键字符 进行过滤
     */
    public static String valueFiltr(String value) {
        // When Check.isValid accepts the value, every single quote is doubled so it stays inside a
        // quoted SQL string; otherwise the value comes back unchanged. Example: it's becomes
        // it''s.
        if (Check.isValid(value)) {
            value = value.replaceAll("'", "''");
            return value;
        } else {
            return value;
        }
    }

    /**
     * 对字符串中的':'进行转义 为了不与HQL中的命名参数冲突
     */
    public static String hibernateValueFiltr(String value) {
        // Backslashes are doubled before colons are prefixed, because the other order would double
        // the backslash just added to each colon; a:b\c becomes a\:b\\c.
        if (Check.isValid(value)) {
            value = value.replace("\\", "\\\\");
            value = value.replace(":", "\\:");
            return value;
        } else {
            return value;
        }
    }

    /**
     * 字符串SQL 关键字转义
     */
    public static String escapeSql(String str) {
        // Delegates to valueFiltr, so only single quotes are doubled.
        return valueFiltr(str);
    }

    /**
     * VALUE类型区分处理 并生成相应SQL
     */
    private String _valueDispose(Object object) {
        // Chooses a rendering by the runtime class's simple name: Boolean and the listed number
        // wrappers go in bare, a Date is formatted inside quotes, null becomes NULL, and anything
        // else is quoted through toString. Because matching is by simple name, BigDecimal or
        // Timestamp take the quoted default, while java.sql.Date matches "Date".
        String result = "";
        if (object != null) {
            switch (object.getClass().getSimpleName()) {
                case "Boolean":
                case "boolean":
                    result = object.toString();
                    break;
                case "Date":
                    result = "'" + DateTools.format((Date) object, "yyyy-MM-dd HH:mm:ss") + "'";
                    break;
                case "Double":
                case "Float":
                case "Short":
                case "Long":
                case "Integer":
                    // Example: Integer 42 gives 42 and Double 1.5 gives 1.5, both unquoted.
                    result = String.valueOf(object);
                    break;
                default:
                    //包含TEXT,LONGTEXT MEDIUMTEXT类型字段
                    if (isValueFiltr || needValueFiltr) {
                        // Escapes when either flag is true: O'Neil becomes 'O''Neil'. With both
                        // false the text is quoted as it is.
                        result = "'" + valueFiltr(object.toString()) + "'";
                    } else {
                        result = "'" + object.toString() + "'";
                    }
                    break;
            }
        } else {
            result = "NULL";
        }
        return result;
    }

    public static String valueDispose(Object object) {
        // Static form of _valueDispose for use without an instance; it checks only isValueFiltr.
        String result = "";
        if (object != null) {
            switch (object.getClass().getSimpleName()) {
                case "Boolean":
                case "boolean":
                    result = object.toString();
                    break;
                case "Date":
                    result = "'" + DateTools.format((Date) object, "yyyy-MM-dd HH:mm:ss") + "'";
                    break;
                case "Double":
                case "Float":
                case "Short":
                case "Long":
                case "Integer":
                    result = String.valueOf(object);
                    break;
                default:
                    //包含TEXT,LONGTEXT MEDIUMTEXT类型字段
                    if (isValueFiltr) {
                        result = "'" + valueFiltr(object.toString()) + "'";
                    } else {
                        result = "'" + object.toString() + "'";
                    }
                    break;
            }
        } else {
            result = "NULL";
        }
        return result;
    }

    public String getTableName() {
        return tableName;
    }
}
