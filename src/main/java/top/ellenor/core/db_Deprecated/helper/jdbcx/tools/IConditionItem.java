/*
 * One query condition given as a type, a key and a value.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.tools;

/**
 * 单条件设置
 */
public interface IConditionItem {
	 String getType();
	 String getKey();
	 Object getValue();
}
