/*
 * Wraps a JDBC ResultSet produced through a DMBP_Query so that each conversion inherited from
 * DB_Result, plus reflective mapping onto a caller-given class, runs inside one guard. On any
 * exception the query's MyBatis session is rolled back, the failure is passed to RException.run
 * with its stack trace, and null (or 0 for getLength) is returned. Every public conversion closes
 * the query's session in a finally block, so the session is released whether the read succeeded or
 * not. The static toObject and toList do the row-to-object mapping: they match column labels to
 * fields through DMBP_tools.getField and write values with Classes.Assignment.
 */
package top.ellenor.core.db_Deprecated.helper.mybaitsplug;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db_Deprecated.JDBC.DBResultCustom;
import top.ellenor.core.db_Deprecated.helper.jpbc.DB_Result;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.Classes;

public final class DMBP_Result extends DB_Result {

    private final static Logger log = LoggerFactory.getLogger(DMBP_Result.class);

    /**
     * Query that produced the result set; its session is the one rolled back on failure and closed
     * after each conversion.
     */
    protected DMBP_Query dmbp_query;
    /**
     * Target class used by the no-argument toObject and toList; it stays null until setClassObj is
     * called.
     */
    protected Class classObj;


    /**
     * The result set is handed to DB_Result, which the inherited conversions read from; the query
     * is kept only for its session.
     */
    public DMBP_Result(DMBP_Query dmbp_query, ResultSet rs) {
        super(rs);
        this.dmbp_query = dmbp_query;
    }

    protected Class getClassObj() {
        return classObj;
    }

    protected void setClassObj(Class classObj) {
        this.classObj = classObj;
    }


    @Override
    public String toValue() {
        try {
            // The inherited conversion reads the result set, and any exception it raises reaches
            // the catch below.
            return super.toValue();
        } catch (Exception e) {
            // Rollback happens only when the query actually holds a session; the failure is then
            // reported and null returned.
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            // Runs on success and failure alike, so the session is closed even after the catch has
            // returned null.
            dmbp_query.closeSqlSession();
        }
    }

