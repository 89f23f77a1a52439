/*
 * JDBC driver class names for MySQL and SQLite, usable as driver settings.
 */
package top.ellenor.core.db_Deprecated;

/**
 * 数据源的驱动类名
 */
public interface DriverSettings {
    String MYSQL = "com.mysql.jdbc.Driver";
    String SQLITE = "org.sqlite.JDBC";
}
