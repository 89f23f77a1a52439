/*
 * Connects the shared DB_Query, DB_QueryPage, DB_Update and DB_Info helpers to a MyBatis
 * SqlSession taken from a Spring SqlSessionTemplate, and maps entity classes to tables and columns
 * through the MyBatis-Plus TableName, TableField and TableId annotations. Metadata for each class
 * is built once by getTableName and cached in a static map keyed by class name, which every
 * instance shares; each other lookup calls getTableName first when the entry is missing. Result
 * rows become objects by matching each column label against the cached field map. That map holds
 * both the declared key and its lowercase form.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.impl;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.SqlSessionUtils;

import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Adapter;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Info;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Query;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_QueryPage;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_Update;
import top.ellenor.core.db_Deprecated.helper.jdbcx.DB_option;
import top.ellenor.core.db_Deprecated.helper.jdbcx.tools.SimpleDBInfoFactory;
import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.Classes;

/**
 * MyBatis Plus  适配器
 */
@Slf4j
@Data
public class DB_MBPAdapter extends DB_Adapter {

		private SqlSessionTemplate sqlSessionTemplate;

		private SqlSessionFactory sqlSessionFactory;

		private SqlSession sqlSession;

		private DB_option option;

		public DB_MBPAdapter(SqlSessionTemplate sqlSessionTemplate) {
				this.sqlSessionTemplate = sqlSessionTemplate;
				this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
				// The session is obtained once with the template's executor type and exception
				// translator, then held for the adapter's lifetime; close hands it back through
				// the same SqlSessionUtils.
				this.sqlSession = SqlSessionUtils.getSqlSession(sqlSessionFactory, sqlSessionTemplate.getExecutorType(), sqlSessionTemplate.getPersistenceExceptionTranslator());
				this.option = new DB_option();
		}

		public DB_MBPAdapter(SqlSessionTemplate sqlSessionTemplate, DB_option option) {
				this.sqlSessionTemplate = sqlSessionTemplate;
				this.sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
				this.sqlSession = SqlSessionUtils.getSqlSession(sqlSessionFactory, sqlSessionTemplate.getExecutorType(), sqlSessionTemplate.getPersistenceExceptionTranslator());
				this.option = option;
		}

		public String getWrapper() {
				// The database type is read from the configuration's "dbtype" variable on every
				// call, so the quote character is never cached.
				String dbtype = sqlSessionFactory.getConfiguration().getVariables().getProperty("dbtype");
				return SimpleDBInfoFactory.createDBInfo(dbtype, this).getWrapper();
		}

		public DB_option getDB_option() {
				return this.option;
		}

		public Connection getConnection() {
				// Statements built by the helpers run on the connection of the session held since
				// construction.
				return this.sqlSession.getConnection();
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
				this.sqlSession.rollback();
		}

		public void close() {
				SqlSessionUtils.closeSqlSession(sqlSession, sqlSessionFactory);
		}


		/**
		 * Unlike the common adapter, this one has no lock. Concurrent first calls for the same
		 * class may each build and put an entry once its fields are filled, and the last put wins.
		 * The cached name is quoted with this adapter's wrapper on each call.
		 */
		public String getTableName(Class table) {
				// The check and the put are separate steps, so two threads may both build an entry
				// for a new class.
				if (!Check.isValid_MapKey(m_table, table.getName())) {
						String tableName = "";
						TableName _table = (TableName) table.getAnnotation(TableName.class);
						if (!(Check.isValid(_table) && Check.isValid(_table.value()))) {
								// Without a TableName annotation carrying a valid value, the
								// simple class name is used, e.g. class Order with wrapper ` gives
								// `Order`.
								tableName = "\0" + table.getSimpleName() + "\0";
						} else {
								// With a schema, the name is qualified, e.g. schema shop and value
								// t_order with wrapper ` give `shop`.`t_order`.
								if (Check.isValid(_table.schema())) {
										tableName = "\0" + _table.schema() + "\0" + ".";
								}
								tableName = tableName + "\0" + _table.value() + "\0";
						}
						_TClass _tClass = new _TClass();
						_tClass.setName(tableName);
						// The fields are scanned before the put, so a reader that finds the entry
						// always sees its full field map.
						getAllFields(table, _tClass);
						m_table.put(table.getName(), _tClass);
				}
				// The name is cached with \0 where the quotes go, so each adapter puts in its own.
				return m_table.get(table.getName()).getName().replace("\0", getWrapper());
		}