    @Override
    public Map<String, Object> toMap() {
        try {
            return super.toMap();
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }

    @Override
    public List<Map<String, Object>> toMapList() {
        try {
            return super.toMapList();
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }

    @Override
    public Map<String, Map<String, Object>> toMapResultByField(String field) {
        try {
            return super.toMapResultByField(field);
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }

    @Override
    public int getLength() {
        try {
            return super.getLength();
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            // The int return cannot carry null, so on failure 0 is returned, and an empty result
            // and a failed read both give 0.
            return 0;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }

    @Override
    public String[] getColomn() {
        try {
            return super.getColomn();
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }

    @Override
    public List<Map<String, Object>> toCustomList(DBResultCustom drc) {
        try {
            // The call goes to the inherited toCustom, and the untyped cast lets its generic
            // result be returned as a list of maps; what it actually holds depends on drc.
            return (List) super.toCustom(drc);
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }

    @Override
    public <T> T toCustom(DBResultCustom drc) {
        try {
            return super.toCustom(drc);
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }

    @Override
    public String[] toArray() {
        try {
            return super.toArray();
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }

    @Override
    public Map toArrayMap() {
        try {
            return super.toArrayMap();
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }

    /**
     * 结果集转换为对象
     *
     * @param classObj 对象class
     * @param <T>
     * @return 单一对象
     */
    public <T> T toObject(Class classObj) {
        try {
            // Maps only the first row of the result set onto a new instance of classObj, as done
            // by the static toObject.
            return toObject(rs, classObj);
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }


    /**
     * Requires setClassObj to have been called first, since it passes the stored classObj on
     * unchanged.
     */
    public <T> T toObject() {
        return toObject(classObj);
    }

    /**
     * 结果集转换为List对象
     * @param classObj
     * @return
     */
    public List toList(Class classObj) {
        try {
            // Maps every remaining row; the static toList gives an empty list when no rows are
            // left and null when the result set is null.
            return toList(rs, classObj);
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }

    public List toList() {
        return toList(classObj);
    }

    /**
     * 结果集转换为Map对象
     * @param drc
     * @return
     */
    public Map<String, Object> toCustomMap(DBResultCustom drc) {
        try {
            // Goes through this class's own toCustom, which has its own rollback and close steps,
            // so closeSqlSession runs twice on this path.
            return (Map) toCustom(drc);
        } catch (Exception e) {
            if (dmbp_query.getSqlSession() != null) dmbp_query.getSqlSession().rollback();
            RException.run("", RException.getStackTraceInfo(e));
            return null;
        } finally {
            dmbp_query.closeSqlSession();
        }
    }


    // ************************************* 静态化 **************************************


    /**
     * 结果集转换为对象
     *
     * @param rs       结果集
     * @param classObj 对象class
     * @return 单一对象
     */
    protected static <T> T toObject(ResultSet rs, Class classObj) {
        // A null result set yields null before any reflection, so no instance of classObj is
        // created.
        if (rs == null) {
            return null;
        }
        try {
            // getConstructor finds only a public no-argument constructor; a class without one ends
            // in NoSuchMethodException, handled below.
            Object o = classObj.getConstructor().newInstance();
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();


            // The instance is built before this check, so an empty result set still constructs one
            // object and then returns null instead of it.
            if (!rs.next()) {
                return null;
            }
            // JDBC columns are numbered from 1, hence i + 1. Example: with labels id and name, and
            // a class where getField finds nothing for id, only name is assigned.
            for (int i = 0; i < columnCount; i++) {
                Field field = DMBP_tools.getField(classObj, rsmd.getColumnLabel(i + 1));
                // 存在对应字段
                if (field != null) {
                    Classes.Assignment(o, field, rs.getObject(i + 1));
                }
            }
            // Unchecked cast to the caller's T; a mismatch between T and classObj surfaces only
            // where the result is used.
            return (T) o;
        } catch (SQLException e) {
            // Each checked failure is passed to RException.run with a label naming this method; if
            // that call returns, the method falls through to return null.
            RException.run("toObject ", RException.getStackTraceInfo(e));
        } catch (IllegalAccessException e) {
            RException.run("toObject ", RException.getStackTraceInfo(e));
        } catch (InstantiationException e) {
            RException.run("toObject ", RException.getStackTraceInfo(e));
        } catch (NoSuchMethodException e) {
            RException.run("toObject ", RException.getStackTraceInfo(e));
        } catch (InvocationTargetException e) {
            RException.run("toObject ", RException.getStackTraceInfo(e));
        }
        return null;
    }

    /**
     * 结果集转换为List对象
     *
     * @param rs    结果集
     * @return 结果列表
     */
    protected static List toList(ResultSet rs, Class classObj) {
        if (rs == null) {
            return null;
        }
        Object o = null;
        // Returned as it is when no rows exist, so an empty result gives an empty list rather than
        // null.
        List<Object> oList = new ArrayList<>();

        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            Map<String, Field> fieldMap = new HashMap<>();
            // The field map is built once from the column labels and reused for every row; labels
            // with no matching field are left out, so their columns are skipped.
            {
                for (int i = 0; i < columnCount; i++) {
                    Field f = DMBP_tools.getField(classObj, rsmd.getColumnLabel(i + 1));
                    if (f != null) {
                        fieldMap.put(rsmd.getColumnLabel(i + 1), f);
                    }
                }
            }
            while (rs.next()) {
                // A fresh instance per row through the public no-argument constructor, so the
                // reflective construction is repeated for every row.
                o = classObj.getConstructor().newInstance();
                // Labels left out of fieldMap give null from get and pass through Check.isValid
                // before any assignment. Example: three rows with columns id and name where only
                // name maps give three objects, each with only name set.
                for (int i = 0; i < columnCount; i++) {
                    // 存在对应字段
                    if (Check.isValid(fieldMap.get(rsmd.getColumnLabel(i + 1)))) {
                        Classes.Assignment(o, fieldMap.get(rsmd.getColumnLabel(i + 1)), rs.getObject(i + 1));
                    }
                }
                oList.add(o);
            }
            return oList;
        } catch (SQLException e) {
            // As in toObject, failures go to RException.run and the method then returns null, so
            // rows already built in oList are not returned.
            RException.run("toList ", RException.getStackTraceInfo(e));
        } catch (IllegalAccessException e) {
            RException.run("toList ", RException.getStackTraceInfo(e));
        } catch (InstantiationException e) {
            RException.run("toList ", RException.getStackTraceInfo(e));
        } catch (NoSuchMethodException e) {
            RException.run("toList ", RException.getStackTraceInfo(e));
        } catch (InvocationTargetException e) {
            RException.run("toList ", RException.getStackTraceInfo(e));
        }
        return null;
    }

}
