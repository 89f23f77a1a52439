/*
 * Reads MySQL-style catalog data through the connection of the db_adapter passed up to ADB_info:
 * database names, table names, a table comment, and column descriptions. Each query method
 * prepares a statement, binds schema and table name, and hands the ResultSet to DB_Result to
 * become an array, a single value or a custom result. getTabelColumns builds its rows with an
 * anonymous DBResultCustom that relies on isPrimarykey and getFieldType. SQLExceptions are passed
 * to RException.run. The type map here is small and case-sensitive.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.impl.dialect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import top.ellenor.core.db_Deprecated.JDBC.DBResultCustom;
import top.ellenor.core.db_Deprecated.helper.create.CTools;
import top.ellenor.core.db_Deprecated.helper.create.DBTableColumn;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Adapter;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Result;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.ADB_info;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;

@Deprecated
public class DB_info_default extends ADB_info {


    /**
     * Backtick, the same quote character the shown queries put around table_name.
     */
    public String getWrapper() {
        return "`";
    }

    public DB_info_default(DB_Adapter db_adapter) {
        super(db_adapter);
    }

    /**
     * Lists database names with the show databases statement; nothing is bound.
     */
    public String[] getSchema() {
        StringBuilder sql = new StringBuilder();
        {
            sql.append("show databases");
        }
        PreparedStatement stmt = null;
        try {
            stmt = db_adapter.getConnection().prepareStatement(sql.toString());
            // Returns the database names as an array; on SQLException the error goes to RException
            // and is thrown.
            return new DB_Result(db_adapter, stmt.executeQuery()).toArray();
        } catch (SQLException e) {
            RException.run("getSchema", RException.getStackTraceInfo(e));
        }
        return null;
    }


    /**
     * Returns the table_name values of information_schema.tables for one schema, as an array from
     * DB_Result.toArray.
     */
    public String[] getTabels(String schema) {
        StringBuilder sql = new StringBuilder();
        {
            sql.append("select table_name from information_schema.tables where table_schema=?");
        }
        PreparedStatement stmt = null;
        try {
            stmt = db_adapter.getConnection().prepareStatement(sql.toString());
            // A null schema is bound as the empty string, not SQL NULL.
            stmt.setObject(1, schema == null ? "" : schema);
            return new DB_Result(db_adapter, stmt.executeQuery()).toArray();
        } catch (SQLException e) {
            RException.run("getTabels", RException.getStackTraceInfo(e));
        }
        return null;
    }

    /**
     * Matches both schema and table name; DB_Result.toValue turns the table_comment result into
     * one string.
     */
    public String getTabelComment(String schema, String tableName) {
        StringBuilder sql = new StringBuilder();
        {
            sql.append("select table_comment from information_schema.tables where table_schema=? and `table_name` = ?");
        }
        PreparedStatement stmt = null;
        try {
            stmt = db_adapter.getConnection().prepareStatement(sql.toString());
            stmt.setObject(1, schema == null ? "" : schema);
            stmt.setObject(2, tableName == null ? "" : tableName);
            return new DB_Result(db_adapter, stmt.executeQuery()).toValue();
        } catch (SQLException e) {
            RException.run("getTabelComment", RException.getStackTraceInfo(e));
        }
        return null;
    }

    public List<DBTableColumn> getTabelColumns(String schema, String tableName) {
        StringBuilder sql = new StringBuilder();
        {
            sql.append("select ");
            sql.append("column_name, column_comment, column_key, column_type, data_type ");
            sql.append("from information_schema.COLUMNS ");
            sql.append("where table_schema=? and `table_name` = ?");
        }

        PreparedStatement stmt = null;
        try {
            stmt = db_adapter.getConnection().prepareStatement(sql.toString());
            stmt.setObject(1, schema == null ? "" : schema);
            stmt.setObject(2, tableName == null ? "" : tableName);
            // Each information_schema.COLUMNS row becomes one DBTableColumn; an unknown table
            // gives an empty list, while a query failure throws RException.
            return (List<DBTableColumn>) new DB_Result(db_adapter, stmt.executeQuery()).toCustom(new DBResultCustom() {
                @Override
                public <T> T Handle(ResultSet rs) throws SQLException {
                    List<DBTableColumn> list = new ArrayList<>();
                    while (rs.next()) {
                        // Setter order matters: the file name is derived from getColumnName and
                        // the field type from getColumnType, so both must be set first.
                        DBTableColumn tableInfo = new DBTableColumn();
                        {
                            tableInfo.setColumnName(rs.getString("column_name"));
                            // The stored and mapped type is data_type, such as varchar, not
                            // column_type, which in MySQL carries the length, such as
                            // varchar(255).
                            tableInfo.setColumnType(rs.getString("data_type"));
                            tableInfo.setComment(rs.getString("column_comment"));
                            tableInfo.setFileName(CTools.FirstWordUpperCase(tableInfo.getColumnName()));
                            tableInfo.setFieldType(getFieldType(tableInfo.getColumnType()));
                            // isPrimarykey reads column_key from the row rs currently stands on,
                            // so it must run here, after next().
                            tableInfo.setPrimarykey(isPrimarykey(rs));
                        }
                        list.add(tableInfo);
                    }
                    return (T) list;
                }
            });
        } catch (SQLException e) {
            RException.run("getTabelColumns", RException.getStackTraceInfo(e));
        }
        return null;
    }


    /**
     * True only when column_key passes Check.isValid and equals PRI after upper-casing, so pri
     * also counts; a read failure is printed and gives false.
     */
    public boolean isPrimarykey(ResultSet rs) {
        {
            boolean b = false;
            try {
                String column_key = rs.getString("column_key");
                if (Check.isValid(column_key) && column_key.toUpperCase().equals("PRI")) {
                    b = true;
                }
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
            return b;
        }
    }

    /**
     * Maps a data_type name to a Java type name by exact, case-sensitive match: varchar and
     * longtext give String, bit gives Boolean, bigint gives Long.
     */
    public String getFieldType(String columnType) {
        String type = null;

        // Any other value, such as int or VARCHAR, returns null; a null columnType makes this
        // string switch throw NullPointerException.
        switch (columnType) {

            /*---------------------- 文本类型 ---------------------- */
            case "varchar":
            case "longtext":
                type = "String";
                break;
            /*---------------------- 二进制类型 ---------------------- */
            case "bit":
                type = "Boolean";
                break;
            /*---------------------- 整型类型 ---------------------- */
            case "bigint":
                type = "Long";
                break;
        }
        return type;
    }
}
