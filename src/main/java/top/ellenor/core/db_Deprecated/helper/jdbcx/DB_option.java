/*
 * A Lombok @Data bean of logging switches, with SQL and parameters logged by default and results
 * not.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx;

import lombok.Data;

@Data
public class DB_option {

    private boolean log_sql = true ;
    private boolean log_sqlParams = true ;
    private boolean log_sqlResult = false ;
}
