/*
 * Holds the options for converting between table rows and property maps: a set of property names
 * left out of conversion, and a mode string.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.tools;

import java.util.HashSet;
import java.util.Set;

import top.ellenor.core.tools.Check;

/**
 * 表与属性map 之间的转换属性
 * 
 */
public class DB_PropertyFilter {

	/**
	 * 返回为空的属性,也会被转化成null属性
	 */
	final public static String mode_filterEmpty = "filterEmpty";

	/**
	 * 返回所有属性
	 */
	final public static String mode_none = "none";

	/**
	 * getExcludes returns this live set, so callers add excluded names to it directly.
	 */
	private final Set<String> excludes = new HashSet<String>();

	/**
	 * 翻译规则
	 */
	private String mode;

	/**
	 * 需要过虑的属性,即 不进行转换
	 * 
	 * @return
	 */
	public Set<String> getExcludes() {
		return excludes;
	}

	public String getMode() {
		// When Check.isValid rejects the stored mode, the value of mode_filterEmpty is returned
		// instead.
		if (Check.isValid(this.mode)) {
			return this.mode;
		}
		return "filterEmpty";
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
