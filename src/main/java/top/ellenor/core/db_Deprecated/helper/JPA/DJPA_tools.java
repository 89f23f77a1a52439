/*
 * Caches the table name and a map from column name to reflected Field for each class, keyed by the
 * fully qualified class name and built on the first call to getTableName or getField under the
 * class-level lock. The table name comes from the @Table name, or else the simple class name. The
 * field map covers fields declared in the class and in all its superclasses, keyed as
 * className_columnName, where the column is the @Column name or the Java field name.
 */
package top.ellenor.core.db_Deprecated.helper.JPA;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Table;

import top.ellenor.core.tools.Check;

public final class DJPA_tools {

	private static Map<String, TClass> m_table = new HashMap<String, TClass>();

	protected static class TClass {
		private String name;
		private boolean b_field = false;
		// 类名_字段名 -> Field
		private static Map<String, Field> m_field = new HashMap<String, Field>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Map<String, Field> getM_field() {
			return m_field;
		}

		public void setM_field(Map<String, Field> m_field) {
			TClass.m_field = m_field;
		}

		public void addM_field(String fieldString, Field field) {
			m_field.put(fieldString, field);
		}

		public boolean isB_field() {
			return b_field;
		}

		public void setB_field(boolean b_field) {
			this.b_field = b_field;
		}

	}

	public static synchronized <T> String getTableName(Class<T> t) {
		if (!Check.isValid_MapKey(m_table, t.getName())) {
			// 获取表名
			String tableName = "";
			Table table = t.getAnnotation(Table.class);
			if (Check.isValid(table)) {
				if (Check.isValid(table.name())) {
					tableName = table.name();
				} else {
					tableName = t.getSimpleName();
				}
			} else {
				tableName = t.getSimpleName();
			}
			TClass tClass = new TClass();
			tClass.setName(tableName);
			// 存储
			m_table.put(t.getName(), tClass);
			getAllFields(t);
		}
		return m_table.get(t.getName()).getName();
	}

	public static synchronized Field getField(Class cla, String fieldName) {
		if (!Check.isValid_MapKey(m_table, cla.getName())) {
			getTableName(cla);
		}
		// Lookup is exact: for class com.x.User and label user_name the key is
		// com.x.User_user_name, and an unmatched label returns null.
		return m_table.get(cla.getName()).getM_field().get(cla.getName() + "_" + fieldName);
	}

	private static void getAllFields(Class cla) {
		TClass tClass = m_table.get(cla.getName());
		if (!tClass.isB_field()) {
			synchronized (("DJPA_tools_getAllFields:" + cla).intern()) {
				if (!tClass.isB_field()) {
					List<Field> fields = getAllField(cla);
					for (Field fieldObj : fields) {
						Column column = fieldObj.getAnnotation(Column.class);
						if (column != null && Check.isValid(column.name())) {
							tClass.addM_field(cla.getName() + "_" + column.name(), fieldObj);
						} else {
							tClass.addM_field(cla.getName() + "_" + fieldObj.getName(), fieldObj);
						}
					}
					tClass.setB_field(true);
				}
			}

		}
	}

	private static List<Field> getAllField(Class clazz) {
		List<Field> fieldList = new ArrayList<Field>(); // 保存属性对象
		Class tempClass = clazz; // 当前操作的类
		while (tempClass != null) { // 当父类为null的时候说明到达了最上层的父类(Object类)
			// Subclass fields come first, so when a superclass declares a field with the same
			// mapped name, its later put replaces the subclass entry.
			fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
			tempClass = tempClass.getSuperclass(); // 得到父类,然后赋给自己
		}
		return fieldList;
	}

}
