/*
 * Runs PostgreSQL catalog queries that list schemas and table names, read a table's comment and
 * describe its columns, and maps PostgreSQL type names to Java type names. Each query method
 * prepares its SQL on the connection of the inherited adapter, binds schema and table name as
 * parameters, and hands the ResultSet to DB_Result to build an array, a single value or a custom
 * list. On SQLException the stack trace goes to RException.run, and if that call returns, the
 * method returns null. For each column row, getTabelColumns uses isPrimarykey and getFieldType to
 * fill a DBTableColumn.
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

/**
 * PostgreSQL 数据库信息
 *
 */
public class DB_info_postgre extends ADB_info {

    /**
     * 字段包装符
     *
     * @return
     */
    @Override
    public String getWrapper() {
        // A double quote is PostgreSQL's identifier quote, so wrapped names keep their case and
        // may be reserved words.
        return "\"";
    }

    public DB_info_postgre(DB_Adapter db_adapter) {
        super(db_adapter);
    }

    @Override
    public String[] getSchema() {
        StringBuilder sql = new StringBuilder();
        sql.append("select schema_name from information_schema.schemata");
        PreparedStatement stmt = null;
        try {
            stmt = db_adapter.getConnection().prepareStatement(sql.toString());
            // DB_Result turns the rows of schema_name into the returned String array.
            return (new DB_Result(db_adapter, stmt.executeQuery())).toArray();
        } catch (SQLException e) {
            // Execution reaches the return of null below only if RException.run returns instead of
            // throwing.
            RException.run("getSchema", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public String[] getTabels(String schema) {
        // Pairs each pg_class row with its schema name from pg_namespace, so tables can be matched
        // on both name and schema; the same table name can exist in several schemas.
        String sql_pg_class = "";
        sql_pg_class += " SELECT ns.nspname, _c.* ";
        sql_pg_class += " FROM pg_class AS _c";
        sql_pg_class += " JOIN pg_namespace AS ns ON _c.relnamespace = ns.oid";
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");
        sql.append(" tb.table_name ");
        sql.append(" FROM information_schema.tables tb");
        sql.append(" JOIN (" + sql_pg_class + ") c ON (c.relname = tb.table_name and c.nspname = tb.table_schema )");
        // objsubid 0 picks the comment on the table itself, not on one of its columns.
        sql.append(" LEFT JOIN pg_description d ON d.objoid = c.oid AND d.objsubid = '0'");
        sql.append(" where 1=1");
        sql.append(" and tb.table_schema not like 'pg_catalog'");
        sql.append(" and tb.table_schema not like 'information_schema'");
        sql.append(" and tb.table_schema = ?");
        PreparedStatement stmt = null;
        try {
            stmt = db_adapter.getConnection().prepareStatement(sql.toString());
            // A null schema is bound as an empty string rather than SQL NULL.
            stmt.setObject(1, schema == null ? "" :schema);
            return (new DB_Result(db_adapter, stmt.executeQuery())).toArray();
        } catch (SQLException e) {
            RException.run("getTabels", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public String getTabelComment(String schema, String tableName) {
        String sql_pg_class = "";
        sql_pg_class += " SELECT ns.nspname, _c.* ";
        sql_pg_class += " FROM pg_class AS _c";
        sql_pg_class += " JOIN pg_namespace AS ns ON _c.relnamespace = ns.oid";
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");
        sql.append(" d.description ");
        sql.append(" FROM information_schema.tables tb");
        // Same catalog join as in getTabels, here narrowed further to one table by name.
        sql.append(" JOIN (" + sql_pg_class + ") c ON (c.relname = tb.table_name and c.nspname = tb.table_schema )");
        sql.append(" LEFT JOIN pg_description d ON d.objoid = c.oid AND d.objsubid = '0'");
        sql.append(" where 1=1");
        sql.append(" and tb.table_schema not like 'pg_catalog'");
        sql.append(" and tb.table_schema not like 'information_schema'");
        sql.append(" and tb.table_schema = ?");
        sql.append(" and tb.table_name = ?");
        PreparedStatement stmt = null;
        try {
            stmt = db_adapter.getConnection().prepareStatement(sql.toString());
            stmt.setObject(1, schema == null ? "" :schema);
            stmt.setObject(2, tableName == null ? "" :tableName);
            // Because of the LEFT JOIN, an existing table without a comment still yields a row,
            // with a null description.
            return (new DB_Result(db_adapter, stmt.executeQuery())).toValue();
        } catch (SQLException e) {
            RException.run("getTabelComment", RException.getStackTraceInfo(e));
        }
        return null;
    }

    @Override
    public List<DBTableColumn> getTabelColumns(String schema, String tableName) {
        StringBuilder sql = new StringBuilder();
        sql.append(" select a.attname as column_name,format_type(a.atttypid,a.atttypmod) as data_type,");
        sql.append(" (case");
        // For length-limited types, atttypmod holds the declared length plus 4: varchar(20) stores
        // 24, giving 20. Types without a modifier store -1, so the result is 0.
        sql.append("         when atttypmod-4>0 then atttypmod-4");
        sql.append(" else 0");
        sql.append(" end)data_length,");
        sql.append("         (case");
        // Every column of a constraint is checked through any(conkey), so each column of a
        // composite key is flagged.
        sql.append("         when (select count(*) from pg_constraint where conrelid = a.attrelid and attnum=any(conkey) and contype='p')>0  then 'Y'");
        sql.append(" else 'N'");
        sql.append(" end) as P,");
        sql.append(" (case");
        sql.append("         when (select count(*) from pg_constraint where conrelid = a.attrelid and attnum=any(conkey) and contype='u')>0  then 'Y'");
        sql.append(" else 'N'");
        sql.append(" end) as U,");
        sql.append(" (case");
        sql.append("         when (select count(*) from pg_constraint where conrelid = a.attrelid and attnum=any(conkey) and contype='f')>0  then 'Y'");
        sql.append(" else 'N'");
        sql.append(" end) as R,");
        sql.append(" (case");
        sql.append("         when a.attnotnull=true  then 'Y'");
        sql.append(" else 'N'");
        sql.append(" end) as nullable,");
        // col_description returns the comment set on that column, or null if there is none.
        sql.append(" col_description(a.attrelid,a.attnum) as comment");
        sql.append(" from  pg_attribute a");
        // attnum>0 keeps user columns and drops system columns; dropped columns are left out.
        sql.append(" where attnum>0 and not attisdropped and attrelid = (");
        // The subquery resolves the schema and table name to the table's oid. If no table matches,
        // it yields null and the outer query returns no rows.
        sql.append(" SELECT _c.oid");
        sql.append(" FROM pg_class AS _c");
        sql.append(" JOIN pg_namespace AS ns ON _c.relnamespace = ns.oid");
        sql.append(" where 1=1");
        sql.append(" and ns.nspname = ?");
        sql.append(" and   _c.relname = ?)");
        PreparedStatement stmt = null;
        try {
            stmt = db_adapter.getConnection().prepareStatement(sql.toString());
            stmt.setObject(1, schema == null ? "" :schema);
            stmt.setObject(2, tableName == null ? "" :tableName);
            // toCustom passes the ResultSet to Handle. The cast back to List<DBTableColumn> holds
            // because Handle always returns the ArrayList it builds.
            return (List<DBTableColumn>) (new DB_Result(db_adapter, stmt.executeQuery())).toCustom(new DBResultCustom() {
                @Override
                public <T> T Handle(ResultSet rs) throws SQLException {
                    List<DBTableColumn> list = new ArrayList<DBTableColumn>();
                    while (rs.next()) {
                        DBTableColumn tableInfo = new DBTableColumn();
                        tableInfo.setColumnName(rs.getString("column_name"));
                        tableInfo.setColumnType(rs.getString("data_type"));
                        tableInfo.setComment(rs.getString("comment"));
                        // The underscore-style column name is converted by CTools.lineToHump and
                        // stored through setFileName.
                        tableInfo.setFileName(CTools.lineToHump(tableInfo.getColumnName()));
                        // data_type comes from format_type, for example "character varying(20)".
                        tableInfo.setFieldType(getFieldType(tableInfo.getColumnType()));
                        // Reads the P flag of the current row, so it must be called before
                        // rs.next() moves on.
                        tableInfo.setPrimarykey(isPrimarykey(rs));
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
     * Returns true only when the current row's p column equals Y, in any case. The alias P is
     * unquoted in the query, so PostgreSQL folds it to p. A null, any other value, or an
     * SQLException (printed) gives false.
     */
    public boolean isPrimarykey(ResultSet rs) {
        boolean b = false;
        try {
            String column_key = rs.getString("p");
            if (Check.isValid(column_key) && column_key.toUpperCase().equals("Y")) {
                b = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * The greedy pattern removes everything from the first "(" to the last ")". "numeric(10,2)"
     * becomes "numeric" and maps to BigDecimal. "timestamp(6) without time zone" becomes
     * "timestamp without time zone" and maps to Timestamp.
     */
    public String getFieldType(String columnType) {
        String type = null;
        // A null columnType throws NullPointerException here, because switch on a String calls
        // hashCode. The length or precision that format_type adds, e.g. "(20)", is dropped first.
        switch (columnType.replaceAll("\\(.*\\)", "")) {
            case ("character"):
            case ("character varying"):
            case ("varchar"):
            case ("text"): {
                type = "String";
                break;
            }
            case ("bit"):
            case ("boolean"): {
                type = "Boolean";
                break;
            }
            case ("smallint"):
            case ("integer"): {
                type = "Integer";
                break;
            }
            case ("bigint"): {
                type = "Long";
                break;
            }
            case ("float4"):
            case ("real"): {
                type = "Float";
                break;
            }
            case ("float8"):
            case ("double precision"):
            case ("money"): {
                type = "Double";
                break;
            }
            case ("decimal"):
            case ("numeric"):
            case ("smallserial"):
            case ("serial"):
            case ("bigserial"): {
                type = "BigDecimal";
                break;
            }
            case ("timestamp without time zone"):
            case ("timestamp with time zone"): {
                type = "Timestamp";
                break;
            }
        }
        // Stays null for any type no case lists, such as date or uuid.
        return type;
    }
}
