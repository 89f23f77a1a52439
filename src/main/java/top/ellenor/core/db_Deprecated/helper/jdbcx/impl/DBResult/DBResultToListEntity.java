package top.ellenor.core.db_Deprecated.helper.jdbcx.impl.DBResult;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import top.ellenor.core.db_Deprecated.JDBC.DBResultCustom;
import top.ellenor.core.db_Deprecated.helper.jdbcx.impl.DB_CommonAdapter;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Classes;

/**
 * Maps each row of a result set onto a new instance of the given class and returns all rows as a
 * List, cast to the caller's T.
 */
public class DBResultToListEntity extends DBResultCustom {
    private Class entity = null;

    public DBResultToListEntity(Class entity) {
        this.entity = entity;
    }

    @Override
    public <T> T Handle(ResultSet rs) throws SQLException {
        // A null result set yields null rather than an empty list, so callers must tell "no result
        // set" apart from "no rows".
        if (rs == null) {
            return null;
        }
        Object o = null;
        List oList = new ArrayList<>();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            while (rs.next()) {
                // The entity class needs an accessible no-argument constructor; otherwise the
                // exception is caught below and raised as RException.
                o = entity.getConstructor().newInstance();
                for (int i = 0; i < columnCount; i++) {
                    // Fields are matched by column label, which is the SQL alias when one is
                    // given, so "select user_name as name" fills a field looked up as "name".
                    Field f = DB_CommonAdapter._getField(rs.getStatement().getConnection(), entity, rsmd.getColumnLabel(i + 1));
                    // Columns with no matching field are skipped silently instead of failing the
                    // row.
                    if (f != null) {
                        // JDBC columns are 1-based while the loop counter is 0-based, hence i + 1.
                        Classes.Assignment(o, f, rs.getObject(i + 1));
                    }
                }
                oList.add(o);
            }
        } catch (Exception e) {
            // Any failure, including one on a later row, drops the rows already read: the caller
            // gets an RException and never a partial list.
            RException.run("toList ", RException.getStackTraceInfo(e));
            return null;
        }

        return (T) oList;
    }
}
