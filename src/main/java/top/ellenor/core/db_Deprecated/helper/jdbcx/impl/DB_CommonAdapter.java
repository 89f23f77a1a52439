package top.ellenor.core.db_Deprecated.helper.jdbcx.impl;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;

import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Adapter;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Info;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Query;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_QueryPage;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Update;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_option;
import top.ellenor.core.db_Deprecated.helper.jdbcx.annotations.DBA_Id;
import top.ellenor.core.db_Deprecated.helper.jdbcx.annotations.DBA_TableField;
import top.ellenor.core.db_Deprecated.helper.jdbcx.annotations.DBA_TableName;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.DBTools;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.SimpleDBInfoFactory;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.Classes;

/**
 *          通用适配器
 */
public class DB_CommonAdapter extends DB_Adapter {

		private Connection conn;

		private DB_option option;

		public DB_CommonAdapter(Connection conn) {
				this.conn = conn;
				this.option = new DB_option();
		}

		public DB_CommonAdapter(Connection conn, DB_option option) {
				this.conn = conn;
				this.option = option;
		}

		public String getWrapper() {
				return SimpleDBInfoFactory.createDBInfo(DBTools.getDataBaseType(conn), this).getWrapper();
		}

		public DB_option getDB_option() {
				return this.option;
		}

		public Connection getConnection() {
				return this.conn;
		}

		public DB_Query getQuery() {
				return new DB_Query(this);
		}

		public DB_QueryPage getQueryPage() {
				return new DB_QueryPage(this);
		}

		public DB_Update getUpdate() {
				return new DB_Update(this);
		}

		public DB_Info getInfo() {
				return new DB_Info(this);
		}

		public void rollback() {
				try {
						this.conn.rollback();
				} catch (SQLException throwables) {
						throwables.printStackTrace();
				}
		}

		public void close() {
				try {
						this.conn.close();
				} catch (SQLException throwables) {
						throwables.printStackTrace();
				}
		}


		/**
		 * Builds and caches the table name per class, keyed by the fully qualified class name in
		 * a static map shared by every adapter instance, and quotes it with this adapter's wrapper
		 * on each call. With no annotation or an empty value, the simple class name is used, e.g.
		 * with wrapper ` the class User gives `User`.
		 */
		public String getTableName(Class table) {
				if (!Check.isValid_MapKey(m_table, table.getName())) {
						// The lock is an interned string made from this class's simple name and
						// the target class, so threads resolving the same class share one monitor
						// while the map is re-checked inside it.
						synchronized ((this.getClass().getSimpleName() + ":" + "JPAx_tools_getTableName" + ":" + table).intern()) {
								if (!Check.isValid_MapKey(m_table, table.getName())) {
										String tableName = "";
										DBA_TableName _table = (DBA_TableName) table.getAnnotation(DBA_TableName.class);
										if (!(Check.isValid(_table) && Check.isValid(_table.value()))) {
												tableName = "\0" + table.getSimpleName() + "\0";
										} else {
												if (Check.isValid(_table.schema())) {
														// A schema is only prefixed when the annotation
														// carries a table value. E.g. schema s and value t
														// with wrapper ` give `s`.`t`.
														tableName = "\0" + _table.schema() + "\0" + ".";
												}
												tableName = tableName + "\0" + _table.value() + "\0";
										}
										_TClass _tClass = new _TClass();
										_tClass.setName(tableName);
										// The entry is put into the map only once its fields are
										// scanned, so callers that skip the lock never see a
										// _TClass whose field map is still being filled.
										getAllFields(table, _tClass);
										m_table.put(table.getName(), _tClass);
								}
						}
				}
				// The name is cached with \0 where the quotes go, so each adapter puts in its own.
				return m_table.get(table.getName()).getName().replace("\0", getWrapper());
		}

		/**
		 * Always returns a wrapped id column name and falls back to "id" when no field carries
		 * DBA_Id. The getTableName call is only there to make sure the class entry exists.
		 */
		public String getTableIdName(Class table) {
				String wrapper = getWrapper();
				getTableName(table);
				String idName = m_table.get(table.getName()).getIdName();
				if (!Check.isValid(idName)) {
						idName = "id";
				}
				return wrapper + idName + wrapper;
		}

		/**
		 * Maps only the first row. It returns null for a null or empty ResultSet and needs a
		 * public no-argument constructor. Columns are matched to fields by label, exactly as
		 * stored, and unmatched labels are skipped.
		 */
		public <T> T toObject(ResultSet rs, Class classObj) {
				if (rs == null) {
						return null;
				}
				Object o = null;
				try {
						o = classObj.getConstructor().newInstance();
						ResultSetMetaData rsmd = rs.getMetaData();
						int columnCount = rsmd.getColumnCount();
						// The instance is built before the row check, so an empty result still
						// needs a constructible class.
						if (!rs.next()) {
								return null;
						}
						for (int i = 0; i < columnCount; i++) {
								Field f = getField(classObj, rsmd.getColumnLabel(i + 1));
								if (f != null) {
										Classes.Assignment(o, f, rs.getObject(i + 1));
								}
						}
						return (T) o;
				} catch (Exception e) {
						// Errors are passed to RException.run, and null is returned if that call
						// comes back.
						RException.run("toObject ", RException.getStackTraceInfo(e));
				}
				return null;
		}

