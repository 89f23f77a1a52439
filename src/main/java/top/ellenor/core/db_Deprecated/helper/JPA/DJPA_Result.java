/*
 * Maps a query's first row onto a new instance of a given class. A public no-argument constructor
 * builds the object, then each column label is looked up through DJPA_tools.getField and, when a
 * field matches, assigned with Classes.Assignment. Failures are reported through RException.run
 * and yield null.
 */
package top.ellenor.core.db_Deprecated.helper.JPA;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import top.ellenor.core.db_Deprecated.helper.jpbc.DB_Result;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Classes;

public final class DJPA_Result extends DB_Result {

	public DJPA_Result(final ResultSet rs) {
		super(rs);
	}

	public <T> T rs_Object(final Class classObj) {
		return rs_Object(rs, classObj);
	}

	protected static <T> T rs_Object(final ResultSet rs, final Class classObj) {
		try {
			// The object is built before the row check, so a class without a public no-argument
			// constructor fails even when the result is empty.
			Object o = classObj.getConstructor().newInstance();
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			// 这里只取第一个点
			if (!rs.next()) {
				return null;
			}
			Field field;
			for (int i = 0; i < columnCount; i++) {
				field = DJPA_tools.getField(classObj, rsmd.getColumnLabel(i + 1));
				if (field != null) {
					Classes.Assignment(o, field, rs.getObject(i + 1));
				}
			}
			return (T) o;
		} catch (SQLException e) {
			RException.run("rs_Object ", RException.getStackTraceInfo(e));
			return null;
		} catch (IllegalAccessException e) {
			RException.run("rs_Object ", RException.getStackTraceInfo(e));
			return null;
		} catch (InstantiationException e) {
			RException.run("rs_Object ", RException.getStackTraceInfo(e));
			return null;
		} catch (NoSuchMethodException e) {
			RException.run("rs_Object ", RException.getStackTraceInfo(e));
			return null;
		} catch (InvocationTargetException e) {
			RException.run("rs_Object ", RException.getStackTraceInfo(e));
			return null;
		}
	}
}
