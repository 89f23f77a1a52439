/*
 * Callback type that lets callers turn a ResultSet into any result they choose.
 */
package top.ellenor.core.db_Deprecated.JDBC;

import java.sql.ResultSet;
import java.sql.SQLException;

public  abstract class DBResultCustom {

	public abstract <T> T Handle(ResultSet rs) throws SQLException ;
	
	

}