		/**
		 * Reads every remaining row into a new instance. It returns an empty list when there are
		 * no rows and null when rs is null.
		 */
		public List toList(ResultSet rs, Class classObj) {
				if (rs == null) {
						return null;
				}
				Object o = null;
				List<Object> oList = new ArrayList<Object>();
				try {
						ResultSetMetaData rsmd = rs.getMetaData();
						int columnCount = rsmd.getColumnCount();
						while (rs.next()) {
								o = classObj.getConstructor().newInstance();
								for (int i = 0; i < columnCount; i++) {
										Field f = getField(classObj, rsmd.getColumnLabel(i + 1));
										if (f != null) {
												Classes.Assignment(o, f, rs.getObject(i + 1));
										}
								}
								oList.add(o);
						}
						return oList;
				} catch (Exception e) {
						RException.run("toList ", RException.getStackTraceInfo(e));
				}
				return null;
		}


	// private static Map<className, _TClass> m_table
		private static Map<String, _TClass> m_table = new ConcurrentHashMap<>();
		private static Map<String, Map<Field, String>> m_table_Field = new HashMap();

		@Setter
		@Getter
		public static class _TClass {
				private String name;
				private boolean b_field = false;
				private String idName;
				private Field idField;

				private Map<String, Field> m_field = new HashMap();
				// map<fieldName ,fieldObj>

				public void setM_field(Map<String, Field> map) {
				}

				public void addM_field(String fieldString, Field field) {
						this.m_field.put(fieldString, field);
				}
		}




		public Field getField(Class cla, String fieldName) {
				if (!Check.isValid_MapKey(m_table, cla.getName())) {
						getTableName(cla);
				}
				return m_table.get(cla.getName()).getM_field().get(fieldName);
		}

		public String getIdName(Class cla) {
				if (!Check.isValid_MapKey(m_table, cla.getName())) {
						getTableName(cla);
				}
				return m_table.get(cla.getName()).getIdName();
		}

		public Field getIdField(Class cla) {
				if (!Check.isValid_MapKey(m_table, cla.getName())) {
						getTableName(cla);
				}
				return m_table.get(cla.getName()).getIdField();
		}


		public Map<String, Field> getFields(Class cla) {
				if (!Check.isValid_MapKey(m_table, cla.getName())) {
						getTableName(cla);
				}
				return m_table.get(cla.getName()).getM_field();
		}


		/**
		 * Scans fields from the class itself up through each superclass. Later entries with the
		 * same key replace earlier ones, so a superclass field overrides a subclass field of the
		 * same name. The last DBA_Id field found sets the id and its column name.
		 */
		private void getAllFields(Class cla, _TClass _tClass) {
				if (!_tClass.isB_field()) {
						synchronized ((this.getClass().getSimpleName() + ":" + "JPAx_tools_getAllFields" + ":" + cla).intern()) {
								if (!_tClass.isB_field()) {
										List<Field> fields = getAllField(cla);
										for (final Field fieldObj : fields) {
												DBA_TableField column = fieldObj.getAnnotation(DBA_TableField.class);
												if (column != null && Check.isValid(column.value())) {
														// 有自定义 字段名
														_tClass.addM_field(column.value(), fieldObj);
												} else {
														_tClass.addM_field(fieldObj.getName(), fieldObj);
												}
												DBA_Id Id = fieldObj.getAnnotation(DBA_Id.class);
												if (Id != null) {
														// 主键
														_tClass.idName = column != null && Check.isValid(column.value()) ? column.value() : fieldObj.getName();
														_tClass.setIdField(fieldObj);
												}
										}
										// Set last so the double check does not rescan, but only
										// once the map is filled.
										_tClass.setB_field(true);
								}
						}
				}
		}

		private List<Field> getAllField(Class clazz) {
				List<Field> fieldList = new ArrayList<>();
				Class tempClass = clazz;
				while (tempClass != null) {//当父类为null的时候说明到达了最上层的父类(Object类).
						fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
						tempClass = tempClass.getSuperclass();//得到父类,然后赋给自己
				}
				return fieldList;
		}

		/**
		 * Builds an adapter on the given connection, which a first lookup of a class needs for the
		 * wrapper of its table name.
		 */
		public static Field _getField(Connection conn, Class cla, String fieldName) {
				return new DB_CommonAdapter(conn).getField(cla, fieldName);
		}

}
