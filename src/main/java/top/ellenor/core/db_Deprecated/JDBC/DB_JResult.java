/*
 * Turns a JDBC ResultSet into strings, maps, lists or reflectively filled objects. Static methods
 * take the ResultSet as an argument, and instance methods forward to them with the ResultSet held
 * since construction. Every conversion advances the cursor with next(), so a later call on the
 * same ResultSet sees only the rows an earlier call left unread. Object mapping matches each
 * column label to a field through Classes.filterField and sets it with Classes.Assignment.
 * Failures go to RException.run; if that returns, the method yields null, or -1 for rs_length.
 */
package top.ellenor.core.db_Deprecated.JDBC;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.Classes;

public class DB_JResult {
	private static final Logger log = LoggerFactory.getLogger(DB_JResult.class);

	/**
	 * The cursor that all instance methods read; it is never reset, so each call continues where
	 * the previous one stopped.
	 */
	private ResultSet rs = null;

	public DB_JResult(ResultSet rs) {
		this.rs = rs;
	}

	public static boolean debug = true;

	/**
	 * Reads column 1 of the next row as a string. Returns null when no row remains, and also on
	 * SQLException if RException.run returns.
	 */
	public static String rs_Value(ResultSet rs) {
		try {
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (SQLException e) {
			RException.run("rs_Value ", RException.getStackTraceInfo(e));
		}
		return null;

	}

	public String rs_Value() {
		return rs_Value(rs);
	}

	/**
	 * T is unchecked, so a mismatch with classObj shows up as a ClassCastException where the
	 * caller assigns the result.
	 */
	public <T> T rs_Object(Class classObj) {
		return rs_Object(rs, classObj);
	}

	/**
	 * Copies only the next row, keyed by column label; an empty or exhausted result gives an empty
	 * map, not null. HashMap keeps no column order, and when two columns share a label the later
	 * column's value wins.
	 */
	public static Map<String, Object> rs_Map(ResultSet rs) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			if (rs.next()) {
				for (int i = 0; i < columnCount; i++) {
					map.put(rsmd.getColumnLabel(i + 1), rs.getObject(i + 1));
				}
			}
			return map;
		} catch (SQLException e) {
			RException.run("rs_Map ", RException.getStackTraceInfo(e));
		}
		return null;

	}

	public Map<String, Object> rs_Map() {
		return rs_Map(rs);
	}

	public List<Map<String, Object>> rs_MapList() {
		return rs_MapList(rs);
	}

	public Map<String, Map<String, Object>> rs_MapResultByField(String field) {
		return rs_MapResultByField(rs, field);
	}

	public int rs_length() {
		return rs_length(rs);
	}

	public String[] rs_colomn() {
		return rs_colomn(rs);
	}

	/**
	 * The declared list-of-maps return type fixes the T of the static rs_Custom, so a handler that
	 * returns another type fails with ClassCastException only where the caller uses the result as
	 * that list.
	 */
	public List<Map<String, Object>> rs_Custom(DBResultCustom drc) {
		return rs_Custom(rs, drc);
	}

	public <T> Map<String, T> rs_MapResultByField(Class classObj, String field) {
		return rs_MapResultByField(rs, classObj, field);
	}

	public List rs_List(Class classObj) {
		return rs_List(rs, classObj);
	}

	/**
	 * Collects every remaining row as its own label-to-value map, in cursor order; no rows gives
	 * an empty list.
	 */
	public static List<Map<String, Object>> rs_MapList(ResultSet rs) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			while (rs.next()) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < columnCount; i++) {
					map.put(rsmd.getColumnLabel(i + 1), rs.getObject(i + 1));
				}
				list.add(map);
			}
			return list;
		} catch (SQLException e) {
			RException.run("rs_MapList ", RException.getStackTraceInfo(e));
		}
		return null;

	}

	/**
	 * Indexes each remaining row's map by the string value of column field. LinkedHashMap keeps
	 * first-seen order, and a repeated key replaces the earlier map but keeps its position: rows
	 * (id=1,n=a), (id=2,n=b), (id=1,n=c) keyed by id give {"1"={id=1,n=c}, "2"={id=2,n=b}}.
	 */
	public static Map<String, Map<String, Object>> rs_MapResultByField(ResultSet rs, String field) {
		Map<String, Map<String, Object>> rmap = new LinkedHashMap<String, Map<String, Object>>();
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			while (rs.next()) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < columnCount; i++) {
					map.put(rsmd.getColumnLabel(i + 1), rs.getObject(i + 1));
				}
				rmap.put(rs.getString(field), map);
			}
			return rmap;
		} catch (SQLException e) {
			RException.run("rs_MapResultByField ", RException.getStackTraceInfo(e));
		}
		return null;

	}

	/**
	 * getRow gives the number of the row the cursor is on, not a count of rows; before the first
	 * next() or after the last row JDBC reports 0.
	 */
	public static int rs_length(ResultSet rs) {
		try {
			return rs.getRow();
		} catch (SQLException e) {
			RException.run("rs_length ", RException.getStackTraceInfo(e));
		}
		return -1;

	}

	/**
	 * Reads column labels, which are the aliases where the query gives them, in column order; it
	 * touches only metadata and leaves the cursor where it is.
	 */
	public static String[] rs_colomn(ResultSet rs) {
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();

			String[] colName = new String[columnCount];
			for (int i = 0; i < columnCount; i++) {
				colName[i] = rsmd.getColumnLabel(i + 1);
			}
			return colName;
		} catch (SQLException e) {
			RException.run("rs_colomn ", RException.getStackTraceInfo(e));
		}
		return null;

	}

	/**
	 * Fills one instance from the next row. The object is built before the row check, so even an
	 * empty result needs a public no-argument constructor before null is returned. Columns with no
	 * matching field are ignored, and further rows stay unread.
	 */
	public static <T> T rs_Object(ResultSet rs, Class classObj) {
		try {
			Object o = classObj.getConstructor().newInstance();
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			if (!rs.next())
				return null;
			Field field;
			for (int i = 0; i < columnCount; i++) {
				field = Classes.filterField(classObj, rsmd.getColumnLabel(i + 1));
				if (field != null) {
					Classes.Assignment(o, field, rs.getObject(i + 1));
				}
			}

			return (T) o;
		} catch (SQLException e) {
			RException.run("rs_Object ", RException.getStackTraceInfo(e));
		} catch (IllegalAccessException e1) {
			RException.run("rs_Object ", RException.getStackTraceInfo(e1));
		} catch (InstantiationException e1) {
			RException.run("rs_Object ", RException.getStackTraceInfo(e1));
		} catch (NoSuchMethodException e1) {
			RException.run("rs_Object ", RException.getStackTraceInfo(e1));
		} catch (InvocationTargetException e1) {
			RException.run("rs_Object ", RException.getStackTraceInfo(e1));
		}
		return null;

	}

	/**
	 * Maps every remaining row to a new instance of classObj, in cursor order; the raw list holds
	 * plain Objects.
	 */
	public static List rs_List(ResultSet rs, Class classObj) {
		Object o = null;
		List<Object> oList = new ArrayList<Object>();
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			Map<String, Field> fieldMap = new HashMap<String, Field>();
			Field f;
			// Fields are resolved once from the column labels and reused for every row.
			{
				for (int i = 0; i < columnCount; i++) {
					f = Classes.filterField(classObj, rsmd.getColumnLabel(i + 1));
					if (f != null) {
						fieldMap.put(rsmd.getColumnLabel(i + 1),
								Classes.filterField(classObj, rsmd.getColumnLabel(i + 1)));
					}
				}
			}
			while (rs.next()) {
				o = classObj.getConstructor().newInstance();
				for (int i = 0; i < columnCount; i++) {
					// Only labels that found a field during setup have an entry here; for the
					// others the lookup gives null to Check.isValid.
					if (Check.isValid(fieldMap.get((rsmd.getColumnLabel(i + 1))))) {
						Classes.Assignment(
								o,
								fieldMap.get((rsmd.getColumnLabel(i + 1))),
								rs.getObject(i + 1)
						);
					}
				}
				oList.add(o);
			}

			return oList;
		} catch (SQLException e) {
			RException.run("rs_List ", RException.getStackTraceInfo(e));
		} catch (IllegalAccessException e1) {
			RException.run("rs_List ", RException.getStackTraceInfo(e1));
		} catch (InstantiationException e1) {
			RException.run("rs_List ", RException.getStackTraceInfo(e1));
		} catch (NoSuchMethodException e1) {
			RException.run("rs_List ", RException.getStackTraceInfo(e1));
		} catch (InvocationTargetException e1) {
			RException.run("rs_List ", RException.getStackTraceInfo(e1));
		}
		return null;

	}

	/**
	 * Combines rs_List's object mapping with rs_MapResultByField's keying, so the ordering and
	 * duplicate-key behaviour are the same.
	 */
	public static <T> Map<String, T> rs_MapResultByField(ResultSet rs, Class classObj, String field) {
		Object o = null;
		Map<String, T> oMap = new LinkedHashMap<String, T>();
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			Map<String, Field> fieldMap = new HashMap<String, Field>();
			Field f;
			// Same one-time field lookup as rs_List.
			{
				for (int i = 0; i < columnCount; i++) {
					f = Classes.filterField(classObj, rsmd.getColumnLabel(i + 1));
					if (f != null) {
						fieldMap.put(rsmd.getColumnLabel(i + 1),
								Classes.filterField(classObj, rsmd.getColumnLabel(i + 1)));
					}
				}
			}
			while (rs.next()) {
				o = classObj.getConstructor().newInstance();
				for (int i = 0; i < columnCount; i++) {
					if (Check.isValid(fieldMap.get((rsmd.getColumnLabel(i + 1))))) {
						Classes.Assignment(
								o,
								fieldMap.get((rsmd.getColumnLabel(i + 1))),
								rs.getObject(i + 1)
						);
					}
				}
				// The key is read straight from the row, so the key column does not need a
				// matching field in classObj.
				oMap.put(rs.getString(field), (T) o);
			}
			return oMap;
		} catch (SQLException e) {
			RException.run("rs_List ", RException.getStackTraceInfo(e));
		} catch (IllegalAccessException e1) {
			RException.run("rs_List ", RException.getStackTraceInfo(e1));
		} catch (InstantiationException e1) {
			RException.run("rs_List ", RException.getStackTraceInfo(e1));
		} catch (NoSuchMethodException e1) {
			RException.run("rs_List ", RException.getStackTraceInfo(e1));
		} catch (InvocationTargetException e1) {
			RException.run("rs_List ", RException.getStackTraceInfo(e1));
		}
		return null;

	}

	/**
	 * Hands the ResultSet over unchanged, so the handler decides how far to advance the cursor.
	 * Any Exception, including unchecked ones from the handler, is routed to RException.run.
	 */
	public static <T> T rs_Custom(ResultSet rs, DBResultCustom drc) {
		try {
			return drc.Handle(rs);
		} catch (Exception e) {
			RException.run("rs_Custom ", RException.getStackTraceInfo(e));
		}
		return null;

	}

}
