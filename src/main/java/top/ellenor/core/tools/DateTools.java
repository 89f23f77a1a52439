/*
 * Formats a date by pattern with a fresh SimpleDateFormat on each call.
 */
package top.ellenor.core.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTools {

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
