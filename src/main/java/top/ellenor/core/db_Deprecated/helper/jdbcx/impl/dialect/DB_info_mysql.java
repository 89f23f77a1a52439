/*
 * Reads MySQL catalog data through the connection of the db_adapter passed up to ADB_info:
 * database names, table names, a table comment, and column descriptions from information_schema.
 * Each query method prepares a statement, binds schema and table name, and hands the ResultSet to
 * DB_Result to become an array, a single value or a custom result. getTabelColumns builds its rows
 * with an anonymous DBResultCustom that calls isPrimarykey and getFieldType per row. SQLExceptions
 * go to RException.run. The type map is case-insensitive and covers the common MySQL types.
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

public class DB_info_mysql extends ADB_info {


    /**
     * Backtick, the same quote character the shown queries put around table_name.
     */
    public String getWrapper() {
        return "`";
    }

    public DB_info_mysql(DB_Adapter db_adapter) {
        super(db_adapter);
    }

    /**
     * Lists database names with the MySQL show databases statement; nothing is bound.
     */
    public String[] getSchema() {
        StringBuilder sql = new StringBuilder();
        {
            sql.append("show databases");
        }
        PreparedStatement stmt = null;
        try {
            stmt = db_adapter.getConnection().prepareStatement(sql.toString());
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
            // Builds one DBTableColumn per column row. An unknown table gives an empty list, and a
            // SQLException is raised as RException.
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
                            // The stored and mapped type is data_type, such as int, not
                            // column_type, which in MySQL carries more detail, such as int(11).
                            tableInfo.setColumnType(rs.getString("data_type"));
                            tableInfo.setComment(rs.getString("column_comment"));
                            // The file name comes from CTools.lineToHump applied to the column
                            // name, where the default dialect uses FirstWordUpperCase.
                            tableInfo.setFileName(CTools.lineToHump(tableInfo.getColumnName()));
                            tableInfo.setFieldType(getFieldType(tableInfo.getColumnType()));
                            // isPrimarykey reads column_key from the row rs currently stands on,
                            // so it must run inside this loop, after next().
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
     * Maps a MySQL data_type name to the simple name of a Java type, returned as a string such as
     * Integer or byte[].
     */
    public String getFieldType(String columnType) {
        String type = null;

        // Lower-casing first makes the match case-insensitive, so VARCHAR gives String and INT
        // gives Integer; a null columnType throws NullPointerException here.
        switch (columnType.toLowerCase()) {

            /*---------------------- 文本类型 ---------------------- */
            case "char":
            case "varchar":
            case "tinytext":
            case "text":
            case "mediumtext":
            case "longtext":
            case "tinyblob":
            case "mediumblob":
            case "longblob":
                type = "String";
                break;
            /*---------------------- 二进制类型 ---------------------- */
            case "bit":
                type = "Boolean";
                break;
            /*---------------------- 整型类型 ---------------------- */
            case "tinyint":
            case "smallint":
            case "mediumint":
            case "int":
            case "integer":
                type = "Integer";
                break;
            case "bigint":
            case "id":
                type = "Long";
                break;
            case "float":
                type = "Float";
                break;
            case "double":
                type = "Double";
                break;
            case "decimal":
                type = "BigDecimal";
                break;
            case "blob":
                type = "byte[]";
                break;
            /*---------------------- 时间类型 ---------------------- */
            case "date":
            case "year":
                type = "Date";
                break;
            case "time":
                type = "Time";
                break;
            case "datetime":
            case "timestamp":
                type = "Timestamp";
                break;
        }
        // Unlisted types, such as json or enum, fall through every case and return null.
        return type;
    }
}
