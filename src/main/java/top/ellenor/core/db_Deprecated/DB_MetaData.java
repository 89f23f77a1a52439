/*
 * Reads the column labels and SQL type names from a ResultSet's metadata when constructed, and
 * keeps them in two lists in column order; no rows are read.
 */
package top.ellenor.core.db_Deprecated;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DB_MetaData {


    public List<String> getColumnNameList() {
        return columnNameList;
    }

    public List<ColumnInfo> getColumnInfoList() {
        return columnInfoList;
    }

    /**
     * Stays 0, with both lists empty, if getMetaData throws.
     */
    protected int columnCount = 0;
    protected List<String> columnNameList = new ArrayList<String>();
    protected List<ColumnInfo> columnInfoList = new ArrayList<ColumnInfo>();

    public class ColumnInfo {
        private String columnLabel = "";
        private String columnTypeName = "";

        public void setColumnLabel(String columnLabel) {
            this.columnLabel = columnLabel;
        }

        public void setColumnTypeName(String columnTypeName) {
            this.columnTypeName = columnTypeName;
        }

        public String getColumnLabel() {
            return columnLabel;
        }

        public String getColumnTypeName() {
            return columnTypeName;
        }
    }

    public DB_MetaData(ResultSet rs) {
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            columnCount = rsmd.getColumnCount();
            // JDBC column indices start at 1, so the loop runs from 1 to columnCount inclusive.
            for (int j = 1; j <= columnCount; j++) {
                columnNameList.add(rsmd.getColumnLabel(j));
                ColumnInfo columnInfo = new ColumnInfo();
                columnInfo.setColumnLabel(rsmd.getColumnLabel(j));
                columnInfo.setColumnTypeName(rsmd.getColumnTypeName(j));
                columnInfoList.add(columnInfo);
            }
        } catch (SQLException e) {
            // On SQLException the trace is printed and the object is still built, keeping any
            // columns already added.
            e.printStackTrace();
        }
    }
}
