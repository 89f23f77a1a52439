/*
 * Finds rows by entity class: resolves the table name through DJPA_tools, runs the inherited find,
 * and wraps the result in a DJPA_Result.
 */
package top.ellenor.core.db_Deprecated.helper.JPA;

import java.sql.Connection;

import top.ellenor.core.db_Deprecated.helper.jpbc.DB_Query;

public final class DJPA_Query extends DB_Query {

	public DJPA_Query(final Connection conn) {
		super(conn);
	}

	public DJPA_Result find(Class table, String where, Object... param) {
		return new DJPA_Result(find(DJPA_tools.getTableName(table), where, param));
	}

}
