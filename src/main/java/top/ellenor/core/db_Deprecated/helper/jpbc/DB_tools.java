/*
 * Declares only a private static string-to-string map, with no methods.
 */
package top.ellenor.core.db_Deprecated.helper.jpbc;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class DB_tools {

    private static Map<String,String> m_table =new HashMap<>();



}
