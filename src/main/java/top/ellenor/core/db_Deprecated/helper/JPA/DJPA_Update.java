/*
 * Extends DB_Update without adding behavior, only passing the connection to its constructor.
 */
package top.ellenor.core.db_Deprecated.helper.JPA;

import java.sql.Connection;

import top.ellenor.core.db_Deprecated.helper.jpbc.DB_Update;

public final class DJPA_Update extends DB_Update {

	public DJPA_Update(final Connection conn) {
		super(conn);
	}

}
