/*
 * Static registry mapping database type keys to ADB_info subclasses. The "none" key is the
 * fallback returned by getDefaultADB_info and is bound to the MySQL implementation. Entries can be
 * added with putMap, or the whole map replaced with setMap.
 */
package top.ellenor.core.db_Deprecated.helper.jdbcx.tools;

import java.util.HashMap;
import java.util.Map;

import top.ellenor.core.db_Deprecated.helper.jdbcx.impl.dialect.DB_info_mysql;
import top.ellenor.core.db_Deprecated.helper.jdbcx.impl.dialect.DB_info_postgre;

/**
 * 数据库信息仓库
 * 配置dbInfo
 */
public class ADB_infoLibrary {
    /**
     * One plain HashMap shared by all callers. getMap hands out this live map, so changes made
     * through it affect every later lookup.
     */
    private static Map<String, Class<? extends ADB_info>> map = new HashMap<>();

    static {
        map.put("none", DB_info_mysql.class);//空的默认值
        map.put("mysql", DB_info_mysql.class);
        map.put("postgre", DB_info_postgre.class);
    }


    public static Map<String, Class<? extends ADB_info>> getMap() {
        return map;
    }

    /**
     * Returns null for a key that was never registered.
     */
    public static Class<? extends ADB_info> getADB_info(String key) {
        return map.get(key);
    }

    public static Class<? extends ADB_info> getDefaultADB_info() {
        return map.get("none");
    }

    /**
     * The new map replaces all entries, including "none", so getDefaultADB_info returns null
     * unless the new map has that key.
     */
    public static void setMap(Map<String, Class<? extends ADB_info>> map) {
        ADB_infoLibrary.map = map;
    }

    public static void putMap(String key, Class<? extends ADB_info> cla_adb_info) {
        ADB_infoLibrary.map.put(key,cla_adb_info);
    }
}