		/**
		 * Always returns a wrapped id column name and falls back to "id" when no field carries
		 * TableId.
		 */
		public String getTableIdName(Class table) {
				// For example, a class with no TableId field and wrapper " yields "id".
				String wrapper = getWrapper();
				getTableName(table);
				String idName = m_table.get(table.getName()).getIdName();
				if (!Check.isValid(idName)) {
						idName = "id";
				}
				return wrapper + idName + wrapper;
		}

		/**
		 * Maps only the first row and returns null when there is none. Columns without a matching
		 * field are skipped. The trailing null is reached only if RException.run returns.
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
						// This call advances the cursor by one row, so a caller that reuses rs
						// afterwards starts at the second row.
						if (!rs.next()) {
								return null;
						}
						for (int i = 0; i < columnCount; i++) {
								// A label matches a TableField value or a field name exactly, or
								// its lowercase form, e.g. label "username" finds field userName,
								// but "USERNAME" finds nothing.
								Field f = getField(classObj, rsmd.getColumnLabel(i + 1));
								if (f != null) {
										Classes.Assignment(o, f, rs.getObject(i + 1));
								}
						}
						return (T) o;
				} catch (Exception e) {
						RException.run("toObject ", RException.getStackTraceInfo(e));
				}
				return null;
		}

		/**
		 * Reads all rows and returns an empty list when there are none. Returns null when rs is
		 * null; an error is raised through RException.run.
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
								// A fresh instance is created for each row, so the entity class
								// needs a public no-argument constructor.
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
		private static Map<String, DB_MBPAdapter._TClass> m_table = new ConcurrentHashMap<>();
		private static Map<String, Map<Field, String>> m_table_Field = new HashMap();

		/**
		 * Cached metadata for one class: the table name with \0 markers where the quotes go, the
		 * id column name and field, the column-to-field map, and a flag that is set once that map
		 * is filled.
		 */
		@Setter
		@Getter
		public static class _TClass {
				private String name;
				private boolean b_field = false;
				private String idName;
				private Field idField;

				/**
				 * Keys are column names or field names, each stored as written and in lowercase.
				 */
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


		/**
		 * The returned map is the cached instance itself, so a change to it is seen by every
		 * adapter.
		 */
		public Map<String, Field> getFields(Class cla) {
				if (!Check.isValid_MapKey(m_table, cla.getName())) {
						getTableName(cla);
				}
				return m_table.get(cla.getName()).getM_field();
		}


		/**
		 * Locks on an interned string per class and checks b_field again inside the lock. Fields
		 * are visited subclass first, so a superclass field with the same key replaces a subclass
		 * field. When several fields carry TableId, the last one visited sets the id.
		 */
		private void getAllFields(Class cla, DB_MBPAdapter._TClass _tClass) {
				if (!_tClass.isB_field()) {
						synchronized (("DJPA_tools_getAllFields:" + cla).intern()) {
								if (!_tClass.isB_field()) {
										List<Field> fields = getAllField(cla);
										for (final Field fieldObj : fields) {
												TableField column = fieldObj.getAnnotation(TableField.class);
												if (column != null && Check.isValid(column.value())) {
														// 有自定义 字段名
														_tClass.addM_field(column.value(), fieldObj);
														// For example, TableField("USER_NAME") is stored
														// under both "USER_NAME" and "user_name". A key that
														// is already lowercase is simply put twice.
														_tClass.addM_field(column.value().toLowerCase(), fieldObj);
												} else {
														_tClass.addM_field(fieldObj.getName(), fieldObj);
														_tClass.addM_field(fieldObj.getName().toLowerCase(), fieldObj);
												}
												// The id column takes the TableField value when one
												// is set, otherwise the field name.
												if (fieldObj.getAnnotation(TableId.class) != null) {
														// 主键
														_tClass.setIdName(column != null && Check.isValid(column.value()) ? column.value() : fieldObj.getName());
														_tClass.setIdField(fieldObj);
												}
										}
										_tClass.setB_field(true);
								}
						}
				}
		}

		/**
		 * The walk ends after Object, whose getSuperclass is null. It includes static and private
		 * fields of every level, in order from the class itself upward.
		 */
		private List<Field> getAllField(Class clazz) {
				List<Field> fieldList = new ArrayList<>();
				Class tempClass = clazz;
				while (tempClass != null) {//当父类为null的时候说明到达了最上层的父类(Object类).
						fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
						tempClass = tempClass.getSuperclass();//得到父类,然后赋给自己
				}
				return fieldList;
		}

}
