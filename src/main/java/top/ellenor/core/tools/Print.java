/*
 * Joins strings with " ; " and renders a null list as "null".
 */
package top.ellenor.core.tools;

import java.util.List;

public class Print {

	public static String simpleoutput(List<String> list) {
		return list == null ? "null" : String.join(" ; ", list);
	}
}
