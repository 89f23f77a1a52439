package top.ellenor.core.db_Deprecated.helper.jpbc;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A SQL text with its parameters.
 */
@Data
@AllArgsConstructor
public class SqlQuery {
	private String sql;
	/**
	 * The all-args constructor takes sql, then params, in field order.
	 */
	private Object[] params;
}
